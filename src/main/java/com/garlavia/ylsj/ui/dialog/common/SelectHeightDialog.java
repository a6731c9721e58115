/*
 * Offers body heights from 90 to 250 on one wheel and returns the picked value as a string. init
 * builds the list and shows it from its first entry. OK hands the selected text back under
 * "height" with RESULT_OK and closes, and cancel closes without a result.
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

public class SelectHeightDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView wheelView;
    private Button okBtn;
    private Button cancelBtn;

    private List<String> heightList = new ArrayList<>();

    @Override
    public void findViews() {
        wheelView = ((WheelView) findViewById(R.id.dialog_select_height_list));
        okBtn = (Button) findViewById(R.id.dialog_select_height_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_height_cancel);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 20));
        // Both ends are inclusive, giving 161 entries: index 0 is "90" and the last index, 160, is
        // "250".
        for (int i = 90; i <= 250; i++) {
            heightList.add(i + "");
        }

        // Uses wheelView, so findViews must already have bound it.
        wheelView.setItems(heightList, 0);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_height_ok:
                Intent intent = new Intent();
                // The extra is the label text, such as "175", not a number, so readers must parse
                // it.
                intent.putExtra("height", wheelView.getSelectedItem());
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_select_height_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_height;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
