/*
 * Collects an artist promotion application (name, profile, works text, native place, up to three
 * artist labels, three cropped personal photos and up to two work photos), uploads the photos and
 * posts the form, either as a new application or, when the caller passes needPay false, as a
 * resubmission of an existing one. On open it asks the server whether the user is charged and what
 * the price is, unless this is a resubmission. Submitting runs as a chain: a PaymentActivity for
 * the pay method when charged, then a batch upload of personal photos, then work photos, then the
 * form post, then a WeChat or Alipay payment for a charged new application. Upload callbacks are
 * counted in shared fields to tell when each batch is done. Alipay results return through mHandler
 * and WeChat results arrive as PayMessage events.
 */
package com.garlavia.ylsj.ui.activity.propaganda;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.common.Photo;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.notify.category.CategoryResult;
import com.garlavia.ylsj.bean.notify.category.Data;
import com.garlavia.ylsj.bean.propaganda.submit.ali.AliSubmitResult;
import com.garlavia.ylsj.bean.propaganda.submit.wx.Sign;
import com.garlavia.ylsj.bean.propaganda.submit.wx.WXSubmitResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.PayMessage;
import com.garlavia.ylsj.ui.activity.common.WebActivity;
import com.garlavia.ylsj.ui.activity.payment.PaymentActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.adapter.common.PhotoListAdapter;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectAreaDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectArtistLabelDialog;
import com.garlavia.ylsj.util.AliOSSUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.camera.CameraHelper;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.RandomUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerHorizontalView;

/**
 * 明星宣传申请、明星宣传重新申请
 */
