package com.melranex.imkakajishi.network;

import android.os.Handler;
import android.os.Looper;

import com.melranex.imkakajishi.parser.IParser;
import com.melranex.imkakajishi.utils.LogUtil;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Request layer of the older screens. A request posts its form fields (and files, if any) in the
 * background, hands the reply body to the parser there, and calls the listener on the main thread
 * with TaskResult.retObj set to the parser's result (null when the request fails, the reply is not
 * 2xx or the parser fails).
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void doPost(String url, List<NameValuePair> pairs, IParser parser, ITaskFinishListener listener) {
        doPost(url, pairs, null, parser, listener);
    }

    /**
     * Posts pairs as a form; when files is not empty the request is multipart and each entry
     * becomes a file part named by its key. A null value is sent as an empty field.
     */
    public static void doPost(String url, List<NameValuePair> pairs, Map<String, File> files,
                              final IParser parser, final ITaskFinishListener listener) {
        LogUtil.d(TAG, url);
        RequestBody body;
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair pair : pairs) {
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (NameValuePair pair : pairs) {
                multipart.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e.toString(), e);
                finish(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object retObj = null;
                try {
                    if (response.isSuccessful()) {
                        retObj = parser.parse(response.body().byteStream());
                    } else {
                        LogUtil.e(TAG, "HTTP " + response.code() + " " + call.request().url());
                    }
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, e.toString(), e);
                } finally {
                    response.close();
                }
                finish(listener, retObj);
            }
        });
    }

    private static void finish(final ITaskFinishListener listener, Object retObj) {
        final TaskResult taskResult = new TaskResult();
        taskResult.retObj = retObj;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskFinished(taskResult);
            }
        });
    }

    /** Reads the whole stream as UTF-8 text; the stream is left open. */
    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
