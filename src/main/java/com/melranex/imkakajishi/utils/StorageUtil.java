/*
 * Maps a type code to a named subdirectory of the app's own storage and creates that directory on
 * demand. It relies on SystemParams.init having run first.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用自己的文件目录：1 图片，5 临时文件（相机输出），其余为普通文件
 */
public class StorageUtil {

    /**
     * 返回对应类型的目录路径，目录不存在时先建好
     */
    public static String getDirByType(int type) {
        String name;
        switch (type) {
            case 1:
                name = "image";
                break;
            case 5:
                name = "temp";
                break;
            default:
                name = "file";
                break;
        }
        // Null here, before SystemParams.init, would throw on the next line.
        Context context = SystemParams.getContext();
        // Null when shared storage is unavailable, so the method falls back to internal storage.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the path is returned even if creation failed.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
