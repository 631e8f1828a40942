/*
 * Builds the collection URLs by appending fixed paths to one base, and every field stays null
 * until setBaseUrl runs.
 */
package com.lanrenia.sdk.analy.data.source.remote;

/**
 * The collection URLs, under a base that the host sets.
 */
public final class Endpoints {
    public static String DEVICE_URL, LOGIN_URL, LOGOUT_URL, PAY_URL, ROLE_INFO_URL, VERSION_URL;

    private Endpoints() {
    }

    public static void setBaseUrl(String baseUrl) {
        // Paths are appended with no separator, so the base must end in a slash: base x/ gives
        // x/analy/device.
        DEVICE_URL = baseUrl + "analy/device";
        LOGIN_URL = baseUrl + "analy/login";
        LOGOUT_URL = baseUrl + "analy/logout";
        PAY_URL = baseUrl + "analy/pay";
        ROLE_INFO_URL = baseUrl + "analy/role";
        VERSION_URL = baseUrl + "analy/version";
    }
}
