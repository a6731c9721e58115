/*
 * Dialog fragment that lets the user edit one text value. Callers set the title, hint, starting
 * value, end text and field title through the setters. init copies each non-null field into its
 * view and otherwise leaves the layout's own text. On OK the entered text goes back as the "value"
 * extra with RESULT_OK through setResult. Cancel only dismisses.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;

public class EditDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText editText;
    private Button okBtn;
    private Button cancelBtn;

    private String title;
    private String hint;
    private String value;
    private String endText;
    private TextView titleView;
    private String valueTitle;
    private TextView editTitleTextView;
    private TextView editEndTextView;

    /**
     * Only init copies these fields into the views, so a value set after init runs is not shown.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    /**
     * Stored as valueTitle and shown as the label of the input field. It is separate from the
     * dialog title that setTitle sets.
     */
    public void setEditTitleText(String value) {
        this.valueTitle = value;
    }


    @Override
    public void findViews() {
        editText = (EditText) findViewById(R.id.dialog_edit_input_value);
        editEndTextView = (TextView) findViewById(R.id.dialog_edit_input_end);
        editTitleTextView = (TextView) findViewById(R.id.dialog_edit_input_title);
        titleView = (TextView) findViewById(R.id.dialog_edit_title);
        okBtn = (Button) findViewById(R.id.dialog_edit_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_edit_cancel);
    }

    @Override
    public void init() {
        // 13 dp is converted to pixels for the current display and handed to the base class's
        // full-window call.
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 13));
        if (title != null) {
            titleView.setText(title);
        }
        if (valueTitle != null) {
            editTitleTextView.setText(valueTitle);
        }
        if (hint != null) {
            editText.setHint(hint);
        }
        if (value != null) {
            editText.setText(value);
        }
        if (endText != null) {
            editEndTextView.setText(endText);
        }

    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_edit_ok:
                // The text is read as it is, so an empty field returns an empty string in the
                // extra, not a missing extra.
                String content = editText.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("value", content);
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
            case R.id.dialog_edit_cancel:
                // Cancel sets no result, so the caller sees a value only after OK.
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_edit;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
