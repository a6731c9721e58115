/*
 * Shows the street-selection layout using the base class's full-window and bottom placement calls,
 * with no views bound and no listeners attached.
 */
package com.garlavia.ylsj.ui.dialog.common;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;

public class SelectStreetDialog extends BaseDialogFragment
{
    @Override
    public void init()
    {
        // Uses the no-argument dialogFullWindow, unlike the other pickers here, which pass a dp
        // margin.
        dialogFullWindow();
        showBottom();
    }

    @Override
    public void bundleListener()
    {

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_select_street;
    }

    @Override
    public void findViews()
    {

    }

    @Override
    public int getStyle()
    {
        return R.style.dialog;
    }
}
