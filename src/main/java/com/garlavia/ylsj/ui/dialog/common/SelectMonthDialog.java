/*
 * Picks a year and a month on two wheels and returns both as strings. init fills the year wheel
 * with 31 years starting at 2018 and the month wheel with twelve zero-padded months, both starting
 * at their first entry. No listener links the two wheels. OK returns "year" and "month" with
 * RESULT_OK and closes, and cancel closes without a result.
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

public class SelectMonthDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private Button okBtn;
    private Button cancelBtn;

    private List<String> yearList;
    private List<String> monthList;

    @Override
    public void findViews() {
        yearWheel = ((WheelView) findViewById(R.id.dialog_select_month_year));
        monthWheel = ((WheelView) findViewById(R.id.dialog_select_month_month));
        okBtn = (Button) findViewById(R.id.dialog_select_month_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_month_cancel);
    }

    @Override
    public void init() {
        // Converts 13dp to pixels for the current screen before passing it to dialogFullWindow.
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 13));
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        // i runs from 0 to 30 inclusive, so the years are 2018 through 2048.
        for (int i = 0; i <= 30; i++) {
            yearList.add((2018+i)+"");
        }

        yearWheel.setItems(yearList, 0);

        for (int i = 1; i <= 12; i++) {
            // Pads single digits so every label is two characters: 3 becomes "03" and 11 stays
            // "11".
            if (i < 10) {
                monthList.add("0"+i);
            } else {
                monthList.add(i+"");
            }
        }

        monthWheel.setItems(monthList, 0);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_month_ok:
                Intent intent = new Intent();
                // Both values are the wheel labels, so the month arrives zero-padded, such as
                // "07".
                intent.putExtra("month", monthWheel.getSelectedItem());
                intent.putExtra("year", yearWheel.getSelectedItem());
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_select_month_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_month;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
