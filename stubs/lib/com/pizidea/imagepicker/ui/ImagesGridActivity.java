// Stand-in for the pizidea image picker's grid screen: hands on to Android's ACTION_GET_CONTENT (several
// images in select mode 1, the camera too when asked), copies the chosen images into the cache dir, puts
// them in AndroidImagePicker's selected images, tells its listeners and returns RESULT_OK.
package com.pizidea.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the select mode and camera flag from the AndroidImagePicker singleton. The selection is
 * cleared only after at least one Uri came back. Several Uris are copied one by one into files
 * named with nanoTime, so copies made in the same millisecond still get different names, and the
 * pick listeners are told. A camera bitmap instead goes to the picture-take listeners. A result
 * with neither still returns RESULT_OK and leaves the earlier selection in place.
 */
public class ImagesGridActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            AndroidImagePicker picker = AndroidImagePicker.getInstance();
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.getSelectMode() == 1);
            Intent chooser = Intent.createChooser(pick, null);
            if (picker.isShouldShowCamera()) {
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
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        AndroidImagePicker picker = AndroidImagePicker.getInstance();
        List<ImageItem> selected = picker.getSelectedImages();
        try {
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            if (!uris.isEmpty()) {
                selected.clear();
                for (Uri uri : uris) {
                    File file = copy(uri);
                    selected.add(new ImageItem(file.getAbsolutePath(), file.getName(), file.lastModified()));
                }
                picker.notifyImagePickComplete();
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // The camera, asked for no output file, returns its picture in the "data" extra.
                File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new FileOutputStream(file);
                try {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                selected.clear();
                selected.add(new ImageItem(file.getAbsolutePath(), file.getName(), file.lastModified()));
                picker.notifyPictureTakeComplete(file.getAbsolutePath());
            }
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File copy(Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(getCacheDir(), "IMG_" + System.nanoTime() + "." + (extension != null ? extension : "jpg"));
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
        return file;
    }
}
