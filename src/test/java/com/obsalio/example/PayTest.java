/*
 * Covers payment. A logged-out player gets 2001, and an amount with too many decimals gives a
 * local error toast. The platform's pay status picks the page started, and only an order the
 * platform marks paid ends in PAY_SUCCESS. The pay switch routes an unverified player to
 * verification first. Both pay helpers fix the product fields and record codes through recorder.
 */
package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;

import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PayTest extends SdkTestBase {

    private void pay(double amount, String cpOrderId) {
        pay(game, amount, cpOrderId);
    }

    private void pay(Context context, double amount, String cpOrderId) {
        SDK7477.getInstance().payment(context, amount, cpOrderId, "Gems", 42, "gem6", "ext", recorder());
    }

    @Test
    public void amountRuleAndLoginAreCheckedFirst() {
        pay(6.0, "cp-0");
        assertEquals(Arrays.asList(2001), codes);
        afterClickWindow();
        loginAs("carol");
        pay(6.005, "cp-1");
        // 6.005 has three decimal places and is refused locally, so no page is started.
        assertEquals(game.getString(R.string.sdk7477_decimal_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void payStatusPicksThePageAndOnlyAPaidOrderSucceeds() {
        loginAs("dave");
        pay(6.05, "cp-1");
        Intent next = awaitStarted();
        // With the platform's default pay status the page at position 3 opens. Confirming an
        // unpaid order ends in PAY_FAIL.
        assertEquals(3, next.getIntExtra("KEY_POSITION", 0));
        click(showPage(next), R.id.sdk7477_btn_confirm);
        waitFor(() -> codes.contains(PayResult.PAY_FAIL));

        afterClickWindow();
        platform.payStatus = 2;
        platform.markPaid("cp-2");
        pay(6.05, "cp-2");
        next = awaitStarted();
        // Status 2 opens position 2. Since cp-2 is marked paid, confirming gives PAY_SUCCESS, and
        // the pay report carries the amount as "6.05".
        assertEquals(2, next.getIntExtra("KEY_POSITION", 0));
        click(showPage(next), R.id.sdk7477_btn_confirm);
        waitFor(() -> codes.contains(PayResult.PAY_SUCCESS));
        assertEquals("6.05", platform.waitForAnalytics("pay", 5000).get("paymoney"));
    }

    @Test
    public void cancelGivesPayCancel() {
        loginAs("erin");
        pay(1.0, "cp-3");
        Intent next = awaitStarted();
        click(showPage(next), R.id.sdk7477_pay_btn_cancel);
        // Cancel gives exactly one PAY_CANCEL code and nothing else.
        assertEquals(Arrays.asList(PayResult.PAY_CANCEL), codes);
    }

    @Test
    public void withThePaySwitchAnUnverifiedPlayerIsVerifiedFirst() {
        loginAs("frank");
        SpUtil.put(game, "7477_payFCM", 1);
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start the page, and the assertion checks that flag.
        pay(game.getApplicationContext(), 6.0, "cp-4");
        Intent next = nextStarted();
        // Page position 17 collects the real name and id card before payment.
        assertEquals(17, next.getIntExtra("KEY_POSITION", 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        DialogFragment page = showPage(next);
        type(page, R.id.sdk7477_realname, "Frank");
        type(page, R.id.sdk7477_idcard, "11010519491231002X");
        click(page, R.id.sdk7477_btn_confirm);
        waitFor(() -> SDK7477.getUserInfo().isVerified());
        assertEquals("11010519491231002X", platform.user("frank").idCard);
        // Verifying does not continue the payment, so no pay code is recorded.
        assertTrue(codes.isEmpty());

        afterClickWindow();
        pay(game.getApplicationContext(), 6.0, "cp-5");
        // A later payment from the same context still starts its page with the flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, awaitStarted().getFlags());
    }
}
