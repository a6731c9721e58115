/*
 * Offers three identical number wheels and returns the three selected values as strings in the
 * dialog result; the wheels are not linked to one another.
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

/**
 * 选择尺寸的Dialog
 *
 */
public class SelectDimensionsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * wheelView1 to wheelView3 match layout ids dialog_select_dimensions_1 to
     * dialog_select_dimensions_3, and each shows its own list holding the same numbers.
     */
    private WheelView wheelView1, wheelView2, wheelView3;
    private Button okBtn, cancelBtn;

    /**
     * The constructor only creates these lists, so they stay empty until init fills them.
     */
    private List<String> dimensionsList1, dimensionsList2, dimensionsList3;

    public SelectDimensionsDialog() {
        dimensionsList1 = new ArrayList<>();
        dimensionsList2 = new ArrayList<>();
        dimensionsList3 = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_dimensions;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void findViews() {
        okBtn = (Button) findViewById(R.id.dialog_select_dimensions_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_dimensions_cancel);
        wheelView1 = (WheelView) findViewById(R.id.dialog_select_dimensions_1);
        wheelView2 = (WheelView) findViewById(R.id.dialog_select_dimensions_2);
        wheelView3 = (WheelView) findViewById(R.id.dialog_select_dimensions_3);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 20));
        // Each list gets 25 to 150 inclusive, which is 126 entries, and each wheel starts on 25.
        for (int i = 25; i <= 150; i++) {
            dimensionsList1.add(i + "");
        }
        for (int i = 25; i <= 150; i++) {
            dimensionsList2.add(i + "");
        }
        for (int i = 25; i <= 150; i++) {
            dimensionsList3.add(i + "");
        }
        wheelView1.setItems(dimensionsList1, 0);
        wheelView2.setItems(dimensionsList2, 0);
        wheelView3.setItems(dimensionsList3, 0);
    }

    @Override
    public void bundleListener() {
        // Only the buttons get listeners; the wheels need none because nothing depends on their
        // selection until OK.
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_dimensions_ok:
                // Extras dimensions1 to dimensions3 hold the wheel texts, such as "25", not
                // numbers, so the caller must parse them if it needs values.
                Intent intent = new Intent();
                intent.putExtra("dimensions1", wheelView1.getSelectedItem());
                intent.putExtra("dimensions2", wheelView2.getSelectedItem());
                intent.putExtra("dimensions3", wheelView3.getSelectedItem());
                setResult(Activity.RESULT_OK, intent);

                dismiss();
                break;
            // Cancel dismisses without calling setResult.
            case R.id.dialog_select_dimensions_cancel:
                dismiss();
                break;
        }
    }
}
