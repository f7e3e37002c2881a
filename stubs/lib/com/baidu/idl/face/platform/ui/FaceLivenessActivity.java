// Stand-in for the face liveness SDK's capture screen: there is no camera here, so once the layout
// is up it completes with OK and a plain generated picture as the best image (base64 JPEG).
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap face = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.LTGRAY);
        FrameLayout root = new FrameLayout(this);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(face);
        root.addView(preview);
        setContentView(root);
        root.post(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                face.compress(Bitmap.CompressFormat.JPEG, 80, out);
                HashMap<String, String> images = new HashMap<>();
                images.put("bestImage0", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                onLivenessCompletion(FaceStatusEnum.OK, FaceStatusEnum.OK.name(), images);
            }
        });
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }
}
