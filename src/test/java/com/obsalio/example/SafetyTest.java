/*
 * Follows one player through the safety rules. With the pay switch on, a guest who pays is asked
 * to activate the account, which turns the guest into a named account. After the safety-tip
 * timestamp is zeroed, the next login asks the player to bind a phone. confirmLatestDialog waits
 * for a showing CommonDialog and checks its message against the resource. It then presses the
 * positive button.
 */
package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SafetyTest extends SdkTestBase {

    private static void confirmLatestDialog(int message) {
        // The dialog is shown after a platform reply, so its appearance is polled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_dialog_message);
        assertEquals(text.getContext().getString(message), text.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_dialog_positive).performClick();
    }

    @Test
    public void aGuestActivatesBeforePayingAndTheSafetyTipLeadsToBindingAPhone() {
        SpUtil.put(game, "7477_payFCM", 1);
        SDK7477.getInstance().login(game, recorder());
        click(showPage(), R.id.sdk7477_login_btn_guest);
        waitFor(() -> codes.contains(2000));
        afterClickWindow();
        SDK7477.getInstance().payment(game, 6.0, "cp-5", "Gems", 42, "gem6", "ext", recorder());
        confirmLatestDialog(R.string.sdk7477_tips_active_account_payment);
        DialogFragment page = showPage();
        type(page, R.id.sdk7477_username, "kate");
        type(page, R.id.sdk7477_password, "secret2");
        click(page, R.id.sdk7477_btn_confirm);
        waitFor(() -> !SDK7477.getUserInfo().isNotActivated());
        // Activation turns the guest into the named account "kate", and the platform records user
        // type 1.
        assertEquals(1, platform.user("kate").userType);

        SDK7477.getInstance().logout(game);
        // A zero timestamp makes Util.safetyTipValid false, so the next login shows the tip.
        SpUtil.put(game, "7477_tsSafetyTips", 0L);
        afterClickWindow();
        SDK7477.getInstance().login(game, recorder());
        // Confirm is pressed without typing, so this relies on the login page being filled with
        // the account kept from the last login.
        click(showPage(), R.id.sdk7477_btn_confirm);
        confirmLatestDialog(R.string.sdk7477_tips_bind_phone);
        page = showPage();
        type(page, R.id.sdk7477_phone, "13800138000");
        click(page, R.id.sdk7477_btn_confirm);
        waitFor(() -> SDK7477.getUserInfo().isPhoneBound());
        assertEquals("13800138000", platform.user("kate").phone);
        // Every code recorded was 2000; neither prompt produced a failure code.
        assertTrue(codes.stream().allMatch(code -> code == 2000));
    }
}