public class WantPropagandaActivity extends BaseActivity
        implements View.OnClickListener, OnPermissionRequestListener,
        OkHttpUtils.HttpRequest, BaseDialogFragment.OnDialogResultListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Personal photo path: the storage permission (106) opens the album (105), and the picked
     * image is cropped (116). 107 is not an activity code; it is the HTTP request code used when
     * fetching artist labels.
     */
    private static final int REQUEST_CODE_GET_ALBUM_PHOTO_PERSONAL = 105;
    private static final int REQUEST_CODE_GET_ARTIST_LABEL = 107;
    private static final int REQUEST_CODE_PERMISSION_STORAGE_PERSONAL = 106;
    private static final int REQUEST_CODE_CROP_PHOTO = 116;

    /**
     * Codes for the two text editors and for the work photo path, which takes the album pick as it
     * is, without cropping.
     */
    private static final int REQUEST_CODE_PIECE_CONTENT = 101;
    private static final int REQUEST_CODE_PERSONAL_INFO_CONTENT = 102;
    private static final int REQUEST_CODE_GET_ALBUM_PHOTO_PIECE = 103;
    private static final int REQUEST_CODE_PERMISSION_STORAGE_PIECE = 104;

    /**
     * Dialog codes for label and area selection, and HTTP codes for a new submission and a
     * resubmission, each routed by its value in requestSuccess.
     */
    private static final int REQUEST_CODE_SELECT_ARTIST_LABEL = 108;
    private static final int REQUEST_CODE_SELECT_AREA = 110;
    private static final int REQUEST_CODE_SUBMIT_PROPAGANDA = 111;
    private static final int REQUEST_CODE_SUBMIT_PROPAGANDA_AGAIN = 118;

    /**
     * Passed to AliOSSUtil. Every file in a batch reports back under its batch's code, whether it
     * succeeded or failed.
     */
    private static final int REQUEST_CODE_UPLOAD_PERSONAL_PHOTO = 114;
    private static final int REQUEST_CODE_UPLOAD_PIECE_PHOTO = 115;

    /**
     * 112 is the PaymentActivity result. 113 and 117 are the two requests sent together by
     * getPayInfo when the page opens.
     */
    private static final int REQUEST_CODE_SELECT_PAY_METHOD = 112;
    private static final int REQUEST_CODE_GET_PAY_INFO = 113;
    private static final int REQUEST_CODE_GET_PROPAGANDA_PRICE = 117;

    private ImageTextButton backView;
    private View personalPieceView;
    private EditText personalInfoInput;
    private EditText pieceInput;
    private EditText nameInput;
    private EditText nationInput;
    private EditText constellationInput;
    private EditText heightInput;
    private EditText professionInput;
    private View personalInfoView;

    private View personalPhotoAddBtn;
    private View piecePhotoAddBtn;
    private View placeLayout;
    private TextView placeView;
    private View typeLayout;
    private TextView typeView;
    private View payView;
    private View protocolView;
    private TextView priceView;
    private TextView payTextView;

    private RecyclerHorizontalView personalPhotoListView;
    private RecyclerHorizontalView piecePhotoListView;

    /**
     * Each adapter wraps one of the photo lists below directly, so the list is changed first and
     * notifyDataSetChanged is called after.
     */
    private PhotoListAdapter personalPhotoAdapter;
    private PhotoListAdapter piecePhotoAdapter;

    /**
     * artistCategoryList holds every label returned by the server and is fetched once, on the
     * first tap. selectArtistCategoryList holds the picked labels in pick order; onClick stops it
     * from growing past three.
     */
    private List<Data> artistCategoryList;
    private List<Data> selectArtistCategoryList;
    private List<Photo> personalPhotoList;
    private List<Photo> piecePhotoList;

    /**
     * httpUtils is reassigned before every request. cropOutputUri carries the crop target from the
     * album result to the crop result. The counters count upload answers per batch and are reset
     * to 0 when a batch completes. photoUploadFailed records a failure anywhere in the current
     * batch.
     */
    private OkHttpUtils httpUtils;
    private Uri cropOutputUri;
    private int personalPhotoCount;
    private int piecePhotoCount;
    private boolean photoUploadFailed;

    /**
     * -1 means no area has been chosen, and a provinceId of -1 blocks submission. The names are
     * only used for the place label.
     */
    private long provinceId = -1;
    private long cityId = -1;
    private long areaId = -1;
    private String cityName;
    private String areaName;

    /**
     * Rebuilt on every upload call. Names and paths stay index-aligned: name i is the object
     * uploaded from path i, and only the names are submitted.
     */
    private List<String> personalPhotoNameList;
    private List<String> piecePhotoNameList;
    private List<String> personalPhotoPathList;
    private List<String> piecePhotoPathList;
    /**
     * isCharge is set by parsePayInfo and decides three things: whether PaymentActivity is shown,
     * the flag parameter, and how the submit reply is parsed. price is the text from parsePayPrice
     * and is passed on to PaymentActivity.
     */
    private String isCharge = "0";
    private String price;

    /**
     * Taken from PaymentActivity's payMethod extra, default 1. It is mapped to pay_type and also
     * selects the reply type parseSubmit expects.
     */
    private int payMethod = 1;

    /**
     * Id of the application being resubmitted, sent as spread_id. It is read only by submitAgain.
     */
    private String propagandaOrderId;

    /**
     * Message.what for the Alipay result map sent to mHandler. It belongs to the handler, not to
     * the request codes, even though it shares the value 101.
     */
    private static final int ALI_SDK_PAY_FLAG = 101;

    /**
     * Read from the needPay extra with a default of true. False means resubmission: the charge and
     * price fetch, the pay method step and the payment are all skipped.
     */
    private boolean needPay = true;

    /**
     * Created with the activity, so it runs on the main thread. aliPay's worker thread hands it
     * the result, and the toast and finish happen here. Any status other than success shows the
     * SDK's memo text and leaves the form open.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG:
                    // aliPay always puts the Map returned by payV2 into obj, so the cast matches
                    // what is sent.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // 判断resultStatus 为9000则代表支付成功
                    if (result.get("resultStatus").equals("9000")) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), result.get("memo"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_want_propaganda;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.want_propaganda_back);
        personalPieceView = findViewById(R.id.want_propaganda_personal_piece);
        personalInfoView = findViewById(R.id.want_propaganda_personal_info);
        personalInfoInput = findViewById(R.id.want_propaganda_personal_info_value);
        pieceInput = findViewById(R.id.want_propaganda_personal_piece_value);
        personalPhotoAddBtn = findViewById(R.id.want_propaganda_personal_photo_add);
        piecePhotoAddBtn = findViewById(R.id.want_propaganda_piece_photo_add);
        placeLayout = findViewById(R.id.want_propaganda_native_place);
        placeView = findViewById(R.id.want_propaganda_native_place_value);
        typeLayout = findViewById(R.id.want_propaganda_artist_type);
        typeView = findViewById(R.id.want_propaganda_artist_type_value);
        nameInput = findViewById(R.id.want_propaganda_name_value);
        nationInput = findViewById(R.id.want_propaganda_nation_value);
        constellationInput = findViewById(R.id.want_propaganda_constellation_value);
        heightInput = findViewById(R.id.want_propaganda_height_value);
        professionInput = findViewById(R.id.want_propaganda_profession_value);
        payView = findViewById(R.id.want_propaganda_pay);

        personalPhotoListView = findViewById(R.id.want_propaganda_personal_photo);
        piecePhotoListView = findViewById(R.id.want_propaganda_piece_photo);
        protocolView = findViewById(R.id.want_propaganda_protocol);
        priceView = findViewById(R.id.want_propaganda_pay_money);
        payTextView = findViewById(R.id.want_propaganda_pay_text);
    }

    @Override
    public void init() {
        // Leaves before any request, list or adapter is created when the user is not logged in.
        if (!UserInfo.checkToLogin(this)) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // Without the extra, needPay stays true and the page behaves as a new application.
        // propagandaOrderId is null in that case.
        needPay = intent.getBooleanExtra("needPay", true);
        propagandaOrderId = intent.getStringExtra("propagandaOrderId");
        if (needPay) {
            // Starts both the charge flag and price requests. Until they answer, isCharge keeps
            // its default "0" and price stays null.
            getPayInfo();
        } else { // 重新提交
            payTextView.setText("重新提交");
            priceView.setText("");
        }

        // The prompt is an activity, so it is started on every open, on top of this page.
        showPromptDialog();
        selectArtistCategoryList = new ArrayList<Data>();

        personalPhotoList = new ArrayList<Photo>();
        piecePhotoList = new ArrayList<Photo>();

        personalPhotoAdapter = new PhotoListAdapter(personalPhotoList);
        piecePhotoAdapter = new PhotoListAdapter(piecePhotoList);

        piecePhotoListView.setAdapter(piecePhotoAdapter);
        personalPhotoListView.setAdapter(personalPhotoAdapter);
        // Registered so onPayResult receives payment events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        // Each row and its value field open the same editor, so either can be tapped.
        personalPieceView.setOnClickListener(this);
        personalInfoView.setOnClickListener(this);
        personalInfoInput.setOnClickListener(this);
        pieceInput.setOnClickListener(this);
        personalPhotoAddBtn.setOnClickListener(this);
        piecePhotoAddBtn.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        placeLayout.setOnClickListener(this);
        payView.setOnClickListener(this);
        // Both adapters report child clicks to onItemChildClick, which tells them apart by
        // reference.
        piecePhotoAdapter.setOnItemChildClickListener(this);
        personalPhotoAdapter.setOnItemChildClickListener(this);
        protocolView.setOnClickListener(this);
    }

    /**
     * Starts PromptDialog as an activity with the application notice as its title and content.
     */
    private void showPromptDialog() {
        Intent intent = new Intent(this, PromptDialog.class);
        intent.putExtra("content", getString(R.string.want_propaganda_prompt_content));
        intent.putExtra("title", getString(R.string.want_propaganda_prompt_title));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.want_propaganda_artist_type:
                // The label dialog opens only while fewer than three labels are picked. On the
                // first tap there is no cached list, so getLabel fetches it and parseLabel opens
                // the dialog. Later taps reuse the cached list.
                if (selectArtistCategoryList == null || selectArtistCategoryList.size() < 3) {
                    if (artistCategoryList == null) {
                        getLabel();
                    } else {
                        SelectArtistLabelDialog selectArtistLabelDialog = new SelectArtistLabelDialog();
                        selectArtistLabelDialog.setArtistCategoryList(artistCategoryList);
                        selectArtistLabelDialog.showForResult(getSupportFragmentManager(), "SelectArtistLabelDialog", REQUEST_CODE_SELECT_ARTIST_LABEL, this);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_artist_type_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.want_propaganda_back:
                finish();
                break;
            case R.id.want_propaganda_native_place:
                // The area arrives in onDialogResult under REQUEST_CODE_SELECT_AREA.
                SelectAreaDialog selectAreaDialog = new SelectAreaDialog();
                selectAreaDialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_SELECT_AREA, this);
                break;
            case R.id.want_propaganda_pay:
                // Required before any upload starts: a name, a chosen area, profile text and at
                // least three personal photos. Adding stops at three, so this means exactly three.
                // submitPropaganda and submitAgain repeat the same check.
                if (nameInput.getText().toString().length() == 0
                        || provinceId == -1
                        || personalInfoInput.getText().toString().length() == 0
                        || personalPhotoList.size() < 3) {
                    Toast.makeText(getApplicationContext(), "请填写必填项", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The resubmit path uploads the photos too; submitPropaganda then posts it to the
                // resubmit URL.
                if (!needPay) { //免支付
                    uploadPersonalPhoto();
                    return;
                }
                // A charged user ("0") first picks a pay method, and the upload starts only after
                // PaymentActivity returns OK. A free user ("1") starts uploading at once while a
                // notice about the free application is shown on top.
                if (isCharge.equals("0")) {
                    intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("payMoney", price);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PAY_METHOD);
                } else {
                    uploadPersonalPhoto();
                    intent = new Intent(this, PromptDialog.class);
                    intent.putExtra("content", getString(R.string.propaganda_free_prompt));
                    intent.putExtra("title", getString(R.string.want_propaganda_prompt_title));
                    startActivity(intent);
                }
                break;
            case R.id.want_propaganda_personal_info:
            case R.id.want_propaganda_personal_info_value:
                // Type 1 is the profile editor. The current text is passed in, and the edited text
                // returns under REQUEST_CODE_PERSONAL_INFO_CONTENT.
                intent = new Intent(this, PropagandaEditActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("content", personalInfoInput.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_PERSONAL_INFO_CONTENT);
                break;
            case R.id.want_propaganda_personal_photo_add:
                // At three personal photos the add button does nothing. Below three, the album
                // opens only after storage permission is granted.
                if (personalPhotoList.size() >= 3) {
                    return;
                }
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_STORAGE_PERSONAL, this);
                break;
            case R.id.want_propaganda_personal_piece:
            case R.id.want_propaganda_personal_piece_value:
                intent = new Intent(this, PropagandaEditActivity.class);
                // Type 0 is the works editor, which returns under REQUEST_CODE_PIECE_CONTENT.
                intent.putExtra("type", 0);
                intent.putExtra("content", pieceInput.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_PIECE_CONTENT);
                break;
            case R.id.want_propaganda_piece_photo_add:
                // Work photos are capped at two by the same early return.
                if (piecePhotoList.size() >= 2) {
                    return;
                }
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_STORAGE_PIECE, this);
                break;
            case R.id.want_propaganda_protocol:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.propaganda_service_agreement));
                // The agreement page URL is the shared base URL plus the agreement path, shown in
                // WebActivity.
                intent.putExtra("url", getString(R.string.url_base) + getString(R.string.star_propaganda_service_url));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are dropped, so cancelling the editor, album, crop or pay method choice
        // leaves the form as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PIECE_CONTENT:
                String pieceContent = data.getStringExtra("content");
                // An empty or missing text keeps the previous content, so the editor cannot clear
                // a field through this path.
                if (pieceContent == null || "".equals(pieceContent)) {
                    return;
                }
                pieceInput.setText(pieceContent);
                break;
            case REQUEST_CODE_PERSONAL_INFO_CONTENT:
                String personalInfoContent = data.getStringExtra("content");
                if (personalInfoContent == null || "".equals(personalInfoContent)) {
                    return;
                }
                personalInfoInput.setText(personalInfoContent);
                break;
            case REQUEST_CODE_CROP_PHOTO:
                personalPhotoList.add(new Photo("file://" + CameraHelper.getAlbumPhotoPath(getApplicationContext(), cropOutputUri)));
                personalPhotoAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_GET_ALBUM_PHOTO_PIECE:
                // Work photos are added straight from the album result, without cropping.
                piecePhotoList.add(new Photo("file://" + CameraHelper.getAlbumPhotoPath(getApplicationContext(), data)));
                piecePhotoAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_GET_ALBUM_PHOTO_PERSONAL:
                // Crops the picked image into a new file with a random 15-character name in that
                // folder. The result returns as REQUEST_CODE_CROP_PHOTO and is read back through
                // cropOutputUri.
                cropOutputUri = CameraHelper.cropPhoto(this, data.getData(), "/xing_tu/ylsj/photo", RandomUtils.randomStr(15) + ".jpg", 64, 35, REQUEST_CODE_CROP_PHOTO);
                break;
            case REQUEST_CODE_SELECT_PAY_METHOD:
                // Falls back to 1 if the extra is missing, then starts the upload chain that ends
                // in submitPropaganda.
                payMethod = data.getIntExtra("payMethod", 1);
                uploadPersonalPhoto();
                break;
        }
    }

    @Override
    public void onPermissionRequestSuccess(String successPermission, int requestCode) {
        // Each permission code opens the album with its own result code, so the pick goes to the
        // matching list.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE_PIECE:
                CameraHelper.openAlbum(this, REQUEST_CODE_GET_ALBUM_PHOTO_PIECE);
                break;
            case REQUEST_CODE_PERMISSION_STORAGE_PERSONAL:
                CameraHelper.openAlbum(this, REQUEST_CODE_GET_ALBUM_PHOTO_PERSONAL);
                break;
        }
    }

    /**
     * A denied permission does nothing, so the add tap has no visible effect.
     */
    @Override
    public void onPermissionRequestFail(String failPermission, int requestCode) {

    }

    /**
     * Sends two requests at once with the same token: one for the charge flag and one for the
     * price. They share one progress dialog, which the first parsed reply dismisses. If either
     * fails or returns a non-100 status, the page closes.
     */
    private void getPayInfo() {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.click_want_propaganda_url), REQUEST_CODE_GET_PAY_INFO, params, this);
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_propaganda_price_url), REQUEST_CODE_GET_PROPAGANDA_PRICE, params, this);
    }

    private void submitPropaganda() {
        // A resubmission goes to the resubmit URL.
        if (!needPay) {
            submitAgain();
            return;
        }
        // Checked only after every upload has finished. If the stored profile has no province or
        // city (null or "0"), the user is sent to PersonalActivity with a city prompt and this
        // page closes, so the uploaded names are not posted.
        User user = UserInfo.getUserInfo(getApplicationContext());
        if (user.getProvince_id() == null
                || user.getCity_id() == null
                || user.getProvince_id().equals("0")
                || user.getCity_id().equals("0")) {
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("isShowSelectCityPrompt", true);
            startActivity(intent);
            finish();
            return;
        }

        String name = nameInput.getText().toString();
        String nation = nationInput.getText().toString();
        String constellation = constellationInput.getText().toString();
        String height = heightInput.getText().toString();
        String profession = professionInput.getText().toString();
        String pieceContent = pieceInput.getText().toString();
        String personalInfoContent = personalInfoInput.getText().toString();

        // Same check as in onClick, applied again to the form as it is at submit time.
        if (name.length() == 0
                || provinceId == -1
                || personalInfoContent.length() == 0
                || personalPhotoList.size() < 3) {
            Toast.makeText(getApplicationContext(), "请填写必填项", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();
        // Joins the picked label names with commas in pick order; picking A and then B gives
        // "A,B". With no labels, artistType stays null.
        String artistType = null;
        for (Data data : selectArtistCategoryList) {
            if (artistType == null) {
                artistType = data.getLabel_name() + "";
            } else {
                artistType += "," + data.getLabel_name();
            }
        }

        String personalPhotos = null;
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        // Maps the pay choice to the server's codes: payMethod 1 sends pay_type 2, payMethod 2
        // sends pay_type 1, and a free application overrides either with -1.
        if (payMethod == 1) {
            params.put("pay_type", 2);
        } else if (payMethod == 2) {
            params.put("pay_type", 1);
        }
        if (isCharge.equals("1")) {
            params.put("pay_type", -1);
        }
        params.put("name", name);
        params.put("nation", nation);
        params.put("constellation", constellation);
        params.put("artist_type", artistType);
        params.put("height", height);
        params.put("occupation", profession);
        params.put("personal_works", pieceContent);
        params.put("personal_profile", personalInfoContent);
        params.put("flag", isCharge); // 0 需要支付 1 免费
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("area_id", areaId);
        // Joins uploaded names with commas; [x.jpg, y.jpg] becomes "x.jpg,y.jpg". With no work
        // photos, the workPhotos key is left out entirely.
        if (piecePhotoNameList != null && piecePhotoNameList.size() != 0) {
            String workPhotos = null;
            for (int i = 0; i < piecePhotoNameList.size(); i++) {
                if (workPhotos == null) {
                    workPhotos = piecePhotoNameList.get(i);
                } else {
                    workPhotos += "," + piecePhotoNameList.get(i);
                }
            }
            params.put("workPhotos", workPhotos);
        }

        // Built from the names created by uploadPersonalPhoto, not from the local paths.
        if (personalPhotoNameList != null && personalPhotoNameList.size() != 0) {
            for (int i = 0; i < personalPhotoNameList.size(); i++) {
                if (personalPhotos == null) {
                    personalPhotos = personalPhotoNameList.get(i);
                } else {
                    personalPhotos += "," + personalPhotoNameList.get(i);
                }
            }
            params.put("personalPhotos", personalPhotos);
        }

        httpUtils = OkHttpUtils.instance();
        // The reply comes to parseSubmit, which reads it according to isCharge and payMethod.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.submit_propaganda_url),
                REQUEST_CODE_SUBMIT_PROPAGANDA,
                params, this);
    }

    /**
     * Applies the same profile check, form check and parameters as submitPropaganda, except that
     * it sends no flag and adds spread_id from propagandaOrderId. It posts to the resubmit URL,
     * and the reply is read only for its status.
     */
    private void submitAgain() {
        User user = UserInfo.getUserInfo(getApplicationContext());
        if (user.getProvince_id() == null
                || user.getCity_id() == null
                || user.getProvince_id().equals("0")
                || user.getCity_id().equals("0")) {
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("isShowSelectCityPrompt", true);
            startActivity(intent);
            finish();
            return;
        }

        String name = nameInput.getText().toString();
        String nation = nationInput.getText().toString();
        String constellation = constellationInput.getText().toString();
        String height = heightInput.getText().toString();
        String profession = professionInput.getText().toString();
        String pieceContent = pieceInput.getText().toString();
        String personalInfoContent = personalInfoInput.getText().toString();

        if (name.length() == 0
                || provinceId == -1
                || personalInfoContent.length() == 0
                || personalPhotoList.size() < 3) {
            Toast.makeText(getApplicationContext(), "请填写必填项", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();
        String artistType = null;
        for (Data data : selectArtistCategoryList) {
            if (artistType == null) {
                artistType = data.getLabel_name() + "";
            } else {
                artistType += "," + data.getLabel_name();
            }
        }

        String personalPhotos = null;
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        if (payMethod == 1) {
            params.put("pay_type", 2);
        } else if (payMethod == 2) {
            params.put("pay_type", 1);
        }
        if (isCharge.equals("1")) {
            params.put("pay_type", -1);
        }
        params.put("name", name);
        params.put("nation", nation);
        params.put("constellation", constellation);
        params.put("artist_type", artistType);
        params.put("height", height);
        params.put("occupation", profession);
        params.put("personal_works", pieceContent);
        params.put("personal_profile", personalInfoContent);
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("area_id", areaId);
        params.put("spread_id", propagandaOrderId);
        if (piecePhotoNameList != null && piecePhotoNameList.size() != 0) {
            String workPhotos = null;
            for (int i = 0; i < piecePhotoNameList.size(); i++) {
                if (workPhotos == null) {
                    workPhotos = piecePhotoNameList.get(i);
                } else {
                    workPhotos += "," + piecePhotoNameList.get(i);
                }
            }
            params.put("workPhotos", workPhotos);
        }

        if (personalPhotoNameList != null && personalPhotoNameList.size() != 0) {
            for (int i = 0; i < personalPhotoNameList.size(); i++) {
                if (personalPhotos == null) {
                    personalPhotos = personalPhotoNameList.get(i);
                } else {
                    personalPhotos += "," + personalPhotoNameList.get(i);
                }
            }
            params.put("personalPhotos", personalPhotos);
        }

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.submit_propaganda_again_url),
                REQUEST_CODE_SUBMIT_PROPAGANDA_AGAIN,
                params, this);
    }


    /**
     * Posts with no parameters. parseLabel caches the reply and opens the label dialog.
     */
    private void getLabel() {
        showProgressDialog();
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_artist_label_url), REQUEST_CODE_GET_ARTIST_LABEL, null, this);
    }

    /**
     * Names each upload by the MD5 of the file's contents plus ".jpg", so identical files get
     * identical names. If the file cannot be opened, the name falls back to the current time in
     * milliseconds plus five random characters. The name and path lists are rebuilt on each call,
     * so a retry starts from the current photos.
     */
    private void uploadPersonalPhoto() {
        showProgressDialog();
        personalPhotoNameList = new ArrayList<>();
        personalPhotoPathList = new ArrayList<>();
        for (Photo photo : personalPhotoList) {
            String path = photo.getPath();
            path = path.replace("file://", "");
            File file = new File(path);
            String fileName;
            try {
                fileName = FileUtils.getMd5(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileName = new Date().getTime() + RandomUtils.randomStr(5);
            }
            personalPhotoNameList.add(fileName + ".jpg");
            personalPhotoPathList.add(path);
        }
        // Each file answers separately through requestSuccess or requestFailed under
        // REQUEST_CODE_UPLOAD_PERSONAL_PHOTO, and the batch is judged complete by counting those
        // answers.
        AliOSSUtil.instance(getApplicationContext()).batchUploadFile(personalPhotoNameList,
                personalPhotoPathList, REQUEST_CODE_UPLOAD_PERSONAL_PHOTO, this);
    }

    /**
     * Same naming and batch upload as uploadPersonalPhoto, for work photos. It runs only after the
     * personal batch has fully succeeded, and only when there are work photos.
     */
    private void uploadPiecePhoto() {
        showProgressDialog();
        piecePhotoNameList = new ArrayList<>();
        piecePhotoPathList = new ArrayList<>();
        for (Photo photo : piecePhotoList) {
            String path = photo.getPath();
            path = path.replace("file://", "");
            File file = new File(path);
            String fileName;
            try {
                fileName = FileUtils.getMd5(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileName = new Date().getTime() + RandomUtils.randomStr(5);
            }
            piecePhotoNameList.add(fileName + ".jpg");
            piecePhotoPathList.add(path);
        }
        AliOSSUtil.instance(getApplicationContext()).batchUploadFile(piecePhotoNameList,
                piecePhotoPathList, REQUEST_CODE_UPLOAD_PIECE_PHOTO, this);
    }

    @Override
    public void requestSuccess(String jsonResult, int requestCode, String tag) {
        switch (requestCode) {
            case REQUEST_CODE_GET_ARTIST_LABEL:
                parseLabel(jsonResult);
                break;
            case REQUEST_CODE_SUBMIT_PROPAGANDA:
                parseSubmit(jsonResult);
                break;
            case REQUEST_CODE_GET_PAY_INFO:
                parsePayInfo(jsonResult);
                break;
            case REQUEST_CODE_UPLOAD_PERSONAL_PHOTO:
                // Counts answers, not successes. With three photos the batch completes on the
                // third answer: success, failure, success gives a count of 3 with
                // photoUploadFailed set, so the retry toast shows and nothing is posted.
                personalPhotoCount++;
                if (personalPhotoCount == personalPhotoList.size()) {
                    personalPhotoCount = 0;
                    if (photoUploadFailed) {
                        photoUploadFailed = false;
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Work photos are optional. With none, the chain goes straight to the form
                    // post.
                    if (piecePhotoList != null && piecePhotoList.size() != 0) {
                        uploadPiecePhoto();
                    } else {
                        submitPropaganda();
                    }
                }
                break;
            case REQUEST_CODE_UPLOAD_PIECE_PHOTO:
                piecePhotoCount++;
                // Compared with the list size at answer time. A match resets the counter so the
                // next attempt counts from zero.
                if (piecePhotoCount == piecePhotoList.size()) {
                    piecePhotoCount = 0;
                    if (photoUploadFailed) {
                        photoUploadFailed = false;
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    submitPropaganda();
                }
                break;
            case REQUEST_CODE_GET_PROPAGANDA_PRICE:
                parsePayPrice(jsonResult);
                break;
            case REQUEST_CODE_SUBMIT_PROPAGANDA_AGAIN:
                parseSubmitAgain(jsonResult);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String tag) {
        // The charge flag and price are needed before paying, so if either request fails the page
        // closes. Other failures only dismiss the progress dialog and leave the form for another
        // try.
        switch (requestCode) {
            case REQUEST_CODE_GET_PAY_INFO:
            case REQUEST_CODE_GET_PROPAGANDA_PRICE:
                dismissProgressDialog();
                finish();
                break;
            case REQUEST_CODE_GET_ARTIST_LABEL:
            case REQUEST_CODE_SUBMIT_PROPAGANDA:
            case REQUEST_CODE_SUBMIT_PROPAGANDA_AGAIN:
                dismissProgressDialog();
                break;
            case REQUEST_CODE_UPLOAD_PERSONAL_PHOTO:
            case REQUEST_CODE_UPLOAD_PIECE_PHOTO:
                // Failed uploads, personal or piece, are counted on the success path like
                // successful ones. Once every file has answered, a failure stops the flow there
                // instead of submitting.
                photoUploadFailed = true;
                requestSuccess(null, requestCode, null);
                break;
        }
    }

    private void parseLabel(String jsonResult) {
        // Status 100 counts as success; any other status shows the server's msg and opens nothing.
        // On success the list is cached so later taps skip the fetch.
        dismissProgressDialog();
        CategoryResult categoryResult = JsonUtils.jsonToObject(jsonResult, CategoryResult.class);
        if (categoryResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), categoryResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        artistCategoryList = categoryResult.getData();
        SelectArtistLabelDialog selectArtistLabelDialog = new SelectArtistLabelDialog();
        selectArtistLabelDialog.setArtistCategoryList(artistCategoryList);
        selectArtistLabelDialog.showForResult(getSupportFragmentManager(), "SelectArtistLabelDialog", REQUEST_CODE_SELECT_ARTIST_LABEL, this);
    }

    private void parseSubmitAgain(String jsonResult) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(jsonResult, CommonResult.class);
        // On success, returns RESULT_OK with an empty intent to the caller and closes. On failure
        // the page stays open with the server message shown.
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "已重新提交", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void parseSubmit(String jsonResult) {
        dismissProgressDialog();
        // The response shape depends on the method chosen earlier. A free application has nothing
        // to pay; otherwise payMethod 1 is parsed as a WeChat sign, and anything else as an Alipay
        // order string.
        if (isCharge.equals("1")) {
            CommonResult commonResult = JsonUtils.jsonToObject(jsonResult, CommonResult.class);
            if (commonResult.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        } else if (payMethod == 1) {
            WXSubmitResult wxSubmitResult = JsonUtils.jsonToObject(jsonResult, WXSubmitResult.class);
            if (wxSubmitResult.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), wxSubmitResult.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // For WeChat the data sign is a Sign object with the PayReq fields. The Alipay branch
            // below reads it as the order string.
            wxPay(wxSubmitResult.getData().getSign());
        } else {
            AliSubmitResult aliSubmitResult = JsonUtils.jsonToObject(jsonResult, AliSubmitResult.class);
            if (aliSubmitResult.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), aliSubmitResult.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            aliPay(aliSubmitResult.getData().getSign());
        }
    }

    private void parsePayInfo(String jsonResult) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(jsonResult, CommonResult.class);
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // data carries the charge flag as a string, and it replaces the default "0".
        isCharge = commonResult.getData();
    }

    private void parsePayPrice(String jsonResult) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(jsonResult, CommonResult.class);
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        price = commonResult.getData();
        // Shows the price text as returned, prefixed with the yuan sign.
        priceView.setText("￥" + price);
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_ARTIST_LABEL:
                // position indexes artistCategoryList, the same list the dialog was given. The
                // visible text joins labelName values with 、, while selectArtistCategoryList keeps
                // the Data objects. Picking A and then B shows "A、B" and later submits "A,B" from
                // their label names.
                int position = data.getIntExtra("position", 0);
                Data category = artistCategoryList.get(position);
                selectArtistCategoryList.add(category);
                String text;
                if (typeView.getText().toString().length() == 0) {
                    text = data.getStringExtra("labelName");
                } else {
                    text = typeView.getText() + "、" + data.getStringExtra("labelName");
                }
                typeView.setText(text);
                break;
            case REQUEST_CODE_SELECT_AREA:
                // Missing ids fall back to -1, so a dialog result without provinceId keeps
                // submission blocked.
                provinceId = data.getLongExtra("provinceId", -1);
                cityId = data.getLongExtra("cityId", -1);
                areaId = data.getLongExtra("areaId", -1);
                cityName = data.getStringExtra("city");
                areaName = data.getStringExtra("area");
                // Shows the place as city-area, for example "X-Y".
                placeView.setText(cityName + "-" + areaName);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child click in a photo row deletes that photo from the list its adapter wraps, then
        // redraws. Removing a personal photo also re-enables the add button below three.
        if (adapter == personalPhotoAdapter) {
            personalPhotoList.remove(position);
            personalPhotoAdapter.notifyDataSetChanged();
        } else if (adapter == piecePhotoAdapter) {
            piecePhotoList.remove(position);
            piecePhotoAdapter.notifyDataSetChanged();
        }
    }

    private void wxPay(final Sign sign) {
        // Builds and sends the WeChat PayReq on a new thread from the server's sign fields.
        // Nothing here waits for the outcome; onPayResult handles PayMessage events.
        new Thread() {
            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                api.registerApp("YOUR_WX_APP_ID");
                PayReq request = new PayReq();
                request.appId = "YOUR_WX_APP_ID";
                request.partnerId = sign.getPartnerid();
                request.prepayId = sign.getPrepayid();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = sign.getNoncestr();
                // The SDK field is a String, so the numeric timestamp is converted by
                // concatenation.
                request.timeStamp = sign.getTimestamp() + "";
                request.sign = sign.getSign();
                api.sendReq(request);
            }
        }.start();
    }

    private void aliPay(final String orderInfo) {
        // payV2 with true shows the SDK's loading view and returns the result map only when
        // payment ends, so it runs on its own thread and passes the map to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WantPropagandaActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayMessage message) {
        if (message.isSuccess()) {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so a closed page no longer receives PayMessage
        // events.
        EventBus.getDefault().unregister(this);
    }
}
