/*
 * Lets the artist pick a local video, preview it, upload the video file and its thumbnail through
 * AliOSSUtil, and then report both object names to the server for the order. init asks for storage
 * permission, and on success VideoUtil delivers the local videos to onVideoLoadFinish, which fills
 * the videoInfoList shared by the adapter, the preview and the upload. uploadVideo starts two
 * uploads that may finish in either order; the videoUploadSuccess and thumbUploadSuccess flags
 * make submitVideoInfo run only once both have reported success. An accepted submit sets RESULT_OK
 * with the names and paths and closes the screen, which makes the detail screen reload.
 */
package com.garlavia.ylsj.ui.activity.order.artist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.video.UploadVideoAdapter;
import com.garlavia.ylsj.util.AliOSSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.media.bean.VideoInfo;
import top.dalvirix.framework.common.media.util.VideoUtil;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.RandomUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerGridView;

/**
 * 上传视频
 */

public class SelectVideoActivity extends BaseActivity implements VideoUtil.OnVideoLoadListener,
    View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OkHttpUtils.HttpRequest, OnPermissionRequestListener {
  /**
   * REQUEST_CODE_PERMISSION_THUMB tags the thumbnail upload in the HTTP callbacks, not a
   * permission request; 101 and 104 tag the video upload and the submit, 102 the storage
   * permission.
   */
  private static final int REQUEST_CODE_PERMISSION_STORAGE = 102;
  private static final int REQUEST_CODE_PERMISSION_THUMB = 103;
  private static final int REQUEST_CODE_UPLOAD_VIDEO = 101;
  private static final int REQUEST_CODE_SUBMIT_VIDEO_INFO = 104;
  /** 列表 */
  private RecyclerGridView videoListView;
  /** 返回 */
  private View backView;
  /** 上传 */
  private Button uploadBtn;
  /** 视频列表适配器 */
  private UploadVideoAdapter uploadVideoAdapter;
  /** 视频信息集合 */
  private List<VideoInfo> videoInfoList;
  /** 视频预览播放器 */
  private VideoView videoView;
  /** 当前选择的位置 */
  private int selectPosition;
  /** 艺人id */
  private String artistId;
  /** 订单id */
  private String orderId;
  /** 网络访问 */
  private OkHttpUtils httpUtils;
  /** 视频名称 */
  private String videoName;
  /** 视频缩略图名称 */
  private String thumbName;
  /** 上传视频是否成功 */
  private boolean videoUploadSuccess;
  /** 上传视频缩略图是否成功 */
  private boolean thumbUploadSuccess;

  @Override
  public void findViews() {
    videoListView = (RecyclerGridView) findViewById(R.id.upload_video_list);
    backView = findViewById(R.id.upload_video_back);
    uploadBtn = (Button) findViewById(R.id.upload_video_upload);
    videoView = (VideoView) findViewById(R.id.upload_video_player);
  }

  @Override
  public void init() {
    Intent intent = getIntent();
    artistId = intent.getStringExtra("artistId");
    orderId = intent.getStringExtra("orderId");

    // The list starts empty and onVideoLoadFinish refills this same object in place, so the
    // adapter keeps working on the list it was built with.
    videoInfoList = new ArrayList<>();
    uploadVideoAdapter = new UploadVideoAdapter(videoInfoList);
    videoListView.setAdapter(uploadVideoAdapter);

    // Local videos are listed only after the storage permission is granted;
    // onPermissionRequestFail does nothing, so after a denial the list stays empty and the upload
    // button returns at once.
    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        REQUEST_CODE_PERMISSION_STORAGE, this);
  }

  @Override
  public void bundleListener() {
    backView.setOnClickListener(this);
    uploadBtn.setOnClickListener(this);
    uploadVideoAdapter.setOnItemClickListener(this);
  }

  @Override
  public void onVideoLoadFinish(List<VideoInfo> bundleVideoInfoList) {
    // A thumbnail is looked up for each video id before the list is swapped in; the adapter
    // highlights item 0, which matches selectPosition's initial 0 until the user taps another
    // item.
    for (VideoInfo videoInfo : bundleVideoInfoList) {
      videoInfo.setThumbPath(VideoUtil.getVideoThumb(getApplicationContext(), videoInfo.getId()));
    }
    videoInfoList.clear();
    videoInfoList.addAll(bundleVideoInfoList);

    uploadVideoAdapter.setSelectPosition(0);
    uploadVideoAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      // 返回
      case R.id.upload_video_back:
        finish();
        break;

      // 上传
      case R.id.upload_video_upload:
        uploadVideo();
        break;

      default:
        break;
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Records the choice, resets the button label left over from an earlier retry or completion
    // text, and starts previewing the selected file's path.
    selectPosition = position;
    uploadVideoAdapter.setSelectPosition(position);
    uploadBtn.setText(getString(R.string.upload));
    videoView.setVideoURI(Uri.parse(videoInfoList.get(position).getPath()));
    videoView.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    videoView.resume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    stopPlaybackVideo();
  }

  /**
   * 停止播放
   */
  private void stopPlaybackVideo() {
    // Exceptions from stopPlayback are caught and printed so that teardown carries on.
    try {
      videoView.stopPlayback();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上传视频
   */
  private void uploadVideo() {
    // 没有可选的视频
    if (videoInfoList.isEmpty()) {
      // With no videos listed the tap is ignored; otherwise selectPosition indexes the list.
      return;
    }

    showProgressDialog("正在上传");
    // Disabling the button keeps a second attempt from starting while both uploads are in flight;
    // requestFailed or uploadSuccess enables it again.
    uploadBtn.setEnabled(false);

    VideoInfo videoInfo = this.videoInfoList.get(selectPosition);

    // 每次上传重新等待视频和缩略图都完成
    videoUploadSuccess = false;
    thumbUploadSuccess = false;

    // 上传阿里视频
    videoName = RandomUtils.randomStr(25) + ".mp4";
    thumbName = RandomUtils.randomStr(25) + ".jpg";

    AliOSSUtil aliOSSUtil = AliOSSUtil.instance(getApplicationContext());
    aliOSSUtil.uploadFile(videoName, videoInfo.getPath(), REQUEST_CODE_UPLOAD_VIDEO, this);
    aliOSSUtil.uploadFile(thumbName, videoInfo.getThumbPath(), REQUEST_CODE_PERMISSION_THUMB, this);
  }

  /**
   * 提交视频信息
   */
  private void submitVideoInfo() {
    // Sends the token, the order id, both object names as video_path and videoconver, and
    // artist_id only when it is known.
    Map<String, String> map = new HashMap<>();
    map.put("token", UserInfo.getToken(getApplicationContext()));
    map.put("recordvideo_id", orderId);
    map.put("video_path", videoName);
    map.put("videoconver", thumbName);
    if (artistId != null) {
      map.put("artist_id", artistId);
    }
    httpUtils = OkHttpUtils.instance();
    httpUtils.doPost(getString(R.string.url_base)
            + getString(R.string.blessing_video_submit_url),
        REQUEST_CODE_SUBMIT_VIDEO_INFO,
        map, this);
  }

  @Override
  public void requestSuccess(String data, int requestCode, String url) {
    switch (requestCode) {
      // 上传视频
      case REQUEST_CODE_UPLOAD_VIDEO:
        videoUploadSuccess = true;
        if (thumbUploadSuccess) {
          uploadSuccess();
        }
        break;

      // 上传视频缩略图
      case REQUEST_CODE_PERMISSION_THUMB:
        thumbUploadSuccess = true;
        if (videoUploadSuccess) {
          uploadSuccess();
        }
        break;

      // 提交视频信息
      case REQUEST_CODE_SUBMIT_VIDEO_INFO:
        parseSubmitVideoInfo(data);
        break;

      default:
        break;
    }
  }

  @Override
  public void requestFailed(int requestCode, String message) {
    switch (requestCode) {
      // 上传阿里视频
      case REQUEST_CODE_UPLOAD_VIDEO:

      // 上传阿里视频缩略图
      case REQUEST_CODE_PERMISSION_THUMB:

      // 提交视频信息
      case REQUEST_CODE_SUBMIT_VIDEO_INFO:
        // A failure in either upload or the submit closes the progress dialog and turns the button
        // into a retry.
        dismissProgressDialog();
        uploadBtn.setEnabled(true);
        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
        uploadBtn.setText("重新上传");
        break;

      default:
        break;
    }
  }

  @Override
  public void onPermissionRequestFail(String permissions, int requestCode) {

  }

  @Override
  public void onPermissionRequestSuccess(String permissions, int requestCode) {
    switch (requestCode) {
      // 读取存储设备
      case REQUEST_CODE_PERMISSION_STORAGE:
        VideoUtil.getLocalVideo(getApplicationContext(), this);
        break;

      default:
        break;
    }
  }

  /**
   * 视频上传完成
   */
  private void uploadSuccess() {
    // The progress dialog stays up here; parseSubmitVideoInfo or requestFailed closes it once the
    // submit reply arrives.
    uploadBtn.setEnabled(true);
    uploadBtn.setText("上传完成");

    // 提交视频信息到服务器
    submitVideoInfo();
  }

  /**
   * 解析提交视频信息结果
   * @param result 提交视频信息结果
   */
  private void parseSubmitVideoInfo(String result) {
    dismissProgressDialog();
    CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);

    // A status other than 100 shows msg and keeps the screen open with the button enabled, so the
    // user can try again.
    if (commonResult.getStatus() != 100) {
      Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
      return;
    }

    Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();

    // Returns the object names and local paths of the selected video; the detail screen only
    // checks that this Intent is non-null before reloading.
    Intent intent = new Intent();
    intent.putExtra("videoName", videoName);
    intent.putExtra("thumbName", thumbName);
    VideoInfo info = videoInfoList.get(selectPosition);
    intent.putExtra("videoPath", info.getPath());
    intent.putExtra("thumbPath", info.getThumbPath());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public int getContentViewId() {
    return R.layout.activity_select_video;
  }
}
