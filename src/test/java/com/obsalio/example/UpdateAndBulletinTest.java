/*
 * Robolectric tests drive the SDK's update check and bulletin display. Each test sets what the
 * platform reports, waits for the dialog the SDK shows and clicks its buttons where needed. It
 * then checks the started intents, the dialog texts, a stored flag or the count of shown dialogs.
 */
package com.obsalio.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.util.SpUtil;
import com.obsalio.util.UpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateAndBulletinTest extends SdkTestBase {

    /**
     * Reads the text of one view in the dialog; a view that is not a TextView makes the cast
     * throw.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Raising the reported newest version code above the default is what leads to the update
        // dialog instead of the up-to-date message in the next test.
        platform.newestVersionCode = 2;
        SDK7477.getInstance().checkUpdate(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_dialog_positive).performClick();
        Intent page = nextStarted();
        // The positive button must open a page with KEY_POSITION 10; the default 0 means the extra
        // was missing.
        assertEquals(10, page.getIntExtra("KEY_POSITION", 0));
        showPage(page);
        // Once that page is shown, the next activity must view a file whose bytes equal the
        // platform's update file exactly.
        Intent next = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertArrayEquals(platform.updateFile, Files.readAllBytes(Paths.get(next.getData().getPath())));
    }

    @Test
    public void theNewestVersionIsSaid() {
        // Here the newest version code is left at its default, so the check must end in a
        // CommonDialog that says the app is already newest.
        SDK7477.getInstance().checkUpdate(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals(game.getString(R.string.sdk7477_update_newest),
                text(ShadowDialog.getLatestDialog(), R.id.sdk7477_dialog_message));
    }

    @Test
    public void aNewBulletinShowsUntilConfirmedAndAnExpiredOneNever() {
        loginAs("gina");
        long now = System.currentTimeMillis();
        platform.bulletinTitle = "News";
        platform.bulletinDescription = "Double gems today";
        // The bulletin started one second ago and ends one minute from now, so it is current.
        platform.bulletinAddTime = now - 1000;
        platform.bulletinEndTime = now + 60000;
        SDK7477.getInstance().showBulletin(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog bulletin = ShadowDialog.getLatestDialog();
        assertEquals("News", text(bulletin, R.id.sdk7477_dialog_title));
        assertEquals("Double gems today", text(bulletin, R.id.sdk7477_dialog_message));
        bulletin.findViewById(R.id.sdk7477_dialog_positive).performClick();
        assertFalse(SpUtil.getBoolean(game, "7477_bulletin_againshow"));

        // The count is taken after confirming. The next two calls, one for the confirmed bulletin
        // and one for a bulletin that ended a millisecond before it began, must add no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        SDK7477.getInstance().showBulletin(game);
        settle();
        platform.bulletinAddTime = now;
        platform.bulletinEndTime = now - 1;
        SDK7477.getInstance().showBulletin(game);
        settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
