/*
 * Edits the notice's detail text, which arrives as the "content" extra, and on save returns it in
 * the same extra with RESULT_OK. A live character count, the save button's enabled state and its
 * background all follow the text length, so empty text cannot be saved. Back finishes without a
 * result, and the caller then keeps its old text.
 */
package com.garlavia.ylsj.ui.activity.notify;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

/**
 * 详细内容编辑
 */
public class PostNotifyDetailActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText detailInputView;
    private TextView textCountView;
    private Button saveBtn;
    private View backView;

    @Override
    public void findViews() {
        detailInputView = (EditText) findViewById(R.id.post_notify_detail_input);
        textCountView = (TextView) findViewById(R.id.post_notify_detail_input_count);
        saveBtn = (Button) findViewById(R.id.post_notify_detail_save);
        backView = findViewById(R.id.post_notify_detail_back);
    }

    @Override
    public void init() {
        // The caller always passes its current text, which may be empty; only non-empty text
        // enables saving and shows the count from the start.
        String content = getIntent().getStringExtra("content");
        detailInputView.setText(content);
        if (content.length() > 0){
            saveBtn.setEnabled(true);
            saveBtn.setBackgroundResource(R.drawable.btn_1_bg);
            textCountView.setText("" + detailInputView.getText().length());
        }
    }

    @Override
    public void bundleListener() {
        detailInputView.addTextChangedListener(this);
        saveBtn.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.post_notify_detail_back:
                finish();
                break;
            case R.id.post_notify_detail_save:
                // Guards against empty text even though the button is disabled in that state.
                if (detailInputView.getText().length() == 0){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("content",detailInputView.getText().toString());
                // The caller reads the "content" extra in onActivityResult under
                // REQUEST_CODE_DETAIL_CONTENT_INPUT.
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Recomputes the count and the button state on every edit; a length of 0 disables saving
        // and switches to the btn_9_bg background.
        textCountView.setText("" + detailInputView.getText().length());
        if (detailInputView.getText().length() == 0){
            saveBtn.setEnabled(false);
            saveBtn.setBackgroundResource(R.drawable.btn_9_bg);
        }else {
            saveBtn.setEnabled(true);
            saveBtn.setBackgroundResource(R.drawable.btn_1_bg);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_post_notify_detail;
    }
}
