/*
 * Dialog fragment that shows the user's current phone number and asks whether to change it. The
 * number comes in through setPhone and is written into the text view in init. Confirming opens
 * ChangePhoneActivity and closes the dialog; cancelling only closes it.
 */
package com.garlavia.ylsj.ui.dialog.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.user.ChangePhoneActivity;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;

public class ChangePhoneDialog extends BaseDialogFragment implements View.OnClickListener{


    private String phone;
    private TextView phoneView;
    private Button okBtn;
    private Button cancelBtn;

    /**
     * Must be called before init runs, because init copies the value into the view only once.
     */
    public void setPhone(String phone){
        this.phone=phone;
    }

    @Override
    public void findViews() {
        this.phoneView=(TextView) findViewById(R.id.dialog_change_phone_value);
        this.okBtn=(Button) findViewById(R.id.dialog_change_phone_ok);
        this.cancelBtn=(Button) findViewById(R.id.dialog_change_phone_cancel);
    }

    @Override
    public void init() {
        // The full-window setting takes 13 dp converted to pixels.
        dialogFullWindow(DisplayUtils.dip2px(getContext(),13));
        this.phoneView.setText(this.phone);
    }

    @Override
    public void bundleListener() {
        this.okBtn.setOnClickListener(this);
        this.cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_change_phone_cancel:
                dismiss();
                break;

            case R.id.dialog_change_phone_ok:
                // The activity is started before dismiss, while getContext is still read from the
                // showing fragment.
                startActivity(new Intent(getContext(), ChangePhoneActivity.class));
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_change_phone;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
