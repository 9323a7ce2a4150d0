/*
 * Edits the user profile from the user-centre tab of MainActivity through to the saved server
 * record. The camera and gallery paths each start a capture or pick intent through pick(), feed a
 * result back, and pass the UCropActivity that follows through crop(). MediaProvider answers the
 * media authority's call() so the camera path resolves a file Uri. Name, sex and birthday are then
 * changed through their dialogs, with turn() firing the picker listener as a real drag would.
 * After saving, the test checks the stored fields, the uploaded head picture, and the nickname
 * shown back on the tab.
 */
package com.miroro.fresh.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.usercenter.UserInfoActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static com.miroro.fresh.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the own profile (UserInfoActivity, from the user-centre tab). */
@RunWith(FreshTestRunner.class)
public class ProfileTest {

    /** The platform's media provider, which turns the camera's file Uri into its own (here: the same Uri). */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready; the other operations return null or 0
            // because these tests only use call().
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** Runs the crop screen the app started and hands its result back. */
    private static void crop(Activity screen) {
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // Only create() is run; the crop screen's result code and result intent at that point are
        // what the profile screen receives.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).create().get();
        ShadowActivity s = shadowOf(crop);
        shadowOf(screen).receiveResult(cropIntent, s.getResultCode(), s.getResultIntent());
    }

    /** Turns a wheel of the date picker as a finger would (its listener hears the change). */
    private static void turn(NumberPicker wheel, int value) {
        // setValue does not notify the listener, so the old value is read first and the listener
        // is called by hand with the old and new values.
        int old = wheel.getValue();
        wheel.setValue(value);
        // A wheel without a listener is only set, so the dialog reads the new value when it is
        // confirmed.
        if (shadowOf(wheel).getOnValueChangeListener() != null) {
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        }
    }

    /**
     * Taps the head picture, then the dialog entry with the given id, and returns the intent the
     * app started for a result.
     */
    private static Intent pick(Activity screen, int item) {
        click(screen.findViewById(R.id.user_head));
        click(UC.dialogWith(item).findViewById(item));
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void editsPictureNamesSexAndBirthdayAndTheTabShowsThem() throws Exception {
        long user = newUser("0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await();
        main.setTab(2);
        TestSupport.await();
        click(main.findViewById(R.id.personal_details));
        // peek leaves the intent queued and keeps it as open, because the result of
        // UserInfoActivity is handed back for it at the end.
        Intent open = shadowOf(main).peekNextStartedActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        TestSupport.await();
        assertEquals(UC.user(user).get("name").asText(), text(info, R.id.name));
        assertEquals("男", text(info, R.id.sex));
        assertEquals("选择出生年月", text(info, R.id.birthday));

        // camera: the capture goes to the file the app names, then to the crop screen
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // With both permissions already granted, the tap goes straight to the camera intent
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = pick(info, R.id.item_1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Deleting the file the app named makes it look as though the camera wrote nothing, which
        // makes the crop step fail.
        new File(shot.getPath()).delete();                  // the camera wrote nothing
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen is asked to read exactly the Uri the camera was told to write.
        assertEquals(shot, shadowOf(info).peekNextStartedActivityForResult().intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        crop(info);                                         // uCrop can't read it: its error shows
        // The crop error is shown as a toast that names the missing file.
        assertTrue(toast().contains(new File(shot.getPath()).getName()));

        // gallery: the picked picture is cropped, shown and uploaded
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // An 80 by 60 RGB PNG in the cache folder gives the gallery result a real image that the
        // crop can read.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent gallery = pick(info, R.id.item_0);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(info);

        ((EditText) info.findViewById(R.id.name)).setText("  ");
        click(info.findViewById(R.id.save_change));
        assertEquals("请填写姓名", toast());

        ((EditText) info.findViewById(R.id.nickname)).setText("新昵称");
        ((EditText) info.findViewById(R.id.name)).setText("新 名字");
        click(info.findViewById(R.id.sex));
        ListView sexes = UC.dialogWith(R.id.dialog_list).findViewById(R.id.dialog_list);
        // Position 1 picks "女", which is saved as gender 2.
        sexes.performItemClick(sexes.getChildAt(1), 1, 1);
        assertEquals("女", text(info, R.id.sex));
        click(info.findViewById(R.id.birthday));
        Dialog picker = UC.dialogWith(R.id.picker_year);
        turn(picker.findViewById(R.id.picker_year), 1995);
        turn(picker.findViewById(R.id.picker_month), 6);
        turn(picker.findViewById(R.id.picker_day), 18);
        click(picker.findViewById(R.id.picker_ok));
        assertEquals("1995-06-18", text(info, R.id.birthday));

        // The head picture path before saving, or "" when absent, so the check below proves that a
        // new upload replaced it.
        String before = UC.user(user).path("headImg").asText("");
        click(info.findViewById(R.id.save_change));
        // Saving runs network calls, so the test polls until the screen finishes.
        until(() -> info.isFinishing());
        assertEquals("修改成功", toast());
        ObjectNode saved = UC.user(user);
        assertEquals("新名字", saved.get("name").asText());
        assertEquals("新昵称", saved.get("userName").asText());
        assertEquals(2, saved.get("gender").asInt());
        // The birthday picked as 1995-06-18 is stored with a zero time of day.
        assertEquals("1995-06-18 00:00:00", saved.get("birthday").asText());
        assertTrue(saved.get("headImg").asText().startsWith("upload/") && !saved.get("headImg").asText().equals(before));
        assertTrue(TestSupport.state().file(saved.get("headImg").asText()) != null);

        // Handing back the info screen's result code makes the tab reload, so it shows the new
        // nickname.
        shadowOf(main).receiveResult(open, shadowOf(info).getResultCode(), null);
        assertEquals("新昵称", text(main, R.id.userName));
    }
}
