/*
 * Runs the SMS-code login on its own screen from start to end. It checks that an empty phone is
 * refused and that a sent code starts a countdown which locks the button. It checks that a wrong
 * code is refused, and that moving the main looper's clock on by 60 seconds ends the countdown.
 * The right code, read from the test server's state, then logs in and stores the token, account
 * and logout flag, and sends the push client id.
 */
package com.miroro.fresh.system;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.system.VCodeLoginActivity;
import com.miroro.fresh.frame.app.WorkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: log in with phone and SMS code (VCodeLoginActivity, opened from the login screen). */
@RunWith(FreshTestRunner.class)
public class SmsLoginTest {

    @Test
    public void codeCountdownWrongCodeThenLogin() {
        String phone = Login.newUser(null);
        VCodeLoginActivity screen = Robolectric.buildActivity(VCodeLoginActivity.class).setup().get();
        assertEquals("验证码登录", text(screen, R.id.title));
        TextView getCode = screen.findViewById(R.id.btn_get_identifying_code);
        EditText mobile = screen.findViewById(R.id.mobile);
        EditText code = screen.findViewById(R.id.identifying_code);

        click(getCode);
        // With no phone entered, no code is requested and the button keeps its label.
        assertEquals("手机号不能为空", toast());
        assertEquals("获取验证码", getCode.getText().toString());

        mobile.setText(phone);
        click(getCode);
        assertEquals("验证码已发送", toast());
        // After sending, the button shows a seconds countdown and cannot be tapped again.
        assertTrue(getCode.getText().toString().matches("\\d+秒后重获"));
        assertFalse(getCode.isClickable());
        String sent = Login.smsCode(phone);
        assertNotNull(sent);

        // A code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(screen.findViewById(R.id.btn_up));
        assertEquals("验证码错误", toast());
        // A wrong code neither logs in nor opens a screen.
        assertNull(Login.next());

        // Moving the main looper's clock on by 60 seconds runs the countdown to its end, so the
        // button is reset and can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        code.setText(sent);
        click(screen.findViewById(R.id.btn_up));
        assertEquals("登录成功", toast());
        assertEquals(MainActivity.class.getName(), Login.nextScreen());
        // The device keeps the token the server issued at this login, with the phone as the
        // account and the logout flag set to NO.
        assertEquals(Login.user(phone).path("token").asText(), WorkApplication.getmSpUtil().getToken());
        assertEquals(phone, WorkApplication.getmSpUtil().getAccount());
        assertEquals("NO", WorkApplication.getmSpUtil().getLogOut());
        // The login also sent the push client id for this app to the server's user.
        assertEquals(PushManager.getInstance().getClientid(screen), Login.user(phone).path("clientId").asText());
    }
}
