/*
 * Drives the settings screen against a shared TestSupport state and Robolectric's package and
 * download managers. installedAs() fixes the app's own version and signing key; the update test
 * then raises the server's version, confirms the dialog through update() under an API 28 SDK_INT,
 * and finishes the download with downloaded(), which supplies an archive signed by a chosen key.
 * The install intent is started only when that key matches the installed one. The second test
 * fills the cache, clears it, opens the about, help and contact screens, and logs out, checking
 * that the login screen stays up and no main screen is started.
 */
package com.miroro.fresh.usercenter;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.business.usercenter.AboutUsAndHelpActivity;
import com.miroro.fresh.business.usercenter.CallUsActivity;
import com.miroro.fresh.business.usercenter.SettingActivity;
import com.miroro.fresh.frame.app.WorkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (SettingActivity): version and update, cache, about us / help, contact, log out. */
@RunWith(FreshTestRunner.class)
public class SettingsTest {

    /**
     * Every test here reads and edits this one application's package manager, download manager and
     * content resolver.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** This app as installed: version 1.0.0 (code 1), signed with one key. */
    private static void installedAs() {
        // getInternalMutablePackageInfo edits the record the package manager returns for this app,
        // so the app itself reads version 1.0.0, code 1 and this single signature.
        PackageInfo self = shadowOf(APP.getPackageManager()).getInternalMutablePackageInfo(APP.getPackageName());
        self.versionName = "1.0.0";
        self.versionCode = 1;
        self.setLongVersionCode(1);
        // The downloaded archive is checked against this signature.
        self.signatures = new Signature[]{new Signature("0a0b0c")};
    }

    /**
     * Confirms the update dialog. Robolectric's download request refuses the app's own folder
     * (/DCIM/Camera) from API 29 on whatever the target; a targetSdk 28 app may use it, so the tap
     * runs as on an API 28 device.
     */
    private static void update() {
        // SDK_INT is saved and put back in finally, so later code sees the real level even when
        // the confirm step fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            UC.confirm("版本检测", "当前移动端程序最新版本为1.1.0");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static SettingActivity open() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.await();
        return screen;
    }

    /** The system download manager finishes the app's download with a package signed by this key. */
    private static void downloaded(String key) throws Exception {
        DownloadManager dm = (DownloadManager) APP.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // The download just enqueued is the last request, with id count − 1.
        long id = sdm.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(id));
        assertEquals(TestSupport.server().imageUrl() + "apk/fresh-1.1.0.apk", request.getUri().toString());
        // The destination is the folder the app chose; its parents are created and a two-byte file
        // is written so that a file exists there.
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        PackageInfo archive = new PackageInfo();
        archive.packageName = APP.getPackageName();
        archive.signatures = new Signature[]{new Signature(key)};
        // setPackageArchiveInfo makes the archive at this path report this app's package name and
        // the given key, which the app compares with the installed signature.
        shadowOf(APP.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and notifying this id's download Uri is the change the
        // app waits on; await lets it check and install.
        APP.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
        TestSupport.await();
    }

    @Test
    public void checksForAnUpdateAndOpensOnlyAVerifiedDownload() throws Exception {
        newUser("0");
        installedAs();
        // The version setting is edited in place and put back in finally, so the second half of
        // the test sees the newer version again.
        ObjectNode version = (ObjectNode) TestSupport.state().setting("appVersion");
        int newest = version.get("versionNumber").asInt();
        try {
            // Version number 1 equals the installed code 1, so no badge is shown and a tap reports
            // the app as up to date.
            version.put("versionNumber", 1);
            SettingActivity screen = open();
            assertEquals("V1.0.0", text(screen, R.id.version));
            assertEquals(View.GONE, screen.findViewById(R.id.new_image).getVisibility());
            click(screen.findViewById(R.id.version_layout));
            assertEquals("当前已是最新版本", toast());
        } finally {
            version.put("versionNumber", newest);
        }

        SettingActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_image).getVisibility());
        click(screen.findViewById(R.id.version_layout));
        update();
        downloaded("0d0e0f");
        // A key that differs from the installed one fails the check, and no install screen is
        // started.
        assertEquals("安装包校验失败", toast());
        assertNull(shadowOf(APP).getNextStartedActivity());

        click(screen.findViewById(R.id.version_layout));
        update();
        downloaded("0a0b0c");
        // With the matching key the app opens the downloaded .apk as a package archive.
        Intent install = shadowOf(APP).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void cacheAboutHelpContactAndLogOut() throws Exception {
        newUser("0");
        String token = WorkApplication.getmSpUtil().getToken();
        File cached = new File(APP.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 20 KB written to the cache folder makes sure the shown size is not "0KB" before
            // cleaning.
            out.write(new byte[20 * 1024]);
        }
        SettingActivity screen = open();
        assertEquals("设置", text(screen, R.id.title));
        assertFalse("0KB".equals(text(screen, R.id.catchFile)));
        click(screen.findViewById(R.id.clean_catch));
        UC.confirm("清理缓存", "是否清理缓存？");
        assertEquals("清理成功！", toast());
        assertEquals("0KB", text(screen, R.id.catchFile));
        assertFalse(cached.exists());

        click(screen.findViewById(R.id.about_us));
        Intent about = shadowOf(screen).getNextStartedActivity();
        // The type extra picks the page: true gives "about us", false gives "help", both in the
        // same activity.
        assertTrue(about.getBooleanExtra("type", false));
        AboutUsAndHelpActivity aboutUs = Robolectric.buildActivity(AboutUsAndHelpActivity.class, about).setup().get();
        TestSupport.await();
        assertEquals("关于我们", text(aboutUs, R.id.title));
        assertEquals("关于我们", text(aboutUs, R.id.title_text));
        assertTrue(shadowOf((android.webkit.WebView) aboutUs.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("员工鲜食"));
        click(screen.findViewById(R.id.use_help));
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertFalse(help.getBooleanExtra("type", true));
        AboutUsAndHelpActivity useHelp = Robolectric.buildActivity(AboutUsAndHelpActivity.class, help).setup().get();
        TestSupport.await();
        assertEquals("使用帮助", text(useHelp, R.id.title_text));
        assertTrue(shadowOf((android.webkit.WebView) useHelp.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("如何充值"));
        click(screen.findViewById(R.id.call_us));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallUsActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("联系我们", text(Robolectric.buildActivity(CallUsActivity.class, call).setup().get(), R.id.title));

        click(screen.findViewById(R.id.login_out));
        UC.confirm("退出登录", "确定退出登录？");
        assertEquals("已退出登录！", toast());
        assertEquals("YES", WorkApplication.getmSpUtil().getLogOut());
        // Logging out also drops the token on the server.
        assertNull(TestSupport.state().userByToken(token));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        TestSupport.await();
        assertFalse(loginScreen.isFinishing());
        // Drains every remaining started intent to check that no step of logging out went on to
        // the main screen.
        for (Intent next; (next = shadowOf(APP).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
