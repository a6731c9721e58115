/*
 * Lets the user pick between two ways of opening a membership. Clicking either choice sets a
 * RESULT_OK result whose Intent carries an "openType" extra and then dismisses the dialog. The two
 * click handlers are registered in bundleListener, and they rely on findViews having already
 * filled both view fields.
 */
package com.garlavia.ylsj.ui.dialog.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;

public class ChooseOpenTypeDialog extends BaseDialogFragment implements View.OnClickListener {
    private View openForMyselfView;
    private View openForArtistView;

    @Override
    public void findViews() {
        openForMyselfView = findViewById(R.id.dialog_open_vip_myself);
        openForArtistView = findViewById(R.id.dialog_open_vip_artist);
    }

    @Override
    public void init() {
        // The 13dp value is converted to pixels for the current screen density before it is handed
        // to dialogFullWindow.
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 13.0F));
    }

    @Override
    public void bundleListener() {
        // Both views share this listener, and onClick tells them apart by view id.
        openForMyselfView.setOnClickListener(this);
        openForArtistView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view matches no case and leaves the dialog open with no result
        // set.
        switch (v.getId()) {
            case R.id.dialog_open_vip_myself:
                Intent intent = new Intent();
                // openType 1 marks the "myself" choice, and the artist choice below sends 2.
                intent.putExtra("openType", 1);
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_open_vip_artist:
                Intent intent1 = new Intent();
                intent1.putExtra("openType", 2);
                setResult(Activity.RESULT_OK, intent1);
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_open_vip_type;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
