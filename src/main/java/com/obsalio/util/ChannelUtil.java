/*
 * Reads the channel name from the manifest meta-data under the given key, such as the one returned
 * by ApiManager.getChannelKey().
 */
package com.obsalio.util;

import android.content.Context;

/**
 * 渠道: the game's manifest meta-data under the channel key
 */
public final class ChannelUtil {
    private ChannelUtil() {
    }

    public static String getChannel(Context context, String channelKey) {
        return Util.getMetadata(context, channelKey);
    }
}
