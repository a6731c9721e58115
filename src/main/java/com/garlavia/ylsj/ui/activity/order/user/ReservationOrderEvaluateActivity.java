/*
 * Lets a user rate a reservation order with one to five stars. The order id comes from the
 * "orderId" intent extra, and init posts it with the session token to fetch the head photo. Star
 * taps set evaluateScore and repaint the star row. Submit posts the score to a second endpoint.
 * Both requests report back through requestSuccess, which routes each one by request code to its
 * parser, and a successful submit returns RESULT_OK and closes the screen.
 */
package com.garlavia.ylsj.ui.activity.order.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.order.user.evaluate.Data;
import com.garlavia.ylsj.bean.order.user.evaluate.EvaluateResult;
import com.garlavia.ylsj.config.UserInfo;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;

public class ReservationOrderEvaluateActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest {

    /**
     * These request codes are passed to doPost and come back in requestSuccess, so one callback
     * can tell the two calls apart; the two values must stay distinct.
     */
    private static final int REQUEST_CODE_GET_DATA = 101;
    private static final int REQUEST_CODE_SUBMIT_EVALUATE = 102;

    private View backView;
    private ImageDrawView headImageView;
    private View starView1;
    private View starView2;
    private View starView3;
    private View starView4;
    private View starView5;
    private Button submitBtn;

    private String orderId;

    private OkHttpUtils httpUtils;

    /**
     * Holds the chosen rating, which is 0 until a star is tapped. Only onClick writes it, always
     * with a value from 1 to 5, and submit refuses to send while it is 0.
     */
    private int evaluateScore;

    @Override
    public void findViews() {
        backView = findViewById(R.id.reservation_order_evaluate_back);
        headImageView = (ImageDrawView) findViewById(R.id.reservation_order_evaluate_head);
        starView1 = findViewById(R.id.reservation_order_evaluate_star1);
        starView2 = findViewById(R.id.reservation_order_evaluate_star2);
        starView3 = findViewById(R.id.reservation_order_evaluate_star3);
        starView4 = findViewById(R.id.reservation_order_evaluate_star4);
        starView5 = findViewById(R.id.reservation_order_evaluate_star5);
        submitBtn = (Button) findViewById(R.id.reservation_order_evaluate_submit);
    }

