// Stand-in for the IM SDK's user: carries messages through the app's backend. Sending posts a form
// to .../mimc/send (a reply with a "sequence" becomes the server ack); while logged in,
// .../mimc/pull?account=.. is polled every 2 s and its JSON array goes to the message handler.
package com.xiaomi.mimc;

import android.util.Base64;

import com.xiaomi.mimc.common.MIMCConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike the IM SDK, which keeps its own connection to the IM service, this stub uses plain HTTP
 * calls to the app backend. Incoming messages reach the handler only through the poll, and any
 * failed send is reported as a send timeout.
 */
public class MIMCUser {
    private static final String BASE_URL = "https://data.rideapp.example/api/mimc/";
    private static final long PULL_INTERVAL_MS = 2000;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String appAccount;
    private volatile MIMCTokenFetcher tokenFetcher;
    private volatile MIMCOnlineStatusHandler statusHandler;
    private volatile MIMCMessageHandler messageHandler;
    private volatile String token;
    private volatile Thread poller;

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(String appAccount) {
        return new MIMCUser(appAccount);
    }

    /** The token of the last login, or null before a login has fetched one. */
    public String getToken() {
        return token;
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        tokenFetcher = fetcher;
    }

    public void registerOnlineStatusHandler(MIMCOnlineStatusHandler handler) {
        statusHandler = handler;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        messageHandler = handler;
    }

    /** Fetches the token on a worker thread, reports ONLINE and polls until logout. */
    public synchronized void login() {
        if (poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                runSession();
            }
        }, "im-pull-" + appAccount);
        poller.start();
    }

    public synchronized void logout() {
        Thread t = poller;
        if (t == null) {
            return;
        }
        poller = null;
        t.interrupt();
        changeStatus(MIMCConstant.OnlineStatus.OFFLINE, "logout", "logout", "logout");
    }

    public String sendMessage(String toAppAccount, byte[] payload) {
        return sendMessage(toAppAccount, payload, "");
    }

    /** Posts the message; the handler gets a server ack, or a send timeout when the post fails. */
    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        String packetId = UUID.randomUUID().toString();
        final MIMCMessage message = new MIMCMessage(packetId, System.currentTimeMillis(), appAccount,
                toAppAccount, payload, bizType);
        FormBody body = new FormBody.Builder()
                .add("packet_id", packetId)
                .add("from_account", appAccount)
                .add("to_account", toAppAccount)
                .add("payload", Base64.encodeToString(payload, Base64.NO_WRAP))
                .add("biz_type", bizType == null ? "" : bizType)
                .build();
        Request request = new Request.Builder().url(BASE_URL + "send").post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailed(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        sendFailed(message);
                        return;
                    }
                    JSONObject ack = new JSONObject(response.body().string());
                    if (!ack.has("sequence")) {
                        sendFailed(message);
                        return;
                    }
                    MIMCMessageHandler handler = messageHandler;
                    if (handler != null) {
                        // The ack is built empty: the reply's sequence is checked but not passed
                        // on, whereas the SDK's server ack carries the packet id, sequence and
                        // timestamp.
                        handler.handleServerAck(new MIMCServerAck());
                    }
                } catch (JSONException e) {
                    sendFailed(message);
                } finally {
                    response.close();
                }
            }
        });
        return packetId;
    }

    private void sendFailed(MIMCMessage message) {
        MIMCMessageHandler handler = messageHandler;
        if (handler != null) {
            handler.handleSendMessageTimeout(message);
        }
    }

    private void runSession() {
        Thread self = Thread.currentThread();
        String fetched = null;
        String reason = "no token";
        try {
            fetched = tokenFetcher.fetchToken();
        } catch (Exception e) {
            reason = String.valueOf(e.getMessage());
        }
        if (fetched == null) {
            synchronized (this) {
                if (poller == self) {
                    poller = null;
                }
            }
            changeStatus(MIMCConstant.OnlineStatus.OFFLINE, "token", "fetch token failed", reason);
            return;
        }
        token = fetched;
        if (poller != self) {
            return;
        }
        changeStatus(MIMCConstant.OnlineStatus.ONLINE, null, null, null);
        while (poller == self) {
            pull();
            try {
                Thread.sleep(PULL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void pull() {
        HttpUrl url = HttpUrl.get(BASE_URL + "pull").newBuilder()
                .addQueryParameter("account", appAccount).build();
        List<MIMCMessage> packets = new ArrayList<>();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            JSONArray array = new JSONArray(response.body().string());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                packets.add(new MIMCMessage(o.optString("packet_id", null), o.optLong("timestamp"),
                        o.optString("from_account"), o.optString("to_account"),
                        Base64.decode(o.optString("payload"), Base64.NO_WRAP), o.optString("biz_type")));
            }
        } catch (IOException | JSONException e) {
            // Not reachable this round: the next poll tries again.
            return;
        }
        MIMCMessageHandler handler = messageHandler;
        if (!packets.isEmpty() && handler != null) {
            handler.handleMessage(packets);
        }
    }

    private void changeStatus(MIMCConstant.OnlineStatus status, String type, String reason, String desc) {
        MIMCOnlineStatusHandler handler = statusHandler;
        if (handler != null) {
            handler.statusChange(status, type, reason, desc);
        }
    }
}
