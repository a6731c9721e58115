/*
 * Shows a product page with a header strip of auto-scrolling images sized to the screen width and
 * a three-tab pager of web fragments beneath it. findViews looks up the views and creates the
 * three FragmentWeb instances. init then sizes the header, hands the fragments and titles to the
 * tab adapter, and links the TabLayout. After that it builds the header adapter and starts its
 * scrolling before test() fills the image pages and gives each fragment its URL. The back button
 * closes the screen, and the buy button opens SubmitOrderActivity.
 */
package com.garlavia.ylsj.ui.activity.shopping;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.adapter.artist.ArtistDetailHeadAdapter;
import com.garlavia.ylsj.ui.adapter.propaganda.ArtistDetailTabAdapter;
import com.garlavia.ylsj.ui.fragment.common.FragmentWeb;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.ViewPagerIndicator;

/**
 * 专辑商品
 */
public class AlbumGoodsActivity extends BaseActivity implements View.OnClickListener {

    private ImageTextButton backView;
    private ViewPager headImgViewPager;
    private ViewPager detailViewPager;
    private ViewPagerIndicator headImgIndicator;
    private View headView;
    private TabLayout tabLayout;
    private Button instantlyBuyBtn;

    //头部图片
    private ArtistDetailHeadAdapter headImgAdapter;
    /**
     * Header pages, one inflated view per image; it is empty until test() fills it.
     */
    private List<View> headImgViews;

    //Tab的片段
    private FragmentWeb goodsIntroduceFragment;
    private FragmentWeb songAlbumFragment;
    private FragmentWeb paramDetailFragment;
    private ArtistDetailTabAdapter tabAdapter;
    /**
     * Tab order is fixed by the order fragments are added here, and titles must follow the same
     * order.
     */
    private List<BaseFragment> fragmentList;
    private FragmentManager fragmentManager;
    private String[] titles;

    @Override
    public void findViews() {
        headImgViewPager = (ViewPager) findViewById(R.id.album_goods_head_img);
        headView = findViewById(R.id.album_goods_head);
        tabLayout = (TabLayout) findViewById(R.id.album_goods_tab);
        headImgIndicator = (ViewPagerIndicator) findViewById(R.id.album_goods_head_indicator);
        goodsIntroduceFragment = new FragmentWeb();
        songAlbumFragment = new FragmentWeb();
        paramDetailFragment = new FragmentWeb();
        backView = (ImageTextButton) findViewById(R.id.album_goods_back);
        detailViewPager = (ViewPager) findViewById(R.id.album_goods_detail);
        instantlyBuyBtn = (Button) findViewById(R.id.album_goods_instantly_buy);
    }

    @Override
    public void init() {
        // The header is sized first, before any adapter is attached, and it relies on headView
        // already being found in findViews.
        setHeadImgSize();

        fragmentManager = getSupportFragmentManager();
        fragmentList = new ArrayList<>();
        fragmentList.add(goodsIntroduceFragment);
        fragmentList.add(songAlbumFragment);
        fragmentList.add(paramDetailFragment);
        // Index i of titles labels the fragment at index i of fragmentList, so three titles match
        // three fragments.
        titles = new String[]{getString(R.string.goods_introduce), getString(R.string.song_album), getString(R.string.param_detail)};
        tabAdapter = new ArtistDetailTabAdapter(fragmentManager, fragmentList, titles);
        detailViewPager.setAdapter(tabAdapter);
        // This is called after setAdapter so that TabLayout builds its tabs from the adapter now
        // set on the pager.
        tabLayout.setupWithViewPager(detailViewPager);

        //头部图片
        headImgViews = new ArrayList<>();
        headImgAdapter = new ArtistDetailHeadAdapter(getApplicationContext(), headImgViews, headImgViewPager);
        //开始图片自动滚动
        headImgAdapter.startAutoScrollPage(5000L, 5000L);

        // test() must come after headImgAdapter exists, because it calls notifyDataSetChanged on
        // it; run earlier, it would dereference null.
        test();
    }

    private void setHeadImgSize() {
        final int width = DisplayUtils.getDisplayWidth(getApplicationContext());
        // The cast assumes headView sits in a LinearLayout; any other parent would throw
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headView.getLayoutParams();
        // The height is the width divided by 1.42 and truncated, so a 1080-pixel width gives 760.
        // The existing params object is changed in place.
        params.height = (int) (width / 1.42);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        instantlyBuyBtn.setOnClickListener(this);
    }

    private void test() {
        // The list is cleared first so that a second call replaces the pages instead of adding six
        // more.
        headImgViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        // Builds six pages where i and i+3 share a case, so three images repeat twice in the order
        // 1,2,3,1,2,3.
        for (int i = 1; i <= 6; i++) {
            // With a null root, the item's root layout_ attributes are not applied when it is
            // inflated.
            View view = inflater.inflate(R.layout.item_showbiz_detail_head, null);
            ImageDrawView headImgView = (ImageDrawView) view.findViewById(R.id.item_showbiz_detail_head_img);
            switch (i) {
                case 1:
                case 4:
                    // Only pages 1 and 4 load through the resizing call, at 120 by 120; the others
                    // load at full size.
                    headImgView.setImageURIResize("http://i.ce.cn/ce/xwzx/shgj/gdxw/201507/21/W020150721403755426316.jpg", 120, 120);
                    break;
                case 2:
                case 5:
                    headImgView.setImageURI("http://fb.topitme.com/b/20/40/11300476680484020bo.jpg");
                    break;
                case 3:
                case 6:
                    headImgView.setImageURI("http://pic.58pic.com/58pic/14/22/80/39Q58PICd43_1024.jpg");
                    break;
            }
            headImgViews.add(view);
        }
        headImgAdapter.notifyDataSetChanged();
        // The indicator is set up after the pages are added and the adapter is notified, so it
        // sees all six.
        headImgIndicator.initIndicator(headImgViewPager);

        paramDetailFragment.setUrl("https://m.baidu.com/?from=2001a");
        songAlbumFragment.setUrl("https://mil.sina.cn/sd/2018-07-19/detail-ihfnsvza5006517.d.html?cre=tianyi&mod=wmil&loc=2&r=25&doct=0&rfunc=17&tj=none&tr=25&wm=1&vt=4&pos=24");
        goodsIntroduceFragment.setUrl("http://www.longmap.com/");
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, and each is told apart by its view id.
        switch (v.getId()) {
            case R.id.album_goods_back:
                finish();
                break;
            case R.id.album_goods_instantly_buy:
                // The false flag here differs from the true passed when SubmitOrderActivity moves
                // on to payment.
                toNewActivity(SubmitOrderActivity.class, false);
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_album_goods;
    }

}
