/*
 * Offers body weights from 35 to 150 on one wheel and returns the selected value as a string. init
 * builds the labels and shows them from the first entry. OK returns the selected label under
 * "weight" with RESULT_OK and closes, and cancel closes without a result.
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

public class SelectWeightDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView wheelView;
    private Button okBtn;
    private Button cancelBtn;

    private List<String> weightList = new ArrayList<>();

    @Override
    public void findViews() {
        wheelView = ((WheelView) findViewById(R.id.dialog_select_weight_list));
        okBtn = (Button) findViewById(R.id.dialog_select_weight_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_weight_cancel);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 20));
        // Both bounds are inclusive, so there are 116 entries: index 0 is "35" and index 115 is
        // "150".
        for (int i = 35; i <= 150; i++) {
            weightList.add(""+i);
        }

        // Needs wheelView from findViews; starting at 0 means "35" is shown first.
        wheelView.setItems(weightList, 0);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_weight_ok:
                Intent intent = new Intent();
                // Sends the label text, such as "60", so the receiver must parse it if it needs a
                // number.
                intent.putExtra("weight", wheelView.getSelectedItem());
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_select_weight_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_weight;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

}
