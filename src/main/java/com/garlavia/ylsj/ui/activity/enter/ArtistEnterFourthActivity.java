/*
 * Last step of artist onboarding: it collects weight, height and three body measurements through
 * picker dialogs, requires the agreement checkbox, then posts the whole application as JSON. All
 * values live in the static Data.artistEnterData, shared with the earlier steps. init reads it
 * back into the labels and each dialog result writes into it, so choices survive leaving and
 * coming back. Picker replies arrive in onDialogResult and the network reply in requestSuccess or
 * requestFailed, each keyed by its own request code. A successful submission clears the shared
 * data and closes the screen.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.ui.activity.common.WebActivity;
import com.garlavia.ylsj.ui.dialog.common.SelectDimensionsDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectHeightDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectWeightDialog;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 身体资料——第四步
 * */
public class ArtistEnterFourthActivity extends BaseActivity implements View.OnClickListener,
        BaseDialogFragment.OnDialogResultListener, OkHttpUtils.HttpRequest {

    /**
     * Codes 101–103 tag the three picker dialogs for onDialogResult; 104 tags the HTTP submission
     * for requestSuccess.
     */
    private static final int REQUEST_CODE_SELECT_WEIGHT = 101;
    private static final int REQUEST_CODE_SELECT_HEIGHT = 102;
    private static final int REQUEST_CODE_SELECT_DIMENSIONS = 103;

    private static final int REQUEST_CODE_APPLY_ENTER = 104;

    private OkHttpUtils httpUtils;
    private View weightView;
    private TextView weightTextView;
    private View heightView;
    private TextView heightTextView;
    private View dimensionsView;
    private TextView dimensionsTextView;

    private TextView agreementView;
    private CheckBox agreementCb;
    private Button applyEnterBtn;

    private Button previousBtn;     //上一步

    private ImageTextButton backView;

    /**
     * Local copies of the chosen values; the shared EnterData holds the same strings and is what
     * gets sent.
     */
    private String weight;
    private String height;
    private String dimensions;

    /**
     * Only one of these two progress headers is made visible, picked by apply type in init.
     */
    private View enterProgressView;     //入驻进度布局
    private View helperEnterProgressView;   //代理入驻进度布局

    @Override
    public void findViews() {
        weightView = findViewById(R.id.artist_enter_fourth_weight);
        weightTextView = (TextView)findViewById(R.id.artist_enter_fourth_weight_value);
        heightView = findViewById(R.id.artist_enter_fourth_height);
        heightTextView = (TextView)findViewById(R.id.artist_enter_fourth_height_value);
        dimensionsView = findViewById(R.id.artist_enter_fourth_three_dimensions);
        dimensionsTextView = (TextView)findViewById(R.id.artist_enter_fourth_three_dimensions_value);

        agreementView = (TextView)findViewById(R.id.artist_enter_fourth_agreement);
        agreementCb = (CheckBox)findViewById(R.id.artist_enter_fourth_agreement_check);
        applyEnterBtn = (Button)findViewById(R.id.artist_enter_fourth_apply_enter);

        previousBtn = (Button)findViewById(R.id.artist_enter_fourth_previous);
        backView = (ImageTextButton)findViewById(R.id.artist_enter_fourth_back);
        enterProgressView = findViewById(R.id.artist_enter_fourth_progress_layout);
        helperEnterProgressView = findViewById(R.id.artist_enter_fourth_progress_help_layout);
    }

    @Override
    public void init() {

        // With no shared data yet, a blank EnterData is made and the labels and progress headers
        // keep their layout defaults.
        if(Data.artistEnterData == null){
            Data.artistEnterData = new EnterData();
        }else{      //如果不为空就显示数据
            weight = Data.artistEnterData.getWeight();
            height = Data.artistEnterData.getHeight();
            dimensions = Data.artistEnterData.getDimensions();

            weightTextView.setText(weight);
            heightTextView.setText(height);
            dimensionsTextView.setText(dimensions);

            // Apply type 1 shows the self-application progress; any other value shows the helper
            // progress and relabels the back button.
            if(Data.artistEnterData.getApplyType() == 1) {     //艺人自己申请总的界面
                enterProgressView.setVisibility(View.VISIBLE);
                helperEnterProgressView.setVisibility(View.GONE);
            }else{  //代替申请的流程
                helperEnterProgressView.setVisibility(View.VISIBLE);
                enterProgressView.setVisibility(View.GONE);

                backView.setTextStr(getString(R.string.help_artist_enter));
            }
        }
    }

    @Override
    public void bundleListener() {
        previousBtn.setOnClickListener(this);
        weightView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        dimensionsView.setOnClickListener(this);
        applyEnterBtn.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_enter_fourth;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.artist_enter_fourth_weight:{      //选择体重
                // Each dialog reports back through onDialogResult with the code given here; its
                // tag is an empty string.
                new SelectWeightDialog().showForResult(getSupportFragmentManager(), "",
                        REQUEST_CODE_SELECT_WEIGHT, this);
                break;
            }
            case R.id.artist_enter_fourth_height:{      //选择身高
                new SelectHeightDialog().showForResult(getSupportFragmentManager(), "",
                        REQUEST_CODE_SELECT_HEIGHT, this);
                break;
            }
            case R.id.artist_enter_fourth_three_dimensions:{        //选择三围
                new SelectDimensionsDialog().showForResult(getSupportFragmentManager(), "",
                        REQUEST_CODE_SELECT_DIMENSIONS, this);
                break;
            }
            case R.id.artist_enter_fourth_agreement:{       //协议
                Intent intent = new Intent(this, WebActivity.class);
                // The agreement page URL is built from the same base URL as the API calls and
                // passed with a title as Intent extras.
                intent.putExtra("title", getString(R.string.artist_join_agreement));
                intent.putExtra("url", getString(R.string.url_base)
                        + getString(R.string.artist_enter_protocol_url));
                startActivity(intent);
                break;
            }
            case R.id.artist_enter_fourth_apply_enter:{     //申请入驻
                // With the box unchecked a hint is shown and no request is made.
                if(!agreementCb.isChecked()){
                    Toast.makeText(getApplicationContext(), "请同意艺人入驻协议",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                applyEnter();   //申请入驻
                break;
            }
            case R.id.artist_enter_fourth_previous:{        //上一步
                toNewActivity(ArtistEnterThirdActivity.class, true);
                break;
            }
            case R.id.artist_enter_fourth_back:{    //返回
                finish();
                break;
            }
        }

    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored, so the earlier value and label stay as they were.
        if(data == null){
            return;
        }

        switch (requestCode){
            case REQUEST_CODE_SELECT_WEIGHT:{       //选择体重返回值
                weight = data.getStringExtra("weight");
                weightTextView.setText(weight);
                Data.artistEnterData.setWeight(weight);
                break;
            }
            case REQUEST_CODE_SELECT_HEIGHT:{       //选择身高返回值
                height = data.getStringExtra("height");
                heightTextView.setText(height);
                Data.artistEnterData.setHeight(height);
                break;
            }
            case REQUEST_CODE_SELECT_DIMENSIONS:{       //选择三围返回值
                // The three parts are joined with hyphens, e.g. "86", "60" and "88" become
                // "86-60-88", and that one string is both shown and stored.
                dimensions = data.getStringExtra("dimensions1") + "-" +
                        data.getStringExtra("dimensions2") + "-" + data.getStringExtra("dimensions3");
                dimensionsTextView.setText(dimensions);
                Data.artistEnterData.setDimensions(dimensions);
                break;
            }
        }
    }

    /**
     * 申请艺人入驻
     * */
    private void applyEnter(){
        showProgressDialog();

        // The whole shared EnterData is serialized, so every field set in earlier steps goes into
        // the request body.
        String params = JsonUtils.obj2JsonString(Data.artistEnterData);

        httpUtils = OkHttpUtils.instance();
        // Sent as a raw JSON body with a UTF-8 content type, not as form parameters like the other
        // steps' requests.
        httpUtils.doStream(getString(R.string.url_base)
                + getString(R.string.artist_enter_url), REQUEST_CODE_APPLY_ENTER, params,
                "application/json;charset=UTF-8", null, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String msg) {
        // Only the submission code is handled; a reply with any other code does nothing here.
        if(requestCode == REQUEST_CODE_APPLY_ENTER){
            parseApplyEnter(result);
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
            dismissProgressDialog();
            // Shows a fixed network-error string and drops the msg passed in.
            Toast.makeText(getApplicationContext(), getString(R.string.net_error_hint),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析申请入驻返回值
     * */
    private void parseApplyEnter(String result){
        dismissProgressDialog();

        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        // Status 100 means accepted; any other shows the server's msg and keeps the shared data,
        // so the user can submit again.
        if(commonResult.getStatus() != 100){
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Toast.makeText(getApplicationContext(), "入驻申请已提交，请等待平台审核",
                Toast.LENGTH_SHORT).show();

        // Clearing the shared data makes the next onboarding begin with a new blank EnterData in
        // the steps' init.
        Data.artistEnterData = null;
        finish();
    }
}
