/*
 * Shows one dot per page of a ViewPager's adapter in a centred horizontal row and highlights the
 * dot for the selected page. initIndicator needs a pager that already has an adapter; it registers
 * this view as the pager's page-change listener and builds the dots, and each page selection then
 * restyles them through changePager. The selected dot can get a different drawable and width from
 * the others. With a LoopPagerAdapter in loop mode, selection starts at the second dot and the
 * first and last dots are drawn transparent.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.R;
import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "ViewPagerIndicator";
    /**
     * 指示器左边距
     */
    private int leftMargin = 10;
    /**
     * 指示器大小
     */
    private int indicatorSize = 20;
    /**
     * Width of the selected dot; it defaults to the resolved indicatorSize when the attribute is
     * missing, and equal sizes skip all resizing.
     */
    private int indicatorSelectSize = 20;
    private int indicatorBackground = R.drawable.view_pager_indicator;
    private int indicatorSelectBackground = R.drawable.view_pager_indicator_select;

    private Context context;
    private int count;
    /**
     * Index into indicatorViews of the highlighted dot, taken directly from the pager position.
     */
    private int current = 0;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getAttrs(attrs);
    }

    private void getAttrs(AttributeSet attrs) {
        // Without XML attributes the field defaults above are kept.
        if (attrs == null) return;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        leftMargin = t.getDimensionPixelSize(R.styleable.ViewPagerIndicator_left_margin, leftMargin);
        indicatorSize = t.getDimensionPixelSize(R.styleable.ViewPagerIndicator_indicatorSize, indicatorSize);
        indicatorSelectSize = t.getDimensionPixelSize(R.styleable.ViewPagerIndicator_indicatorSelectSize, indicatorSize);
        indicatorSelectBackground = t.getResourceId(R.styleable.ViewPagerIndicator_select_background, indicatorSelectBackground);
        indicatorBackground = t.getResourceId(R.styleable.ViewPagerIndicator_background, indicatorBackground);
        t.recycle();
    }

    List<ImageView> indicatorViews;
    private ViewPager viewPager;

    /**
     * Returns early, leaving no dots, if the pager has no adapter yet; the dot count is read only
     * here, so later adapter changes need notifyDataSetChanged.
     */
    public void initIndicator(ViewPager viewPager) {
        this.viewPager = viewPager;
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) return;
        indicatorViews = new ArrayList<>();
        viewPager.addOnPageChangeListener(this);
        count = pagerAdapter.getCount();
        initViews();
    }

    /**
     * Rebuilds the dots from the adapter's current count by running initIndicator again.
     */
    public void notifyDataSetChanged() {
        if (viewPager != null)
            initIndicator(viewPager);
    }

    private void initViews() {
        // Old dots are removed before new ones are added, and initIndicator supplies a fresh list,
        // so the row and indicatorViews stay in step.
        removeAllViews();
        current = 0;
        if (viewPager.getAdapter() instanceof LoopPagerAdapter) {
            if (((LoopPagerAdapter) viewPager.getAdapter()).isLoop())
                current = 1;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The loop runs count times, giving one indicatorSize-square dot with the same left margin
        // per adapter page.
        for (int i = 1; i <= count; i++) {
            LayoutParams params = new LayoutParams(indicatorSize, indicatorSize);
            params.leftMargin = leftMargin;
            ImageView view = new ImageView(context);
            addView(view, params);
            indicatorViews.add(view);
        }
        changePager();
    }

    /**
     * Every dot is reset to the normal drawable and width before the current one is styled, so the
     * previous selection loses its highlight and the margin shift below never accumulates.
     */
    private void changePager() {
        for (ImageView imageView : indicatorViews) {
            imageView.setBackgroundResource(indicatorBackground);
            if (indicatorSize != indicatorSelectSize) {
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                params.leftMargin = leftMargin;
                params.width = indicatorSize;
                imageView.setLayoutParams(params);
            }
        }

        // current indexes the dot list directly; with no dot there, there is nothing to select.
        if (current >= indicatorViews.size()) return;
        ImageView imageView = indicatorViews.get(current);
        imageView.setBackgroundResource(indicatorSelectBackground);
        if (indicatorSize != indicatorSelectSize) {
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            // Shifts the wider dot left by half the extra width to keep its centre: size 20 and
            // selected size 30 give a shift of 5, turning a margin of 10 into 5 and the width into
            // 30. Only the width changes; the height stays indicatorSize.
            int widthDiff = (indicatorSelectSize - indicatorSize) / 2;
            params.leftMargin -= widthDiff;
            params.width = indicatorSelectSize;
            imageView.setLayoutParams(params);
        }

        // In loop mode the end dots are blanked after styling, including when one of them is the
        // selected dot.
        if (viewPager.getAdapter() instanceof LoopPagerAdapter && ((LoopPagerAdapter) viewPager.getAdapter()).isLoop()) {
            indicatorViews.get(0).setBackgroundResource(R.color.transparent);
            indicatorViews.get(indicatorViews.size() - 1).setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager position is used as the dot index as is.
        current = position;
        changePager();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
