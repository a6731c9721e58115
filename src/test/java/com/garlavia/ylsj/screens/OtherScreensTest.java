/*
 * Tests screens that no navigation opens by building them directly with Robolectric.
 * MainActivity's wheel and photo pick, layout-only fragments hosted in ReservationActivity, the
 * test fragments' debug logging, ShowbizBehavior, and StarPropagandaFragment2 fed by the backend.
 * pickPhoto walks the runtime permission flow by handing the permission screen's result back to
 * the activity.
 */
package com.garlavia.ylsj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.MainActivity;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.test.Test2Fragment;
import com.garlavia.ylsj.test.TestFragment;
import com.garlavia.ylsj.ui.activity.propaganda.PropagandaDetailActivity;
import com.garlavia.ylsj.ui.activity.showbiz.ReservationActivity;
import com.garlavia.ylsj.ui.behavior.ShowbizBehavior;
import com.garlavia.ylsj.ui.fragment.propaganda.StarPropagandaFragment2;
import com.garlavia.ylsj.ui.fragment.showbiz.ShowbizDetailDynamicFragment;
import com.garlavia.ylsj.ui.fragment.showbiz.ShowbizDetailInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import top.dalvirix.framework.common.log.LogHelper;
import top.dalvirix.framework.common.view.RecyclerListView;
import top.dalvirix.framework.common.view.wheelview.WheelView;

/**
 * The first commit's screens that nothing opens, each as far as its own code goes.
 */
public class OtherScreensTest extends AppTest {

    /** Taps the album button and answers the system's storage permission dialog. */
    private static Intent pickPhoto(MainActivity main, int grant) {
        click(main, R.id.main_open_album);
        // Under Robolectric the permission request appears as a started activity whose extras
        // carry the requested names.
        Intent dialog = shadowOf(main).getNextStartedActivity();
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The grant or denial reaches MainActivity as the result of that screen. Only a grant
        // makes it start the album pick, so a denial leaves the next started activity null.
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainShowsThePlanetsAndThePickedPhoto() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WheelView wheel = main.findViewById(R.id.main_wheel_view);
        // The bitmap uses the wheel's laid-out size, so setup() must have run layout; a zero width
        // would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        StringBuilder middle = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // Keeps only text drawn within 20 pixels of the wheel's vertical middle, which is the
            // selected row. The other rows account for the rest of the five or more drawn texts.
            if (Math.abs(drawn.getDrawnTextEvent(i).y - wheel.getHeight() / 2f) < 20) {
                middle.append(drawn.getDrawnTextEvent(i).text);
            }
        }
        assertEquals("Venus", middle.toString());
        assertEquals("Venus", wheel.getSelectedItem());
        assertTrue(drawn.getTextHistoryCount() >= 5);

        Intent album = pickPhoto(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        // The picked file's URI must reach the photo view's controller, which the assertion checks
        // through its string form.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/p1.jpg")));
        SimpleDraweeView photo = main.findViewById(R.id.main_photo);
        assertTrue(photo.getController().toString().contains("file:///sdcard/DCIM/p1.jpg"));
    }

    @Test
    public void mainOpensNoAlbumWhenStorageIsRefusedAndShowsNothingOnACancelledPick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(pickPhoto(main, PackageManager.PERMISSION_DENIED));
        // A cancelled pick with no data leaves the photo view without a controller.
        shadowOf(main).receiveResult(pickPhoto(main, PackageManager.PERMISSION_GRANTED), Activity.RESULT_CANCELED, null);
        assertNull(((SimpleDraweeView) main.findViewById(R.id.main_photo)).getController());
    }

    private static Fragment show(FragmentActivity host, Fragment fragment) {
        // commitNow runs the replacement at once, so the fragment's view exists and the one it
        // replaced is destroyed before the next line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void layoutOnlyScreensOpenAndTheTestFragmentsLogTheirLifetimeOnlyInDebug() {
        ReservationActivity host = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        // Turns logging on, and the clear drops whatever setup() logged, so only the fragments'
        // own entries are compared.
        LogHelper.getInstance().init(true);
        ShadowLog.clear();
        show(host, new TestFragment());
        assertTrue(host.findViewById(R.id.login_btn).isShown());
        show(host, new Test2Fragment());
        assertTrue(host.findViewById(R.id.my_user_setting).isShown());
        show(host, new ShowbizDetailDynamicFragment());
        assertTrue(show(host, new ShowbizDetailInfoFragment()).getView().isShown());
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append(';');
        }
        // Each test fragment logs on creation and again when the next replace destroys it. The
        // showbiz fragments add nothing.
        assertEquals("创建:TestFragment;注销:TestFragment;创建:Test2Fragment;注销:Test2Fragment;", log.toString());
        LogHelper.getInstance().init(false);
        show(host, new TestFragment());
        // With logging off, a new TestFragment adds no entry, so the count stays at the four
        // above.
        assertEquals(4, ShadowLog.getLogs().size());

        // the behaviour leaves the list where CoordinatorLayout puts it
        CoordinatorLayout parent = new CoordinatorLayout(host);
        RecyclerListView list = new RecyclerListView(host, null);
        parent.addView(list);
        // Checked with an unrelated view as the dependency.
        assertFalse(new ShowbizBehavior().layoutDependsOn(parent, list, new View(host)));
    }

    @Test
    public void starPropaganda2ListsTheStarsUnderItsAdAndOpensOne() throws Exception {
        // Starts the backend so the fragment's requests for the stars and the ad get replies.
        backend();
        ReservationActivity host = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        show(host, new StarPropagandaFragment2());
        RecyclerListView list = host.findViewById(R.id.star_propaganda_list);
        // More than two items guarantees position 1 exists.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        SimpleDraweeView ad = host.findViewById(R.id.view_star_propaganda_ad);
        waitFor(() -> ad.getController() != null);
        // The list is measured and laid out by hand so that a view holder exists for position 1
        // before the click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(PropagandaDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
