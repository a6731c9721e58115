/*
 * Shows one blessing-video order to the artist and lets them take it, refuse it, watch the
 * delivered video or go to the upload screen. init reads the order and artist ids from the
 * launching Intent and calls getDetail. Every network reply arrives in requestSuccess or
 * requestFailed and is told apart by the REQUEST_CODE constants. parseDetail stores the server's
 * Data in the data field, picks the top panel through setTopLayout and reveals each timeline row
 * whose date is present. Taking or refusing the order, or a result from SelectVideoActivity, ends
 * in another getDetail call, so the screen is always rebuilt from the server's current state.
 */
package com.garlavia.ylsj.ui.activity.order.artist;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.order.artist.video.detail.BlessingVideoOrderDetailResult;
import com.garlavia.ylsj.bean.order.artist.video.detail.Data;
import com.garlavia.ylsj.bean.order.artist.video.detail.FeedBack;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.dialog.order.DoNotTakOrderDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;

/**
 * 艺人视频订单详情
 */
public class ArtistVideoOrderDetailActivity extends BaseActivity implements View.OnClickListener,
    OkHttpUtils.HttpRequest, BaseDialogFragment.OnDialogResultListener {
  /**
   * These codes tag each HTTP call, the refuse dialog and the started upload activity, so the
   * shared callbacks can tell the replies apart; they only need to be distinct within the callback
   * that receives them.
   */
  private static final int REQUEST_CODE_GET_DETAIL = 101;
  private static final int REQUEST_CODE_DO_NOT_TAKE = 102;
  private static final int REQUEST_CODE_TAKE_ORDER = 103;
  private static final int REQUEST_CODE_REFUSE_ORDER = 104;
  private static final int REQUEST_CODE_UPLOAD_VIDEO = 105;
  /** 订单id */
  private String orderId;
  /** 艺人id */
  private String artistId;
  /** 返回 */
  private View backView;
  /** 等待接取视频 */
  private View waitTakeView;
  /** 拒绝订单 */
  private View refuseView;
  /** 等待支付 */
  private View waitPayView;
  /** 等待上传 */
  private View waitUploadView;
  /** 等待确认 */
  private View waitConfirmView;
  /** 接单 */
  private Button takeOrderBtn;
  /** 拒绝接单 */
  private Button refuseBtn;
  /** 金额 */
  private TextView priceView;
  /** 祝福类型 */
  private TextView blessingTypeView;
  /** 祝福 */
  private TextView blessingsView;
  /** 订单号 */
  private TextView orderNumView;
  /** 订单截止日期 */
  private TextView endTimeView;
  /** 订单时间 */
  private TextView orderTimeView;
  /** 接单时间视图 */
  private View takeTimeLayout;
  /** 接单时间 */
  private TextView takeTimeView;
  /** 接单拒绝时间视图 */
  private View refuseTimeLayout;
  /** 拒绝时间 */
  private TextView refuseTimeView;
  /** 拒绝原因 */
  private TextView refuseReasonView;
  /** 支付时间视图 */
  private View payTimeLayout;
  /** 支付时间 */
  private TextView payTimeView;
  /** 上传时间视图 */
  private View uploadTimeLayout;
  /** 上传时间 */
  private TextView uploadTimeView;
  /** 交易完成时间视图 */
  private View dealTimeLayout;
  /** 交易完成时间 */
  private TextView dealTimeView;
  /** 关闭 */
  private View closeTimeLayout;
  /** 关闭时间 */
  private TextView closeTimeView;
  /** 第1次反馈视图布局 */
  private View firstLayout;
  /** 第1次反馈时间 */
  private TextView firstView;
  /** 第1次反馈 */
  private TextView firstInfoView;
  /** 第2次反馈视图布局 */
  private View secondLayout;
  /** 第2次反馈时间 */
  private TextView secondView;
  /** 第2次反馈 */
  private TextView secondInfoView;
  /** 第3次反馈视图布局 */
  private View thirdLayout;
  /** 第3次反馈时间 */
  private TextView thirdView;
  /** 第3次反馈 */
  private TextView thirdInfoView;
  /** 显示的顶部布局 */
  private View showTopView;
  /** 视频缩略图 */
  private ImageDrawView videoThumbView;
  /** 视图顶部文本 */
  private TextView topHintView;
  /** 订单详情 */
  private Data data;
  /** 网络访问 */
  private OkHttpUtils httpUtils;

  /**
   * Caches every view reference the other methods use; the time rows, feedback rows and top panels
   * are only switched to visible later by parseDetail and setTopLayout.
   */
  @Override
  public void findViews() {
    backView = findViewById(R.id.artist_video_order_detail_back);
    waitTakeView = findViewById(R.id.artist_video_order_detail_wait_take);
    refuseView = findViewById(R.id.artist_video_order_detail_refuse);
    waitPayView = findViewById(R.id.artist_video_order_detail_wait_pay);
    waitUploadView = findViewById(R.id.artist_video_order_detail_wait_upload);
    waitConfirmView = findViewById(R.id.artist_video_order_detail_wait_confirm);
    takeOrderBtn = (Button) findViewById(R.id.artist_video_order_detail_take_order);
    refuseBtn = (Button) findViewById(R.id.artist_video_order_detail_refuse_order);
    priceView = (TextView) findViewById(R.id.artist_video_order_detail_money);
    blessingTypeView = (TextView) findViewById(R.id.artist_video_order_detail_label);
    blessingsView = (TextView) findViewById(R.id.artist_video_order_detail_blessings);
    orderNumView = (TextView) findViewById(R.id.artist_video_order_detail_order_num);
    endTimeView = (TextView) findViewById(R.id.artist_video_order_detail_end_time_value);
    orderTimeView = (TextView) findViewById(R.id.artist_video_order_detail_order_time_value);
    takeTimeLayout = findViewById(R.id.artist_video_order_detail_take_time);
    takeTimeView = (TextView) findViewById(R.id.artist_video_order_detail_take_time_value);
    refuseTimeLayout = findViewById(R.id.artist_video_order_detail_refuse_time);
    refuseTimeView = (TextView) findViewById(R.id.artist_video_order_detail_refuse_time_value);
    refuseReasonView = (TextView) findViewById(R.id.artist_video_order_detail_refuse_reason);
    payTimeLayout = findViewById(R.id.artist_video_order_detail_pay_time);
    payTimeView = (TextView) findViewById(R.id.artist_video_order_detail_pay_time_value);
    uploadTimeLayout = findViewById(R.id.artist_video_order_detail_upload_time);
    uploadTimeView = (TextView) findViewById(R.id.artist_video_order_detail_upload_time_value);
    dealTimeLayout = findViewById(R.id.artist_video_order_detail_deal);
    dealTimeView = (TextView) findViewById(R.id.artist_video_order_detail_deal_value);
    closeTimeLayout = findViewById(R.id.artist_video_order_detail_close);
    closeTimeView = (TextView) findViewById(R.id.artist_video_order_detail_close_value);
    firstLayout = findViewById(R.id.artist_video_order_detail_first);
    firstView = (TextView) findViewById(R.id.artist_video_order_detail_first_value);
    firstInfoView = (TextView) findViewById(R.id.artist_video_order_detail_first_info);
    secondLayout = findViewById(R.id.artist_video_order_detail_second);
    secondView = (TextView) findViewById(R.id.artist_video_order_detail_second_value);
    secondInfoView = (TextView) findViewById(R.id.artist_video_order_detail_second_info);
    firstInfoView = (TextView) findViewById(R.id.artist_video_order_detail_first_info);
    thirdLayout = findViewById(R.id.artist_video_order_detail_third);
    thirdView = (TextView) findViewById(R.id.artist_video_order_detail_third_value);
    thirdInfoView = (TextView) findViewById(R.id.artist_video_order_detail_third_info);
    videoThumbView = (ImageDrawView) findViewById(R.id.artist_video_order_detail_video_img);
    topHintView = (TextView) findViewById(R.id.artist_video_order_detail_top_hint);
  }

  /**
   * The "orderId" and "artistId" extras come from the launching Intent; artistId may be null, in
   * which case takeOrder and refuseOrder leave artist_id out of their forms.
   */
  @Override
  public void init() {
    Intent intent = getIntent();
    orderId = intent.getStringExtra("orderId");
    artistId = intent.getStringExtra("artistId");

    // The first detail request starts here, and until its reply has been parsed the data field
    // stays null.
    getDetail();
  }

  /**
   * Routes clicks on the back view, the take and refuse buttons, the waiting-upload panel, the
   * thumbnail and the top hint to onClick.
   */
  @Override
  public void bundleListener() {
    backView.setOnClickListener(this);
    takeOrderBtn.setOnClickListener(this);
    refuseBtn.setOnClickListener(this);
    waitUploadView.setOnClickListener(this);
    videoThumbView.setOnClickListener(this);
    topHintView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.artist_video_order_detail_back: // 返回
        finish();
        break;

      case R.id.artist_video_order_detail_refuse_order: // 拒绝接单
        // The dialog gets the order id and reports back through onDialogResult with
        // REQUEST_CODE_DO_NOT_TAKE, where refuseOrder is called with the id and reason the dialog
        // returns.
        DoNotTakOrderDialog dialog = new DoNotTakOrderDialog();
        dialog.setOrderId(orderId);
        dialog.showForResult(getSupportFragmentManager(),
            "", REQUEST_CODE_DO_NOT_TAKE, this);
        break;

      case R.id.artist_video_order_detail_take_order: // 接单
        takeOrder();
        break;

      // 播放视频
      case R.id.artist_video_order_detail_video_img:
        // Passes the video path from the last parsed detail to the player under the "url" extra,
        // so this tap needs a detail reply to have been parsed.
        intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("url", data.getVideo_path());
        startActivity(intent);
        break;

      // 上传视频
      case R.id.artist_video_order_detail_wait_upload:
        // Started for a result so onActivityResult can reload the detail after an upload; both ids
        // are forwarded because SelectVideoActivity sends them in its submit request.
        intent = new Intent(this, SelectVideoActivity.class);
        intent.putExtra("artistId", artistId);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_VIDEO);
        break;

      case R.id.artist_video_order_detail_top_hint:
        // The hint acts as an upload entry only in statuses 7 and 9, which setTopLayout labels as
        // a rejected video that must be re-recorded; in any other status the tap does nothing.
        if (data.getStatus() == 7 || data.getStatus() == 9) {
          intent = new Intent(this, SelectVideoActivity.class);
          intent.putExtra("artistId", artistId);
          intent.putExtra("orderId", orderId);
          startActivityForResult(intent, REQUEST_CODE_UPLOAD_VIDEO);
        }
        break;

      default:
        break;
    }
  }

  /**
   * 获取详情
   */
  private void getDetail() {
    // The progress dialog shown here is dismissed by parseDetail on a reply or by requestFailed on
    // an error.
    showProgressDialog();

    // The form holds the user token and the order id as recordvideo_id; the reply comes back to
    // requestSuccess under REQUEST_CODE_GET_DETAIL.
    Map<String, String> map = new HashMap<>();
    map.put("token", UserInfo.getToken(getApplicationContext()));
    map.put("recordvideo_id", orderId);
    httpUtils = OkHttpUtils.instance();
    httpUtils.doPost(getString(R.string.url_base)
            + getString(R.string.blessing_video_detail_url),
        REQUEST_CODE_GET_DETAIL,
        map, this);
  }

  /**
   * 接取订单
   */
  private void takeOrder() {
    // Uses the same form as getDetail plus artist_id when known; the reply goes through
    // parseTakeOrder, which reloads the detail when the status is 100.
    showProgressDialog();

    Map<String, String> map = new HashMap<>();
    map.put("token", UserInfo.getToken(getApplicationContext()));
    map.put("recordvideo_id", orderId);
    if (artistId != null) {
      map.put("artist_id", artistId);
    }
    httpUtils = OkHttpUtils.instance();
    httpUtils.doPost(getString(R.string.url_base)
            + getString(R.string.artist_take_order_video_url),
        REQUEST_CODE_TAKE_ORDER,
        map, this);
  }

  /**
   * 拒绝接单
   * @param orderId 订单id
   * @param reason 拒绝原因
   */
  private void refuseOrder(String orderId, String reason) {
    // Uses the orderId parameter handed back by the dialog rather than the field, and adds the
    // typed refuse_reason to the form.
    showProgressDialog();

    Map<String, String> map = new HashMap<>();
    map.put("token", UserInfo.getToken(getApplicationContext()));
    map.put("recordvideo_id", orderId);
    map.put("refuse_reason", reason);
    if (artistId != null) {
      map.put("artist_id", artistId);
    }
    httpUtils = OkHttpUtils.instance();
    httpUtils.doPost(getString(R.string.url_base)
            + getString(R.string.video_order_refuse_url),
        REQUEST_CODE_REFUSE_ORDER,
        map, this);
  }

  /**
   * Any failed request, whatever its code, only hides the progress dialog and shows the message,
   * so the screen keeps whatever it showed before.
   */
  @Override
  public void requestFailed(int requestCode, String message) {
    dismissProgressDialog();
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

  }

  @Override
  public void requestSuccess(String data, int requestCode, String url) {
    switch(requestCode) {
      case REQUEST_CODE_GET_DETAIL: // 获取详情
        parseDetail(data);
        break;

      case REQUEST_CODE_TAKE_ORDER: // 接取订单
        parseTakeOrder(data);
        break;

      // The refusal reply also goes through parseTakeOrder, so a status-100 refusal likewise ends
      // in a detail reload that shows the refused panel.
      case REQUEST_CODE_REFUSE_ORDER: // 拒绝订单
        parseTakeOrder(data);
        break;

      default:
        break;
    }
  }

  /**
   * 解析订单详情
   * @param result 订单详情
   */
  private void parseDetail(String result) {
    dismissProgressDialog();
    BlessingVideoOrderDetailResult detailResult = JsonUtils.jsonToObject(result, BlessingVideoOrderDetailResult.class);

    // Only an outer status of 100 counts as success; any other code shows the server's msg and
    // leaves every view as it was.
    int status = detailResult.getStatus();
    switch (status) {
      case 100: // 成功
        // Kept in the field because onClick later reads its status and video path.
        data = detailResult.getData();

        // 根据状态不同，设置顶部视图
        setTopLayout(data.getStatus());

        priceView.setText(data.getPrice());
        blessingTypeView.setText(data.getLabel_name());
        blessingsView.setText(data.getBlessings());
        // Appending an empty string turns the id into a String whatever its type, so the text
        // overload of setText is used.
        orderNumView.setText(data.getRecordvideo_id() + "");
        endTimeView.setText(data.getEnd_date());
        orderTimeView.setText(data.getCreate_date());

        // Each timeline row is revealed only when its date is non-null, and no row is hidden again
        // here, so a reload can add rows but never removes them.
        if (data.getReceipt_date() != null) {
          takeTimeView.setText(data.getReceipt_date());
          takeTimeLayout.setVisibility(View.VISIBLE);
        }
        if (data.getRefuse_date() != null) {
          refuseTimeView.setText(data.getRefuse_date());
          refuseReasonView.setText(data.getRefuse_reason());
          refuseTimeLayout.setVisibility(View.VISIBLE);
          refuseReasonView.setVisibility(View.VISIBLE);
        }
        if (data.getPay_date() != null) {
          payTimeView.setText(data.getPay_date());
          payTimeLayout.setVisibility(View.VISIBLE);
        }

        if (data.getUpload_date() != null) {
          uploadTimeView.setText(data.getUpload_date());
          uploadTimeLayout.setVisibility(View.VISIBLE);
        }
        if (data.getConfirm_date() != null) {
          dealTimeView.setText(data.getConfirm_date());
          dealTimeLayout.setVisibility(View.VISIBLE);
        }

        videoThumbView.setImageURI(data.getVideoconver());

        // 反馈
        List<FeedBack> feedBack = data.getFeedBack();
        // At most three feedback entries are shown: with two entries the first and second rows
        // become visible and the loop fills both, while a fourth or later entry reaches the
        // default branch and is not displayed.
        if (feedBack != null) {
          int feedbackSize = feedBack.size();
          if (feedbackSize >= 1) {
            firstInfoView.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
          }
          if (feedbackSize >= 2) {
            secondInfoView.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
          }
          if (feedbackSize >= 3) {
            thirdInfoView.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
          }
          for (int i = 0; i < feedbackSize; i ++) {
            FeedBack feedData = feedBack.get(i);
            switch (i) {
              case 0:
                firstView.setText(feedData.getCreate_date());
                firstInfoView.setText(feedData.getFeedback_info());
                break;

              case 1:
                secondView.setText(feedData.getCreate_date());
                secondInfoView.setText(feedData.getFeedback_info());
                break;

              case 2:
                thirdView.setText(feedData.getCreate_date());
                thirdInfoView.setText(feedData.getFeedback_info());
                break;

              default:
                break;
            }
          }
        }
        break;

      default:
        Toast.makeText(getApplicationContext(), detailResult.getMsg(), Toast.LENGTH_SHORT).show();
        break;
    }
  }

  /**
   * 解析接单结果
   * @param result 接单结果
   */
  private void parseTakeOrder(String result) {
    dismissProgressDialog();
    CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);

    // A status other than 100 shows msg and stops; success calls getDetail so the top panel and
    // the timeline reflect the order's new state.
    if (commonResult.getStatus() != 100) {
      Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
      return;
    }

    getDetail();
  }

  /**
   * 根据status设置顶部布局
   * @param status 状态值
   */
  private void setTopLayout(int status) {
    // Hides the panel chosen by the previous call before picking a new one, so a reload after a
    // state change does not leave the old panel showing; an unlisted status hides the old panel
    // and shows none.
    if (showTopView != null) {
      showTopView.setVisibility(View.GONE);
    }

    switch(status) {
      // 等待接单
      case 1:
        waitTakeView.setVisibility(View.VISIBLE);
        showTopView = waitTakeView;
        break;

      // 等待支付
      case 2:
        waitPayView.setVisibility(View.VISIBLE);
        showTopView = waitPayView;
        break;

      // 拒绝接单
      case 3:
        refuseView.setVisibility(View.VISIBLE);
        showTopView = refuseView;
        break;

      // 等待上传
      case 4:
        waitUploadView.setVisibility(View.VISIBLE);
        showTopView = waitUploadView;
        break;

      // 视频已上传，等待用户确认
      case 5:
      case 8:
      case 10:
        // Statuses 5, 8 and 10 share the confirm panel with the waiting-for-confirmation text,
        // while 6 and 12 reuse the same panel with the hint hidden.
        waitConfirmView.setVisibility(View.VISIBLE);
        showTopView = waitConfirmView;
        topHintView.setText("视频已上传，等待用户确认");
        break;

      case 6:
        waitConfirmView.setVisibility(View.VISIBLE);
        showTopView = waitConfirmView;
        topHintView.setVisibility(View.GONE);
        break;

      // 视频未通过，需重新上传
      case 7:
      // These are the two statuses onClick treats as re-upload states, so the hint set here is
      // also the tap target for uploading again.
      case 9:
        waitConfirmView.setVisibility(View.VISIBLE);
        showTopView = waitConfirmView;
        topHintView.setText("视频未通过，请重新录制后再上传");
        break;

      // 已到达平台反馈上限
      case 11:
        waitConfirmView.setVisibility(View.VISIBLE);
        showTopView = waitConfirmView;
        topHintView.setText("已到达平台反馈上限，转至平台处理,请耐心等待…");
        break;

      // 订单关闭
      case 12:
        // A closed order uses the confirm panel as well and additionally reveals the close-time
        // row.
        waitConfirmView.setVisibility(View.VISIBLE);
        showTopView = waitConfirmView;
        topHintView.setVisibility(View.GONE);
        closeTimeLayout.setVisibility(View.VISIBLE);
        closeTimeView.setVisibility(View.VISIBLE);
        break;

      default:
        break;
    }
  }

  @Override
  public int getContentViewId() {
    return R.layout.activity_artist_video_order_detail;
  }

  @Override
  public void onDialogResult(int requestCode, int resultCode, Intent data) {
    // A null Intent means the dialog returned nothing, so no refusal is sent; only
    // REQUEST_CODE_DO_NOT_TAKE is acted on.
    if (data == null) {
      return;
    }

    switch (requestCode) {
      // 拒绝接单
      case REQUEST_CODE_DO_NOT_TAKE:
        refuseOrder(data.getStringExtra("orderId"), data.getStringExtra("reason"));
        break;

      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // SelectVideoActivity sets a result Intent only after the server accepts the submitted video,
    // so backing out of it returns null and leaves this screen unchanged; resultCode is not
    // checked.
    if (data == null) {
      return;
    }

    switch(requestCode) {
      case REQUEST_CODE_UPLOAD_VIDEO: // 上传视频
        getDetail();
        break;

      default:
        break;
    }
  }
}
