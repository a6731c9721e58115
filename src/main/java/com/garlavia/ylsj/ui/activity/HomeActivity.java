/*
 * Home screen that switches five tab fragments inside one container as bottom navigation items are
 * picked. changeTab is the single path for tab changes: it moves the menu's checked mark and calls
 * changeFragment, which replaces the container content. On start the notification tab is shown,
 * the activity registers for logout events, and it posts a version check whose reply may open
 * UpdateDialog. It also acts as the shared HTTP helper's token-invalid listener, clearing the
 * stored user and opening login once. Two back presses close together exit the app.
 */
package com.garlavia.ylsj.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.update.select.UpdateResult;
import com.garlavia.ylsj.config.Config;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.LogoutMessage;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.dialog.update.UpdateDialog;
import com.garlavia.ylsj.ui.fragment.idol.MyIdolFragment;
import com.garlavia.ylsj.ui.fragment.idol.MyIdolNoFragment;
import com.garlavia.ylsj.ui.fragment.notify.NotifyFragment;
import com.garlavia.ylsj.ui.fragment.propaganda.StarPropagandaFragment;
import com.garlavia.ylsj.ui.fragment.showbiz.ShowbizFragment;
import com.garlavia.ylsj.ui.fragment.user.MyAgentFragment;
import com.garlavia.ylsj.ui.fragment.user.MyArtistFragment;
import com.garlavia.ylsj.ui.fragment.user.MyUserFragment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.SystemInfoUtil;
import top.dalvirix.framework.common.util.date.DateUtil;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.healper.BottomNavigationViewHelper;

/**
 * 主页面
 *
 */
public class HomeActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener,OkHttpUtils.HttpRequest,OkHttpUtils.OnTokenInvalidListener{

    /**
     * Request code passed to doPost so requestSuccess can route the version-check reply to
     * parseCheckUpdate.
     */
    private static final int REQUEST_CODE_CHECK_UPDATE=103;

    /**
     * Index of the tab now shown; -1 until the first changeTab call, which treats it as 0 when
     * unchecking the previous menu item.
     */
    private int pageTag=-1;

    /***底部导航栏*/
    private BottomNavigationView tabMenuView;

    /***通知*/
    private NotifyFragment notifyFragment;

    /***推广(明星宣传)*/
    private StarPropagandaFragment starPropagandaFragment;

    /***娱乐*/
    private ShowbizFragment showbizFragment;

    /***我的偶像(未关注)*/
    private MyIdolNoFragment myIdolNoFragment;

    /***我的偶像(已关注)*/
    private MyIdolFragment myIdolFragment;

    /***我的（用户/经纪人/艺人）*/
    private BaseFragment myFragment;

    /***跳转到娱乐按钮*/
    private ImageButton showbizBtn;

    /**
     * Fetched lazily on the first changeFragment call and reused afterwards.
     */
    private FragmentManager fragmentManager;

    private OkHttpUtils httpUtils;

    @Override
    public void findViews() {
        tabMenuView= (BottomNavigationView) findViewById(R.id.home_tab_menu);

        notifyFragment=new NotifyFragment();
        starPropagandaFragment=new StarPropagandaFragment();
        showbizFragment=new ShowbizFragment();
        myIdolNoFragment=new MyIdolNoFragment();
        myIdolFragment=new MyIdolFragment();

        showbizBtn= (ImageButton) findViewById(R.id.home_showbiz);

        // The 'my' tab fragment is chosen once, from the cached user's role flags. is_agent 2 with
        // is_actor not 2 gives the agent page, and is_actor 2 gives the artist page whatever
        // is_agent is. No user, or any other combination, gives the plain user page. A later role
        // change does not swap this fragment while the activity lives.
        User user= UserInfo.getUserInfo(getApplicationContext());
        if (user==null){
            myFragment=new MyUserFragment();
        }else{
            if (user.getIs_agent()==2 && user.getIs_actor()!=2){
                myFragment=new MyAgentFragment();
            }else if (user.getIs_actor()==2){
                myFragment=new MyArtistFragment();
            }else{
                myFragment=new MyUserFragment();
            }
        }

    }

    @Override
    public void init() {
        BottomNavigationViewHelper.disableShiftMode(tabMenuView);

        // Shows the notification tab first; pageTag is still -1, so the early-return guard in
        // changeTab does not skip it.
        changeTab(0,false);

        // Registered for LogoutMessage delivery and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        User user=UserInfo.getUserInfo(getApplicationContext());
        // Renames the fourth menu item, the idol tab, to the stored idol name when one exists.
        if (user != null && user.getIdol_name()!=null){
            tabMenuView.getMenu().getItem(3).setTitle(user.getIdol_name());
        }

        checkUpdate();

        // Becomes the shared HTTP helper's token-invalid listener until onDestroy clears it.
        OkHttpUtils.instance().setOnTokenInvalidListener(this);
    }

    @Override
    public void bundleListener() {

        tabMenuView.setOnNavigationItemSelectedListener(this);

        showbizBtn.setOnClickListener(this);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Maps menu ids to tab indexes. These indexes must match item positions in the menu,
        // because changeTab checks items by position.
        switch (item.getItemId()){
            case R.id.tab_item_entertainment:
                //娱乐
                changeTab(2,false);
                break;
            case R.id.tab_item_extension:
                //推广
                changeTab(1,false);
                break;
            case R.id.tab_item_my:
                //我的
                changeTab(4,false);
                break;
            case R.id.tab_item_my_idol:
                //我的偶像
                changeTab(3,false);
                break;
            case R.id.tab_item_notify:
                //通知
                changeTab(0,false);
                break;
        }

        // Returning false keeps the view from marking the item itself; changeTab has already set
        // the checked state.
        return false;
    }

