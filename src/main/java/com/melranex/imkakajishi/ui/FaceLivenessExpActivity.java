/*
 * Extends the face liveness screen to sign in with the captured face. When detection ends OK, the
 * best image, as base64, is sent to FaceSign. Server success shows a toast, plays R.raw.face_ok
 * through MainActivity and closes the screen. A server refusal shows a dialog whose confirm button
 * closes the screen. A missing image or any of the three timeout statuses shows a toast and closes
 * the screen. Any other status leaves the screen open.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.ui.view.DefaultDialog;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    private DefaultDialog mDefaultDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        // The base class handles the status first. mIsCompletion is a field inherited from
        // FaceLivenessActivity.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // Only the "bestImage0" entry is uploaded. Other entries in the map are ignored.
            if (base64ImageMap != null && base64ImageMap.get("bestImage0") != null) {
                NetworkController.FaceSign(FaceLivenessExpActivity.this, base64ImageMap.get("bestImage0"), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error only shows a toast, and the screen stays open.
                        ToastUtil.error(FaceLivenessExpActivity.this, getString(R.string.network_error));

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        final BaseResponse<String> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                        }.getType());
                        if (baseResponse.isResult()) {
                            ToastUtil.success(FaceLivenessExpActivity.this, "人脸识别签到成功");
                            MainActivity.getInstance().SpeechText(R.raw.face_ok, null);
                            FaceLivenessExpActivity.this.finish();
                        } else {
                            showMessageDialog(baseResponse.getMessage());
                        }
                    }
                });
            } else {
                ToastUtil.error(FaceLivenessExpActivity.this, "验证失败请重试");
                FaceLivenessExpActivity.this.finish();
            }

        } else if( status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            ToastUtil.info(FaceLivenessExpActivity.this, "人脸检测采集超时");
            FaceLivenessExpActivity.this.finish();
        }
    }

    private void showMessageDialog(String message) {
        // The dialog is built once and then reused. Its message is set only on that first build,
        // so a later call shows the first message again.
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(FaceLivenessExpActivity.this);
            builder.setTitle(getString(R.string.message_title))
                    .setMessage(message)
                    .setNegativeButton("确认", (dialog, which) -> {
                        mDefaultDialog.dismiss();
                        FaceLivenessExpActivity.this.finish();
                    });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        // dismiss() before show() keeps a repeated call from stacking the dialog. It just shows
        // the same instance again.
        mDefaultDialog.dismiss();

        mDefaultDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
