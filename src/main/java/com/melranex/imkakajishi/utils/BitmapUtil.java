/*
 * Turns a picked image Uri into a file path, reads an image's size without decoding pixels,
 * decodes it scaled down by a power of two to fit given bounds, and copies selected EXIF tags from
 * one file to another. getOptions is meant to run before getBitmapByPath, because its outWidth and
 * outHeight drive the sample size.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

/**
 * 读取、缩放相册或相机图片
 */
public class BitmapUtil {

    /**
     * 相册返回的Uri对应的文件路径。file:// 的Uri直接取路径。
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris already carry the path. Other Uris are looked up through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read, and path stays null when the query returns null or
                // no rows.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 只读图片尺寸，不解码像素。结果的outWidth/outHeight给getBitmapByPath计算缩放比例。
     */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 按2的幂缩小解码，使宽高都不超过给定的屏幕宽高。
     */
    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options,
                                         int screenWidth, int screenHeight) {
        int sampleSize = 1;
        // Without options, or with bounds that are not positive, the image is decoded at full
        // size.
        if (options != null && screenWidth > 0 && screenHeight > 0) {
            // Doubles until both sides fit, using integer division. For example, 4000 by 3000 into
            // 1080 by 1920 tries 1 and 2, then at 4 gets 1000 by 750, so the sample size is 4.
            while (options.outWidth / sampleSize > screenWidth
                    || options.outHeight / sampleSize > screenHeight) {
                sampleSize *= 2;
            }
        }
        // A fresh Options is used so the inJustDecodeBounds flag from getOptions does not carry
        // over and the pixels are actually decoded.
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, decode);
    }

    /**
     * 把原图的EXIF信息（方向、时间、位置等）写到新生成的图片上
     */
    public static void setExif(String srcPath, String dstPath) {
        String[] tags = {ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME,
                ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH,
                ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE,
                ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
                ExifInterface.TAG_GPS_LONGITUDE_REF};
        try {
            ExifInterface src = new ExifInterface(srcPath);
            ExifInterface dst = new ExifInterface(dstPath);
            for (String tag : tags) {
                String value = src.getAttribute(tag);
                // Tags missing from the source leave the destination's value as it was.
                if (value != null) {
                    dst.setAttribute(tag, value);
                }
            }
            // saveAttributes rewrites the destination file. An I/O failure on either file is
            // logged, and the copy is abandoned.
            dst.saveAttributes();
        } catch (IOException e) {
            Log.e("BitmapUtil", "setExif", e);
        }
    }
}
