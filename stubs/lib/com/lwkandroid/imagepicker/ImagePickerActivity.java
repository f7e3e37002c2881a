// Stand-in for the lwkandroid image picker's screen: hands on to Android's ACTION_GET_CONTENT (and the
// camera when asked), copies the chosen image into the cache path, crops it when asked, and returns it.
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lwkandroid.imagepicker.data.ImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the chooser only on a fresh create, so a recreated screen does not open it a second time.
 * The result goes through save: a content Uri is copied into the cache path, or the camera's
 * "data" bitmap is written as a JPEG. When crop values were passed, crop then cuts the centre of
 * the image at the asked aspect and scales it to the output size, with no crop screen for the
 * user; a non-positive output size or an image that won't decode skips the crop. The caller gets
 * one ImageBean with RESULT_OK, or RESULT_CANCELED with no data after a cancel, an empty answer or
 * an IOException.
 */
public class ImagePickerActivity extends Activity {

    static final String EXTRA_NEED_CAMERA = "needCamera";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_CACHE_PATH = "cachePath";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            Intent chooser = Intent.createChooser(pick, null);
            if (getIntent().getBooleanExtra(EXTRA_NEED_CAMERA, false)) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            }
            startActivityForResult(chooser, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        File file = null;
        if (resultCode == RESULT_OK && data != null) {
            try {
                file = save(data);
            } catch (IOException e) {
                file = null;
            }
        }
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<ImageBean> imageBeans = new ArrayList<>();
            imageBeans.add(new ImageBean(file.getAbsolutePath()));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", imageBeans));
        }
        finish();
    }

    private File save(Intent data) throws IOException {
        String cachePath = getIntent().getStringExtra(EXTRA_CACHE_PATH);
        File dir = cachePath != null ? new File(cachePath) : getCacheDir();
        dir.mkdirs();
        File file;
        Uri uri = data.getData();
        if (uri != null) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The camera, asked for no output file, returns its picture in the "data" extra.
            file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            writeJpeg((Bitmap) data.getExtras().get("data"), file);
        } else {
            return null;
        }
        int[] crop = getIntent().getIntArrayExtra(EXTRA_CROP);
        return crop != null ? crop(file, dir, crop[0], crop[1], crop[2], crop[3]) : file;
    }

    /** Cuts the middle of the image to the aspect asked for and scales it to outputX x outputY. */
    private File crop(File source, File dir, int aspectX, int aspectY, int outputX, int outputY) throws IOException {
        if (outputX <= 0 || outputY <= 0) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= outputX && options.outHeight / (options.inSampleSize * 2) >= outputY) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source;
        }
        float ratio = aspectX > 0 && aspectY > 0 ? aspectX / (float) aspectY : outputX / (float) outputY;
        int width = bitmap.getWidth();
        int height = Math.round(width / ratio);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = Math.round(height * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        File file = new File(dir, "CROP_" + System.currentTimeMillis() + ".jpg");
        writeJpeg(Bitmap.createScaledBitmap(cropped, outputX, outputY, true), file);
        return file;
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
