/*
 * Runs the second step of an artist entry form. It collects name, gender, city, a personal
 * introduction, appearance fees, a work display text, personal photos (adding stops at five), an
 * authorization video and, when the apply type is not 1, proof images (adding stops at three).
 * Choices come back through dialog results, activity results and permission callbacks, and they
 * are kept in fields. Pressing next checks the fields in a fixed order and copies them into the
 * shared draft Data.artistEnterData. It then uploads in a chain: photos, then proofs for apply
 * types other than 1, then the video. AliOSSUtil reports each upload to requestSuccess or
 * requestFailed, and a successful video upload opens the third step.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.bean.common.Photo;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.activity.propaganda.PropagandaEditActivity;
import com.garlavia.ylsj.ui.adapter.common.PhotoAdapter;
import com.garlavia.ylsj.ui.dialog.common.SelectCityDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectGenderDialog;
import com.garlavia.ylsj.ui.dialog.video.SelectVideoSourcesDialog;
import com.garlavia.ylsj.util.AliOSSUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.camera.CameraHelper;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.media.bean.VideoInfo;
import top.dalvirix.framework.common.media.config.VideoCameraConfig;
import top.dalvirix.framework.common.media.util.VideoUtil;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.util.RandomUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerHorizontalView;

/**
 * One instance acts as the click listener, the dialog result receiver, the permission callback,
 * the upload callback and the adapter child-click listener, so every result is routed by its
 * request code or by view identity.
 */
public class ArtistEnterSecondActivity extends BaseActivity implements View.OnClickListener, BaseDialogFragment.OnDialogResultListener, OnPermissionRequestListener, OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemChildClickListener {

    private ImageTextButton backView;
    private Button nextBtn, previousBtn;
    private View genderLayout, cityLayout, personalIntroduceLayout, appearanceFeesView, addPhotoView, addProveView,
            addVideoBtn, authorizationVideoLayout, pieceView, proveView, enterProgressView, helperEnterProgressView;
    private TextView cityView, genderView, personalIntroduceTextView, pieceTextView, appearanceFeeValueView;
    private EditText nameInputView;
    private ImageDrawView videoImgView;
    private ImageDrawView authorizationVideoImgView;
    private RecyclerHorizontalView photoListView;
    private RecyclerHorizontalView proveListView;
    private PhotoAdapter photoAdapter, proveAdapter;
    /**
     * Each adapter is built on its own list, so code that adds to or removes from these lists must
     * call notifyDataSetChanged on the matching adapter for the screen to change.
     */
    private List<Photo> photoList, proveList;
    /**
     * The name lists and path lists are rebuilt at each upload and run in parallel: the name at
     * index i is the remote name of the file at path index i.
     */
    private List<String> photoNameList, provePathList, proveNameList, photoPathList;
    private VideoInfo videoInfo;
    private Uri localVideoUri;
    /**
     * videoName is assigned only in uploadVideo, so it stays null until the first video upload
     * starts.
     */
    private String province, city, piece, videoName, personalInfo, exampleVideoUrl;
    /**
     * A value of 0 means no city has been chosen, and the next button checks for that.
     */
    private long provinceId, cityId;
    /**
     * -1 means unset, 0 shows the man label and any other value the woman label; the draft stores
     * genderId + 1.
     */
    private int genderId = -1;
    private int videoSourcesType;//1:媒体库  2：拍摄
    /**
     * These count upload callbacks, success and failure together, for the photo stage and the
     * proof stage.
     */
    private int uploadPhotoCount, uploadProveCount;
    /**
     * One flag serves both stages and is cleared when the stage that saw the failure finishes
     * reporting.
     */
    private boolean uploadFailed;

