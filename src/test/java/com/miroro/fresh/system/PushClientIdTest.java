/*
 * Checks that a login sends the push client id to the server. A new user logged in through loginAs
 * has no clientId yet. The login screen's automatic login then sends the id the push SDK gives the
 * application, and the server's user ends up holding that same value.
 */
package com.miroro.fresh.system;

import com.igexin.sdk.PushManager;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.system.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: after a login the app sends the push (Getui) client id to the server (api/login/updateClientId). */
@RunWith(FreshTestRunner.class)
public class PushClientIdTest {

    @Test
    public void clientIdReachesTheServerAfterLogin() {
        String phone = Login.newUser(null);
        TestSupport.loginAs(phone);
        // The field is missing, not just empty, so loginAs alone never sends a client id.
        assertTrue(Login.user(phone).path("clientId").isMissingNode());

        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.await();
        // The automatic login has to reach the main screen before the client id is checked.
        assertEquals(MainActivity.class.getName(), Login.nextScreen());
        String clientId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        assertFalse(clientId.isEmpty());
        // The server's stored value equals the id the push SDK reports for this application.
        assertEquals(clientId, Login.user(phone).path("clientId").asText());
    }
}
