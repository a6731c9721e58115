/*
 * Lets a logged-in user request a recorded blessing video from the artist whose id arrives in the
 * intent. init loads that artist's labels. Picking a label sets the price and label id, the date
 * dialog sets the end date, two views toggle public or private, and the text box holds the
 * blessing. changeSubmitState enables the submit button only when a label, a year and month, and
 * non-empty text are all present. Submitting first asks for confirmation in Operation2Dialog;
 * submit then posts the request, and a success opens PromptDialog and closes this screen.
 */
package com.garlavia.ylsj.ui.activity.video;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.zfsp.label.Data;
import com.garlavia.ylsj.bean.artist.zfsp.label.LabelResult;
import com.garlavia.ylsj.bean.artist.zfsp.label.Labels;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.adapter.video.VideoLabelAdapter;
import com.garlavia.ylsj.ui.dialog.common.Operation2Dialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectDateDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerHorizontalView;

/**
 * 为我录制界面
 */
public class RecordForMeActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest,
        BaseQuickAdapter.OnItemClickListener, BaseDialogFragment.OnDialogResultListener, TextWatcher {

    private View             backView;       //返回按钮
    private TextView         cycleCountView; //周期计数
    private RecyclerHorizontalView labelListView;  //标签列表
    private TextView         moneyView;      //价格
    private View             timeLayout;     //选择时间布局
    private TextView         timeView;       //周期时间
    private View             noView;
    private View             noIconView;     //不公开按钮
    private View             yesView;
    private View             yesIconView;    //公开按钮
    private EditText         blessingsInput;  //祝福语
    private Button           submitBtn;       //提交

    private OkHttpUtils httpUtils;

    /**
     * 101 and 103 tag HTTP requests routed by requestSuccess; 102 comes back through
     * onDialogResult and 104 through onActivityResult.
     */
    private static final int REQUEST_CODE_GET_LABEL   = 101;
    private static final int REQUEST_CODE_SELECT_DATE = 102;
    private static final int REQUEST_CODE_SUBMIT_DATA = 103;   //提交数据
    private static final int REQUEST_CODE_SUBMIT_DIALOG = 104;  //提交对话框

    private List<Labels> labelList; //标签列表
    private VideoLabelAdapter videoLabelAdapter;

    private boolean isOpen = true;  //是否公开，默认为公开
    /**
     * -1 means no label has been chosen yet, which keeps the submit button disabled.
     */
    private int     labelId = -1;  //标签id
    /**
     * Date parts as strings returned by SelectDateDialog; they are null until a date is picked.
     */
    private String  year;    //年
    private String  month;   //月
    private String  day;     //日

    /**
     * Artist id from the launching intent's artistId extra, sent with both the label request and
     * the submit request.
     */
    private String artistId;

    @Override
    public void findViews() {
        backView = findViewById(R.id.record_back);
        cycleCountView = (TextView) findViewById(R.id.record_cycle_value);
        labelListView = (RecyclerHorizontalView) findViewById(R.id.record_label_list);
        moneyView = (TextView) findViewById(R.id.record_cost_value);
        timeLayout = findViewById(R.id.record_recycle_time);
        timeView = (TextView) findViewById(R.id.record_recycle_time_value);
        noView = findViewById(R.id.record_open_no);
        noIconView = findViewById(R.id.record_open_no_icon);
        yesView = findViewById(R.id.record_open_yes);
        yesIconView = findViewById(R.id.record_open_yes_icon);
        blessingsInput = (EditText) findViewById(R.id.record_blessings);
        submitBtn = (Button) findViewById(R.id.record_submit);
    }

    @Override
    public void init() {
        // When checkToLogin returns false, the screen closes before the list, the adapter and the
        // label request are set up.
        if (!UserInfo.checkToLogin(this)) {
            finish();
            return;
        }
        artistId = getIntent().getStringExtra("artistId");
        labelList = new ArrayList<>();
        videoLabelAdapter = new VideoLabelAdapter(labelList);
        labelListView.setAdapter(videoLabelAdapter);
        getLabel();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        videoLabelAdapter.setOnItemClickListener(this);
        timeLayout.setOnClickListener(this);
        noView.setOnClickListener(this);
        yesView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        blessingsInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_back:  //返回
                finish();
                break;
            case R.id.record_open_no:  //不公开
                isOpen = false;
                noIconView.setBackgroundResource(R.drawable.cb_3_checked);
                yesIconView.setBackgroundResource(R.drawable.cb_3);
                break;
            case R.id.record_open_yes:  //公开
                isOpen = true;
                noIconView.setBackgroundResource(R.drawable.cb_3);
                yesIconView.setBackgroundResource(R.drawable.cb_3_checked);
                break;
            case R.id.record_recycle_time:  //周期时间
                SelectDateDialog dialog = new SelectDateDialog();
                // Today is the earliest date the picker offers.
                dialog.setMinDate(new Date());  //设置最小时间
                // The picked date comes back in onDialogResult under REQUEST_CODE_SELECT_DATE.
                dialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_SELECT_DATE, this);
                break;
            case R.id.record_submit:  //提交
                // Confirmation runs as a separate activity. Its answer arrives in onActivityResult
                // under REQUEST_CODE_SUBMIT_DIALOG, and only a confirm there calls submit.
                Intent intent = new Intent(this, Operation2Dialog.class);
                intent.putExtra("prompt", getString(R.string.record_for_me_submit_hint));
                intent.putExtra("ok", getString(R.string.ok));
                intent.putExtra("cancel", getString(R.string.cancel));
                startActivityForResult(intent, REQUEST_CODE_SUBMIT_DIALOG);
                break;
        }
    }

    /**
     * 获取标签
     */
    private void getLabel() {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        // Sends the token held by UserInfo together with the artist id.
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("artist_id", artistId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.record_for_me_label_url), REQUEST_CODE_GET_LABEL, map, this);
    }

    /**
     * 提交
     */
    private void submit() {
        User user = UserInfo.getUserInfo(getApplicationContext());
        // A province or city id that is null or "0" counts as missing. The user is then sent to
        // PersonalActivity with the select-city prompt flag, this screen closes, and no request is
        // posted.
        if (user.getProvince_id() == null || user.getCity_id() == null || user.getProvince_id().equals("0") || user.getCity_id().equals("0")) {
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("isShowSelectCityPrompt", true);
            startActivity(intent);
            finish();
            return;
        }
        showProgressDialog();
        String blessings = blessingsInput.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("artist_id", artistId);
        // Joins the three strings exactly as the dialog returned them, with no padding added here.
        map.put("end_date", year + "-" + month + "-" + day);
        map.put("blessings", blessings);
        // Public is sent as 1 and private as 0.
        map.put("is_show", isOpen ? 1 : 0);
        // Takes the price from the shown text with the currency sign stripped, so ￥30 becomes 30;
        // onItemClick writes that text from the chosen label.
        map.put("price", moneyView.getText().toString().replace("￥", ""));
        map.put("label_id", labelId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.record_for_me_submit_url), REQUEST_CODE_SUBMIT_DATA, map, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String message) {
        switch (requestCode) {
            case REQUEST_CODE_GET_LABEL:  //获取标签
                parseLabel(result);
                break;
            case REQUEST_CODE_SUBMIT_DATA:  //提交数据
                parseSubmit(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        dismissProgressDialog();
        // Shows the failure message passed in by the HTTP helper, whichever request failed.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析标签
     */
    private void parseLabel(String result) {
        dismissProgressDialog();
        LabelResult labelResult = JsonUtils.jsonToObject(result, LabelResult.class);
        // A status other than 100 shows the server message but keeps the screen open with an empty
        // label list.
        if (labelResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), labelResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = labelResult.getData();
        // A null or empty label list means the artist offers no recording, so the screen shows a
        // notice and closes.
        if (data.getLabels() == null || data.getLabels().size() == 0) {
            Toast.makeText(getApplicationContext(), "对不起，该艺人未开通录制视频功能！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cycleCountView.setText(data.getRecord_days());
        // Labels are appended to the list the adapter already holds, and the adapter is then
        // refreshed.
        labelList.addAll(data.getLabels());
        videoLabelAdapter.notifyDataSetChanged();
    }

    /**
     * 解析提交
     */
    private void parseSubmit(String result) {
        dismissProgressDialog();
        CommonResult submitResult = JsonUtils.jsonToObject(result, CommonResult.class);
        if (submitResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), submitResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        //提示
        Intent intent = new Intent(this, PromptDialog.class);
        intent.putExtra("content", getString(R.string.record_for_me_submit_success_hint));
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clearing every flag first leaves exactly one label selected after the tap.
        for (Labels labels : labelList) {
            labels.setSelect(false);
        }
        Labels labels = labelList.get(position);
        labels.setSelect(true);
        labelId = labels.getLabel_id();
        // The price text set here is what submit later strips and sends.
        moneyView.setText("￥" + labels.getPrice());
        videoLabelAdapter.notifyDataSetChanged();
        changeSubmitState();
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_DATE:  //选择日期
                // Only the date dialog reports here; its Intent supplies day, month and year as
                // strings.
                day = data.getStringExtra("day");
                month = data.getStringExtra("month");
                year = data.getStringExtra("year");
                timeView.setText(year + "-" + month + "-" + day);
                changeSubmitState();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SUBMIT_DIALOG && data != null) {
            // A returned Intent without operationType counts as 1, the confirm value; a null
            // Intent is ignored.
            int operationType = data.getIntExtra("operationType", 1);
            if (operationType == 1) {  //确认操作
                submit();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-checks the button on every edit, so clearing the text disables submit at once.
        changeSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 改变提交按钮状态
     */
    private void changeSubmitState() {
        // onDialogResult sets the day together with year and month, so checking year and month
        // here covers the date.
        if (blessingsInput.getText().toString().isEmpty() || year == null || month == null || labelId == -1) {
            submitBtn.setEnabled(false);  //不能点击按钮
            submitBtn.setBackgroundResource(R.drawable.btn_9_bg);
        } else {
            submitBtn.setEnabled(true);  //能点击按钮
            submitBtn.setBackgroundResource(R.drawable.btn_1_bg);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_record_for_me;
    }

}
