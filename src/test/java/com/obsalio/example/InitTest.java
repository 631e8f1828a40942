/*
 * Checks what init leaves behind. Ids, keys, platform and channel stay readable from a new SDK
 * instance. The pay switch from the platform is stored, and a newer app version opens the download
 * page instead of completing init.
 */
package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obsalio.api.SDK7477;
import com.obsalio.util.Util;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initCompletesAndSavesItsValues() {
        assertFalse(Util.isOpenPayFCM(game));
        // A new instance is used, so the values must come from storage through the context rather
        // than from fields of the old instance.
        SDK7477.cleanInstance();
        SDK7477 fresh = SDK7477.getInstance();
        assertEquals(GameActivity.APP_ID, fresh.getAppId(game));
        assertEquals(GameActivity.APP_KEY, fresh.getAppKey(game));
        assertEquals(GameActivity.TG_KEY, fresh.getTGKey(game));
        assertEquals("android", fresh.getPlatform(game));
        // init never receives the channel, yet "example" is still returned.
        assertEquals("example", fresh.getChannel(game));
    }

    @Test
    public void switchesAreStoredAndANewerVersionOpensTheDownloadPage() {
        game.initComplete = false;
        platform.payFcm = 1;
        // The platform reports version 2, newer than the app's version 1 seen in the version
        // report.
        platform.newestVersionCode = 2;
        SDK7477.getInstance().init(game, GameActivity.APP_ID, GameActivity.APP_KEY, GameActivity.TG_KEY, "android",
                () -> game.initComplete = true);
        showPage();
        Intent next = awaitStarted();
        // Page position 10 is started after the first page is brought up.
        assertEquals(10, next.getIntExtra("KEY_POSITION", 0));
        assertTrue(Util.isOpenPayFCM(game));
        // A pending update holds back the init callback.
        assertFalse(game.initComplete);
    }
}
