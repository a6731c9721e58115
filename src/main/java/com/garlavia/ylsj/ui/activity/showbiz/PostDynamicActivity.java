/*
 * Lets a user compose and publish a post with text, up to three photos and an optional video,
 * optionally for a chosen artist. Pressing publish starts a chain driven by callbacks. Photos are
 * uploaded as a batch through AliOSSUtil, then the video and its thumbnail in parallel, and then
 * the post itself is sent over HTTP with the uploaded object names. requestSuccess and
 * requestFailed both move the chain on, using the request code, the photo counter and the two
 * video flags, while uploadFailed records any failure so the final post is skipped. A successful
 * post returns isRefresh to the caller and closes the screen.
 */
package com.garlavia.ylsj.ui.activity.showbiz;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.common.Photo;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.common.PhotoAdapter;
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
import top.dalvirix.framework.common.media.bean.VideoInfo;
import top.dalvirix.framework.common.media.util.VideoUtil;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.RandomUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerHorizontalView;

/**
 * 发布动态
 */
public class PostDynamicActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemChildClickListener {

    // 返回按钮
    private ImageTextButton backView;

    // 选择发布人区域
    private View choosePublisherView;

    // 照片列表
    private RecyclerHorizontalView photoListView;
    private PhotoAdapter photoAdapter;
    private List<Photo> photoList;
    private Button addPhotoBtn;

    // 添加视频按钮
    private Button addVideoBtn;
    // 视频显示
    private ImageDrawView videoView;

    // 动态内容
    private EditText contentInput;
    // 发表按钮
    private Button publishBtn;

    // 选择的发布人id
    private String publisherUserId;

    private OkHttpUtils httpUtils;

    /**
     * Object names made by uploadPersonalPhoto, index-aligned with photoPathList; null until
     * photos are uploaded for a publish, which submitDynamic treats as no photos.
     */
    private List<String> photoNameList;
    private List<String> photoPathList;
    /**
     * Counts photo upload replies, success or failure, for the current batch; reset to 0 once it
     * reaches the number of photos.
     */
    private int uploadPhotoCount;
    // 选择的视频
    private VideoInfo videoInfo;
    private String videoName;
    // 视频缩略图名
    private String videoThumbName;
    // 视频是否上传成功
    private boolean videoUploadSuccess;
    // 视频缩略图是否上传成功
    private boolean thumbUploadSuccess;
    // Set by any failed upload of this publish; submitDynamic then posts nothing.
    private boolean uploadFailed;

    /**
     * Codes for activity results and for upload and HTTP callbacks; they must stay distinct
     * because onActivityResult, requestSuccess and requestFailed switch on them.
     */
    private static final int REQUEST_CODE_POST_DYNAMIC = 101;
    private static final int REQUEST_CODE_CHOOSE_PUBLISHER = 102;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 103;
    private static final int REQUEST_CODE_GET_PHOTO = 104;
    private static final int REQUEST_CODE_UPLOAD_PHOTO = 105;
    private static final int REQUEST_CODE_UPLOAD_VIDEO = 106;
    private static final int REQUEST_CODE_UPLOAD_THUMB = 107;

    @Override
    public int getContentViewId() {
        return R.layout.activity_post_dynamic;
    }

    @Override
    public void findViews() {
        this.backView = (ImageTextButton) findViewById(R.id.post_dynamic_back);
        this.choosePublisherView = findViewById(R.id.post_dynamic_choose_publisher);

        this.addPhotoBtn = (Button) findViewById(R.id.post_dynamic_add_photo);
        this.contentInput = (EditText) findViewById(R.id.post_dynamic_content);
        this.photoListView = (RecyclerHorizontalView) findViewById(R.id.post_dynamic_photo_list);
        this.publishBtn = (Button) findViewById(R.id.post_dynamic_publish);

        this.addVideoBtn = (Button) findViewById(R.id.post_dynamic_add_video);
        this.videoView = (ImageDrawView) findViewById(R.id.post_dynamic_video);
    }

    @Override
    public void init() {
        // The publisher chooser is shown only when the stored user's is_agent value is 2;
        // otherwise publisherUserId stays null and no artist_id is sent.
        if (UserInfo.getUserInfo(getApplicationContext()).getIs_agent() == 2) {
            this.choosePublisherView.setVisibility(View.VISIBLE);
        } else {
            this.choosePublisherView.setVisibility(View.GONE);
        }

        this.photoList = new ArrayList<>();
        this.photoAdapter = new PhotoAdapter(this.photoList);
        this.photoListView.setAdapter(photoAdapter);
    }

