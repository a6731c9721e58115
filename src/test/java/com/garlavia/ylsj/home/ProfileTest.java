/*
 * Edits the signed-in user's profile on PersonalActivity, which is reached from the my tab. Each
 * field is changed through its own dialog. The album is answered with a photo written to the cache
 * directory, then the profile is saved. The test checks the backend user row, the uploaded object
 * and the locally cached UserInfo. A second test saves with no edits and checks that the stored
 * gender survives.
 */
package com.garlavia.ylsj.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.dialog.common.SelectAreaDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectDateDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectGenderDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.view.wheelview.WheelView;

/** Editing the profile: nickname, the gender, birthday and area dialogs, a head photo from the album sent to OSS. */
public class ProfileTest extends HomeScreens {

    /** A 1x1 PNG, the photo the album hands back. */
    private static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void editTheProfileWithAHeadPhotoFromTheAlbum() throws Exception {
        HomeActivity home = home("13820000101");
        Map<String, Object> user = backend.findUser("phone", "13820000101");
        myTab(home);
        click(home, R.id.my_user_head_layout);
        PersonalActivity personal = (PersonalActivity) follow(home);
        // Only the middle four digits of the phone are masked.
        assertEquals("138****0101", ((TextView) personal.findViewById(R.id.personal_phone_value)).getText().toString());
        type(personal, R.id.personal_nickname, "小红");

        click(personal, R.id.personal_gender);
        SelectGenderDialog gender = dialog(personal, SelectGenderDialog.class);
        // Index 1 of the gender wheel is the woman entry, which is saved as gender 2.
        spin(view(gender, R.id.dialog_select_gender_list), 1);
        tap(view(gender, R.id.dialog_select_gender_ok));
        assertEquals(personal.getString(R.string.woman), ((TextView) personal.findViewById(R.id.personal_gender_value)).getText().toString());

        click(personal, R.id.personal_birthday);
        // The date dialog is confirmed with its default date, so only the yyyy-MM-dd format is
        // checked, not a particular day.
        tap(view(dialog(personal, SelectDateDialog.class), R.id.dialog_select_date_ok));
        String birthday = ((TextView) personal.findViewById(R.id.personal_birthday_value)).getText().toString();
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));

        click(personal, R.id.personal_city);
        SelectAreaDialog area = dialog(personal, SelectAreaDialog.class);
        WheelView provinces = (WheelView) view(area, R.id.dialog_select_area_province);
        WheelView cities = (WheelView) view(area, R.id.dialog_select_area_city);
        WheelView areas = (WheelView) view(area, R.id.dialog_select_area_area);
        // The area wheels reload after each change. Each wait confirms the dependent wheels have
        // their new lists before the next spin: 朝阳区 at first, 天河区 after province index 1, and 南山区
        // after city index 1.
        waitFor(() -> "朝阳区".equals(areas.getSelectedItem()));
        spin(provinces, 1);
        waitFor(() -> "天河区".equals(areas.getSelectedItem()));
        spin(cities, 1);
        waitFor(() -> "南山区".equals(areas.getSelectedItem()));
        tap(view(area, R.id.dialog_select_area_ok));
        // The confirmed area shows as city-area, and it is saved as city_id 440300 and areaname
        // 南山区.
        assertEquals("深圳市-南山区", ((TextView) personal.findViewById(R.id.personal_city_value)).getText().toString());

        // The album's part: it hands back the picked photo's file.
        File photo = new File(context().getCacheDir(), "album.png");
        // The decoded photo bytes are written to the cache so the pick result can point at a real
        // file.
        Files.write(photo.toPath(), Base64.decode(PHOTO, Base64.DEFAULT));
        // The read permission is granted before the head click, after which the test expects an
        // ACTION_PICK request.
        shadowOf(personal.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(personal, R.id.personal_head);
        ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the album request with a file Uri of the written photo.
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(personal, R.id.personal_save);
        waitFor(() -> "保存成功".equals(toast()));
        // The upload key is the prefix plus the file's MD5 plus ".jpg", even though the file is a
        // PNG.
        String key = "szjm-ylsj/" + FileUtils.getMd5(photo) + ".jpg";
        // The uploaded object must hold exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.objects.get(key));
        // The backend stores the head photo as the public URL of the uploaded key.
        assertEquals(backend.url(key), user.get("head_photo"));
        assertEquals("小红", user.get("username"));
        assertEquals(2, user.get("gender"));
        assertEquals(birthday, user.get("birthday"));
        assertEquals("440300", user.get("city_id"));
        assertEquals("南山区", user.get("areaname"));
        User cached = UserInfo.getUserInfo(context());
        assertEquals("file://" + photo.getPath(), cached.getHead_photo());
    }

    @Test
    public void savingKeepsTheGenderThatWasNotChanged() throws Exception {
        // Seeds the user with gender 2, then saves without opening the gender dialog.
        HomeActivity home = home("13820000102", "gender", 2);
        myTab(home);
        click(home, R.id.my_user_head_layout);
        click(follow(home), R.id.personal_save);
        waitFor(() -> "保存成功".equals(toast()));
        assertEquals(2, backend.findUser("phone", "13820000102").get("gender"));
    }
}