    /**
     * Shows the tab with the given index: 0 notify, 1 promotion, 2 entertainment, 3 idol, 4 mine.
     * Passing change as true forces the fragment to be replaced even when that tab is already
     * current.
     */
    public void changeTab(int pageTag,boolean change){

        if (this.pageTag==pageTag&&!change){
            return;
        }

        if (this.pageTag==-1){
            this.pageTag=0;
        }

        // Unchecks the previous item before checking the new one, so only one item stays marked.
        tabMenuView.getMenu().getItem(this.pageTag).setChecked(false);
        tabMenuView.getMenu().getItem(pageTag).setChecked(true);

        this.pageTag=pageTag;

        switch (pageTag){
            case 0:
                //通知
                changeFragment(notifyFragment);
                break;
            case 1:
                changeFragment(starPropagandaFragment);
                //推广
                break;
            case 2:
                //娱乐
                changeFragment(showbizFragment);
                break;
            case 3:

                // Re-reads the user on every visit, so an idol_id stored since the last visit
                // selects the followed page. No user, or no idol_id, gives the not-followed page.
                User user=UserInfo.getUserInfo(getApplicationContext());
                if (user!=null && user.getIdol_id()!=null){
                    changeFragment(myIdolFragment);
                }else{
                    changeFragment(myIdolNoFragment);
                }

                //我的偶像
                break;
            case 4:
                changeFragment(myFragment);
                //我的
                break;
        }

    }

    /**
     * Replaces whatever is in the home_fragment container with the given instance; the same
     * fragment objects are reused across tab switches.
     */
    private void changeFragment(BaseFragment fragment){
        if (fragmentManager==null){
            fragmentManager=getSupportFragmentManager();
        }

        FragmentTransaction transaction=fragmentManager.beginTransaction();

        transaction.replace(R.id.home_fragment,fragment);

        transaction.commit();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.home_showbiz:
                //娱乐
                tabMenuView.setSelectedItemId(R.id.tab_item_entertainment);
                break;
        }

    }

    /**
     * Time of the last back press; null until the first press.
     */
    private Date lastClickBackTime;

    @Override
    public void onBackPressed() {

        // The first press only arms the timer and shows the exit hint.
        if (lastClickBackTime==null){
            lastClickBackTime=new Date();
            Toast.makeText(getApplicationContext(),"再次点击返回键退出",Toast.LENGTH_SHORT).show();
            return;
        }

        // The app exits when DateUtil.getIntervalSeconds gives 2 or less between this press and
        // the last one. For example, a press 1 second after the last exits, while one after 5
        // seconds only shows the hint again. Every press restarts the timer.
        long secondTime= DateUtil.getIntervalSeconds(new Date(),lastClickBackTime);

        lastClickBackTime=new Date();
        if (secondTime<=2){
            exitApp();
        }else{
            Toast.makeText(getApplicationContext(),"再次点击返回键退出",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Delivered on the main thread; opens login and closes the home screen.
     */
    @Subscribe(sticky = false,threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutMessage logout){
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        EventBus.getDefault().unregister(this);

        OkHttpUtils.instance().setOnTokenInvalidListener(null);

    }

    /**
     * Posts version_type 1 to the version-check endpoint; the reply arrives in requestSuccess
     * tagged with REQUEST_CODE_CHECK_UPDATE.
     */
    private void checkUpdate(){
        httpUtils=OkHttpUtils.instance();

        Map<String,Object> params=new HashMap<>();

        params.put("version_type",1);

        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.check_version_update_url),REQUEST_CODE_CHECK_UPDATE,
                params,this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String prompt) {

        if (requestCode==REQUEST_CODE_CHECK_UPDATE){
            parseCheckUpdate(result);
        }

    }

    /**
     * Failures of the version check are ignored.
     */
    @Override
    public void requestFailed(int requestCode, String error) {

    }

    private void parseCheckUpdate(String json){
        UpdateResult updateResult=JsonUtils.jsonToObject(json,UpdateResult.class);

        // Status 100 means success; any other status shows the server message and stops.
        if (updateResult.getStatus()!=100){
            Toast.makeText(getApplicationContext(),updateResult.getMsg(),Toast.LENGTH_SHORT).show();
            return;
        }

        // No dialog appears when the server's version_num equals this app's version name.
        if (updateResult.getData().getVersion_num().equals(SystemInfoUtil.getVersionName(getApplicationContext()))){
            return;
        }

        // The dialog is skipped when Config.isCheckUpdate is false and is_update is 0. Otherwise
        // it is shown, and the check time is then recorded through Config.setCheckUpdateTime.
        if (!Config.isCheckUpdate(getApplicationContext()) && updateResult.getData().getIs_update()==0){
            return;
        }

        UpdateDialog updateDialog=new UpdateDialog();
        updateDialog.setUpdateData(updateResult.getData());
        updateDialog.show(getSupportFragmentManager(),"");

        Config.setCheckUpdateTime(getApplicationContext());
    }

    @Override
    public void onTokenInvalid() {

        // Data.alreadyShowLogin keeps repeated token failures from clearing the user and opening
        // login more than once; it is set before the login screen starts, with toMain passed as
        // false.
        if (!Data.alreadyShowLogin){
            UserInfo.clearUserInfo(getApplicationContext());
            Data.alreadyShowLogin=true;
            Intent loginIntent=new Intent(this,LoginActivity.class);
            loginIntent.putExtra("toMain",false);
            startActivity(loginIntent);
        }


    }
}
