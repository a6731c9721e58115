/*
 * Lets the user choose one province from a list supplied by the caller and returns its id and
 * name. setProvinceList stores the list, and init turns it into name labels for the wheel, or
 * dismisses at once when the list is null or empty. On OK the wheel position picks the matching
 * Arealist entry, whose id and name go back with RESULT_OK; cancel closes without a result.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.area.Arealist;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.view.wheelview.WheelView;

public class SelectProvinceDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView wheelView;
    private Button okBtn;
    private Button cancelBtn;

    private List<Arealist> provinceList;
    private List<String> dataList;
    public SelectProvinceDialog() {

    }

    /**设置省列表*/
    public void setProvinceList(List<Arealist> provinceList) {
        // The list is stored as given and labels are built from it later in init, so it must be
        // set before the dialog is shown.
        this.provinceList = provinceList;
    }

    @Override
    public void findViews() {
        wheelView = ((WheelView) findViewById(R.id.dialog_select_province_list));
        okBtn = (Button) findViewById(R.id.dialog_select_province_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_province_cancel);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 20));

        // Closing here keeps the wheel from being shown with nothing to select.
        if (provinceList == null || provinceList.size() == 0) {
            dismiss();
            return;
        }

        dataList = new ArrayList<>();
        // Labels follow provinceList order, so wheel position i names provinceList entry i.
        for (Arealist province : provinceList) {
            dataList.add(province.getRegion_name());
        }

        wheelView.setItems(dataList, 0);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_province_ok:
                Arealist province = provinceList.get(wheelView.getSelectedPosition());
                Intent intent = new Intent();
                // Sends both the id and the display name, so the caller need not look the name up
                // again.
                intent.putExtra("provinceId", province.getId());
                intent.putExtra("province", province.getRegion_name());
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_select_province_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_province;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

}
