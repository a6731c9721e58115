/*
 * Shows price ranges supplied by the caller on one wheel and returns the chosen range's bounds.
 * setPriceRangeList must be called before the dialog is shown: it keeps the Data list and builds a
 * "min - max" label for each entry. init shows those labels, or closes the dialog if none were
 * set. On OK the wheel position indexes back into the kept list, so the real min and max values go
 * out with RESULT_OK; cancel closes without a result.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.price.range.Data;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.view.wheelview.WheelView;

public class SelectPriceRangeDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView wheelView;
    private Button cancelBtn;
    private Button okBtn;

    /**
     * Kept alongside dataList so a wheel position can be turned back into the Data it was built
     * from.
     */
    private List<Data> priceRangeList;
    private List<String> dataList;

    private int selectPosition = 0;

    public SelectPriceRangeDialog() {
    }

    /**设置要选择的价格列表*/
    public void setPriceRangeList(List<Data> priceRangeList) {
        this.priceRangeList = priceRangeList;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
         // Appends one label per range in list order; for example, min 100 and max 200 give "100 -
         // 200".
         for (Data data : priceRangeList) {
             dataList.add(data.getMin_price() + " - " + data.getMax_price());
         }
    }

    @Override
    public void findViews() {
        wheelView = ((WheelView) findViewById(R.id.dialog_select_price_range_list));
        cancelBtn = (Button) findViewById(R.id.dialog_select_price_range_cancel);
        okBtn = (Button) findViewById(R.id.dialog_select_price_range_ok);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 13));
        // A dialog restored after the screen is recreated has no list; it closes itself.
        if (dataList == null) {
            dismiss();
            return;
        }
        wheelView.setItems(dataList, selectPosition);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_price_range_ok:
                // Relies on dataList and priceRangeList sharing the same order, so position i is
                // the range whose label was at i.
                Data data = priceRangeList.get(wheelView.getSelectedPosition());
                Intent intent = new Intent();
                intent.putExtra("minPrice", data.getMin_price());
                intent.putExtra("maxPrice", data.getMax_price());
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_select_price_range_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_price_range;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

}
