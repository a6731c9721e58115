/*
 * Stand-in for the list-adapter library (BaseRecyclerViewAdapterHelper 2.x), written for this
 * project from the app's calls; only the members the app uses.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type picks the row layout registered with addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
