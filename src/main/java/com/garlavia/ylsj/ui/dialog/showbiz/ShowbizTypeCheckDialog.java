/*
 * Activity shown as a full-window dialog that lets the user choose between applying as an artist
 * or as an agent. Choosing agent sets apply type 2 on the shared static Data.artistEnterData and
 * goes straight to the second entry step. Choosing artist first asks ArtistEnterModel for the
 * current entry state, with this activity as the listener. The reply is mapped into the stored
 * User's is_actor value and saved. That value then decides whether a prompt, a retry choice or the
 * first entry step follows. Data.artistEnterData is created lazily wherever it is written, so no
 * path depends on another having run first.
 */
package com.garlavia.ylsj.ui.dialog.showbiz;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.model.enter.ArtistEnterModel;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterFirstActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterSecondActivity;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import top.dalvirix.framework.common.activity.BaseActivity;

public class ShowbizTypeCheckDialog extends BaseActivity implements View.OnClickListener,
        ArtistEnterModel.OnGetArtistEnterStateListener{

    /**
     * Request code for the OperationDialog shown after a failed review; onActivityResult acts only
     * on results carrying this code.
     */
    private static final int REQUEST_CODE_REVIEW_FAIL_OPT = 102;
    private LinearLayout artistLayout;
    private LinearLayout agentLayout;
    @Override
    public void findViews() {
        this.artistLayout = findViewById(R.id.dialog_showbiz_type_check_artist);
        this.agentLayout = findViewById(R.id.dialog_showbiz_type_check_agent);
    }

    @Override
    public void init() {
        dialogFullWindow();
    }

    @Override
    public void bundleListener() {
        this.artistLayout.setOnClickListener(this);
        this.agentLayout.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the close animation, so the dialog disappears without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_showbiz_type_check_agent:
                // The shared entry data is created on first use, so setApplyType never runs on a
                // null object.
                if(Data.artistEnterData==null)
                    Data.artistEnterData=new EnterData();
                Data.artistEnterData.setApplyType(2);
                toNewActivity(ArtistEnterSecondActivity.class,true);
                break;
                
            case R.id.dialog_showbiz_type_check_artist:
                if(Data.artistEnterData==null)
                    Data.artistEnterData=new EnterData();
                // The progress dialog stays up until onGetEnterStateSuccess dismisses it.
                showProgressDialog();
                // The query is sent with 1 as its second argument, and the answer comes back
                // through this activity's listener callback.
                ArtistEnterModel.getArtistEnterState(this.getApplicationContext(),1,this);
                break;
        }
    }

    @Override
    public void onGetEnterStateSuccess(CommonResult result) {
        dismissProgressDialog();
        User user = UserInfo.getUserInfo(this.getApplicationContext());
        // The reply string is mapped to is_actor: "1" to 0, "2" to 1 and "3" to 3; any other value
        // leaves the stored is_actor unchanged. For example, a reply of "2" saves 1 and then shows
        // the reviewing prompt.
        if(result.getData().equals("1")){
            user.setIs_actor(0);
        }else if(result.getData().equals("2")){
            user.setIs_actor(1);
        }else if(result.getData().equals("3")){
            user.setIs_actor(3);
        }
        // The mapped value is saved before it is used to pick the next screen.
        UserInfo.saveUserInfo(this.getApplicationContext(),user);
        if(user.getIs_actor()==1){
            //审核中
            Intent intent = new Intent(this, PromptDialog.class);
            // The message text travels to PromptDialog in the "content" extra.
            intent.putExtra("content",this.getApplicationContext().getString(R.string.artist_enter_reviewing_prompt));
            startActivity(intent);
        }else if(user.getIs_actor()==2){
            //已经是演员
            Intent intent = new Intent(this, PromptDialog.class);
            intent.putExtra("content",this.getApplicationContext().getString(R.string.artist_enter_is_artist_prompt));
            startActivity(intent);
        }else if(user.getIs_actor()==3){
            //审核失败
            Intent intent = new Intent(this, OperationDialog.class);
            // The fixed sentence wraps the stored failure reason, telling the user the artist
            // application was rejected and asking them to apply again; the ok and cancel labels
            // travel alongside.
            intent.putExtra("prompt","抱歉，由于" + user.getArtist_audit_failse() + "您的艺人入驻申请未通过，请重新申请。");
            intent.putExtra("ok",getString(R.string.apply_again));
            intent.putExtra("cancel",getString(R.string.go_back_later));
            // Started for a result so the user's choice comes back to onActivityResult under
            // REQUEST_CODE_REVIEW_FAIL_OPT.
            startActivityForResult(intent, REQUEST_CODE_REVIEW_FAIL_OPT);
        }else{
            //去申请
            if(Data.artistEnterData==null)
                Data.artistEnterData=new EnterData();
            // is_actor 0, or any value not matched above, falls through here; apply type 1 marks
            // an artist application before the first entry step opens.
            Data.artistEnterData.setApplyType(1);
            startActivity(new Intent(this, ArtistEnterFirstActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a result intent there is no operationType to read, so nothing happens.
        if(data==null)
            return;

        if(requestCode==REQUEST_CODE_REVIEW_FAIL_OPT){
            // operationType 0, which is also the default when the extra is missing, means
            // declining. Any other value restarts the application the same way as the fresh-apply
            // branch above.
            if(data.getIntExtra("operationType",0)==0){
                return;
            }else{
                //重新申请
                if(Data.artistEnterData==null)
                    Data.artistEnterData=new EnterData();
                Data.artistEnterData.setApplyType(1);
                startActivity(new Intent(this, ArtistEnterFirstActivity.class));
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_showbiz_type_check;
    }
}
