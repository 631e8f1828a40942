/*
 * Covers the exit page that exitApp brings up. Its header help button opens page position 9.
 * Continue reports 2002 and exit reports 2000 through the listener. The second test sends both
 * pages' requests and expects no error toast. afterClickWindow is needed between the two exitApp
 * calls to get past the 500 ms fast-call guard.
 */
package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.fmt.ExitFragment;
import com.obsalio.app.fmt.FollowUsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ExitTest extends SdkTestBase {

    @Test
    public void exitGivesSuccessAndContinueGivesCancel() {
        SDK7477.getInstance().exitApp(game, (code, result) -> codes.add(code));
        DialogFragment page = showPage();
        click(page, R.id.sdk7477_header_help);
        // The help button starts another SDK page, and its intent carries position 9.
        assertEquals(9, nextStarted().getIntExtra("KEY_POSITION", 0));
        click(page, R.id.sdk7477_exit_btn_continue);
        afterClickWindow();
        SDK7477.getInstance().exitApp(game, (code, result) -> codes.add(code));
        click(showPage(), R.id.sdk7477_exit_btn_exit);
        // Order matters: continue on the first page comes before exit on the second.
        assertEquals(Arrays.asList(2002, 2000), codes);
    }

    @Test
    public void pagesSendTheirRequestsWhileOnline() {
        SDK7477.getInstance().exitApp(game, (code, result) -> codes.add(code));
        DialogFragment page = showPage();
        ((ExitFragment) page).doRequest(null, "sdk/config");
        click(page, R.id.sdk7477_header_help);
        ((FollowUsFragment) showPage()).doRequest(null, "sdk/config");
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
