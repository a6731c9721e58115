/*
 * Collects the fields of a notice (title, detail text, category label, price range, start and end
 * time, region, address, phone, WeChat and an optional cropped poster) and posts them to the
 * server. Each row's tap opens either a picker dialog, whose choice returns through
 * onDialogResult, or another screen, whose result returns through onActivityResult. Both callbacks
 * write into the shared fields that postNotify later reads. Category and price lists are fetched
 * on first use and then cached. Submitting runs uploadPhoto first, which uploads the poster when
 * there is one and calls postNotify once that upload reports success; every network reply is
 * routed by its request code through requestSuccess or requestFailed.
 */
package com.garlavia.ylsj.ui.activity.notify;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.notify.category.CategoryResult;
import com.garlavia.ylsj.bean.notify.category.Data;
import com.garlavia.ylsj.bean.price.range.PriceRangeResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectAreaDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectArtistLabelDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectPriceRangeDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectTimeDialog;
import com.garlavia.ylsj.util.AliOSSUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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

/**
 * 发布通告Activity
 */
public class PostNotifyActivity extends BaseActivity implements View.OnClickListener,
        OnPermissionRequestListener, OkHttpUtils.HttpRequest, BaseDialogFragment.OnDialogResultListener {

    /**
     * Request codes tag permission requests, activity results, dialog results and network calls;
     * each callback switches on them, so every value must stay distinct.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 101;
    private static final int REQUEST_CODE_GET_PHOTO = 103;
    private static final int REQUEST_CODE_GET_ARTIST_LABEL = 104;
    private static final int REQUEST_CODE_SELECT_ARTIST_LABEL = 105;
    private static final int REQUEST_CODE_PRICE_RANGE = 106;
    private static final int REQUEST_CODE_SELECT_PRICE_RANGE = 107;
    private static final int REQUEST_CODE_SELECT_START_TIME = 108;
    private static final int REQUEST_CODE_SELECT_END_TIME = 109;
    private static final int REQUEST_CODE_SELECT_AREA = 110;
    private static final int REQUEST_CODE_POST_NOTIFY = 111;
    private static final int REQUEST_CODE_DETAIL_CONTENT_INPUT = 112;
    private static final int REQUEST_CODE_UPLOAD_IMG = 113;
    private static final int REQUEST_CODE_CROP_IMG = 114;

    /**
     * 返回View
     */
    private ImageTextButton backView;
    /**
     * 相册View
     */
    private View addPhotoView;
    /**
     * 相册ImageView
     */
    private ImageDrawView photoView;
    /**
     * 删除相册View
     */
    private ImageButton photoDelBtn;
    /**
     * 相册布局
     */
    private RelativeLayout photoLayout;
    /**
     * 详细内容布局
     */
    private RelativeLayout detailLayout;
    /**
     * 选择类型布局
     */
    private View labelLayout;
    /**
     * 选择类型TextView
     */
    private TextView labelTextView;
    /**
     * 价格View
     */
    private TextView priceView;
    /**
     * 选择价格范围布局
     */
    private View selectPriceLayout;
    /**
     * 演出时间布局
     */
    private View timeLayout;
    /**
     * 演出时间View
     */
    private TextView timeView;
    /**
     * 演出城市布局
     */
    private View cityLayout;
    /**
     * 演出城市
     */
    private TextView cityTextView;
    /**
     * 演出标题输入框
     */
    private EditText titleInputView;
    /**
     * 详细描述View
     */
    private TextView detailContentView;
    /**
     * 地点输入框
     */
    private EditText addressInputView;
    /**
     * 手机号输入框
     */
    private EditText phoneInputView;
    /**
     * 微信号输入框
     */
    private EditText wechatInputView;
    /**
     * 发布通告Button
     */
    private Button postNotifyBtn;

    /**
     * 类型ID
     */
    private int labelId = -1;
    /**
     * 通告类型
     */
    private List<Data> artistCategoryList;
    /**
     * 价格范围集合
     */
    private List<com.garlavia.ylsj.bean.price.range.Data> priceRangeList;
    /**
     * 网络请求工具类
     */
    private OkHttpUtils httpUtils;
    /**
     * 输入的电话
     */
    private EditText inputPhoneView;
    /**
     * 输入的最低价格
     */
    private int minPrice = -1;
    /**
     * 输入的最高价格
     */
    private int maxPrice = -1;
    /**
     * 省份ID
     */
    private long provinceId = -1;
    /**
     * 城市ID
     */
    private long cityId = -1;
    /**
     * 地区ID
     */
    private long areaId = -1;
    /**
     * 剪切后输出Uri
     */
    private Uri cropOutputUri;
    /**
     * 待发布的图片路径
     */
    private String postImgUrl;
    /**
     * 图片的MD5值
     */
    private String imgMD5Val;
    /**
     * 起始年
     */
    private String startYear;
    /**
     * 起始月
     */
    private String startMonth;
    /**
     * 起始日
     */
    private String startDay;
    /**
     * 结束年
     */
    private String endYear;
    /**
     * 结束月
     */
    private String endMonth;
    /**
     * 结束日
     */
    private String endDay;
    /**
     * 起始时
     */
    private String startHour;
    /**
     * 结束时
     */
    private String endHour;
    /**
     * 起始年份集合
     */
    private List<String> startYearList;

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.post_notify_back);
        inputPhoneView = (EditText) findViewById(R.id.post_notify_phone);
        addPhotoView = findViewById(R.id.post_notify_add_photo);
        photoView = (ImageDrawView) findViewById(R.id.post_notify_photo);
        photoLayout = (RelativeLayout) findViewById(R.id.post_notify_photo_layout);
        photoDelBtn = (ImageButton) findViewById(R.id.post_notify_photo_del);
        detailLayout = (RelativeLayout) findViewById(R.id.post_notify_detail);
        labelLayout = findViewById(R.id.post_notify_type);
        labelTextView = (TextView) findViewById(R.id.post_notify_label_text);
        priceView = (TextView)findViewById(R.id.post_notify_price_value);
        selectPriceLayout = findViewById(R.id.post_notify_price);
        timeLayout = findViewById(R.id.post_notify_time);
        timeView = (TextView) findViewById(R.id.post_notify_time_value);
        cityTextView = (TextView) findViewById(R.id.post_notify_city_text);
        cityLayout = findViewById(R.id.post_notify_city);
        titleInputView = (EditText) findViewById(R.id.post_notify_title);
        detailContentView = (TextView) findViewById(R.id.post_notify_detail_content);
        addressInputView = (EditText) findViewById(R.id.post_notify_address_input);
        phoneInputView = (EditText) findViewById(R.id.post_notify_phone);
        wechatInputView = (EditText) findViewById(R.id.post_notify_wechat_input);
        postNotifyBtn = (Button)findViewById(R.id.post_notify_submit);
    }

    @Override
    public void init() {
        // The prompt is opened as a separate activity on top of this one each time the screen
        // initialises.
        showPromptDialog();
        startYearList = new ArrayList<String>();
        // Fills startYearList with 21 year strings: i = 0 gives "2018" and i = 20 gives "2038".
        for (int i = 0; i <= 20; i ++){
            startYearList.add("" + (i + 2018));
        }
    }

    private void showPromptDialog() {
        Intent intent = new Intent(this, PromptDialog.class);
        intent.putExtra("content", getString(R.string.post_notify_prompt));
        startActivity(intent);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        addPhotoView.setOnClickListener(this);
        photoDelBtn.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        selectPriceLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        postNotifyBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_notify_add_photo:
                // The album opens only from onPermissionRequestSuccess once storage permission is
                // granted; a refusal shows a toast instead.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_STORAGE, this);
                break;
            case R.id.post_notify_back:
                finish();
                break;
            case R.id.post_notify_city:

                // The chosen province, city and area come back in onDialogResult under
                // REQUEST_CODE_SELECT_AREA.
                SelectAreaDialog selectAreaDialog = new SelectAreaDialog();
                selectAreaDialog.showForResult(getSupportFragmentManager(), "SelectAreaDialog", REQUEST_CODE_SELECT_AREA, this);
                break;
            case R.id.post_notify_detail:
                Intent intent = new Intent(this,PostNotifyDetailActivity.class);
                // Passes the current text so the editor opens pre-filled; the edited text returns
                // in onActivityResult under REQUEST_CODE_DETAIL_CONTENT_INPUT.
                intent.putExtra("content",detailContentView.getText().toString());
                startActivityForResult(intent,REQUEST_CODE_DETAIL_CONTENT_INPUT);
                break;
            case R.id.post_notify_photo_del:
                // Clearing postImgUrl makes uploadPhoto skip the upload and makes postNotify leave
                // out poster_path.
                postImgUrl = null;
                photoLayout.setVisibility(View.GONE);
                break;
            case R.id.post_notify_price:
                // The first tap fetches the ranges, and parsePriceRange then opens the dialog;
                // later taps reuse the cached list.
                if (priceRangeList == null || priceRangeList.size() < 1){
                    getPriceRange();
                }else {
                    SelectPriceRangeDialog selectPriceRangeDialog = new SelectPriceRangeDialog();
                    selectPriceRangeDialog.setPriceRangeList(priceRangeList);
                    selectPriceRangeDialog.showForResult(getSupportFragmentManager(),"SelectPriceRangeDialog",REQUEST_CODE_SELECT_PRICE_RANGE,this);
                }
                break;
            case R.id.post_notify_submit:
                // Submission starts with uploadPhoto, which validates the form and then either
                // posts directly or uploads the poster first.
                uploadPhoto();
                break;
            case R.id.post_notify_time:
                SelectTimeDialog selectTimeDialog = new SelectTimeDialog();
                // The start time cannot be earlier than now; once it is chosen, onDialogResult
                // opens a second picker for the end time.
                selectTimeDialog.setMinDate(new Date());
                selectTimeDialog.showForResult(getSupportFragmentManager(),"SelectTimeDialog",REQUEST_CODE_SELECT_START_TIME,this);
                break;
            case R.id.post_notify_type:
                // Works like the price row: the first tap fetches the categories and parseLabel
                // opens the picker, while later taps reuse artistCategoryList.
                if (artistCategoryList == null || artistCategoryList.size() < 1){
                    getLabel();
                }else {
                    SelectArtistLabelDialog selectArtistLabelDialog = new SelectArtistLabelDialog();
                    selectArtistLabelDialog.setArtistCategoryList(artistCategoryList);
                    selectArtistLabelDialog.showForResult(getSupportFragmentManager(),"SelectArtistLabelDialog",REQUEST_CODE_SELECT_ARTIST_LABEL,this);
                }
                break;
        }
    }

    // 获取权限成功
    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            // The picked image arrives in onActivityResult as REQUEST_CODE_GET_PHOTO, which passes
            // it on for cropping.
            CameraHelper.openAlbum(this, REQUEST_CODE_GET_PHOTO);
        }
    }

    // 获取权限失败
    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {
        // Any refused permission ends here with a long toast, and no album is opened.
        Toast.makeText(getApplicationContext(), "获取权限失败，无法拍照", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen that returns no Intent is ignored, so backing out of the detail editor leaves
        // the existing text unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_PHOTO:
                // The returned Uri is kept because the crop step reads its result from
                // cropOutputUri, not from the Intent it returns; the output file gets a random
                // name ending in .jpg.
                cropOutputUri = CameraHelper.cropPhoto(this, data.getData(), "/xing_tu/ylsj/photo", RandomUtils.randomStr(5) + ".jpg", 64, 35, REQUEST_CODE_CROP_IMG);
                break;
            case REQUEST_CODE_DETAIL_CONTENT_INPUT:
                detailContentView.setText(data.getStringExtra("content"));
                break;
            case REQUEST_CODE_CROP_IMG:
                photoLayout.setVisibility(View.VISIBLE);
                // Depends on cropOutputUri having been set by the earlier REQUEST_CODE_GET_PHOTO
                // step; the resolved path is what uploadPhoto later uploads.
                postImgUrl = CameraHelper.getAlbumPhotoPath(getApplicationContext(), cropOutputUri);
                photoView.setImageURIResize("file://" + postImgUrl,70,70);
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_post_notify;
    }

    private void getLabel(){
        showProgressDialog();
        // The fetch posts no parameters; requestSuccess hands the reply to parseLabel, which
        // caches the list and opens the picker.
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_artist_label_url), REQUEST_CODE_GET_ARTIST_LABEL, null, this);
    }

    private void getPriceRange(){
        showProgressDialog();
        httpUtils = OkHttpUtils.instance();
        // The reply goes to parsePriceRange, which caches the ranges and opens the price dialog.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_artist_price_range_url), REQUEST_CODE_PRICE_RANGE, null, this);
    }

    private void uploadPhoto(){
        // A false result from checkToLogin stops the submission here.
        if (!UserInfo.checkToLogin(this)) {
            return;
        }
        String announcementTitle = titleInputView.getText().toString();
        String detailContent = detailContentView.getText().toString();
        String address = addressInputView.getText().toString();
        String phone = phoneInputView.getText().toString();
        // Title, detail, address, a phone of at least five characters, a label, both times and a
        // price range are all required; a phone of "1234" is rejected. The -1 and null values are
        // the unset markers of these fields.
        if (announcementTitle.length() == 0 || detailContent.length() == 0
                || address.length() ==0 || phone.length() < 5 || labelId ==  -1 || startHour == null
                || endHour == null || maxPrice == -1 || minPrice == -1){
            Toast.makeText(getApplicationContext(),"请输入必填项",Toast.LENGTH_SHORT).show();
            return;
        }
        if (postImgUrl == null){
            postNotify();
        }else {
            // If the cropped file no longer exists, the notice is posted without an upload.
            File file = new File(postImgUrl);
            if (file == null || !file.exists()){
                postNotify();
                return;
            }
            try {
                // The file's MD5 becomes the upload name, so the same image always maps to the
                // same object name. If the file cannot be opened, the current time in milliseconds
                // plus a random string is used instead.
                imgMD5Val = FileUtils.getMd5(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imgMD5Val = new Date().getTime() + RandomUtils.randomStr(5);
            }
            showProgressDialog();
            // The upload completes through requestSuccess as REQUEST_CODE_UPLOAD_IMG, which then
            // calls postNotify.
            AliOSSUtil.instance(getApplicationContext()).uploadFile(imgMD5Val + ".jpg", postImgUrl, REQUEST_CODE_UPLOAD_IMG,this);
        }
    }

    private void postNotify(){
        if (!UserInfo.checkToLogin(this)) {
            return;
        }
        String announcementTitle = titleInputView.getText().toString();
        String detailContent = detailContentView.getText().toString();
        String address = addressInputView.getText().toString();
        String phone = phoneInputView.getText().toString();
        String wechat = wechatInputView.getText().toString();
        // Repeats the checks because postNotify is reached both directly from uploadPhoto's
        // no-image paths and from the upload callback.
        if (announcementTitle.length() == 0 || detailContent.length() == 0
                || address.length() ==0 || phone.length() < 5 || labelId ==  -1 || startHour == null
                || endHour == null || maxPrice == -1 || minPrice == -1){
            Toast.makeText(getApplicationContext(),"请输入必填项",Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        httpUtils = OkHttpUtils.instance();
        Map<String, Object> params = new HashMap<String, Object>();
        // The session token comes from the stored user info.
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("announcement_title", titleInputView.getText());
        params.put("details", detailContent);
        params.put("actor_type", labelId);
        params.put("max_price", maxPrice);
        params.put("min_price", minPrice);
        // Dates are sent as year-month-day followed by the hour string; for example 2019, 05, 03
        // and 14:00 become "2019-05-03 14:00".
        params.put("start_date", startYear + "-" + startMonth + "-" + startDay + " " + startHour);
        params.put("end_date", endYear + "-" + endMonth + "-" + endDay + " " + endHour);
        params.put("province_id", provinceId);
        // City and area are sent only when the region dialog supplied them; the province is always
        // sent, and is -1 if none was chosen.
        if (cityId != -1){
            params.put("city_id",cityId);
        }
        if (areaId != -1){
            params.put("area_id", areaId);
        }
        params.put("address", address);
        params.put("link_phone", phone);
        params.put("weixin", wechat);
        // The poster path is the MD5-based name that uploadPhoto gave the uploaded file.
        if (postImgUrl != null){
            params.put("poster_path", imgMD5Val + ".jpg");
        }
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.post_notify_url), REQUEST_CODE_POST_NOTIFY, params, this);
    }

    @Override
    public void requestFailed(int what, String url) {
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestSuccess(String response, int requestCode, String url) {
        // Routes each reply by the request code it was started with; the poster upload also
        // reports here.
        switch (requestCode){
            case REQUEST_CODE_GET_ARTIST_LABEL:
                parseLabel(response);
                break;
            case REQUEST_CODE_POST_NOTIFY:
                parsePostNotify(response);
                break;
            case REQUEST_CODE_UPLOAD_IMG:
                postNotify();
                break;
            case REQUEST_CODE_PRICE_RANGE:
                parsePriceRange(response);
                break;
        }
    }

    private void parseLabel(String requestUrl){
        dismissProgressDialog();
        CategoryResult result = JsonUtils.jsonToObject(requestUrl, CategoryResult.class);
        // Any status other than 100 shows the server message. On 100 the list is cached and the
        // picker opens at once, finishing the tap that started the fetch.
        if (result.getStatus() != 100){
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }else {
            artistCategoryList = result.getData();
            SelectArtistLabelDialog selectArtistLabelDialog = new SelectArtistLabelDialog();
            selectArtistLabelDialog.setArtistCategoryList(artistCategoryList);
            selectArtistLabelDialog.showForResult(getSupportFragmentManager(), "SelectArtistLabelDialog", REQUEST_CODE_SELECT_ARTIST_LABEL, this);
        }
    }

    private void parsePriceRange(String requestUrl){
        dismissProgressDialog();
        PriceRangeResult result = JsonUtils.jsonToObject(requestUrl, PriceRangeResult.class);
        // Same handling as parseLabel, applied to the price ranges.
        if (result.getStatus() != 100){
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }else {
            priceRangeList = result.getData();
            SelectPriceRangeDialog selectPriceRangeDialog = new SelectPriceRangeDialog();
            selectPriceRangeDialog.setPriceRangeList(priceRangeList);
            selectPriceRangeDialog.showForResult(getSupportFragmentManager(),"SelectPriceRangeDialog",REQUEST_CODE_SELECT_PRICE_RANGE,this);
        }
    }

    private void parsePostNotify(String requestUrl){
        dismissProgressDialog();
        // The server message is shown in every case, and only status 100 closes the screen.
        CommonResult commonResult = JsonUtils.jsonToObject(requestUrl, CommonResult.class);
        Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
        if (commonResult.getStatus() == 100){
            finish();
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_ARTIST_LABEL:
                labelTextView.setText(data.getStringExtra("labelName"));
                // The -1 default keeps submission blocked if no id comes back.
                labelId = data.getIntExtra("labelId", -1);
                break;
            case REQUEST_CODE_SELECT_PRICE_RANGE:
                // The defaults of 0 mean that any returned price range clears the -1 unset state.
                minPrice = data.getIntExtra("minPrice",0);
                maxPrice = data.getIntExtra("maxPrice",0);
                priceView.setText(minPrice + " - " + maxPrice);
                break;
            case REQUEST_CODE_SELECT_END_TIME:
                endYear = data.getStringExtra("year");
                endMonth = data.getStringExtra("month");
                endDay = data.getStringExtra("day");
                endHour = data.getStringExtra("hour");
                // Shows the whole span as "start - end", using the start fields stored by the
                // earlier start-time pick.
                timeView.setText(startYear + "-" + startMonth + "-" + startDay + " " + startHour + " - "
                        + endYear + "-" + endMonth + "-" + endDay + " " + endHour);
                break;
            case REQUEST_CODE_SELECT_START_TIME:
                // These start fields stay in place even if the end picker that follows is
                // cancelled.
                startYear = data.getStringExtra("year");
                startMonth = data.getStringExtra("month");
                startDay = data.getStringExtra("day");
                startHour = data.getStringExtra("hour");
                // 结束时间不早于起始时间
                SelectTimeDialog selectTimeDialog = new SelectTimeDialog();
                // Parses, for example, "20190503 14:00" built from 2019, 05, 03 and 14:00, so the
                // end picker's earliest date is the chosen start.
                selectTimeDialog.setMinDate(DateUtil.getDate(startYear + startMonth + startDay + " " + startHour,"yyyyMMdd HH:mm"));
                selectTimeDialog.showForResult(getSupportFragmentManager(),"SelectTimeDialog", REQUEST_CODE_SELECT_END_TIME,this);
                break;
            case REQUEST_CODE_SELECT_AREA:
                cityTextView.setText(data.getStringExtra("city") + data.getStringExtra("area"));
                // The -1 defaults mark missing levels, and postNotify leaves out city_id and
                // area_id when they are -1.
                provinceId = data.getLongExtra("provinceId", -1);
                cityId = data.getLongExtra("cityId", -1);
                areaId = data.getLongExtra("areaId", -1);
                break;
        }

    }
}
