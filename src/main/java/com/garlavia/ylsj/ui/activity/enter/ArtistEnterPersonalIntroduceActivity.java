/*
 * Text editor for the personal introduction: it opens with text from the "content" extra, shows a
 * live character count and, on save, returns the text to the caller as a RESULT_OK Intent under
 * the same "content" key. A TextWatcher keeps the save button disabled with the btn_9_bg
 * background while the box is empty and enabled with btn_1_bg once it holds text.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.app.Activity;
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
 * 个人介绍详情输入界面
 * */
public class ArtistEnterPersonalIntroduceActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText detailInputView;       //输入框
    private TextView textCountView;     //输入字数

    private Button saveBtn;     //保存按钮

    private View backView;

    @Override
    public void findViews() {
        detailInputView = (EditText)findViewById(R.id.artist_enter_personal_introduce_input);
        textCountView = (TextView)findViewById(R.id.artist_enter_personal_introduce_input_count);
        saveBtn = (Button)findViewById(R.id.artist_enter_personal_introduce_save);
        backView = findViewById(R.id.artist_enter_personal_introduce_back);
    }

    @Override
    public void init() {
        String content = getIntent().getStringExtra("content");
        detailInputView.setText(content);

        // Missing or empty content leaves the save button and the count as the layout sets them.
        if(content != null && content.length() > 0) {    //如果有内容就让保存按钮可用
            saveBtn.setEnabled(true);
            saveBtn.setBackgroundResource(R.drawable.btn_1_bg);
            textCountView.setText(detailInputView.getText().length() + "");     //输入字数提示
        }


    }

    @Override
    public void bundleListener() {
        detailInputView.addTextChangedListener(this);
        saveBtn.setOnClickListener(this);
        backView.setOnClickListener(this);

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_enter_personal_introduce;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.artist_enter_personal_introduce_back:{    //返回按钮
                finish();
                break;
            }
            case R.id.artist_enter_personal_introduce_save:{        //保存按钮
                // Empty input saves nothing and keeps the screen open, even if the button was
                // clicked while enabled.
                if(detailInputView.getText().length() == 0){        //如果没输入任何内容就不作保存
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("content", detailInputView.getText().toString());
                // The text returns under "content", the same key used to open this screen, so a
                // caller can pass it back on the next visit.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Runs on every edit, whether typing, deleting or pasting, so the count and button state
        // always match the box.
        textCountView.setText(detailInputView.getText().length() + "");     //输入字数提示

        if(detailInputView.getText().length() == 0){        //输入框为空就不让保存
            saveBtn.setEnabled(false);
            saveBtn.setBackgroundResource(R.drawable.btn_9_bg);
        }else{
            saveBtn.setEnabled(true);
            saveBtn.setBackgroundResource(R.drawable.btn_1_bg);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
