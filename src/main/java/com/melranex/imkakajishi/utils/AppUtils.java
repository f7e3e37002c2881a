/*
 * Reads app and device details: the installed version name, the secure Android ID, the model
 * string, and the MAC address of the wlan0 interface. The version, ID and MAC readers return an
 * empty string rather than null when a value cannot be read.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 应用与设备信息
 */
public class AppUtils {

    /**
     * 当前安装的版本名，读不到时为""
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMobileModel(Context context) {
        return Build.MODEL;
    }

    /**
     * WLAN网卡的MAC地址，例如"0a:1b:2c:3d:4e:5f"；没有WLAN网卡时为""
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, compared without case, is considered.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // An interface without a hardware address returns empty at once, without checking
                // further interfaces.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte prints as two lowercase hex digits, and %x treats a byte as
                    // unsigned, so -1 prints as ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged, and the method falls through to the
            // empty result, the same as when no wlan0 exists.
            Log.e("AppUtils", "getMacAddress", e);
        }
        return "";
    }
}