    @Override
    public void init() {
        // getStringExtra returns null when the extra is absent, and that null then goes out as
        // onlinebooking_id in both requests.
        orderId = getIntent().getStringExtra("orderId");

        // getData reads orderId, so this call has to come after the line above.
        getData();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        starView1.setOnClickListener(this);
        starView2.setOnClickListener(this);
        starView3.setOnClickListener(this);
        starView4.setOnClickListener(this);
        starView5.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each star sets an absolute score rather than toggling it. Tapping star 3 after star 5
        // lowers the rating to 3, and tapping the same star twice leaves it unchanged.
        switch (v.getId()) {
            case R.id.reservation_order_evaluate_back:
                finish();
                break;
            case R.id.reservation_order_evaluate_star1:
                evaluateScore = 1;
                setStarValue();
                break;
            case R.id.reservation_order_evaluate_star2:
                evaluateScore = 2;
                setStarValue();
                break;
            case R.id.reservation_order_evaluate_star3:
                evaluateScore = 3;
                setStarValue();
                break;
            case R.id.reservation_order_evaluate_star4:
                evaluateScore = 4;
                setStarValue();
                break;
            case R.id.reservation_order_evaluate_star5:
                evaluateScore = 5;
                setStarValue();
                break;
            case R.id.reservation_order_evaluate_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Paints stars 1 through evaluateScore as checked and the rest as plain; for example, a score
     * of 3 gives checked, checked, checked, plain, plain. A score outside 1 to 5, such as the
     * starting 0, matches no branch and leaves the backgrounds as they were.
     */
    private void setStarValue() {
        if (evaluateScore == 1) {
            starView1.setBackgroundResource(R.drawable.icon_star_checked);
            starView2.setBackgroundResource(R.drawable.icon_star);
            starView3.setBackgroundResource(R.drawable.icon_star);
            starView4.setBackgroundResource(R.drawable.icon_star);
            starView5.setBackgroundResource(R.drawable.icon_star);
        } else if (evaluateScore == 2) {
            starView1.setBackgroundResource(R.drawable.icon_star_checked);
            starView2.setBackgroundResource(R.drawable.icon_star_checked);
            starView3.setBackgroundResource(R.drawable.icon_star);
            starView4.setBackgroundResource(R.drawable.icon_star);
            starView5.setBackgroundResource(R.drawable.icon_star);
        } else if (evaluateScore == 3) {
            starView1.setBackgroundResource(R.drawable.icon_star_checked);
            starView2.setBackgroundResource(R.drawable.icon_star_checked);
            starView3.setBackgroundResource(R.drawable.icon_star_checked);
            starView4.setBackgroundResource(R.drawable.icon_star);
            starView5.setBackgroundResource(R.drawable.icon_star);
        } else if (evaluateScore == 4) {
            starView1.setBackgroundResource(R.drawable.icon_star_checked);
            starView2.setBackgroundResource(R.drawable.icon_star_checked);
            starView3.setBackgroundResource(R.drawable.icon_star_checked);
            starView4.setBackgroundResource(R.drawable.icon_star_checked);
            starView5.setBackgroundResource(R.drawable.icon_star);
        } else if (evaluateScore == 5) {
            starView1.setBackgroundResource(R.drawable.icon_star_checked);
            starView2.setBackgroundResource(R.drawable.icon_star_checked);
            starView3.setBackgroundResource(R.drawable.icon_star_checked);
            starView4.setBackgroundResource(R.drawable.icon_star_checked);
            starView5.setBackgroundResource(R.drawable.icon_star_checked);
        }
    }

    private void getData() {
        // The dialog is closed either in parseGetData or in requestFailed, depending on how the
        // request ends.
        showProgressDialog();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The token and onlinebooking_id identify the caller and the order; submit sends the same
        // pair plus the score.
        paramsMap.put("token", UserInfo.getToken(getApplicationContext()));
        paramsMap.put("onlinebooking_id", orderId);

        // The activity passes itself as the callback, so the outcome arrives in requestSuccess or
        // requestFailed together with REQUEST_CODE_GET_DATA.
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_order_to_evaluate_url), REQUEST_CODE_GET_DATA, paramsMap, this);
    }

    private void submit() {
        // This guard stops a submit when no star has been chosen: it shows a prompt toast and
        // returns before any dialog or request.
        if (evaluateScore == 0) {
            Toast.makeText(getApplicationContext(), "请评价", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("token", UserInfo.getToken(getApplicationContext()));
        paramsMap.put("onlinebooking_id", orderId);
        paramsMap.put("evaluate", evaluateScore);

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_order_submit_evaluate_url), REQUEST_CODE_SUBMIT_EVALUATE, paramsMap, this);
    }

    @Override
    public void requestSuccess(String data, int requestCode, String message) {
        // Dispatches on the code that was handed to doPost; any other code is ignored and leaves
        // the dialog showing.
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                parseGetData(data);
                break;
            case REQUEST_CODE_SUBMIT_EVALUATE:
                parseSubmit(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(int errorCode, String message) {
        // Both requests share this handler, so a failure of either one only hides the dialog and
        // shows the message. Nothing is retried, and after a failed submit the chosen score is
        // kept so the user can tap submit again.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void parseGetData(String data) {
        dismissProgressDialog();

        // The server reports failure with a status other than 100 even when the call itself
        // succeeded. In that case its message is shown and the head image is left unset.
        EvaluateResult evaluateResult = JsonUtils.jsonToObject(data, EvaluateResult.class);
        if (evaluateResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), evaluateResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        Data data1 = evaluateResult.getData();
        // The head_photo string is passed to ImageDrawView.setImageURI unchanged.
        headImageView.setImageURI(data1.getHead_photo());
    }

    private void parseSubmit(String data) {
        dismissProgressDialog();

        CommonResult commonResult = JsonUtils.jsonToObject(data, CommonResult.class);
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        // A caller that used startActivityForResult can tell a stored evaluation from a back
        // press, because back finishes without a result and so yields RESULT_CANCELED.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_reservation_order_evaluate;
    }

}
