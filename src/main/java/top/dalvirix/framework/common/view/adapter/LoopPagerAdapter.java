/*
 * Pager adapter over a list of views that, in loop mode, wraps the list so the last view also sits
 * in front and the first view also sits at the end. Once scrolling settles on one of those wrapper
 * pages, it jumps without animation to the matching real page, so swiping seems endless.
 * Constructing it binds it to the given ViewPager as both adapter and page-change listener. Click
 * positions are mapped back to real indices, and optional auto-scroll uses a Timer thread that
 * posts to a Handler, which turns the pager.
 */
package top.dalvirix.framework.common.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
    private List<View> views;
    private ViewPager viewPager;
    private boolean isLoop;
    private Context context;
    private int currentPosition = 0;
    private static final String TAG = "LoopPagerAdapter";
    private MyHandler handler;
    private Timer timer;
    private OnItemClickListener onItemClickListener;


    public LoopPagerAdapter(Context context, List<View> views, ViewPager viewPager){
        this.context = context;
        // The list is stored as given, not copied, so wrapping adds entries to the caller's list,
        // and getViews returns that same list.
        this.views = views;
        this.viewPager = viewPager;

        addLoopViews();

        init();
    }

    public LoopPagerAdapter(Context context, List<View> views, boolean isLoop, ViewPager viewPager){
        this.context = context;
        this.context = context;
        this.views = views;
        this.isLoop = isLoop;
        this.viewPager = viewPager;

        addLoopViews();

        init();
    }


    // In loop mode, puts the last page in front and the first page at the end.
    private void addLoopViews(){
        if(views == null){
            views = new ArrayList<>();
        }
        int size = views.size();

        // Empty or single-view lists are never wrapped, and the pager then starts on item 0
        // instead of 1.
        if(!isLoop || size <= 1){
            return;
        }
        // A list that is already wrapped is left as it is.
        if (size >= 4 && views.get(0) == views.get(size - 2) && views.get(size - 1) == views.get(1)) {
            return;
        }

        View firstView = views.get(0);
        if (firstView.getParent() != null) {
            ((ViewGroup)(firstView.getParent())).removeView(firstView);
        }
        View lastView = views.get(size - 1);
        if (lastView.getParent() != null) {
            ((ViewGroup)(lastView.getParent())).removeView(lastView);
        }

        // Example: [A, B, C] becomes [C, A, B, C, A]. The wrapper entries are the same View
        // objects, not copies, which is why the check above compares with ==.
        views.add(0, lastView);
        views.add(firstView);
    }

    private void init(){
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(isLoop && views.size() > 1 ? 1 : 0, false);
    }


    @Override
    public void notifyDataSetChanged() {
        addLoopViews();
        super.notifyDataSetChanged();
        viewPager.setCurrentItem(isLoop && views.size() > 1 ? 1 : 0, false);
        if (views == null || onItemClickListener == null) {
            return;
        }
        for (int i = 0; i < views.size(); ++i) {
            final View view = views.get(i);
            final int finalIndex = i;
            // Position mapping for [C, A, B, C, A]: index 0 reports 2 (size 5 minus 3, the real
            // C), index 4 reports 0, and other indices report one less, so B at index 2 reports 1.
            // A view sitting at two indices keeps the listener set last, which yields the same
            // real index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoop) {
                        if (finalIndex == 0) {
                            onItemClickListener.onPagerItemClick(views.size() - 3, view);
                        } else if (finalIndex == (views.size() - 1)) {
                            onItemClickListener.onPagerItemClick(0, view);
                        } else {
                            onItemClickListener.onPagerItemClick(finalIndex - 1, view);
                        }
                    } else {
                        onItemClickListener.onPagerItemClick(finalIndex, view);
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One View can back two positions, so it is detached from wherever it sits before being
        // added. destroyItem leaves views attached, so this is also what moves them between slots.
        View view = views.get(position);
        if (view.getParent() != null) {
            ((ViewGroup)(view.getParent())).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The jump waits for idle so a swipe onto a wrapper page finishes animating first. With
        // size 5, settling on 0 jumps to 3 (the real last page), and settling on 4 jumps to 1.
        if (state != ViewPager.SCROLL_STATE_IDLE || !isLoop) {
            return;
        }
        if (currentPosition == 0) {
            viewPager.setCurrentItem(views.size() - 2, false);
        } else if (currentPosition == views.size() - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Delay and period are in milliseconds, as for Timer.schedule, and any earlier timer is
     * stopped first. The Handler binds to the calling thread's Looper, so this must run on a
     * thread that has one, where the page changes then happen.
     */
    public void startAutoScrollPage(long time, long period){
        stopAutoScrollPage();
        handler =new MyHandler(LoopPagerAdapter.this);
        timer = new Timer();
        timer.schedule(new MyTask(this), time, period);
    }

    private static class MyHandler extends Handler{
        private WeakReference<LoopPagerAdapter> weakReference;
        public MyHandler(LoopPagerAdapter loopPagerAdapter){
            weakReference = new WeakReference<LoopPagerAdapter>(loopPagerAdapter);
        }


        @Override
        public void handleMessage(Message msg) {
            if(weakReference.get() == null){
                return;
            }
            LoopPagerAdapter loopPagerAdapter = weakReference.get();
            // Advances one page to the right; in loop mode, reaching the trailing wrapper page
            // triggers the idle jump back to item 1.
            loopPagerAdapter.viewPager.arrowScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Holds the adapter weakly so the Timer thread does not keep it alive. Once the adapter is
     * gone the task cancels itself, and the thread of the timer that no one holds ends.
     */
    private static class MyTask extends TimerTask{
        private WeakReference<LoopPagerAdapter> weakReference;
        public MyTask(LoopPagerAdapter loopPagerAdapter){
            weakReference =new WeakReference<LoopPagerAdapter>(loopPagerAdapter);
        }

        @Override
        public void run() {
            if(weakReference.get() == null){
                cancel();
                return;
            }
            // Only a message leaves the Timer thread; the pager is touched on the handler's
            // thread.
            weakReference.get().handler.sendMessage(new Message());
        }
    }

    public void stopAutoScrollPage(){
        // Removing messages also drops scrolls that were posted but not yet handled. The null
        // checks let this run before any start.
        if (timer != null) {
            timer.cancel();
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    public List<View> getViews() {
        return views;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public interface OnItemClickListener{
        public void onPagerItemClick(int position, View v);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
        // The pages' click handlers are attached in notifyDataSetChanged.
        notifyDataSetChanged();
    }
}
