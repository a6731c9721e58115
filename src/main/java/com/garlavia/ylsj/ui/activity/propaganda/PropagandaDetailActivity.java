/*
 * Shows one star's promotion details, fetched from the server by the id in the launching intent.
 * init first sets up the shared-element transition for the head image. getData then opens a
 * progress dialog and posts the id, and requestSuccess and requestFailed act only on
 * REQUEST_CODE_GET_DETAIL. parseData closes the dialog, checks the status, fills the text views,
 * substitutes placeholders in the info view's current text, and loads the first photo into
 * headView. Back uses finishAfterTransition so the return animation can play.
 */
package com.garlavia.ylsj.ui.activity.propaganda;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.propaganda.detail.Data;
import com.garlavia.ylsj.bean.propaganda.detail.PersonalPhotos;
import com.garlavia.ylsj.bean.propaganda.detail.PropagandaDetailResult;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 用途： 明星宣传详情页
 *
 */

public class PropagandaDetailActivity extends BaseActivity
        implements View.OnClickListener, OkHttpUtils.HttpRequest {

    private ImageDrawView headView; //头像
    private ImageTextButton backView; //返回按钮
    private TextView detailView; //个人简介
    private TextView infoView; //个人信息 : 身高、籍贯等
    private TextView pieceView; //剧目作品
    private TextView nameView; //明星名字

    private OkHttpUtils httpUtils; //请求类
    /**
     * Tags the single request this activity sends, so callbacks carrying any other code are
     * ignored.
     */
    private static final int REQUEST_CODE_GET_DETAIL = 101; //请求明星资料信息的码

    @Override
    public void findViews() {
        headView = (ImageDrawView) findViewById(R.id.propaganda_detail_head);
        backView = (ImageTextButton) findViewById(R.id.propaganda_detail_back);
        detailView = (TextView) findViewById(R.id.propaganda_detail_detail);
        infoView = (TextView) findViewById(R.id.propaganda_detail_info);
        pieceView = (TextView) findViewById(R.id.propaganda_detail_piece);
        nameView = (TextView) findViewById(R.id.propaganda_detail_name);
    }

    @Override
    public void init() {
        initShareView();
        getData();
    }

    private void initShareView() {
        //如果系统版本不低于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter set scales the image from center-crop to fit-xy, and the return set is the
            // reverse pair, so the image scales back the way it came.
            Transition transition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_XY);
            Transition returnTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.CENTER_CROP);
            //当前Activity加载时的动画
            getWindow().setSharedElementEnterTransition(transition);
            //点击返回时的动画
            getWindow().setSharedElementReturnTransition(returnTransition);
        }
        // The name must match the "image" name the search screen gives its shared item view, or no
        // shared-element animation runs. ViewCompat applies it on every API level.
        ViewCompat.setTransitionName(headView, "image");
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.propaganda_detail_back) {
            // Unlike a plain finish, this lets the shared-element return transition play before
            // the activity closes on API 21 and above.
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * 请求数据: 明星资料信息
     */
    private void getData() {
        // The progress dialog opened here is closed in parseData or requestFailed.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        Intent intent = getIntent();
        // A missing id extra is sent as -1.
        params.put("spread_id", intent.getIntExtra("id", -1));

        httpUtils = OkHttpUtils.instance();
        // The endpoint is the base URL resource joined with the detail path resource, and this
        // activity receives the callback.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.propaganda_detail_url),
                REQUEST_CODE_GET_DETAIL, params, this);
    }

    @Override
    public void requestSuccess(String resultString, int requestCode, String params) {
        if (requestCode == REQUEST_CODE_GET_DETAIL) {
            //解析返回的数据
            parseData(resultString);
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorMessage) {
        if (requestCode == REQUEST_CODE_GET_DETAIL) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseData(String resultJson) {
        // Dismissed before the status check so the dialog closes on both the error path and the
        // success path.
        dismissProgressDialog();
        PropagandaDetailResult result = JsonUtils.jsonToObject(resultJson, PropagandaDetailResult.class);
        // Any status other than 100 shows the server message and leaves every view unchanged.
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        Data data = result.getData();
        detailView.setText(data.getPersonal_profile());
        pieceView.setText(data.getPersonal_works());
        nameView.setText(data.getName());

        // The placeholders live in the info view's existing layout text, so a second call would
        // find none left to replace. Each null field becomes an empty string; for example, a null
        // height turns ${sg!} into nothing.
        infoView.setText(infoView.getText().toString()
                .replace("${sg!}", data.getHeight() != null?data.getHeight():"")
                .replace("${zy!}", data.getOccupation() != null?data.getOccupation():"")
                .replace("${gj!}", data.getHomeplace() != null?data.getHomeplace():"")
                .replace("${mz!}", data.getNation() != null?data.getNation():"")
                .replace("${xz!}", data.getConstellation() != null?data.getConstellation():""));

        // Only the first entry of the photo list is shown, cast to PersonalPhotos, and its file
        // path is used as the image URI.
        headView.setImageURI(((PersonalPhotos) data.getPersonalPhotos().get(0)).getFile_path());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_propaganda_detail;
    }
}
