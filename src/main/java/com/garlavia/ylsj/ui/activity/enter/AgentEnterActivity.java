/*
 * Collects an agent application: name, ID number, the logged-in user's phone, an agent type and a
 * qualification photo picked from the album. Every field edit and photo change runs vailParam,
 * which enables the submit button only when all checks pass. Submitting first uploads the photo to
 * Alibaba Cloud OSS under an MD5-based name. Only that upload's success posts the form, carrying
 * the same name, so imgMd5 ties the two steps together. A successful reply marks the stored user
 * as an agent and opens the review page.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.dialog.common.BigImageDialog;
import com.garlavia.ylsj.util.AliOSSUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.camera.CameraHelper;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.RandomUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;

public class AgentEnterActivity extends BaseActivity implements View.OnClickListener, OnPermissionRequestListener, OkHttpUtils.HttpRequest, TextWatcher {

    /**
     * Codes 103 and 104 route the storage permission and the album result. Codes 101 and 102 route
     * the OSS upload and the form POST through the shared requestSuccess and requestFailed
     * callbacks.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 103;
    private static final int REQUEST_CODE_GET_ALBUM_PHOTO = 104;

    private static final int REQUEST_CODE_UPLOAD_QUALIFICATION = 101;
    private static final int REQUEST_CODE_SUBMIT_DATA = 102;

    private View examplesQualificationView;
    private ImageDrawView examplesQualificationImgView;
    private Button addImgBtn;
    private ImageDrawView qualificationImgView;
    private View delPhotoView;
    private Button artistFriendBtn;
    private Button agentCompanyBtn;
    private Button submitApplyBtn;
    private ImageTextButton backView;

    private EditText nameInput;
    private TextView phoneInput;
    private EditText idInput;
    private EditText inputCompanyName;

    /**
     * Agent type sent to the server: 1 for an agent company, which also sends company_name, and 2
     * for an artist friend. It starts at 1, so a user who never taps a type applies as a company.
     */
    private int type = 1;

    private OkHttpUtils httpUtils;
    /**
     * Local file path of the chosen album photo, or null when none is chosen. A non-null value is
     * one of the conditions for submitting.
     */
    private String qualificationImgUrl;
    /**
     * Name stem of the uploaded object. uploadImg sets it and submitData reuses it, so the server
     * is told the same name that was uploaded.
     */
    private String imgMd5;
    private String examplesQualificationImgUrl;

    @Override
    public int getContentViewId() {
        return R.layout.activity_agent_enter;
    }

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.agent_enter_back);
        examplesQualificationImgView = (ImageDrawView) findViewById(R.id.agent_enter_qualification_examples_img);
        examplesQualificationView = findViewById(R.id.agent_enter_qualification_examples);
        addImgBtn = (Button) findViewById(R.id.agent_enter_qualification_img_add);
        qualificationImgView = (ImageDrawView) findViewById(R.id.agent_enter_qualification_img);
        delPhotoView = findViewById(R.id.agent_enter_photo_del);
        artistFriendBtn = (Button) findViewById(R.id.agent_enter_artist_friend);
        agentCompanyBtn = (Button) findViewById(R.id.agent_enter_agent_company);
        submitApplyBtn = (Button) findViewById(R.id.agent_enter_submit_apply);

        nameInput = (EditText) findViewById(R.id.agent_enter_name_value);
        phoneInput = (TextView) findViewById(R.id.agent_enter_phone_value);
        idInput = (EditText) findViewById(R.id.agent_enter_id_value);
        inputCompanyName = (EditText) findViewById(R.id.agent_enter_company_name);
    }

    @Override
    public void init() {
        // Without a login the page closes at once, before the stored user is read to fill the
        // phone field.
        if (!UserInfo.checkToLogin(this)) {
            finish();
            return;
        }

        //已登录用户显示手机号码
        User user = UserInfo.getUserInfo(getApplicationContext());
        phoneInput.setText(user.getPhone());

        //图片示例的加载
        examplesQualificationImgUrl = getString(R.string.url_base) + getString(R.string.agent_qualification_examples_img_url);
        examplesQualificationImgView.setImageURIResize(examplesQualificationImgUrl, 70, 70);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        examplesQualificationView.setOnClickListener(this);
        addImgBtn.setOnClickListener(this);
        delPhotoView.setOnClickListener(this);
        artistFriendBtn.setOnClickListener(this);
        agentCompanyBtn.setOnClickListener(this);
        submitApplyBtn.setOnClickListener(this);
        // All three fields share this activity's watcher, so each change re-runs vailParam.
        nameInput.addTextChangedListener(this);
        idInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agent_enter_back:
                finish();
                break;
            case R.id.agent_enter_qualification_examples:
                Intent intent = new Intent(this, BigImageDialog.class);
                intent.putExtra("imageUrl", examplesQualificationImgUrl);
                startActivity(intent);
                break;
            case R.id.agent_enter_qualification_img_add:
                // The album opens only from onPermissionRequestSuccess, once read access to
                // storage is granted; a refusal does nothing.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE_PERMISSION, this);
                break;
            case R.id.agent_enter_photo_del:
                // Deleting when no photo is set is ignored. Otherwise the preview is hidden, the
                // add button comes back and the form is re-validated, which disables submit.
                if (qualificationImgUrl == null) {
                    return;
                }
                qualificationImgUrl = null;
                qualificationImgView.setVisibility(View.GONE);
                addImgBtn.setVisibility(View.VISIBLE);
                delPhotoView.setVisibility(View.GONE);
                vailParam();
                break;
            case R.id.agent_enter_artist_friend:
                // The two type buttons swap filled and outlined backgrounds and white and pink
                // text. Only the company choice shows the company name input.
                artistFriendBtn.setBackgroundResource(R.drawable.btn_1_bg);
                agentCompanyBtn.setBackgroundResource(R.drawable.img_red_rect3);
                agentCompanyBtn.setTextColor(Color.parseColor("#FE5BA7"));
                artistFriendBtn.setTextColor(Color.parseColor("#FFFFFF"));
                inputCompanyName.setVisibility(View.GONE);
                type = 2;
                break;
            case R.id.agent_enter_agent_company:
                artistFriendBtn.setBackgroundResource(R.drawable.img_red_rect3);
                agentCompanyBtn.setBackgroundResource(R.drawable.btn_1_bg);
                artistFriendBtn.setTextColor(Color.parseColor("#FE5BA7"));
                agentCompanyBtn.setTextColor(Color.parseColor("#FFFFFF"));
                inputCompanyName.setVisibility(View.VISIBLE);
                type = 1;
                break;
            case R.id.agent_enter_submit_apply:
                // Submission starts with the photo upload; the form itself is posted only after
                // the upload succeeds.
                uploadImg();
                break;
            default:
                break;
        }
    }

    //上传图片到阿里云
    private void uploadImg() {
        // Nothing happens when no photo path is set or the file no longer exists, and no progress
        // dialog is shown in that case.
        if (qualificationImgUrl == null) {
            return;
        }

        File file = new File(qualificationImgUrl);
        if (file == null || !file.exists()) {
            return;
        }

        showProgressDialog();

        // [0] 将图片上传到阿里OOS
        try {
            // Naming the object by its MD5 gives the same picture the same name. If the file
            // cannot be read, a millisecond timestamp followed by five random characters is used
            // instead.
            imgMd5 = FileUtils.getMd5(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imgMd5 = new Date().getTime() + RandomUtils.randomStr(5);
        }
        // The upload's callbacks come back to this activity tagged with
        // REQUEST_CODE_UPLOAD_QUALIFICATION.
        AliOSSUtil.instance(getApplicationContext()).uploadFile(imgMd5 + ".jpg", qualificationImgUrl, REQUEST_CODE_UPLOAD_QUALIFICATION, this);
    }

    @Override
    public void requestSuccess(String content, int requestCode, String tag) {
        switch (requestCode) {
            // Success of the upload chains straight into the form POST; failure of either step
            // lands in requestFailed.
            case REQUEST_CODE_UPLOAD_QUALIFICATION:
                submitData();
                break;
            case REQUEST_CODE_SUBMIT_DATA:
                parseSubmitData(content);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String error) {
        // Both the upload and the POST fail through here: the dialog closes and a generic network
        // error is shown, whatever the error text.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), getString(R.string.net_error_hint), Toast.LENGTH_SHORT).show();
    }

    private void submitData() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String id = idInput.getText().toString();

        // Repeats the vailParam checks just before posting. If they fail now, the button is
        // disabled and nothing is sent.
        if (name.length() < 1 || phone.length() < 7 || id.length() < 18 || qualificationImgUrl == null) {
            submitApplyBtn.setEnabled(false);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("name", name);
        params.put("id_card", id);
        params.put("agent_type", type);
        // The server receives the uploaded object's name, not the local path.
        params.put("qualification", imgMd5 + ".jpg");
        if (type == 1) {
            //艺人经济公司需要输入公司名称
            params.put("company_name", inputCompanyName.getText().toString());
        }

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.apply_agent_url), REQUEST_CODE_SUBMIT_DATA, params, this);
    }

    /**
     * Thresholds are a name of at least 1 character, a phone of at least 7, an ID of at least 18
     * and a chosen photo. For example, a 15-character ID keeps the button disabled on the grey
     * background until three more characters are typed.
     */
    private void vailParam() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String id = idInput.getText().toString();

        if (name.length() < 1 || phone.length() < 7 || id.length() < 18 || qualificationImgUrl == null) {
            submitApplyBtn.setEnabled(false);
            submitApplyBtn.setBackgroundResource(R.drawable.btn_9_bg);
            return;
        }
        submitApplyBtn.setEnabled(true);
        submitApplyBtn.setBackgroundResource(R.drawable.btn_1_bg);
    }

    private void parseSubmitData(String content) {
        dismissProgressDialog();
        // The server message is shown whatever the status; only status 100 goes on to the review
        // page.
        CommonResult result = JsonUtils.jsonToObject(content, CommonResult.class);
        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        if (result.getStatus() == 100) {
            startActivity(new Intent(this, AgentEnterReview.class));

            // Setting is_agent to 1 in the stored user keeps the local profile in step with the
            // accepted application without fetching it again.
            User user = UserInfo.getUserInfo(getApplicationContext());
            user.setIs_agent(1);
            UserInfo.saveUserInfo(getApplicationContext(), user);
            finish();
        }
    }

    //存储权限获取成功后, 打开相册
    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSION:
                CameraHelper.openAlbum(this, REQUEST_CODE_GET_ALBUM_PHOTO);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled album pick returns null data and leaves the form unchanged.
        if (requestCode == REQUEST_CODE_GET_ALBUM_PHOTO) {
            if (data == null) {
                return;
            }
            //将文件加载出来
            qualificationImgView.setVisibility(View.VISIBLE);
            addImgBtn.setVisibility(View.GONE);
            delPhotoView.setVisibility(View.VISIBLE);

            qualificationImgUrl = CameraHelper.getAlbumPhotoPath(getApplicationContext(), data);
            qualificationImgView.setImageURIResize("file://" + qualificationImgUrl, 70, 70);
            vailParam();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Validation runs on every text change; the other two watcher callbacks are left empty.
        vailParam();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
