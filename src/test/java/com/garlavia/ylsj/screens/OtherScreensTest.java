package com.garlavia.ylsj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.support.v7.widget.RecyclerView;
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
 * The first commit's screens that nothing opens: each as far as its own code goes.
 */
public class OtherScreensTest extends AppTest {

    /** Taps the album button and answers the system's storage permission dialog. */
    private static Activity pickPhoto(MainActivity main, int grant) {
        click(main, R.id.main_open_album);
        Intent dialog = shadowOf(main).getNextStartedActivity();
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
        return main;
    }

    @Test
    public void mainShowsThePlanetsAndThePickedPhoto() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WheelView wheel = main.findViewById(R.id.main_wheel_view);
        assertEquals("Venus", wheel.getSelectedItem());
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        String middle = null;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            if (Math.abs(text.y - wheel.getHeight() / 2f) < 20) {
                middle = text.text;
            }
        }
        assertEquals("Venus", middle);
        assertTrue(drawn.getTextHistoryCount() >= 5);

        Intent album = shadowOf(pickPhoto(main, PackageManager.PERMISSION_GRANTED)).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/p1.jpg")));
        SimpleDraweeView photo = main.findViewById(R.id.main_photo);
        assertTrue(photo.getController().toString().contains("file:///sdcard/DCIM/p1.jpg"));
    }

    @Test
    public void mainOpensNoAlbumWhenStorageIsRefusedAndKeepsThePhotoOnACancelledPick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(pickPhoto(main, PackageManager.PERMISSION_DENIED)).getNextStartedActivity());
        Intent album = shadowOf(pickPhoto(main, PackageManager.PERMISSION_GRANTED)).getNextStartedActivity();
        shadowOf(main).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertNull(((SimpleDraweeView) main.findViewById(R.id.main_photo)).getController());
    }

    private static Fragment show(FragmentActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void unusedFragmentsShowTheirLayoutsAndTheTestOnesLogTheirLifetime() {
        ReservationActivity host = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        LogHelper.getInstance().init(true);
        ShadowLog.clear();
        show(host, new TestFragment());
        assertNotNull(host.findViewById(R.id.login_btn));
        show(host, new Test2Fragment());
        assertNotNull(host.findViewById(R.id.my_user_setting));
        show(host, new ShowbizDetailDynamicFragment());
        assertNotNull(show(host, new ShowbizDetailInfoFragment()).getView());
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append(';');
        }
        assertEquals("创建:TestFragment;注销:TestFragment;创建:Test2Fragment;注销:Test2Fragment;", log.toString());

        LogHelper.getInstance().init(false);
        ShadowLog.clear();
        show(host, new TestFragment());
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void starPropaganda2ListsTheStarsWithTheAdAndOpensOne() throws Exception {
        backend();
        ReservationActivity host = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        show(host, new StarPropagandaFragment2());
        RecyclerListView list = host.findViewById(R.id.star_propaganda_list);
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        SimpleDraweeView ad = host.findViewById(R.id.view_star_propaganda_ad);
        waitFor(() -> ad.getController() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        row.itemView.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(PropagandaDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void showbizBehaviorKeepsTheListIndependent() {
        ReservationActivity host = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(host);
        RecyclerListView list = new RecyclerListView(host, null);
        View header = new View(host);
        parent.addView(header);
        parent.addView(list);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) list.getLayoutParams();
        params.setBehavior(new ShowbizBehavior());
        assertFalse(params.getBehavior().layoutDependsOn(parent, list, header));
    }
}
