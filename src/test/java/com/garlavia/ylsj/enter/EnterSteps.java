package com.garlavia.ylsj.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.ui.activity.HomeActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * What the enrolment tests share: Home's "my" tab reached from the start, the dialogs and lists of the enrolment
 * screens, the album and the camera played as those apps answer, and the four enrolment steps filled in.
 */
abstract class EnterSteps extends AppTest {

    @Before
    public void freshProcess() {
        // The user grants the storage permissions the album needs, and the camera, when asked; the storage is mounted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Data.artistEnterData = null;
    }

    /** Home reached from the start by the user, on the "my" tab. */
    protected HomeActivity myTab() throws Exception {
        Activity home = start();
        assertTrue(home instanceof HomeActivity);
        click(home, R.id.tab_item_my);
        return (HomeActivity) home;
    }

    /** The dialog fragment the screen shows last. */
    protected static Dialog dialog(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        return ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list at the position, laid out. */
    protected static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** Plays the album or video library: the item the user picks comes back to the screen's last request. */
    protected static void pick(Activity screen, Uri picked) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(request, shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of a screen that finished back to the screen that opened it, as Android does. */
    protected static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture in the phone's storage. */
    protected File photo(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        Files.write(file.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Step 2 filled in as the form asks (the proofs for an agent's application), then uploaded; returns step 3. */
    protected Activity profile(Activity second, boolean proof) throws Exception {
        type(second, R.id.artist_enter_second_name_value, "林小满");
        click(second, R.id.artist_enter_second_sex);
        tap(dialog(second).findViewById(R.id.dialog_select_gender_ok));
        click(second, R.id.artist_enter_second_city);
        Dialog city = dialog(second);
        waitFor(() -> !"加载中…".equals(((top.dalvirix.framework.common.view.wheelview.WheelView)
                city.findViewById(R.id.dialog_select_city_city)).getSelectedItem()));
        tap(city.findViewById(R.id.dialog_select_city_ok));
        assertEquals("北京市-北京市", text(second, R.id.artist_enter_second_city_value));

        click(second, R.id.artist_enter_second_personal_introduce);
        Activity introduce = follow(second);
        type(introduce, R.id.artist_enter_personal_introduce_input, "流行歌手，擅长婚礼演唱。");
        click(introduce, R.id.artist_enter_personal_introduce_save);
        returnTo(second, introduce);

        click(second, R.id.artist_enter_second_appearance_fees);
        Activity fees = follow(second);
        View list = fees.findViewById(R.id.enter_appearance_fee_list);
        waitFor(() -> rows(list) > 1);
        tap(row(list, 0).findViewById(R.id.item_enter_appearance_fee_select));
        tap(row(list, 0));
        waitFor(() -> ((FragmentActivity) fees).getSupportFragmentManager().getFragments().size() > 0);
        tap(dialog(fees).findViewById(R.id.dialog_select_price_range_ok));
        assertEquals("1000~5000", ((TextView) row(list, 0).findViewById(R.id.item_enter_appearance_fee_value)).getText().toString());
        tap(fees.findViewById(R.id.view_save_btn));
        returnTo(second, fees);
        assertEquals("歌手", text(second, R.id.artist_enter_second_appearance_fees_value));

        for (int i = 0; i < 5; i++) {
            tap(row(second.findViewById(R.id.artist_enter_second_photo_list), i).findViewById(R.id.view_photo_add));
            pick(second, Uri.fromFile(photo("photo" + i + ".jpg")));
        }
        if (proof) {
            tap(row(second.findViewById(R.id.artist_enter_second_prove_list), 0).findViewById(R.id.view_photo_add));
            pick(second, Uri.fromFile(photo("proof.jpg")));
        }
        click(second, R.id.artist_enter_second_video_add);
        tap(dialog(second).findViewById(R.id.dialog_select_video_sources_record));
        // The camera app records into the uri it is given and hands that uri back.
        Intent camera = shadowOf(second).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Left open: closing a descriptor under Robolectric needs java.io opened to it, which this JVM does not do.
        Files.copy(new File("stubs/data/www/static/examples_authorization_video.mp4").toPath(),
                second.getContentResolver().openOutputStream(video));
        shadowOf(second).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(Looper.getMainLooper()).idle();

        click(second, R.id.artist_enter_second_next);
        return follow(second);
    }

    /** Step 3: two tags; returns step 4. */
    protected static Activity tags(Activity third) throws Exception {
        View list = third.findViewById(R.id.artist_enter_third_tag_list);
        waitFor(() -> rows(list) > 3);
        tap(row(list, 0).findViewById(R.id.item_artist_tag_cb));
        tap(row(list, 2).findViewById(R.id.item_artist_tag_cb));
        click(third, R.id.artist_enter_third_next);
        return follow(third);
    }

    /** Step 4: a weight, the agreement, and the application posted. */
    protected static void submit(Activity fourth) throws Exception {
        click(fourth, R.id.artist_enter_fourth_weight);
        tap(dialog(fourth).findViewById(R.id.dialog_select_weight_ok));
        ((CheckBox) fourth.findViewById(R.id.artist_enter_fourth_agreement_check)).setChecked(true);
        click(fourth, R.id.artist_enter_fourth_apply_enter);
        waitFor(fourth::isFinishing);
        assertEquals("入驻申请已提交，请等待平台审核", toast());
    }
}
