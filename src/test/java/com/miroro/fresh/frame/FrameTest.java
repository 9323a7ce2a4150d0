/*
 * Runs frame helpers directly under Robolectric, each in its own small host. It covers date
 * parsing and formatting, password encryption round trips, and the photo pager dropping old pages.
 * It also covers a dialog that ignores back, and the download helper's file path and its content
 * observer on the downloads URI. The download test pins Build.VERSION.SDK_INT and restores it in a
 * finally block so other tests see the real level.
 */
package com.miroro.fresh.frame;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.frame.app.ImageDetailAdapter;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.DownloadUtil;
import com.miroro.fresh.frame.utils.PasswordUtil;
import com.miroro.fresh.frame.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Frame helpers that no job's screen reaches today: dates, passwords, the photo pager, dialog, downloads. */
@RunWith(FreshTestRunner.class)
public class FrameTest {

    /**
     * The application whose content resolver the download test inspects for observers.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    @Test
    public void dateHelpersParseFormatAndCountAge() {
        // Formatted from the current time so isToday sees today's date.
        String now = DateUtils.formatTimes(new Date());
        assertNotNull(DateUtils.toDate("2026-12-15 08:30:00"));
        assertTrue(DateUtils.isToday(now));
        assertEquals("2026-12-15", DateUtils.format("2026-12-15 08:30:00", DateUtils.DATE_FORMAT_YMD));
        // A January 1 birthday has already passed on any day of the year, so the age is always the
        // current year minus 2000.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, DateUtils.calAge("2000-01-01"));
    }

    @Test
    public void passwordsReadBackAndBadTextGivesNoCrash() {
        // Encrypting with the static salt lets the one-argument decrypt read the text back.
        String stored = PasswordUtil.encrypt("abc123", PasswordUtil.getStaticSalt());
        assertEquals("abc123", PasswordUtil.decrypt(stored));
        // Text that is not a stored password gives null with the default key or with another key,
        // rather than throwing.
        assertNull(PasswordUtil.decrypt("00ff"));
        assertNull(PasswordUtil.decrypt("00ff", "another key"));
        // An 11-digit number yields an 8-byte salt, and a 3-character number still yields a usable
        // one.
        assertEquals(8, PasswordUtil.getDynamicSalt("13800138000").length);
        assertNotNull(PasswordUtil.encrypt("abc123", PasswordUtil.getDynamicSalt("138")));
    }

    @Test
    public void photoPagerTakesOutTheOldPageAfterANewList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager must be in a window so it can attach page views.
        host.setContentView(pager);
        ImageDetailAdapter adapter = new ImageDetailAdapter();
        pager.setAdapter(adapter);
        ArrayList<ImageView> first = new ArrayList<ImageView>();
        ArrayList<ImageView> second = new ArrayList<ImageView>();
        for (int i = 0; i < 3; i++) {
            first.add(new ImageView(host));
            second.add(new ImageView(host));
        }
        adapter.changData(first);
        // Idling the main looper lets the pager instantiate its pages, so the first list's view
        // gets the pager as parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pager, first.get(0).getParent());
        adapter.changData(second);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // After the list is swapped and the pager moves, the old page's view has been detached.
        assertNull(first.get(0).getParent());
    }

    @Test
    public void dialogThatIsNotCancelableStaysOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = CommonDialog.createInstance(host);
        // Non-cancelable, so onBackPressed must leave it showing; it is dismissed afterwards so no
        // window lingers.
        dialog.setCancelable(false);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void downloadFindsItsFileAndLetsGoOfTheObserver() throws Exception {
        String url = "http://127.0.0.1:1/web/apk/fresh.apk";
        // Creates the file at the helper's cache path under external storage so fileIsExist finds
        // it.
        File file = new File(Environment.getExternalStorageDirectory(), DownloadUtil.getDownloadFileCachePath(url, "apk"));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        assertTrue(DownloadUtil.fileIsExist(url, "apk"));

        Uri downloads = Uri.parse("content://downloads/");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            DownloadUtil.createInstance().download(url, null, false, "apk");     // no listener
            assertTrue(shadowOf(APP.getContentResolver()).getContentObservers(downloads).isEmpty());
            DownloadUtil watched = DownloadUtil.createInstance();
            watched.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
                public void onPaused(DownloadUtil d) {
                }

                public void onRunning(DownloadUtil d, int progress) {
                }

                public void onFailed(DownloadUtil d) {
                }

                public void onPending(DownloadUtil d) {
                }

                public void onSuccess(DownloadUtil d, String uri) {
                }
            });
            watched.download(url, null, false, "apk");
            // With a listener, exactly one observer is added, and stop() removes it again.
            assertEquals(1, shadowOf(APP.getContentResolver()).getContentObservers(downloads).size());
            watched.stop();
            assertTrue(shadowOf(APP.getContentResolver()).getContentObservers(downloads).isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
