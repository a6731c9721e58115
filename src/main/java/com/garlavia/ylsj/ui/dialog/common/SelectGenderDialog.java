/*
 * Lets the user pick one of two genders on a single wheel and returns the choice as a list
 * position. The wheel is filled from two string resources in init and starts at the position set
 * beforehand with setSelectPosition. OK sends the wheel's current position back with RESULT_OK and
 * closes, while cancel just closes.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.view.wheelview.WheelView;

public class SelectGenderDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView wheelView;
    private Button okBtn;
    private Button cancelBtn;

    /**
     * Filled in init in resource order, so position 0 is the R.string.man entry and position 1 the
     * R.string.woman entry.
     */
    private List<String> genders = new ArrayList<>();

    private int selectPosition = 0;

    /**设置当前选中的性别*/
    public void setSelectPosition(int selectPosition) {
        // Only takes effect if called before init copies it into the wheel.
        this.selectPosition = selectPosition;
    }

    @Override
    public void findViews() {
        wheelView = ((WheelView) findViewById(R.id.dialog_select_gender_list));
        okBtn = (Button) findViewById(R.id.dialog_select_gender_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_gender_cancel);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 20));
        genders.add(getContext().getString(R.string.man));
        genders.add(getContext().getString(R.string.woman));
        wheelView.setItems(genders, selectPosition);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_gender_ok:
                Intent intent = new Intent();
                // Sends the index (0 or 1), not the label, so callers must map it back in the same
                // order as genders.
                intent.putExtra("gender", wheelView.getSelectedPosition());
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_select_gender_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_gender;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
