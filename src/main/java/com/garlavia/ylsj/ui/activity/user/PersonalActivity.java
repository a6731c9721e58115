/*
 * Edits the logged-in user's profile (avatar, nickname, gender, birthday, area and phone),
 * starting from the stored User. The date, gender and area dialogs report through onDialogResult
 * and only update fields and labels. The avatar is picked from the album once the storage
 * permission is granted, and it arrives in onActivityResult. Saving runs as a chain: uploadImg
 * first uploads a newly picked image under an MD5-based name, that upload's success calls
 * saveUserInfo, and parseResult writes the edited values back into the stored User. The upload and
 * the profile post share requestSuccess and requestFailed, and their request codes tell them
 * apart.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectAreaDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectDateDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectGenderDialog;
import com.garlavia.ylsj.ui.dialog.user.ChangePhoneDialog;
import com.garlavia.ylsj.util.AliOSSUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.camera.CameraHelper;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.RandomUtils;
import top.dalvirix.framework.common.util.date.DateUtil;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;

public class PersonalActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest,
        OnPermissionRequestListener, BaseDialogFragment.OnDialogResultListener {

    private ImageTextButton backView;

    private RelativeLayout changePasswordView;

    private ImageDrawView headImgView;

    private TextView phoneValueView;

    private EditText nicknameInputView;

    private TextView genderValueView;

    private TextView birthdayValueView;

    private Button saveBtn;

    private TextView cityTextView;

    private View birthdayView;

    private View genderView;

    private View headView;

    private View cityView;

    private View phoneView;

    private OkHttpUtils httpUtils;

    /**
     * These request codes are distinct because HTTP, upload, permission, album and dialog
     * callbacks all land in shared handlers and are matched only by code.
     */
    private final static int REQUEST_CODE_EDIT_USER_INFO = 101;

    private final static int REQUEST_CODE_STORAGE_PERMISSION = 102;

    private final static int REQUEST_CODE_GET_ALBUM_PHOTO = 103;

    private final static int REQUEST_CODE_UPLOAD_IMG = 104;

    private final static int REQUEST_CODE_SELECT_GENDER = 105;

    private final static int REQUEST_CODE_SELECT_BIRTHDAY = 106;

    private final static int REQUEST_CODE_SELECT_AREA = 107;

    /**
     * Local path of an avatar picked from the album; while it is null, uploadImg skips the upload
     * and saves directly.
     */
    private String headImgUrl;

    /**
     * The head photo URL loaded from the stored User in initInfo.
     */
    private String netImgUrl;

    /**
     * Base of the uploaded object name and of the head_photo value sent to the server; it is set
     * only when a picked file exists.
     */
    private String headImgMD5Val;

    /**
     * 性别 1，男；2，女
     */
    private int gender = 1;

    /**
     * Zero-based index in the gender dialog, kept as gender - 1: position 0 is gender 1 (man) and
     * position 1 is gender 2 (woman).
     */
    private int genderSelectPosition = 0;

    private String birthdayYear;
    private String birthdayMonth;
    private String birthdayDay;

    /**
     * Area ids are kept as strings and stay null until loaded from the stored User or picked;
     * saveUserInfo leaves out any id that is still null.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String areaId;
    private String areaName;

    /**
     * Read from the launching intent; when true, init shows a prompt that a city must be chosen.
     */
    private boolean isShowSelectCityPrompt;

    @Override
    public int getContentViewId() {
        return R.layout.activity_personal;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.personal_back);

        changePasswordView = findViewById(R.id.personal_change_password);

        headImgView = findViewById(R.id.personal_head_img);

        phoneValueView = findViewById(R.id.personal_phone_value);

        nicknameInputView = findViewById(R.id.personal_nickname);

        genderValueView = findViewById(R.id.personal_gender_value);

        genderView = findViewById(R.id.personal_gender);

        birthdayValueView = findViewById(R.id.personal_birthday_value);

        birthdayView = findViewById(R.id.personal_birthday);

        saveBtn = findViewById(R.id.personal_save);

        headView = findViewById(R.id.personal_head);

        cityView = findViewById(R.id.personal_city);

        cityTextView = findViewById(R.id.personal_city_value);

        phoneView = findViewById(R.id.personal_phone);
    }

    @Override
    public void init() {
        // Returning here keeps initInfo from reading a stored User when checkToLogin reports
        // false.
        if(!UserInfo.checkToLogin(PersonalActivity.this)) {
            finish();
            return;
        }

        isShowSelectCityPrompt = getIntent().getBooleanExtra("isShowSelectCityPrompt", false);

        initInfo();
        showSelectCityPrompt();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The phone label is re-read on every resume, so a number changed on another screen shows
        // up on return.
        User user = UserInfo.getUserInfo(getApplicationContext());

        if(user.getPhone() != null && user.getPhone().length() >= 11) {
            String phone = user.getPhone();
            // Keeps the first 3 and last 4 characters, so "12345678901" becomes "123****8901"; the
            // length check of at least 11 keeps both substrings in range.
            String peakPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            phoneValueView.setText(peakPhone);
        }
    }

    private void initInfo() {
        User user = UserInfo.getUserInfo(getApplicationContext());

        netImgUrl = user.getHead_photo();
        headImgView.setImageURIResize(netImgUrl, 70, 70);

        // The if body is empty on purpose: when any id is null or "0", the area fields stay null
        // and the city label is left unchanged; only a complete set of ids is copied.
        if(user.getProvince_id() == null || user.getCity_id() == null || user.getArea_id() == null ||
                user.getProvince_id().equals("0") || user.getCity_id().equals("0") || user.getArea_id().equals("0"));
        else {
            provinceId = user.getProvince_id();
            cityId = user.getCity_id();
            areaId = user.getArea_id();

            provinceName = user.getProvincename();
            cityName = user.getCityname();
            areaName = user.getAreaname();
            cityTextView.setText(user.getCityname() + "-" + user.getAreaname());
        }

        if(user.getPhone() != null && user.getPhone().length() >= 11) {
            String phone = user.getPhone();
            String peakPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            phoneValueView.setText(peakPhone);
        }

        birthdayValueView.setText(user.getBirthday());

        nicknameInputView.setText(user.getUsername());

        gender = user.getGender();
        // Maps the stored gender (1 or 2) to the dialog index (0 or 1).
        genderSelectPosition = gender - 1;
        // Any gender other than 1 is shown as woman.
        if(user.getGender() == 1)
            genderValueView.setText(getString(R.string.man));
        else
            genderValueView.setText(getString(R.string.woman));
    }

    /**
     * 提示选择城市
     */
    private void showSelectCityPrompt() {
        if(!isShowSelectCityPrompt)
            return;

        Intent intent = new Intent(PersonalActivity.this, PromptDialog.class);
        intent.putExtra("content", "必须选择城市");
        startActivity(intent);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        headView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_back:
                finish();
                break;

            case R.id.personal_change_password:
                User user = UserInfo.getUserInfo(getApplicationContext());

                // Changing the password requires a bound phone number of at least 11 characters.
                if(user.getPhone() == null || user.getPhone().length() < 11) {
                    Toast.makeText(getApplicationContext(), "请绑定手机后再修改密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                toNewActivity(ChangePasswordActivity.class, false);
                break;

            case R.id.personal_save:
                // Save always goes through uploadImg, which falls back to saveUserInfo when no new
                // image needs uploading.
                uploadImg();
                break;

            case R.id.personal_head:
                // On success this leads to onPermissionRequestSuccess, which opens the album.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE_PERMISSION,
                        PersonalActivity.this);
                break;

            case R.id.personal_birthday:
                SelectDateDialog birthdayDialog = new SelectDateDialog();
                Date maxDate = new Date();
                birthdayDialog.setMaxDate(maxDate);
                // Limits the birthday to between 50 years ago and today.
                birthdayDialog.setMinDate(DateUtil.addYear(new Date(), -50));
                birthdayDialog.showForResult(getSupportFragmentManager(), "SelectDateDialog", REQUEST_CODE_SELECT_BIRTHDAY,
                        PersonalActivity.this);
                break;

            case R.id.personal_city:
                SelectAreaDialog selectAreaDialog = new SelectAreaDialog();
                selectAreaDialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_SELECT_AREA,
                        PersonalActivity.this);
                break;

            case R.id.personal_gender:
                SelectGenderDialog genderDialog = new SelectGenderDialog();
                genderDialog.setSelectPosition(genderSelectPosition);
                genderDialog.showForResult(getSupportFragmentManager(), "SelectGenderDialog", REQUEST_CODE_SELECT_GENDER,
                        PersonalActivity.this);
                break;

            case R.id.personal_phone:
                String phone = UserInfo.getUserInfo(getApplicationContext()).getPhone();
                // With no phone number the user is sent to bind one; otherwise the change dialog
                // is opened with the current number.
                if(phone == null) {
                    startActivity(new Intent(PersonalActivity.this, BindPhoneActivity.class));
                }
                else {
                    ChangePhoneDialog dialog = new ChangePhoneDialog();
                    dialog.setPhone(phone);
                    dialog.show(getSupportFragmentManager(), "");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        Map<String, Object> params = new HashMap<>();

        params.put("username", nicknameInputView.getText().toString());

        params.put("token", UserInfo.getToken(getApplicationContext()));

        params.put("gender", gender);

        params.put("birthday", birthdayValueView.getText().toString());

        if(provinceId != null)
            params.put("province_id", provinceId);

        if(cityId != null)
            params.put("city_id", cityId);

        if(areaId != null)
            params.put("area_id", areaId);

        if(headImgMD5Val != null)
            params.put("head_photo", (headImgMD5Val + ".jpg"));

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.edit_user_info_url), REQUEST_CODE_EDIT_USER_INFO,
                params, this);
    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        // The progress dialog is shown before either branch and is dismissed by parseResult or
        // requestFailed.
        showProgressDialog();

        if(headImgUrl == null) {
            saveUserInfo();
            return;
        }

        File headImg = new File(headImgUrl);
        // If the picked path no longer exists, the save goes ahead without an upload.
        if(headImg != null && headImg.exists()) {
            try {
                headImgMD5Val = FileUtils.getMd5(headImg);
            }
            catch(FileNotFoundException fne) {
                fne.printStackTrace();
                // When the MD5 can't be computed, the name falls back to the current time in
                // milliseconds plus 5 random characters.
                headImgMD5Val = new Date().getTime() + RandomUtils.randomStr(5);
            }

            AliOSSUtil ossUtil = AliOSSUtil.instance(getApplicationContext());
            // Success returns to requestSuccess with REQUEST_CODE_UPLOAD_IMG, which then calls
            // saveUserInfo, so the profile is posted only after the upload.
            ossUtil.uploadFile((headImgMD5Val + ".jpg"), headImgUrl, REQUEST_CODE_UPLOAD_IMG, PersonalActivity.this);
        }
        else
            saveUserInfo();
    }

    @Override
    public void requestSuccess(String responseData, int requestCode, String methodName) {
        switch (requestCode) {
            case REQUEST_CODE_EDIT_USER_INFO:
                parseResult(responseData);
                break;

            case REQUEST_CODE_UPLOAD_IMG:
                saveUserInfo();
                break;

            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String tag) {
        // Every failure, of the upload or of the post, ends the same way: the progress dialog
        // closes and a generic network error is shown.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), getString(R.string.net_error_hint), Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析结果
     * @param responseData
     */
    private void parseResult(String responseData) {
        dismissProgressDialog();

        CommonResult result = JsonUtils.jsonToObject(responseData, CommonResult.class);

        // Any status other than 100 is treated as rejected and shows the server's message; in that
        // case the stored User is not changed.
        if(result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Copies the edited values onto the stored User so that other screens reading UserInfo see
        // them without a refetch.
        User user = UserInfo.getUserInfo(getApplicationContext());
        user.setGender(gender);
        if(netImgUrl != null)
            user.setHead_photo(netImgUrl);
        user.setUsername(nicknameInputView.getText().toString());
        user.setBirthday(birthdayValueView.getText().toString());
        // Area ids and names are written even when they are null, which is the case when none was
        // ever loaded or picked.
        user.setProvince_id(provinceId);
        user.setCity_id(cityId);
        user.setArea_id(areaId);
        user.setProvincename(provinceName);
        user.setCityname(cityName);
        user.setAreaname(areaName);
        // When a new image was picked, its local file URI replaces the network URL, so the avatar
        // shows from the local file.
        if(headImgUrl != null)
            user.setHead_photo("file://" + headImgUrl);

        UserInfo.saveUserInfo(getApplicationContext(), user);

        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        if(requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            CameraHelper.openAlbum(PersonalActivity.this, REQUEST_CODE_GET_ALBUM_PHOTO);
        }
    }

    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the album result is handled; null data leaves the previously picked image in place.
        if(requestCode == REQUEST_CODE_GET_ALBUM_PHOTO) {
            if(data == null)
                return;

            headImgUrl = CameraHelper.getAlbumPhotoPath(getApplicationContext(), data);
            headImgView.setImageURIResize("file://" + headImgUrl, 70, 70);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_BIRTHDAY:
                birthdayDay = data.getStringExtra("day");
                birthdayMonth = data.getStringExtra("month");
                birthdayYear = data.getStringExtra("year");

                // Joins the dialog's strings as given, so "1990", "5", "3" becomes "1990-5-3";
                // this label text is what saveUserInfo sends as birthday.
                birthdayValueView.setText(birthdayYear + "-" + birthdayMonth + "-" + birthdayDay);
                break;

            case REQUEST_CODE_SELECT_GENDER:
                genderSelectPosition = data.getIntExtra("gender", 0);

                // Converts the dialog index back to the stored gender code.
                gender = genderSelectPosition + 1;
                if(gender == 1)
                    genderValueView.setText(getString(R.string.man));
                else
                    genderValueView.setText(getString(R.string.woman));
                break;

            case REQUEST_CODE_SELECT_AREA:
                // The long ids become strings; a missing extra yields "-1" rather than null.
                provinceId = "" + data.getLongExtra("provinceId", -1L);
                provinceName = data.getStringExtra("province");
                cityId = "" + data.getLongExtra("cityId", -1L);
                cityName = data.getStringExtra("city");
                areaId = "" + data.getLongExtra("areaId", -1L);
                areaName = data.getStringExtra("area");

                cityTextView.setText(cityName + "-" + areaName);
                break;

            default:
                break;
        }
    }
}
