/*
 * Vertical RecyclerView with one helper, smoothPositionToFirst, that scrolls so a given adapter
 * position ends up near the top. It chooses among three ways of scrolling by comparing the
 * position with the first and last attached children.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerListView extends RecyclerView {

    public RecyclerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

    // smoothScrollToPosition 是让 RecyclerView 动画平滑滚动到指定 position
    // scrollToPosition 是让 RecyclerView 无动画直接滚动到指定 position
    public void smoothPositionToFirst(int position) {
        // 获取可视范围内第一个item的Index
        int firstIndex = getChildLayoutPosition(getChildAt(0));
        // 获取最后一个item的Index
        int lastIndex = getChildLayoutPosition(getChildAt(getChildCount() - 1));
        // A position before the first visible item is brought in with a plain smooth scroll.
        if (position < firstIndex) {
            smoothScrollToPosition(position);
        } else if (position >= lastIndex) {
            // 可视范围内首尾item的间隔
            int num = lastIndex - firstIndex;
            // Example: children at 10 to 16 and position 20 give num 6, so the scroll targets 26,
            // which puts position 20 near the top once 26 reaches the bottom.
            int scrNum = position + num;
            smoothScrollToPosition(scrNum);
            if (scrNum >= 0 && scrNum < getChildCount() - 1) {
            }
        } else {
            // Inside the visible range the child index is position minus firstIndex, e.g. position
            // 12 with first 10 uses child 2, and scrolling by its top offset moves it to the top
            // edge.
            smoothScrollBy(0, getChildAt(position - firstIndex).getTop());
        }
    }
}
