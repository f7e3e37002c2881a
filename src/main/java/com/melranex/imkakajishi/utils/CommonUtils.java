/*
 * Small helpers: address trimming passed through to AMapUtil, random alphanumeric strings, a
 * mobile number pattern check, dp to px conversion, and a list write that replaces or appends.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;

import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;
import java.util.Random;

/**
 * 常用的小工具
 */
public class CommonUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 去掉地址开头的省、市、区
     */
    public static String getShortAddress(String address, RegeocodeResult result) {
        return AMapUtil.getShortAddress(address, result);
    }

    /**
     * 由字母和数字组成的随机串，用于生成不重复的文件名
     */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 11位、以1开头、第二位为3到9的手机号
     */
    public static boolean isMobileNO(String mobile) {
        // matches requires the whole string to fit the pattern, so extra characters such as spaces
        // or a country prefix fail.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把 item 放在 index 处：已有的替换，越过末尾的追加
     */
    public static <T> void putAt(List<T> list, int index, T item) {
        // Any index at or beyond the size appends at the end, so putAt on a list of size 2 with
        // index 5 puts the item at index 2.
        if (index < list.size()) {
            list.set(index, item);
        } else {
            list.add(item);
        }
    }
}
