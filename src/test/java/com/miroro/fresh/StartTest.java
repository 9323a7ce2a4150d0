/*
 * Boots the app through its launcher intent under Robolectric with native graphics, renders the
 * window to a PNG and prints every visible text, then checks that application setup finished (push
 * client, image loader, HTTP client) and that the launcher shows the login screen with its consent
 * box. It relies on TestSupport.await for network replies and on the started services and
 * activities Robolectric records.
 */
package com.miroro.fresh;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.getui.DemoIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens the launcher activity with the stand-in backend up, saves the
 * screen to target/screenshots/&lt;Activity&gt;.png and prints the texts on it.
 */
@RunWith(FreshTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void appStartsOnTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest instead of being named, so the screenshot
        // and file name follow the manifest; the LoginActivity check comes later.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume; visible attaches its window
        // so the decor view gets a size to draw.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
        // Lets requests made during startup answer and their callbacks run before anything is
        // drawn or checked.
        TestSupport.await();

        View root = activity.getWindow().getDecorView();
        // The qualifiers on the class (360×640dp at xhdpi) fix the window size, so screenshots
        // from different runs are comparable.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory; mkdirs creates target/screenshots when
        // missing, and each run overwrites the file.
        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Started " + cls.getName() + ", screen saved to " + out.getPath() + "; texts on it:");
        printTexts(root);

        // WorkApplication ran its whole onCreate.
        assertSame(app, WorkApplication.getInstance());
        String clientId = PushManager.getInstance().getClientid(app);
        assertFalse(clientId.isEmpty());
        boolean handedOn = false;
        // Drains every service start Robolectric recorded; |= keeps the flag true once any of them
        // targets DemoIntentService, whatever order they came in.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            handedOn |= new ComponentName(app, DemoIntentService.class).equals(s.getComponent());
        }
        assertTrue("client id handed to DemoIntentService", handedOn);
        assertTrue(ImageLoader.getInstance().isInited());
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        assertTrue(client.cookieJar() instanceof CookieJarImpl);
        assertEquals(20000, client.connectTimeoutMillis());
        assertEquals(20000, client.readTimeoutMillis());

        // The login screen with the privacy consent box.
        assertEquals(LoginActivity.class, cls);
        CheckBox consent = activity.findViewById(R.id.read_yins);
        assertTrue(consent.isShown());
        assertFalse(consent.isChecked());
        assertTrue(activity.findViewById(R.id.user_yins).isShown());
        assertTrue(activity.findViewById(R.id.sMsLogin).isShown());
        assertTrue(activity.findViewById(R.id.weChatLogin).isShown());
        // It asks for its runtime permissions; with no stored login it opens no other screen.
        for (Intent a; (a = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull("no stored login: the screen stays", a.getComponent());
        }
    }

    /**
     * Walks the view tree depth first and prints each non-empty text; isShown is false when the
     * view or any ancestor is hidden, so a hidden branch is skipped whole. Buttons, EditTexts and
     * CheckBoxes are TextViews too, so their labels print.
     */
    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