    @Override
    public void bundleListener() {
        this.backView.setOnClickListener(this);
        this.choosePublisherView.setOnClickListener(this);
        this.addPhotoBtn.setOnClickListener(this);
        this.publishBtn.setOnClickListener(this);

        this.photoAdapter.setOnItemChildClickListener(this);
        this.addVideoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_dynamic_back: {
                finish();
                break;
            }
            case R.id.post_dynamic_choose_publisher: {
                Intent to = new Intent(PostDynamicActivity.this, ChoosePublisherActivity.class);
                startActivityForResult(to, REQUEST_CODE_CHOOSE_PUBLISHER);
                break;
            }
            case R.id.post_dynamic_add_photo: {
                // Blocks a fourth photo; the limit is checked against the photos currently listed,
                // so a deletion frees a slot.
                if (photoList.size() >= 3) {
                    Toast.makeText(getApplicationContext(), "最多选择3张照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                CameraHelper.openAlbum(this, REQUEST_CODE_GET_PHOTO);
                break;
            }
            case R.id.post_dynamic_publish: {
                // Clears names and the failure flag from any earlier attempt, so a retry starts
                // fresh and submitDynamic does not send stale object names.
                this.photoNameList = null;
                this.videoName = null;
                this.videoThumbName = null;
                this.uploadFailed = false;
                // Picks the first step of the chain: photos, else the video, else the text post
                // alone.
                if (photoList != null && photoList.size() > 0) {
                    uploadPersonalPhoto();
                } else if (this.videoInfo != null) {
                    // 没有照片时直接上传视频
                    uploadVideo();
                } else {
                    submitDynamic();
                }
                break;
            }
            case R.id.post_dynamic_add_video: {
                VideoUtil.openVideoAlbum(this, REQUEST_CODE_CHOOSE_VIDEO);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without data leave all state unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PUBLISHER: {
                this.publisherUserId = data.getStringExtra("userId");
                break;
            }
            case REQUEST_CODE_CHOOSE_VIDEO: {
                this.videoInfo = VideoUtil.getVideoInfo(getApplicationContext(), data);
                // A null result also clears any video picked earlier, since videoInfo has already
                // been overwritten, so publish then skips the video upload.
                if (videoInfo == null){
                    break;
                }
                // Shows the video's thumbnail file as an 84 dp square, converted to pixels for the
                // current screen density.
                this.videoView.setImageURIResize("file://" + videoInfo.getThumbPath(), DisplayUtils.dip2px(getApplicationContext(), 84), DisplayUtils.dip2px(getApplicationContext(), 84));
                break;
            }
            case REQUEST_CODE_GET_PHOTO: {
                if (data == null) {
                    return;
                }

                String photoPath = CameraHelper.getAlbumPhotoPath(getApplicationContext(), data);

                Photo photo = new Photo();
                photo.setPath(photoPath);
                // Each picked photo is appended; the check on the add button keeps the total at
                // three or fewer.
                photoList.add(photo);
                photoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 发布动态
     */
    private void submitDynamic() {
        // Reached after every upload has reported; a single failure abandons the post and closes
        // the progress dialog.
        if (uploadFailed) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = this.contentInput.getText().toString();
        // Text of zero or one character is not posted; only the dialog is closed, with no message
        // shown.
        if (content.length() <= 1) {
            // todo 发布内容错误处理
            dismissProgressDialog();
            return;
        }

        httpUtils = OkHttpUtils.instance();
        Map<String, String> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        if (this.publisherUserId != null){
            map.put("artist_id", this.publisherUserId);
        }
        String photosStr = null;
        String videoStr = null;
        // When a video was uploaded, its name leads files and its thumbnail name leads
        // videoconvers.
        if (this.videoName != null){
            videoStr = this.videoName;
            photosStr = this.videoThumbName;
        }
        // Each photo name is then appended to both strings. Example: video v.mp4, thumbnail t.jpg
        // and photos a.jpg and b.jpg give files v.mp4,a.jpg,b.jpg and videoconvers
        // t.jpg,a.jpg,b.jpg; with no video both are a.jpg,b.jpg.
        if (this.photoNameList != null && photoNameList.size() > 0) {
            for (String photo : photoNameList) {
                if (videoStr != null){
                    videoStr += ","+photo;
                }else {
                    videoStr = photo;
                }
                if (photosStr != null) {
                    photosStr += "," + photo;
                } else {
                    photosStr = photo;
                }
            }
        }
        // With no photos and no video both values are null, and both keys are still put into the
        // map as null.
        if (map != null) {
            map.put("files", videoStr);
            map.put("videoconvers", photosStr);
        }
        map.put("content", content);
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.post_dynamic_url), REQUEST_CODE_POST_DYNAMIC, map, this);
    }

    @Override
    public void requestSuccess(String content, int requestCode, String headerContent) {
        switch (requestCode) {
            case REQUEST_CODE_POST_DYNAMIC: {
                parseSubmitDynamic(content);
                break;
            }
            case REQUEST_CODE_UPLOAD_PHOTO: {
                // Photo callbacks arrive once per file; only the reply that brings the count up to
                // the photo total moves the chain on, to the video if one was picked or else to
                // the post.
                uploadPhotoCount++;
                if (uploadPhotoCount == photoList.size()) {
                    uploadPhotoCount = 0;
                    if (this.videoInfo != null){
                        uploadVideo();
                    }else {
                        submitDynamic();
                    }
                }
                break;
            }
            case REQUEST_CODE_UPLOAD_VIDEO: {
                // The video and thumbnail upload at the same time, so whichever of the two reports
                // last triggers submitDynamic; uploadVideo clears both flags first.
                videoUploadSuccess = true;
                if (videoUploadSuccess && thumbUploadSuccess){
                    submitDynamic();
                }
                break;
            }
            case REQUEST_CODE_UPLOAD_THUMB: {
                thumbUploadSuccess = true;
                if (videoUploadSuccess && thumbUploadSuccess){
                    submitDynamic();
                }
                break;
            }
        }
    }

    /**
     * A failed upload moves the flow on like a success, once every file has reported, but marks
     * the publish as failed, so submitDynamic posts nothing and the user stays on this screen.
     */
    @Override
    public void requestFailed(int taskId, String reason) {
        switch (taskId) {
            case REQUEST_CODE_POST_DYNAMIC: {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
                break;
            }
            case REQUEST_CODE_UPLOAD_PHOTO: {
                // The video is still uploaded after a failed photo, even though submitDynamic will
                // then post nothing.
                uploadFailed = true;
                uploadPhotoCount++;
                if (uploadPhotoCount == photoList.size()) {
                    uploadPhotoCount = 0;
                    if (this.videoInfo != null){
                        uploadVideo();
                    }else {
                        submitDynamic();
                    }
                }
                break;
            }
            case REQUEST_CODE_UPLOAD_VIDEO: {
                uploadFailed = true;
                videoUploadSuccess = true;
                if (videoUploadSuccess && thumbUploadSuccess){
                    submitDynamic();
                }
                break;
            }
            case REQUEST_CODE_UPLOAD_THUMB: {
                uploadFailed = true;
                thumbUploadSuccess = true;
                if (videoUploadSuccess && thumbUploadSuccess){
                    submitDynamic();
                }
                break;
            }
        }
    }

    /**
     * 解析发布动态结果
     *
     * @param result 结果
     */
    private void parseSubmitDynamic(String result) {
        dismissProgressDialog();
        // Status 100 is the only success; any other status shows the server's message and keeps
        // the screen open for another try.
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent to = new Intent();
        // Tells the caller to refresh its content after a post is published.
        to.putExtra("isRefresh", true);
        setResult(RESULT_OK, to);
        finish();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the delete icon inside a photo item removes it; position indexes photoList, the
        // adapter's own list.
        if (view.getId() == R.id.item_photo_img_del) {
            photoList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传个人照片
     */
    private void uploadPersonalPhoto() {
        // The dialog stays up across the whole chain until one of the steps that ends it closes
        // it.
        showProgressDialog();
        this.photoNameList = new ArrayList<>();
        this.photoPathList = new ArrayList<>();
        for (Photo photo : photoList) {
            String path = photo.getPath();
            File file = new File(path);
            String filename;
            try {
                // Naming by content digest means the same image file always gets the same object
                // name.
                filename = FileUtils.getMd5(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file cannot be opened, the name falls back to the current time in
                // milliseconds plus five random characters.
                filename = new Date().getTime() + RandomUtils.randomStr(5);
            }
            // Every name gets .jpg, whatever the source format is.
            photoNameList.add(filename + ".jpg");
            photoPathList.add(path);
        }
        AliOSSUtil ossUtil = AliOSSUtil.instance(getApplicationContext());
        // One batch call; replies come back per file under REQUEST_CODE_UPLOAD_PHOTO and are
        // counted in requestSuccess and requestFailed.
        ossUtil.batchUploadFile(photoNameList, photoPathList, REQUEST_CODE_UPLOAD_PHOTO, this);
    }

    /**
     * 上传视频
     */
    private void uploadVideo(){
        // New random names of 25 characters are made for each publish attempt, so a retry uploads
        // under new names.
        this.videoName = RandomUtils.randomStr(25) + ".mp4";
        this.videoThumbName = RandomUtils.randomStr(25) + ".jpg";
        // Both flags must be cleared before the two uploads start, or a flag left true from an
        // earlier attempt would let the first reply post early.
        this.videoUploadSuccess = false;
        this.thumbUploadSuccess = false;
        AliOSSUtil ossUtil = AliOSSUtil.instance(getApplicationContext());
        // Both uploads start together, and their replies can arrive in either order.
        ossUtil.uploadFile(this.videoName, this.videoInfo.getPath(), REQUEST_CODE_UPLOAD_VIDEO, this);
        ossUtil.uploadFile(this.videoThumbName, this.videoInfo.getThumbPath(), REQUEST_CODE_UPLOAD_THUMB, this);
    }
}
