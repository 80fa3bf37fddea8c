/*
 * Reads the device's ANDROID_ID from secure settings; requests send it under the key idfa.
 */
package com.minebex.tjb.Util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {
    /**
     * 设备ID: the device's ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
