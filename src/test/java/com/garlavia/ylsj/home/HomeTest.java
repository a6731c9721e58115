/*
 * Tests the Home screen. It covers tab switching and exit on a second back press, and the "my"
 * page chosen from the user's stored role. It also covers the version check dialog and its
 * download, a revoked token sending the user to login, the customer service call with its
 * permission round trip, the user page's values and rows, and a visitor being sent to login. Each
 * test reaches Home through HomeScreens.home, which signs in and writes the given field pairs into
 * the backend's user row before starting. publish raises the version the backend reports so the
 * update check finds a newer one, and the @After hook sets it back.
 */
package com.garlavia.ylsj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.Config;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.account.WalletActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.activity.user.MyFansActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.dialog.update.UpdateDialog;
import com.garlavia.ylsj.ui.fragment.notify.NotifyFragment;
import com.garlavia.ylsj.ui.fragment.propaganda.StarPropagandaFragment;
import com.garlavia.ylsj.ui.fragment.showbiz.ShowbizFragment;
import com.garlavia.ylsj.ui.fragment.user.MyAgentFragment;
import com.garlavia.ylsj.ui.fragment.user.MyArtistFragment;
import com.garlavia.ylsj.ui.fragment.user.MyUserFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Map;

/** Home: its tabs, the role's "my" page, the update check, a token the stand-in no longer knows, customer service. */
public class HomeTest extends HomeScreens {

