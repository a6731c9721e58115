/*
 * CoordinatorLayout behavior typed for RecyclerListView children. Its only override defers to the
 * base class, so it adds no dependency rule.
 */
package com.garlavia.ylsj.ui.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import top.dalvirix.framework.common.view.RecyclerListView;

public class ShowbizBehavior extends CoordinatorLayout.Behavior<RecyclerListView> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerListView child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }


}