    /**
     * Activity results, dialog results, permission requests and uploads each switch on these
     * codes, so every value must stay distinct for a callback to take the right branch.
     */
    private static final int REQUEST_CODE_GET_PHOTO = 101;//相册选取照片code
    private static final int REQUEST_CODE_GET_CITY = 102;
    private static final int REQUEST_CODE_GET_GENDER = 103;
    private static final int REQUEST_CODE_INPUT_INTRODUCE = 104;
    private static final int REQUEST_CODE_APPEARANCE_FEE_SET = 105;
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 106;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 107;
    private static final int REQUEST_CODE_RECORD_VIDEO = 108;//录制授权视频
    private static final int REQUEST_CODE_PERMISSION_EDIT_PIECE = 109;//新作试编辑
    private static final int REQUEST_CODE_UPLOAD_PHOTO = 110;
    private static final int REQUEST_CODE_UPLOAD_VIDEO = 111;
    private static final int REQUEST_CODE_GET_PROVE = 112;//相册选取证明code
    private static final int REQUEST_CODE_UPLOAD_PROVE = 113;
    private static final int REQUEST_CODE_SELECT_VIDEO_SOURCES = 114;//选择视频来源
    private static final int REQUEST_CODE_PERMISSION_STORAGE_PHOTO = 115;
    private static final int REQUEST_CODE_PERMISSION_STORAGE_PROVE = 116;

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_enter_second;
    }

    @Override
    public void findViews() {
        // Both add buttons inflate the same layout and so share the id view_photo_add; the tag (0
        // for photos, 1 for proofs) is what lets onClick tell them apart.
        addPhotoView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_photo_add, null);
        addPhotoView.setTag(0);
        addProveView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_photo_add, null);
        addProveView.setTag(1);
        photoListView = (RecyclerHorizontalView) findViewById(R.id.artist_enter_second_photo_list);
        previousBtn = (Button) findViewById(R.id.artist_enter_second_previous);
        cityView = (TextView) findViewById(R.id.artist_enter_second_city_value);
        cityLayout = findViewById(R.id.artist_enter_second_city);
        nextBtn = (Button) findViewById(R.id.artist_enter_second_next);
        genderLayout = findViewById(R.id.artist_enter_second_sex);
        genderView = (TextView) findViewById(R.id.artist_enter_second_sex_value);
        personalIntroduceLayout = findViewById(R.id.artist_enter_second_personal_introduce);
        personalIntroduceTextView = (TextView) findViewById(R.id.artist_enter_second_personal_introduce_value);
        appearanceFeesView = findViewById(R.id.artist_enter_second_appearance_fees);
        videoImgView = (ImageDrawView) findViewById(R.id.artist_enter_second_video_examples_video);
        addVideoBtn = findViewById(R.id.artist_enter_second_video_add);
        authorizationVideoImgView = (ImageDrawView) findViewById(R.id.artist_enter_second_video_authorization_video);
        authorizationVideoLayout = findViewById(R.id.artist_enter_second_video_authorization);
        pieceView = findViewById(R.id.artist_enter_second_piece);
        pieceTextView = (TextView) findViewById(R.id.artist_enter_second_piece_content);
        nameInputView = (EditText) findViewById(R.id.artist_enter_second_name_value);
        proveListView = (RecyclerHorizontalView) findViewById(R.id.artist_enter_second_prove_list);
        proveView = findViewById(R.id.artist_enter_second_prove);
        backView = (ImageTextButton) findViewById(R.id.artist_enter_second_back);
        enterProgressView = findViewById(R.id.artist_enter_second_progress_layout);
        helperEnterProgressView = findViewById(R.id.artist_enter_second_progress_help_layout);
        appearanceFeeValueView = (TextView) findViewById(R.id.artist_enter_second_appearance_fees_value);
    }

    @Override
    public void init() {
        exampleVideoUrl = getString(R.string.examples_authorization_video_url);
        photoList = new ArrayList<>();
        photoAdapter = new PhotoAdapter(photoList);
        photoListView.setAdapter(photoAdapter);
        // Caps pooled views of type 0 at five for the photo list; the proof list below uses three,
        // the same as each list's add limit.
        photoListView.getRecycledViewPool().setMaxRecycledViews(0, 5);
        // The footer is the add button, so it sits after the last photo and moves along as photos
        // are added or removed.
        photoAdapter.addFooterView(addPhotoView);

        proveList = new ArrayList<>();
        proveAdapter = new PhotoAdapter(proveList);
        proveListView.setAdapter(proveAdapter);
        proveListView.getRecycledViewPool().setMaxRecycledViews(0, 3);
        proveAdapter.addFooterView(addProveView);

        videoImgView.setImageURIResize(getString(R.string.examples_authorization_video_thumb_url), DisplayUtils.dip2px(getApplicationContext(), 84), DisplayUtils.dip2px(getApplicationContext(), 84));

        // The draft lives in a static field across the entry steps. When it is null a new one is
        // made and the layout keeps its defaults, because the apply-type branch below runs only
        // for an existing draft.
        if (Data.artistEnterData == null) {
            Data.artistEnterData = new EnterData();
        } else {
            // A non-null name marks a draft that already passed this step, since the next button
            // sets the name together with the other fields copied here.
            if (Data.artistEnterData.getName() != null) {
                nameInputView.setText(Data.artistEnterData.getName());
                if (Data.artistEnterData.getGender() == 1)
                    genderView.setText(getString(R.string.man));
                else genderView.setText(getString(R.string.woman));
                // The draft stores gender starting at 1 and this screen starts at 0: a stored 1
                // gives genderId 0 and the man label, and a stored 2 gives genderId 1 and the
                // woman label.
                genderId = Data.artistEnterData.getGender() - 1;
                province = Data.artistEnterData.getProvinceName();
                city = Data.artistEnterData.getCityName();
                cityView.setText(province + "-" + city);
                cityId = Data.artistEnterData.getCity_id();
                provinceId = Data.artistEnterData.getProvince_id();
                personalInfo = Data.artistEnterData.getArtist_introduce();
                personalIntroduceTextView.setText(personalInfo);
                piece = Data.artistEnterData.getWork_display();
                pieceTextView.setText(piece);
                // Restored photos keep their local paths, so they are uploaded again from those
                // files on the next submit.
                if (Data.artistEnterData.getPhotoList() != null)
                    photoList.addAll(Data.artistEnterData.getPhotoList());
                photoAdapter.notifyDataSetChanged();
                videoInfo = Data.artistEnterData.getVideoInfo();
                // Only the thumbnail is restored; the video path inside videoInfo is read again at
                // upload time.
                if (videoInfo != null) {
                    authorizationVideoImgView.setVisibility(View.VISIBLE);
                    authorizationVideoImgView.setImageURIResize("file://" + videoInfo.getThumbPath(), DisplayUtils.dip2px(getApplicationContext(), 84), DisplayUtils.dip2px(getApplicationContext(), 84));
                }
            }
            // Apply type 1 hides the proof section and shows the normal progress bar. Any other
            // type shows the proof section and the helper progress bar, hides the previous button
            // and relabels the back button.
            if (Data.artistEnterData.getApplyType() == 1) {
                proveView.setVisibility(View.GONE);
                enterProgressView.setVisibility(View.VISIBLE);
                helperEnterProgressView.setVisibility(View.GONE);
            } else {
                proveView.setVisibility(View.VISIBLE);
                previousBtn.setVisibility(View.GONE);
                helperEnterProgressView.setVisibility(View.VISIBLE);
                enterProgressView.setVisibility(View.GONE);
                backView.setTextStr(getString(R.string.help_artist_enter));
            }
        }
    }

    @Override
    public void bundleListener() {
        // Both add buttons go to the same onClick case, which branches on their tags.
        addPhotoView.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        personalIntroduceLayout.setOnClickListener(this);
        appearanceFeesView.setOnClickListener(this);
        videoImgView.setOnClickListener(this);
        addVideoBtn.setOnClickListener(this);
        pieceView.setOnClickListener(this);
        addProveView.setOnClickListener(this);
        photoAdapter.setOnItemChildClickListener(this);
        proveAdapter.setOnItemChildClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.artist_enter_second_previous:
                toNewActivity(ArtistEnterFirstActivity.class, true);
                break;
            case R.id.artist_enter_second_next:
                // The name must be at least two characters, so a one-character name is rejected.
                String name = nameInputView.getText().toString();
                if (name == null || name.length() < 2) {
                    Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first three checks return at once, and the rest form one else-if chain, so
                // only the first missing item is reported.
                if (genderId == -1) {
                    Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cityId == 0 || provinceId == 0) {
                    Toast.makeText(getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Appearance fees are read from the shared draft rather than from a field; the fee
                // activity result only updates the label on this screen.
                if (Data.artistEnterData.getAppearanceFeeList() == null || Data.artistEnterData.getAppearanceFeeList().size() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择设置出场费", Toast.LENGTH_SHORT).show();
                } else if (personalInfo == null || personalInfo.length() == 0) {
                    Toast.makeText(getApplicationContext(), "请填写个人介绍", Toast.LENGTH_SHORT).show();
                } else if (photoList.size() < 5) {
                    Toast.makeText(getApplicationContext(), "个人照片不满5张", Toast.LENGTH_SHORT).show();
                } else if (videoInfo == null) {
                    Toast.makeText(getApplicationContext(), "请录制授权视频", Toast.LENGTH_SHORT).show();
                } else if (Data.artistEnterData.getApplyType() == 2 && proveList.size() < 1) {
                    Toast.makeText(getApplicationContext(), "请上传授权经纪人证明", Toast.LENGTH_SHORT).show();
                } else {
                    // The draft is filled before the uploads start. The video name written here is
                    // whatever an earlier attempt left, or null, and requestSuccess sets the final
                    // one.
                    Data.artistEnterData.setName(name);
                    Data.artistEnterData.setToken(UserInfo.getToken(getApplicationContext()));
                    Data.artistEnterData.setGender(genderId + 1);
                    Data.artistEnterData.setProvince_id(provinceId);
                    Data.artistEnterData.setCity_id(cityId);
                    Data.artistEnterData.setArtist_introduce(personalInfo);
                    Data.artistEnterData.setAuthorized_video(videoName);
                    Data.artistEnterData.setWork_display(piece);
                    Data.artistEnterData.setProvinceName(province);
                    Data.artistEnterData.setCityName(city);
                    // Only starts the upload chain; moving to the next step happens in
                    // requestSuccess once the video is done.
                    uploadPersonalPhoto();
                }
                break;
            case R.id.artist_enter_second_city:
                // The dialog returns its choice through onDialogResult because this activity is
                // passed as the listener.
                new SelectCityDialog().showForResult(getSupportFragmentManager(), "", REQUEST_CODE_GET_CITY, this);
                break;
            case R.id.artist_enter_second_sex:
                new SelectGenderDialog().showForResult(getSupportFragmentManager(), "", REQUEST_CODE_GET_GENDER, this);
                break;
            case R.id.artist_enter_second_personal_introduce:
                Intent personalIntroduceIntent = new Intent(this, ArtistEnterPersonalIntroduceActivity.class);
                // The current introduction is passed along so the editor opens with it filled in.
                personalIntroduceIntent.putExtra("content", personalInfo);
                startActivityForResult(personalIntroduceIntent, REQUEST_CODE_INPUT_INTRODUCE);
                break;
            case R.id.artist_enter_second_appearance_fees:
                startActivityForResult(new Intent(this, EnterAppearanceFeeActivity.class), REQUEST_CODE_APPEARANCE_FEE_SET);
                break;
            case R.id.artist_enter_second_video_examples_video:
                // The example URL comes from a string resource set in init, so this opens the
                // player with a fixed sample video.
                if (exampleVideoUrl != null) {
                    Intent intent = new Intent(this, VideoPlayerActivity.class);
                    intent.putExtra("url", exampleVideoUrl);
                    startActivity(intent);
                }
                break;
            case R.id.artist_enter_second_video_add:
                // This starts the video chain: the dialog result asks for storage permission, and
                // that success opens either the album or the camera.
                new SelectVideoSourcesDialog().showForResult(getSupportFragmentManager(), "", REQUEST_CODE_SELECT_VIDEO_SOURCES, this);
                break;
            case R.id.artist_enter_second_piece:
                Intent editIntent = new Intent(this, PropagandaEditActivity.class);
                // The edited text comes back under REQUEST_CODE_PERMISSION_EDIT_PIECE, which is a
                // plain activity request code despite its name.
                editIntent.putExtra("type", 2);
                editIntent.putExtra("content", piece);
                startActivityForResult(editIntent, REQUEST_CODE_PERMISSION_EDIT_PIECE);
                break;
            case R.id.view_photo_add:
                if ((int) v.getTag() == 0) {
                    // Checking the cap before asking for permission means no picker opens once
                    // five photos are listed.
                    if (photoList.size() >= 5)
                        return;
                    requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_PERMISSION_STORAGE_PHOTO, this);
                } else {
                    // Proofs stop at three in the same way, and each album pick adds one.
                    if (proveList.size() >= 3)
                        return;
                    requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_PERMISSION_STORAGE_PROVE, this);
                }
                break;
            case R.id.artist_enter_second_back:
                // Closing the screen leaves the shared draft as it is, so re-entering restores
                // what was last saved by the next button.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result returns here, so the fields keep their earlier values.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_PHOTO:
                if (data == null) {
                    return;
                }
                // The album result is resolved to a file path, and the upload later reads and
                // hashes the file at that path.
                String picPhotoPath = CameraHelper.getAlbumPhotoPath(getApplicationContext(), data);
                Photo photo = new Photo();
                photo.setPath(picPhotoPath);
                photoList.add(photo);
                photoAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_INPUT_INTRODUCE:
                // The introduction is replaced even when empty, and an empty or null value is then
                // caught by the next-button check.
                personalInfo = data.getStringExtra("content");
                personalIntroduceTextView.setText(personalInfo);
                break;
            case REQUEST_CODE_APPEARANCE_FEE_SET:
                // Only the label changes; the fee list the next button checks is read from the
                // draft.
                appearanceFeeValueView.setText(data.getStringExtra("fee"));
                break;
            case REQUEST_CODE_PERMISSION_EDIT_PIECE:
                String content = data.getStringExtra("content");
                // An empty result is ignored, so the earlier work display text is kept.
                if (content == null || "".equals(content)) {
                    return;
                }
                piece = content;
                pieceTextView.setText(content);
                break;
            case REQUEST_CODE_RECORD_VIDEO:
                // The album pick and the camera both return under this code. The layout is shown
                // before the null check, and a null videoInfo leaves the next button blocked.
                authorizationVideoLayout.setVisibility(View.VISIBLE);
                videoInfo = VideoUtil.getVideoInfo(getApplicationContext(), data);
                if (videoInfo == null) {
                    return;
                }
                authorizationVideoImgView.setImageURIResize("file://" + videoInfo.getThumbPath(), DisplayUtils.dip2px(getApplicationContext(), 84), DisplayUtils.dip2px(getApplicationContext(), 84));
                break;
            // A proof pick follows the same path as a photo pick but goes into the proof list.
            case REQUEST_CODE_GET_PROVE:
                String prove = CameraHelper.getAlbumPhotoPath(getApplicationContext(), data);
                Photo photoProve = new Photo();
                photoProve.setPath(prove);
                proveList.add(photoProve);
                proveAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // A dialog closed without data leaves every field unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_VIDEO_SOURCES:
                // If the extra is missing, the value defaults to 1, which picks the media library.
                videoSourcesType = data.getIntExtra("videoSources", 1);
                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_PERMISSION_STORAGE, this);
                break;
            case REQUEST_CODE_GET_CITY:
                province = data.getStringExtra("province");
                // A missing id defaults to -1, not 0.
                provinceId = data.getLongExtra("provinceId", -1);
                city = data.getStringExtra("city");
                cityId = data.getLongExtra("cityId", -1);
                cityView.setText(province + "-" + city);
                break;
            case REQUEST_CODE_GET_GENDER:
                // A missing gender extra defaults to 0, which shows the man label.
                genderId = data.getIntExtra("gender", 0);
                if (genderId == 0) {
                    genderView.setText(getString(R.string.man));
                } else {
                    genderView.setText(getString(R.string.woman));
                }
                break;
        }
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                VideoCameraConfig config = new VideoCameraConfig();
                // These limits and quality settings are handed to the video recorder together with
                // the output folder and file name.
                config.sizeLimit = 20480;
                config.timeLimit = 10;
                config.finishOnCompletion = true;
                config.quality = 1;
                // The returned URI is stored, but the recorded video is read from the result
                // intent in onActivityResult.
                localVideoUri = VideoUtil.openVideoCamera("/xing_tu/ylsj/video", "video.mp4", this, REQUEST_CODE_RECORD_VIDEO, config);
                break;
            case REQUEST_CODE_PERMISSION_STORAGE:
                // Type 1 opens the album at once; any other type asks for camera permission as
                // well, so recording needs both permissions.
                if (videoSourcesType == 1) {
                    VideoUtil.openVideoAlbum(this, REQUEST_CODE_RECORD_VIDEO);
                } else {
                    requestPermission("android.permission.CAMERA", REQUEST_CODE_PERMISSION_CAMERA, this);
                }
                break;
            // Only after storage permission is granted does the album open, and the picked file
            // comes back under the photo or proof request code.
            case REQUEST_CODE_PERMISSION_STORAGE_PHOTO:
                CameraHelper.openAlbum(this, REQUEST_CODE_GET_PHOTO);
                break;
            case REQUEST_CODE_PERMISSION_STORAGE_PROVE:
                CameraHelper.openAlbum(this, REQUEST_CODE_GET_PROVE);
                break;
        }
    }

    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {

    }

    /**
     * The progress dialog opened here stays up across all stages and closes only in the success or
     * failure callbacks.
     */
    private void uploadPersonalPhoto() {
        showProgressDialog();
        photoNameList = new ArrayList<>();
        photoPathList = new ArrayList<>();
        for (Photo photo : photoList) {
            String path = photo.getPath();
            File file = new File(path);
            String name;
            try {
                // Naming by the MD5 of the file content gives identical images the same remote
                // name. If the file cannot be opened, the name falls back to the current
                // milliseconds plus five random characters.
                String md5 = FileUtils.getMd5(file);
                name = md5;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                name = new Date().getTime() + RandomUtils.randomStr(5);
            }
            // ".jpg" is added to every name whatever the picked file's format is.
            photoNameList.add(name + ".jpg");
            photoPathList.add(path);

        }
        // Each file reports separately under REQUEST_CODE_UPLOAD_PHOTO, and requestSuccess counts
        // those reports against photoList.size().
        AliOSSUtil.instance(getApplicationContext()).batchUploadFile(photoNameList, photoPathList, REQUEST_CODE_UPLOAD_PHOTO, this);
        Data.artistEnterData.setPhotoList(photoList);
    }

    /**
     * No progress dialog is opened here, because the one from the photo stage is still showing.
     */
    private void uploadProve() {
        proveNameList = new ArrayList<>();
        provePathList = new ArrayList<>();
        for (Photo photo : proveList) {
            String path = photo.getPath();
            File file = new File(path);
            String name;
            try {
                String md5 = FileUtils.getMd5(file);
                name = md5;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                name = new Date().getTime() + RandomUtils.randomStr(5);
            }
            proveNameList.add(name + ".jpg");
            provePathList.add(path);
        }
        // Proof callbacks are counted against proveList.size() under REQUEST_CODE_UPLOAD_PROVE.
        AliOSSUtil.instance(getApplicationContext()).batchUploadFile(proveNameList, provePathList, REQUEST_CODE_UPLOAD_PROVE, this);
        Data.artistEnterData.setProveList(proveList);
    }

    private void uploadVideo() {
        // A new random 20-character name is made on every call, so a retry uploads the video under
        // a different name.
        videoName = RandomUtils.randomStr(20) + ".mp4";
        AliOSSUtil.instance(getApplicationContext()).uploadFile(videoName, videoInfo.getPath(), REQUEST_CODE_UPLOAD_VIDEO, this);
        Data.artistEnterData.setVideoInfo(videoInfo);
    }

    @Override
    public void requestSuccess(String response, int requestCode, String tag) {
        switch (requestCode) {
            case REQUEST_CODE_UPLOAD_PHOTO:
                // Success and failure callbacks both advance this counter, so a failed file never
                // stalls the chain. When every photo has reported and none failed, the next stage
                // starts. For applyType 1 that is the video; otherwise the proofs are uploaded
                // first and then the video. The counter is reset so a later attempt starts from zero.
                uploadPhotoCount++;
                if (uploadPhotoCount == photoList.size()) {
                    uploadPhotoCount = 0;
                    if (uploadFailed) {
                        uploadFailed = false;
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (Data.artistEnterData.getApplyType() == 1) {
                        uploadVideo();
                    } else {
                        uploadProve();
                    }
                    Data.artistEnterData.setPersonalPhotos(photoNameList);
                    Data.artistEnterData.setPhotoList(photoList);
                }
                break;
            case REQUEST_CODE_UPLOAD_PROVE:
                // This runs only for non-type-1 applications. When every proof has reported and
                // none failed, the video upload starts and the proof names are saved.
                uploadProveCount++;
                if (uploadProveCount == proveList.size()) {
                    uploadProveCount = 0;
                    if (uploadFailed) {
                        uploadFailed = false;
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    uploadVideo();
                    Data.artistEnterData.setAgentAuthorizations(proveNameList);
                    Data.artistEnterData.setProveList(proveList);
                }
                break;
            case REQUEST_CODE_UPLOAD_VIDEO:
                // The video is the last stage, so its success closes the dialog and saves the
                // uploaded name into the draft.
                dismissProgressDialog();
                Data.artistEnterData.setAuthorized_video(videoName);
                startActivity(new Intent(this, ArtistEnterThirdActivity.class));
                // Finishing this screen means back from the third step does not return here.
                finish();
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String result) {
        switch (requestCode) {
            case REQUEST_CODE_UPLOAD_PHOTO:
            case REQUEST_CODE_UPLOAD_PROVE:
                // A failed photo or proof still counts toward the total on the success path, which
                // stops the chain once every file has reported, so the user stays on this step.
                uploadFailed = true;
                // Sending the failure through the success path reuses its counting, so the failure
                // message appears once after the last file reports.
                requestSuccess(null, requestCode, null);
                break;
            // A failed video upload closes the progress dialog and keeps the user on this step.
            case REQUEST_CODE_UPLOAD_VIDEO:
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (adapter == proveAdapter) {

            if (id == R.id.item_photo_img_del) {
                // Removing an item takes it off the list the adapter shows and frees a slot, so
                // the matching add button works again under its cap.
                proveList.remove(position);
                proveAdapter.notifyDataSetChanged();
            }

        } else if (adapter == photoAdapter) {

            if (id == R.id.item_photo_img_del) {
                photoList.remove(position);
                photoAdapter.notifyDataSetChanged();
            }

        }
    }
}