    @Test
    public void tabsAndCentreButtonSwitchPagesAndBackTwiceLeaves() throws Exception {
        // The first page shown is NotifyFragment; the extension tab and the centre showbiz button
        // each swap the fragment in home_fragment.
        HomeActivity home = home("13820000001");
        assertTrue(shown(home) instanceof NotifyFragment);
        click(home, R.id.tab_item_extension);
        assertTrue(shown(home) instanceof StarPropagandaFragment);
        assertTrue(myTab(home) instanceof MyUserFragment);
        click(home, R.id.home_showbiz);
        assertTrue(shown(home) instanceof ShowbizFragment);
        // The first back press only toasts and keeps Home open; a second press finishes it.
        home.onBackPressed();
        assertEquals("再次点击返回键退出", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void myPageFollowsTheStoredRole() throws Exception {
        // Fields are given as name-value pairs, so "is_agent", 2 becomes one put on the user row
        // before Home starts.
        assertTrue(myTab(home("13820000002", "is_agent", 2)) instanceof MyAgentFragment);
        HomeActivity home = home("13820000003", "is_actor", 2, "label_name", "歌手");
        assertTrue(myTab(home) instanceof MyArtistFragment);
        assertEquals("歌手", ((TextView) home.findViewById(R.id.my_artist_label)).getText().toString());
        // An artist who is no agent can't enrol an artist of their own.
        click(home, R.id.my_artist_identity);
        assertEquals("你已经是艺人", toast());
    }

    /** The stand-in's data file names the installed version; a test may publish a newer one while it runs. */
    private static void publish(String version) throws Exception {
        // Writes into the version object of the backend's reference JSON, the same object the
        // update dialog's text is compared against.
        backend().reference.getAsJsonObject("version").addProperty("version_num", version);
    }

    @After
    public void installedVersionIsTheNewestAgain() throws Exception {
        // Without this reset, a test that publishes 1.1 would leave later tests in the class being
        // offered an update.
        publish("1.0");
    }

    @Test
    public void updateCheckOffersTheNewVersionAndUpdateNowDownloadsIt() throws Exception {
        publish("1.1");
        HomeActivity home = home("13820000004");
        waitFor(() -> dialog(home, UpdateDialog.class) != null); // once the stand-in answered the check
        UpdateDialog update = dialog(home, UpdateDialog.class);
        // The dialog's text is the version_info from the same JSON object the backend serves.
        assertEquals(backend.reference.getAsJsonObject("version").get("version_info").getAsString(),
                ((TextView) view(update, R.id.dialog_operation2_text)).getText().toString());
        // Granted before the tap, so the download starts without a permission request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(view(update, R.id.dialog_operation2_ok));
        assertEquals("开始下载", toast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is enqueued, for the apk URL the backend serves, and the dialog is
        // gone afterwards.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(backend.url("static/ylsj.apk"), shadowOf(downloads.getRequest(0)).getUri().toString());
        assertNull(dialog(home, UpdateDialog.class));
    }

    @Test
    public void anUpdateOfferRestoredAfterTheScreenIsMadeAgainClosesItself() throws Exception {
        publish("1.1");
        HomeActivity home = home("13820000009");
        waitFor(() -> dialog(home, UpdateDialog.class) != null);
        // After recreation, the update dialog restored with the new Home closes itself, while Home
        // stays open.
        HomeActivity again = (HomeActivity) recreate(home);
        assertNull(dialog(again, UpdateDialog.class));
        assertFalse(again.isFinishing());
    }

    @Test
    public void updateIsNotOfferedAgainWithinTwoDays() throws Exception {
        publish("1.1");
        // Recording the check time as now puts this start inside the two-day window, so 1.1 is not
        // offered. Waiting for the service number to load gives the network answers time before
        // asserting that no dialog appeared.
        Config.setCheckUpdateTime(context());
        HomeActivity home = home("13820000005");
        myTab(home);
        TextView number = home.findViewById(R.id.my_user_contact_service_number);
        waitFor(() -> "400-000-0000".equals(number.getText().toString()));
        assertNull(dialog(home, UpdateDialog.class));
    }

    @Test
    public void aTokenTheStandInNoLongerKnowsSendsHomeToLogin() throws Exception {
        // The field is static and survives from earlier tests, so it is reset before the redirect
        // is expected.
        Data.alreadyShowLogin = false; // as in a new process
        HomeActivity home = home("13820000006");
        myTab(home);
        click(home, R.id.my_user_head_layout);
        PersonalActivity personal = (PersonalActivity) follow(home);
        // Dropping the token makes the save request fail as unauthenticated. The app then toasts,
        // opens login and clears the stored login.
        backend.tokens.remove(UserInfo.getToken(context()));
        click(personal, R.id.personal_save);
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so this passes only if toMain was set explicitly
        // to false.
        assertFalse(login.getBooleanExtra("toMain", true));
        assertFalse(UserInfo.isLogin(context()));
    }

    @Test
    public void customerServiceNumberShowsAndATapAsksToCallAndDials() throws Exception {
        HomeActivity home = home("13820000007");
        myTab(home);
        TextView number = home.findViewById(R.id.my_user_contact_service_number);
        waitFor(() -> "400-000-0000".equals(number.getText().toString()));
        click(home, R.id.my_user_contact_service);
        // The tap asks for CALL_PHONE; the test grants it and hands the result back itself, and
        // only then is the ACTION_CALL intent started.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + home.getString(R.string.customer_service_phone_number), call.getDataString());
    }

    @Test
    public void myPageShowsTheUserAndOpensItsRows() throws Exception {
        // purse and fans are written to the user row and must appear unchanged on the page.
        HomeActivity home = home("13820000008", "purse", "88.00", "fans", 3);
        Map<String, Object> user = backend.findUser("phone", "13820000008");
        myTab(home);
        assertEquals(user.get("username"), ((TextView) home.findViewById(R.id.my_user_nickname)).getText().toString());
        assertEquals("ID:" + user.get("id"), ((TextView) home.findViewById(R.id.my_user_id)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.my_user_fans_count)).getText().toString());
        assertEquals("88.00", ((TextView) home.findViewById(R.id.my_user_wallet_value)).getText().toString());
        click(home, R.id.my_user_wallet);
        assertEquals(WalletActivity.class.getName(), opened(home));
        click(home, R.id.my_user_fans);
        Intent fans = shadowOf(home).getNextStartedActivity();
        assertEquals(MyFansActivity.class.getName(), fans.getComponent().getClassName());
        // The default here is 0, so this holds only if the fans row sets type to 1 explicitly.
        assertEquals(1, fans.getIntExtra("type", 0));
    }

    @Test
    public void myPageRowsAskAVisitorToLogIn() throws Exception {
        // Starting without sign-in shows the login screen, whose visitor button leads to Home. The
        // wallet row then opens login with toMain false instead of the wallet.
        LoginActivity login = (LoginActivity) start();
        click(login, R.id.login_visitor_enter);
        HomeActivity home = (HomeActivity) follow(login);
        myTab(home);
        click(home, R.id.my_user_wallet);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("toMain", true));
    }
}
