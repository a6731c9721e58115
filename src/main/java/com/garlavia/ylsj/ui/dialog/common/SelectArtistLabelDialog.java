/*
 * Shows a caller-supplied list of artist labels on one wheel and returns the chosen label's id,
 * name and position as the dialog result. The caller must pass the list through
 * setArtistCategoryList before the dialog builds its views.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.category.Data;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.view.wheelview.WheelView;

/**
 * 选择标签的dialog
 *
 */
public class SelectArtistLabelDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView wheelView;
    private Button cancelBtn, okBtn;

    private List<Data> artistCategoryList;
    private List<String> wheelDataList;

    // 开始时显示的位置
    private int selectPosition = 0;

    /**
     * Keeps the Data list and appends each label_name to the wheel texts in the same order, so a
     * wheel position indexes artistCategoryList directly.
     */
    public void setArtistCategoryList(List<Data> artistCategoryList) {
        this.artistCategoryList = artistCategoryList;

        if (wheelDataList == null)
            wheelDataList = new ArrayList<>();
        for (Data temp : artistCategoryList) {
            wheelDataList.add(temp.getLabel_name());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_artist_label;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void findViews() {
        wheelView = (WheelView) findViewById(R.id.dialog_select_artist_label_list);
        cancelBtn = (Button) findViewById(R.id.dialog_select_artist_label_cancel);
        okBtn = (Button) findViewById(R.id.dialog_select_artist_label_ok);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 13f));

        // A dialog restored after the screen is recreated has no list; it closes itself.
        if (wheelDataList == null) {
            dismiss();
            return;
        }
        // selectPosition is 0 here because nothing in this class assigns it, so the wheel opens on
        // the first label.
        wheelView.setItems(wheelDataList, selectPosition);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel dismisses without calling setResult.
            case R.id.dialog_select_artist_label_cancel:
                dismiss();
                break;

            case R.id.dialog_select_artist_label_ok:

                // The selected position picks the matching Data because both lists share one
                // order. The position is also returned so the caller can find the entry in its own
                // list.
                Data data = artistCategoryList.get(wheelView.getSelectedPosition());
                Intent intent = new Intent();
                intent.putExtra("labelId", data.getLabel_id());
                intent.putExtra("labelName", data.getLabel_name());
                intent.putExtra("position", wheelView.getSelectedPosition());

                setResult(Activity.RESULT_OK, intent);

                dismiss();
                break;
        }
    }
}
