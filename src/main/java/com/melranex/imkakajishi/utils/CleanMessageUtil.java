/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getFolderSize and deleteDir walk the directory trees recursively.
 * getFormatSize turns the byte total into a string in the largest unit whose value is at least
 * one.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 计算和清理应用缓存（内部缓存目录和外部缓存目录）
 */
public class CleanMessageUtil {

    /**
     * 缓存总大小，例如"0K"、"12.5KB"、"3.21MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // External cache is counted only when storage is mounted; a null directory counts as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录里的全部内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error, and then nothing is deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a directory that is not
                // empty.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * For example, 1536 bytes is 1.5 kilobytes and prints as "1.50KB", while anything under 1024
     * bytes prints "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.2f", value);
    }
}
