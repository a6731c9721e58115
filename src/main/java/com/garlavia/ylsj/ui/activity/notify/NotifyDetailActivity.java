/*
 * Shows one announcement's details: the header images and id come from the launching intent, the
 * rest from a POST whose JSON fills the text views. Network replies come back through
 * requestSuccess or requestFailed, and the request code decides which parser runs. The loaded Data
 * object is the shared state: contact reveal, calling, copying and the collect toggle all read it
 * and do nothing while it is still null. Whether the user's vip_type is 0 decides if the phone and
 * WeChat numbers appear or a prompt leading to the VIP center is shown. Collecting re-fetches the
 * details, while cancelling clears the collection id locally.
 */
package com.garlavia.ylsj.ui.activity.notify;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.notify.detail.Data;
import com.garlavia.ylsj.bean.notify.detail.NotifyDetailResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.vip.VipCenterActivity;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 通告详情
 */

public class NotifyDetailActivity extends BaseActivity implements View.OnClickListener,OkHttpUtils.HttpRequest,
        OnPermissionRequestListener{

    /**
     * Each code is distinct so requestSuccess can route a reply to its parser; 102 and 105 are
     * instead matched in onActivityResult and onPermissionRequestSuccess.
     */
    private static final int REQUEST_CODE_GET_DATA=101;
    private static final int REQUEST_CODE_SHOW_VIEW_NUMBER_DIALOG=102;
    private static final int REQUEST_CODE_COLLECTION=103;
    private static final int REQUEST_CODE_COLLECTION_CANCEL=104;
    private static final int REQUEST_CODE_PERMISSION_CALL_PHONE=105;

    private OkHttpUtils httpUtils;
    /**
     * Null until the first reply with status 100 is parsed; a later collect success replaces it by
     * re-fetching.
     */
    private Data notifyDetail;
    /**
     * Sent as announcement_id when loading and when collecting; it is read once in init from the
     * "notifyId" extra.
     */
    private String notifyId;

    private ImageDrawView topImgView;
    private View headInfoView;
    private ImageDrawView headImgView;
    private ImageTextButton backBtn;
    private Button collectionView;
    private TextView nameView;
    private TextView wechatView;
    private TextView phoneView;
    private TextView contentView;
    private TextView typeView;
    private TextView activityTimeView;
    private TextView cityView;
    private TextView budgetView;
    private TextView titleView;
    private TextView timeView;
    private View phoneLayout;
    private View wechatLayout;
    private View callPhoneView;
    private View copyWechatView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_notify_detail;
    }

    @Override
    public void findViews() {
        topImgView=(ImageDrawView)findViewById(R.id.notify_detail_head_img);
        headInfoView=findViewById(R.id.notify_detail_head_info);
        headImgView=(ImageDrawView)findViewById(R.id.notify_detail_head);
        backBtn=(ImageTextButton)findViewById(R.id.notify_detail_back);
        nameView=(TextView)findViewById(R.id.notify_detail_nickname);
        wechatView=(TextView)findViewById(R.id.notify_detail_wechat_number);
        phoneView=(TextView)findViewById(R.id.notify_detail_phone_number);
        contentView=(TextView)findViewById(R.id.notify_detail_content);
        typeView=(TextView)findViewById(R.id.notify_detail_label);
        activityTimeView=(TextView)findViewById(R.id.notify_detail_activity_time);
        cityView=(TextView)findViewById(R.id.notify_detail_city);
        budgetView=(TextView)findViewById(R.id.notify_detail_budget);
        titleView=(TextView)findViewById(R.id.notify_detail_title);
        timeView=(TextView)findViewById(R.id.notify_detail_time);
        phoneLayout=findViewById(R.id.notify_detail_phone_layout);
        wechatLayout=findViewById(R.id.notify_detail_wechat_layout);
        callPhoneView=findViewById(R.id.notify_detail_phone_call);
        copyWechatView=findViewById(R.id.notify_detail_wechat_copy);
        collectionView=(Button)findViewById(R.id.notify_detail_collection);
    }

    @Override
    public void init() {
        Intent intent=getIntent();
        notifyId=intent.getStringExtra("notifyId");
        // Both images are set from intent extras before the request returns, so the shared-element
        // views already have content while the transition runs.
        topImgView.setImageURI(intent.getStringExtra("imageUrl"));
        // The avatar is decoded at 70 by 70 rather than full size.
        headImgView.setImageURIResize(intent.getStringExtra("headUrl"),70,70);
        // Transition names are set here, before getData, so the shared views are named when the
        // enter transition starts.
        initShareView();
        getData();
    }

    private void initShareView(){
        // Window shared-element transitions exist only from API 21; on older devices the screen
        // just opens without the image morph.
        if (Build.VERSION.SDK_INT>=21){
            // Entering scales the image from CENTER_CROP to FIT_XY, and the return transition
            // below reverses it, so the picture morphs back to its cropped form.
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType
                    .CENTER_CROP, ScalingUtils.ScaleType.FIT_XY));
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType
                    .FIT_XY,ScalingUtils.ScaleType.CENTER_CROP));
        }
        // The names "image" and "item" must match those the launching screen gave its shared
        // views, or no element transition is matched.
        ViewCompat.setTransitionName(topImgView,"image");
        ViewCompat.setTransitionName(headInfoView,"item");
    }

    @Override
    public void bundleListener() {
        backBtn.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
        copyWechatView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notify_detail_back:
                // Finishing after the transition plays the reverse shared-element animation set in
                // initShareView where it is supported.
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.notify_detail_wechat_layout:
                // A failed login check stops the click here; each branch repeats this check before
                // touching user info.
                if (!UserInfo.checkToLogin(this)){
                    return;
                }
                showNumber();
                break;
            case R.id.notify_detail_phone_layout:
                if (!UserInfo.checkToLogin(this)){
                    return;
                }
                showNumber();
                break;
            case R.id.notify_detail_phone_call:
                if (!UserInfo.checkToLogin(this)){
                    return;
                }
                // A vip_type of 0 blocks dialing with a toast, so only non-zero VIP types reach
                // the permission request.
                if (UserInfo.getUserInfo(getApplicationContext()).getVip_type()==0){
                    Toast.makeText(getApplicationContext(),getString(R.string.you_not_vip_prompt),Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (notifyDetail==null){
                    return;
                }
                // Dialing happens later, in onPermissionRequestSuccess, once the CALL_PHONE
                // permission is granted.
                requestPermission(Manifest.permission.CALL_PHONE,REQUEST_CODE_PERMISSION_CALL_PHONE,this);
                break;
            case R.id.notify_detail_wechat_copy:
                if (!UserInfo.checkToLogin(this)){
                    return;
                }
                if (UserInfo.getUserInfo(getApplicationContext()).getVip_type()==0){
                    Toast.makeText(getApplicationContext(),getString(R.string.you_not_vip_prompt),Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (notifyDetail==null){
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The WeChat number from the loaded details goes to the clipboard under the label
                // "weChatNumber".
                ClipData mClipData = ClipData.newPlainText("weChatNumber",notifyDetail.getWeixin());
                cmb.setPrimaryClip(mClipData);
                Toast.makeText(getApplicationContext(),getString(R.string.already_copy_to_clipboard),Toast
                        .LENGTH_SHORT).show();
                break;
            case R.id.notify_detail_collection:
                if (!UserInfo.checkToLogin(this)){
                    return;
                }
                if (notifyDetail==null){
                    return;
                }
                // A null collection_id means the announcement is not collected yet, so the same
                // button either adds it or removes it by its id.
                if (notifyDetail.getCollection_id()==null){
                    collection();
                }else {
                    cancelCollection();
                }
                break;
        }
    }

    private void getData(){
        showProgressDialog();
        Map<String,String> params=new HashMap<String, String>();
        params.put("announcement_id",notifyId);
        // The token is only added for logged-in users, so guests can still load the details
        // without one.
        if (UserInfo.isLogin(getApplicationContext())){
            params.put("token",UserInfo.getToken(getApplicationContext()));
        }
        // The shared client is fetched each time; the progress dialog shown above is dismissed by
        // whichever parser or failure callback handles the reply.
        httpUtils=OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.notify_detail_url),REQUEST_CODE_GET_DATA,
                params,this);
    }

    private void collection(){
        if (!UserInfo.checkToLogin(this)){
            return;
        }
        showProgressDialog();
        Map<String,String> params=new HashMap<String, String>();
        params.put("announcement_id",notifyId);
        // Unlike getData, collecting always sends a token, which is why the login check comes
        // first.
        params.put("token",UserInfo.getToken(getApplicationContext()));
        httpUtils=OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.collection_notify_url),
                REQUEST_CODE_COLLECTION,params,this);
    }

    private void cancelCollection(){
        if (!UserInfo.checkToLogin(this)){
            return;
        }
        showProgressDialog();
        Map<String,String> params=new HashMap<String, String>();
        // Cancelling is keyed by the collection id from the last load, not by the announcement id.
        params.put("collection_id",notifyDetail.getCollection_id());
        params.put("token",UserInfo.getToken(getApplicationContext()));
        httpUtils=OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.collection_notify_cancel_url),
                REQUEST_CODE_COLLECTION_CANCEL,params,this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String message) {
        // Adding and cancelling share one parser, which tells the two apart by the current
        // collection_id.
        switch (requestCode){
            case REQUEST_CODE_GET_DATA:
                parseNotify(result);
                break;
            case REQUEST_CODE_COLLECTION:
                parseCollection(result);
                break;
            case REQUEST_CODE_COLLECTION_CANCEL:
                parseCollection(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String message) {
        // Any failed request, whatever its code, closes the progress dialog and shows the client's
        // message.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
    }

    private void parseNotify(String json){
        dismissProgressDialog();
        NotifyDetailResult result= JsonUtils.jsonToObject(json,NotifyDetailResult.class);
        // Any status other than 100 is treated as failure: the server message is shown and
        // notifyDetail keeps its old value.
        if (result.getStatus()!=100){
            Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            return;
        }
        notifyDetail=result.getData();
        timeView.setText(notifyDetail.getCreate_date());
        titleView.setText(notifyDetail.getAnnouncement_title());
        // The budget is joined as "min~max", e.g. min 500 and max 2000 become "500~2000".
        budgetView.setText(notifyDetail.getMin_price()+"~"+notifyDetail.getMax_price());
        // The activity period reads "start-end", with the two dates as the server sent them.
        activityTimeView.setText(notifyDetail.getStart_date()+"-"+notifyDetail.getEnd_date());
        // City, area and street address are joined with single spaces in that order.
        cityView.setText(notifyDetail.getCityname()+" "+notifyDetail.getAreaname()+" "+notifyDetail.getAddress());
        contentView.setText(notifyDetail.getDetails());
        typeView.setText(notifyDetail.getLabel_name());
        nameView.setText(notifyDetail.getUsername());
        // The collect icon follows the loaded collection_id: yellow when one exists, gray when it
        // is null.
        if (notifyDetail.getCollection_id()!=null){
            collectionView.setBackgroundResource(R.drawable.icon_collection_yellow);
        }else {
            collectionView.setBackgroundResource(R.drawable.icon_collection_gray);
        }
        // The null check lets guests reach the else branch, where hints replace the numbers and
        // the call and copy icons turn gray.
        if (UserInfo.getUserInfo(getApplicationContext())!=null&&UserInfo.getUserInfo(getApplicationContext()).getVip_type()!=0){
            phoneView.setText(notifyDetail.getLink_phone());
            wechatView.setText(notifyDetail.getWeixin());
            callPhoneView.setBackgroundResource(R.drawable.icon_phone_call);
            copyWechatView.setBackgroundResource(R.drawable.icon_copy_red);
        }else {
            phoneView.setText(getString(R.string.click_view_contact_phone));
            wechatView.setText(getString(R.string.click_view_wechat_number));
            callPhoneView.setBackgroundResource(R.drawable.icon_phone_gray);
            copyWechatView.setBackgroundResource(R.drawable.icon_copy_gray);
        }
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        if (requestCode==REQUEST_CODE_PERMISSION_CALL_PHONE){
            // ACTION_DIAL opens the dialer with the number filled in through a "tel:" URI; the
            // call itself is placed by the user.
            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+notifyDetail.getLink_phone()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {

    }

    private void showNumber(){
        if (!UserInfo.checkToLogin(this)){
            return;
        }
        // VIP users see the numbers filled in place; others get the dialog, whose answer comes
        // back in onActivityResult.
        if (UserInfo.getUserInfo(getApplicationContext()).getVip_type()!=0){
            if (notifyDetail==null){
                return;
            }
            phoneView.setText(notifyDetail.getLink_phone());
            wechatView.setText(notifyDetail.getWeixin());
        }else {
            // The dialog's prompt and its ok and cancel labels are passed in as extras, so the
            // same OperationDialog screen serves other prompts.
            Intent intent=new Intent(this, OperationDialog.class);
            intent.putExtra("prompt",getString(R.string.view_contact_method_dialog_hint));
            intent.putExtra("ok",getString(R.string.view_contact_method_dialog_ok));
            intent.putExtra("cancel",getString(R.string.view_contact_method_dialog_cancel));
            startActivityForResult(intent,REQUEST_CODE_SHOW_VIEW_NUMBER_DIALOG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUEST_CODE_SHOW_VIEW_NUMBER_DIALOG){
            // Only an operationType of 1 opens the VIP center; a missing result or any other
            // value, including the default 0, does nothing.
            if (data!=null&&data.getIntExtra("operationType",0)==1){
                startActivity(new Intent(this,VipCenterActivity.class));
            }
        }
    }

    private void parseCollection(String json){
        dismissProgressDialog();
        CommonResult result=JsonUtils.jsonToObject(json,CommonResult.class);
        if (result.getStatus()!=100){
            Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            return;
        }
        // notifyDetail still holds the state from before the request, so a null collection_id here
        // means an add just succeeded.
        if (notifyDetail.getCollection_id()==null){
            collectionView.setBackgroundResource(R.drawable.icon_collection_yellow);
            // The reply parsed as CommonResult carries no new collection id, so the details are
            // fetched again to get the id needed to cancel later.
            getData();
            Toast.makeText(getApplicationContext(),"收藏成功",Toast.LENGTH_SHORT).show();
        }else {
            collectionView.setBackgroundResource(R.drawable.icon_collection_gray);
            // After a cancel the id is cleared locally without a reload, so the next click on the
            // button sends an add request.
            notifyDetail.setCollection_id(null);
            Toast.makeText(getApplicationContext(),"取消收藏",Toast.LENGTH_SHORT).show();
        }
    }
}
