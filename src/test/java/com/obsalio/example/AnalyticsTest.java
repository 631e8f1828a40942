/*
 * Checks that the SDK's analytics reports reach the platform with the expected fields, and that
 * the platform rejects a signed request changed after signing. report blocks up to 5 s for the
 * named event and returns its fields. The first test follows one player from device and version
 * reports through login, role and logout.
 */
package com.obsalio.example;

import static org.junit.Assert.assertEquals;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.data.source.remote.Endpoints;
import com.lanrenia.sdk.analy.net.HttpClient;
import com.lanrenia.sdk.analy.util.SignUtil;
import com.obsalio.api.SDK7477;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTest extends SdkTestBase {

    private Map<String, String> report(String event) {
        // Fails if no report with this event name arrives within 5000 ms.
        return platform.waitForAnalytics(event, 5000);
    }

    @Test
    public void theSdksReportsArriveSignedWithTheirFields() {
        assertEquals(GameActivity.APP_ID, report("device").get("gid"));
        assertEquals("1", report("version").get("versionCode"));
        loginAs("jack");
        // The uid is read while the user is logged in, because logout clears SDK7477's user info.
        String uid = SDK7477.getUserInfo().getUid();
        assertEquals("jack", report("login").get("cuid"));
        SDK7477.getInstance().setGameServerID("s9");
        // The role name mixes non-ASCII text, a space and '+', so the assertion checks that these
        // reach the platform unchanged.
        SDK7477.getInstance().playerInfo(game, "勇者 Hero+1", 7);
        Map<String, String> role = report("role");
        assertEquals("勇者 Hero+1", role.get("role"));
        assertEquals("7", role.get("level"));
        // The server id set beforehand travels with the role report.
        assertEquals("s9", role.get("sid"));
        SDK7477.getInstance().logout(game);
        assertEquals(uid, report("logout").get("uid"));
    }

    @Test
    public void aChangedFieldBreaksTheSign() {
        Map<String, String> map = new HashMap<>();
        map.put("gid", GameActivity.APP_ID);
        map.put("time", "1");
        // The sign covers gid 1001 and time 1. Overwriting gid afterwards makes the sign stale,
        // and the platform answers with code 403.
        map.put("sign", SignUtil.sign(map, GameActivity.TG_KEY));
        map.put("gid", "1002");
        // A one-slot array lets the anonymous callback hand its reply back. Success and failure
        // text are both parsed.
        String[] reply = new String[1];
        HttpClient.post(Endpoints.LOGIN_URL, map, new HttpClient.ResponseCallback() {
            public void onSuccess(String response) {
                reply[0] = response;
            }

            public void onFailure(String error) {
                reply[0] = error;
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals(403, EmptyInfo.parse(reply[0]).getCode());
    }
}
