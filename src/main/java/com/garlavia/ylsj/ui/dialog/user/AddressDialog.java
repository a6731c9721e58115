/*
 * An Activity drawn as a small bottom sheet that offers to edit a delivery address or to cancel.
 * BaseActivity calls findViews, init and bundleListener in turn. init stretches the window to full
 * width and pins it to the bottom, and both buttons end this screen.
 */
package com.garlavia.ylsj.ui.dialog.user;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.user.AddressEditActivity;

import top.dalvirix.framework.common.activity.BaseActivity;

/**
 * 长按收货地址弹出的操作菜单：编辑地址或取消
 */
public class AddressDialog extends BaseActivity implements View.OnClickListener {

    private View editView;
    private Button cancelBtn;

    @Override
    public int getContentViewId() {
        return R.layout.dialog_address;
    }

    @Override
    public void findViews() {
        editView = findViewById(R.id.dialog_address_edit);
        cancelBtn = (Button) findViewById(R.id.dialog_address_cancel);
    }

    @Override
    public void init() {
        // Full width and pinned to the bottom, like the share sheet.
        dialogFullWindow();
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void bundleListener() {
        editView.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_address_edit:
                // Opens the edit screen without passing any address data. Passing true also
                // finishes this menu, so pressing back in the editor does not come back here.
                toNewActivity(AddressEditActivity.class, true);
                break;
            case R.id.dialog_address_cancel:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the sheet with no exit transition. This covers the
        // cancel button and also the finish called inside toNewActivity, since both go through
        // this override.
        overridePendingTransition(0, 0);
    }
}
