/*
 * Covers the login page: account login with stored user, the 2001 answer to a repeat login, local
 * checks for an empty username, the platform's wrong-password message, and guest login with
 * logout. The guest test loops twice and waits out the fast-call guard each time. This shows that
 * the stored guest account comes back with the same uid.
 */
package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.obsalio.api.LogoutListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.storage.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginStoresTheUserAndASecondLoginGives2001() {
        loginAs("alice");
        assertEquals("alice", UserInfoManager.getInstance().getCurrent().getUsername());
        assertTrue(SDK7477.isLoginSuccess);
        SDK7477.getInstance().login(game, recorder());
        // A login while already logged in answers 2001 at once, without a page.
        assertEquals(Arrays.asList(2001), codes);
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepThePlayerLoggedOut() {
        platform.addUser("bob", "secret", 1);
        SDK7477.getInstance().login(game, recorder());
        DialogFragment page = showPage();
        // Confirming with empty fields shows the no-username toast without asking the platform.
        click(page, R.id.sdk7477_btn_confirm);
        assertEquals(game.getString(R.string.sdk7477_no_username_warning), ShadowToast.getTextOfLatestToast());
        type(page, R.id.sdk7477_username, "bob");
        type(page, R.id.sdk7477_password, "wrong");
        click(page, R.id.sdk7477_btn_confirm);
        // The platform's message arrives asynchronously. No callback code is given for a failed
        // attempt.
        waitFor(() -> "wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SDK7477.isLoginSuccess);
        assertTrue(codes.isEmpty());
    }

    @Test
    public void guestLoginReusesTheStoredGuestAndLogoutReports() {
        String[] logout = new String[1];
        SDK7477.getInstance().setLogoutListener(new LogoutListener() {
            public void onLogoutSuccess() {
                logout[0] = "success";
            }

            public void onLogoutError(String msg) {
                logout[0] = msg;
            }
        });
        String[] uids = new String[2];
        for (int i = 0; i < 2; i++) {
            SDK7477.getInstance().login(game, recorder());
            click(showPage(), R.id.sdk7477_login_btn_guest);
            waitFor(() -> codes.contains(2000));
            // Each guest login gives a user that is not yet activated. The two uids must match.
            uids[i] = SDK7477.getUserInfo().getUid();
            assertTrue(SDK7477.getUserInfo().isNotActivated());
            codes.clear();
            SDK7477.getInstance().logout(game);
            // The listener is called synchronously during logout.
            assertEquals("success", logout[0]);
            afterClickWindow();
        }
        assertEquals(uids[0], uids[1]);
        SDK7477.getInstance().logout(game);
        // Logging out again when nobody is logged in reports the not-logged-in text through
        // onLogoutError.
        assertEquals(game.getString(R.string.sdk7477_not_login), logout[0]);
    }
}
