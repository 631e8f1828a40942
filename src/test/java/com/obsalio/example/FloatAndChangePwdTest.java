/*
 * Exercises the floating icon through the game's lifecycle, and the change password page. The
 * icon's layer is found by counting the content's children before letting 1200 ms of main-looper
 * time pass, so the layer is added after a delay. The second test re-types only the fields that
 * change between attempts, so the other fields keep their earlier text.
 */
package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obsalio.api.FragmentFactory;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.storage.UserInfoManager;
import com.obsalio.widget.FloatingDraggedView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FloatAndChangePwdTest extends SdkTestBase {

    @Test
    public void theIconFollowsTheGameAndItsTapOpensChangePassword() {
        loginAs("hank");
        // A pause and resume after login is what brings the icon in.
        gameController.pause().resume();
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // The layer sits at the index that was free before the delay, and it holds the FloatView,
        // which holds the ImageView.
        FloatingDraggedView layer = (FloatingDraggedView) content.getChildAt(views);
        ViewGroup icon = (ViewGroup) layer.getChildAt(0);
        icon.getChildAt(0).performClick();
        DialogFragment page = showPage();
        click(page, R.id.sdk7477_header_close);
        // Closing the page finishes the SDKActivity that hosted it.
        assertTrue(page.getActivity().isFinishing());

        gameController.pause();
        assertEquals(View.GONE, layer.getVisibility());
        gameController.resume();
        assertEquals(View.VISIBLE, layer.getVisibility());
        // Destroying the game empties the layer, which matches FloatView.destroy detaching the
        // icon.
        gameController.pause().stop().destroy();
        assertEquals(0, layer.getChildCount());

        // A second game activity gets its own layer as the last child of its content.
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        ViewGroup nextContent = next.findViewById(android.R.id.content);
        assertTrue(nextContent.getChildAt(nextContent.getChildCount() - 1) instanceof FloatingDraggedView);
    }

    @Test
    public void changePasswordChecksBothFieldsAndTheOldPasswordThenLogsOut() {
        loginAs("ivy");
        FragmentFactory.newChangePwdFragment(game);
        DialogFragment page = showPage();
        type(page, R.id.sdk7477_changepwd_curpwd, "secret");
        type(page, R.id.sdk7477_changepwd_newpwd, "better1");
        type(page, R.id.sdk7477_changepwd_confirm, "better2");
        click(page, R.id.sdk7477_changepwd_btn_confirm);
        // Differing new and confirm fields are rejected with a local toast before any request is
        // sent.
        assertEquals(game.getString(R.string.sdk7477_pwd_inconsistent), ShadowToast.getTextOfLatestToast());

        type(page, R.id.sdk7477_changepwd_curpwd, "wrong");
        type(page, R.id.sdk7477_changepwd_confirm, "better1");
        click(page, R.id.sdk7477_changepwd_btn_confirm);
        // This toast text comes from the platform's reply, so the test waits for it. The player
        // stays logged in.
        waitFor(() -> "old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SDK7477.isLoginSuccess);

        type(page, R.id.sdk7477_changepwd_curpwd, "secret");
        click(page, R.id.sdk7477_changepwd_btn_confirm);
        waitFor(() -> !SDK7477.isLoginSuccess);
        // A successful change logs the player out and leaves the stored password blank, as
        // Util.updatePwd does.
        assertEquals("", UserInfoManager.getInstance().getCurrent().getPassword());
        assertFalse(SDK7477.isLoginSuccess);
    }
}
