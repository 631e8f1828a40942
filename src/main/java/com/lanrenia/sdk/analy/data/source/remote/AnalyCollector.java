/*
 * Builds analytics reports for device, login, logout, payment, role and version events and posts
 * each to its own Endpoints URL through one shared instance. Each report method fills a string map
 * with the caller's values and the current time, asks SignUtil.sign for a signature over that map
 * using gkey, and stores the result under "sign". It then hands the map to HttpClient.post with a
 * callback that parses the body through EmptyInfo. The callback logs success on code 200 and logs
 * the server message or transport error otherwise. No per-call state is kept between reports, so
 * the methods need no particular call order.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.HttpClient;
import com.lanrenia.sdk.analy.net.RoleEncoder;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class AnalyCollector {

    public static final String TAG = "TpartyAnaly";

    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only place
     * an instance is made.
     */
    private static AnalyCollector instance = null;
    private final Logger logger = Logger.getInstance();

    private AnalyCollector() {
    }

    public static AnalyCollector getInstance() {
        // The outer null test skips locking once the instance exists.
        if (instance == null) {
            synchronized (AnalyCollector.class) {
                // This second test, made under the class lock, keeps a thread that waited on the
                // lock from replacing an instance another thread just created.
                if (instance == null) {
                    instance = new AnalyCollector();
                }
            }
        }
        return instance;
    }

    public final void reportDevice(String gid, String gkey, String device, String channel, String imei, String macaddrs, String androidid) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid);
        map.put("device", device);
        map.put("channel", channel);
        map.put("os", "android");
        map.put("imei", imei);
        map.put("mac", macaddrs);
        map.put("androidid", androidid);
        // Current epoch milliseconds written as a decimal string, so every report carries a fresh
        // value that is also covered by the signature.
        map.put("time", System.currentTimeMillis() + "");
        // Signing has to follow every signed put and precede the "sign" put, so the signature
        // covers exactly the fields above and not itself. A put moved below this line would be
        // sent unsigned.
        String sign = SignUtil.sign(map, gkey);
        map.put("sign", sign);
        HttpClient.post(Endpoints.DEVICE_URL, map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                EmptyInfo info = EmptyInfo.parse(response);
                // Only code 200 counts as success; every other code goes to the error log with the
                // server's message.
                if (info.getCode() == 200) {
                    logger.info("device collection success");
                } else {
                    logger.error(info.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                // The failure text from HttpClient is only logged and the report is not retried,
                // so that report is dropped.
                logger.error(error);
            }
        });
    }

    /**
     * Unlike the device report, this one carries both user ids and no hardware identifiers.
     */
    public final void reportLogin(String gid, String gkey, String device, String channel, String userID, String cuserID) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid);
        map.put("uid", userID);
        map.put("cuid", cuserID);
        map.put("device", device);
        map.put("channel", channel);
        map.put("os", "android");
        map.put("time", System.currentTimeMillis() + "");
        String sign = SignUtil.sign(map, gkey);
        map.put("sign", sign);
        HttpClient.post(Endpoints.LOGIN_URL, map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                EmptyInfo info = EmptyInfo.parse(response);
                if (info.getCode() == 200) {
                    logger.info("login collection success");
                } else {
                    logger.error(info.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                logger.error(error);
            }
        });
    }

    /**
     * The fields match the login report except that "os" is never put, so the signature here is
     * computed without it.
     */
    public final void reportLogout(String gid, String gkey, String device, String channel, String userID, String cuserID) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid);
        map.put("uid", userID);
        map.put("cuid", cuserID);
        map.put("device", device);
        map.put("channel", channel);
        map.put("time", System.currentTimeMillis() + "");
        String sign = SignUtil.sign(map, gkey);
        map.put("sign", sign);
        HttpClient.post(Endpoints.LOGOUT_URL, map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                EmptyInfo info = EmptyInfo.parse(response);
                if (info.getCode() == 200) {
                    logger.info("logout collection success");
                } else {
                    logger.error(info.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                logger.error(error);
            }
        });
    }

    /**
     * The amount is passed through as the caller's string with no formatting, and it is signed
     * together with the order id.
     */
    public final void reportPay(String gid, String gkey, String device, String channel, String userID, String cuserID, String orderID, String money) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid);
        map.put("uid", userID);
        map.put("cuid", cuserID);
        map.put("orderid", orderID);
        map.put("paymoney", money);
        map.put("channel", channel);
        map.put("device", device);
        map.put("time", System.currentTimeMillis() + "");
        String sign = SignUtil.sign(map, gkey);
        map.put("sign", sign);
        HttpClient.post(Endpoints.PAY_URL, map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                EmptyInfo info = EmptyInfo.parse(response);
                if (info.getCode() == 200) {
                    logger.info("pay collection success");
                } else {
                    logger.error(info.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                logger.error(error);
            }
        });
    }

    /**
     * Sends no device, channel or os. The server value goes under "sid" and powerLevel under
     * "level".
     */
    public final void reportRoleInfo(String gid, String gkey, String userID, String cuserID, String server, String rolename,
                                String powerLevel) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid);
        map.put("uid", userID);
        map.put("cuid", cuserID);
        map.put("sid", server);
        map.put("level", powerLevel);
        map.put("time", System.currentTimeMillis() + "");
        String sign = SignUtil.sign(map, gkey);
        map.put("sign", sign);
        // the encoded role is added after signing, so it is not part of the signature
        map.put("role", RoleEncoder.encode(rolename));
        HttpClient.post(Endpoints.ROLE_INFO_URL, map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                EmptyInfo info = EmptyInfo.parse(response);
                if (info.getCode() == 200) {
                    logger.info("roleinfo collection success");
                } else {
                    logger.error(info.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                logger.error(error);
            }
        });
    }

    public final void reportVersion(String gid, String gkey, String device, String channel, int vercode, String vername) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid);
        map.put("device", device);
        map.put("channel", channel);
        // The int version code becomes a decimal string, for example 42 becomes "42", because the
        // map and the signature take only strings.
        map.put("versionCode", vercode + "");
        map.put("versionName", vername);
        // These two values are fixed literals sent with every version report, and they are
        // included in the signature.
        map.put("cpsCode", "161");
        map.put("cpsName", "1.6.1");
        map.put("os", "android");
        map.put("time", System.currentTimeMillis() + "");
        String sign = SignUtil.sign(map, gkey);
        map.put("sign", sign);
        HttpClient.post(Endpoints.VERSION_URL, map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                EmptyInfo info = EmptyInfo.parse(response);
                if (info.getCode() == 200) {
                    logger.info("versionCount collection success");
                } else if (info.getCode() == 201) {
                    logger.info(info.getMessage());
                } else {
                    logger.error(info.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                logger.error(error);
            }
        });
    }

}
