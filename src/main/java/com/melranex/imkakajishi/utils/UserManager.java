/*
 * Holds one MIMC user at a time in a singleton and links it to the single listener the chat screen
 * sets. newMIMCUser must run before login or sendMsg: it logs out any earlier user, creates the
 * new one and registers the token, status and message handlers below. Outgoing content is wrapped
 * in a Msg, written as JSON and encoded as UTF-8. readMsg unwraps incoming packets and falls back
 * to the raw bytes. Each callback copies the listener into a local first, so clearing it from
 * another thread cannot null it between the check and the call.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.model.ChatMsg;
import com.melranex.imkakajishi.model.Msg;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineStatusHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCTokenFetcher;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

/**
 * 司机的即时通讯账号：登录、收发单聊消息，并把消息、回执和在线状态交给聊天界面。
 * 消息内容是一个Msg（版本、编号、时间、发送人昵称、正文）的JSON，业务类型（TEXT、PIC_FILE）随消息传递。
 * 回调可能来自后台线程，界面自己切回主线程。
 */
public class UserManager {

    /**
     * Written into every Msg sent here. readMsg does not check it.
     */
    private static final long MSG_VERSION = 1;
    /**
     * Used for both encoding and decoding, so the text does not depend on each device's default
     * charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static UserManager instance;

    private final Gson gson = new Gson();
    private MIMCUser mUser;
    private String appAccount;
    /**
     * Starts as OFFLINE until the first status callback. It is volatile because the SDK thread
     * writes it while other threads read getStatus.
     */
    private volatile MIMCConstant.OnlineStatus mStatus = MIMCConstant.OnlineStatus.OFFLINE;
    private volatile OnHandleMIMCMsgListener onHandleMIMCMsgListener;

    public interface OnHandleMIMCMsgListener {
        void onHandleMessage(ChatMsg chatMsg);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandleSendMessageTimeout(MIMCMessage message);

        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

        void onHandlePullP2PHistory(String json, boolean hasMore);
    }

    private UserManager() {
    }

    /**
     * Synchronized so that two threads asking at once still get one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        onHandleMIMCMsgListener = listener;
    }

    /**
     * 为这个账号新建用户并注册回调，之前的用户先退出。登录要另调getMIMCUser().login()。
     */
    public synchronized MIMCUser newMIMCUser(String account) {
        // Logs the previous user out before replacing it, so the old account is not left signed in
        // beside the new one.
        if (mUser != null) {
            mUser.logout();
        }
        appAccount = account;
        mUser = MIMCUser.newInstance(account);
        // All three handlers are registered here, before login is called elsewhere, so no early
        // status change or message is missed.
        mUser.registerTokenFetcher(new TokenFetcher());
        mUser.registerOnlineStatusHandler(new OnlineStatusHandler());
        mUser.registerMessageHandler(new MessageHandler());
        return mUser;
    }

    public MIMCUser getMIMCUser() {
        return mUser;
    }

    /** 当前登录的账号，没有用户时为null */
    public String getAccount() {
        return appAccount;
    }

    public MIMCConstant.OnlineStatus getStatus() {
        return mStatus;
    }

    /**
     * 发送一条单聊消息。发出的消息也交给onHandleMessage，让聊天界面显示自己说的话。
     */
    public void sendMsg(Context context, String toAppAccount, byte[] payload, String bizType) {
        // Without a user, the message is dropped silently and the listener is not called.
        if (mUser == null) {
            return;
        }
        Msg msg = new Msg();
        msg.setVersion(MSG_VERSION);
        // A random id per message. Unwrapped incoming messages use the packet id instead.
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setTimestamp(System.currentTimeMillis());
        // Falls back to the account name when no user info is loaded.
        msg.setFromNickname(MelranexApplication.getUserInfo() != null
                ? MelranexApplication.getUserInfo().getNickname() : appAccount);
        msg.setPayload(payload);
        // Gson writes the byte[] payload as a JSON number array, e.g. "hi" becomes [104,105].
        // readMsg reads the same form back.
        mUser.sendMessage(toAppAccount, gson.toJson(msg).getBytes(UTF8), bizType);

        // Echoes the sent message to the listener as a ChatMsg from this account, using the same
        // Msg object that was sent.
        OnHandleMIMCMsgListener listener = onHandleMIMCMsgListener;
        if (listener != null) {
            listener.onHandleMessage(toChatMsg(appAccount, toAppAccount, bizType, msg));
        }
    }

    private ChatMsg toChatMsg(String from, String to, String bizType, Msg msg) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setFromAccount(from);
        chatMsg.setToAccount(to);
        chatMsg.setBizType(bizType);
        // Every ChatMsg built here is marked as a single (one-to-one) chat.
        chatMsg.setSingle(true);
        chatMsg.setMsg(msg);
        return chatMsg;
    }

    /**
     * 收到的内容不是Msg的JSON时，把原始内容当正文，发送账号当昵称
     */
    private Msg readMsg(MIMCMessage message) {
        Msg msg = null;
        try {
            // Plain text such as hello is not a JSON object, so Gson throws and the fallback below
            // runs.
            msg = gson.fromJson(new String(message.getPayload(), UTF8), Msg.class);
        } catch (JsonParseException e) {
            // not wrapped
        }
        // Also catches JSON that parsed but carries no payload field, and an empty payload, for
        // which Gson returns null.
        if (msg == null || msg.getPayload() == null) {
            msg = new Msg();
            msg.setMsgId(message.getPacketId());
            msg.setTimestamp(message.getTimestamp());
            msg.setFromNickname(message.getFromAccount());
            // The fallback keeps the original bytes as the body and leaves the version unset.
            msg.setPayload(message.getPayload());
        }
        return msg;
    }

    /** 用司机登录应用时拿到的令牌登录 */
    private static class TokenFetcher implements MIMCTokenFetcher {
        @Override
        public String fetchToken() {
            // Returns null while no user info is loaded.
            return MelranexApplication.getUserInfo() == null ? null : MelranexApplication.getUserInfo().getToken();
        }
    }

    private class OnlineStatusHandler implements MIMCOnlineStatusHandler {
        @Override
        public void statusChange(MIMCConstant.OnlineStatus status, String errType, String errReason, String errDescription) {
            // Stores the status before notifying, so a listener that calls getStatus sees the new
            // value.
            mStatus = status;
            OnHandleMIMCMsgListener listener = onHandleMIMCMsgListener;
            if (listener != null) {
                listener.onHandleStatusChanged(status);
            }
        }
    }

    private class MessageHandler implements MIMCMessageHandler {
        @Override
        public void handleMessage(List<MIMCMessage> packets) {
            OnHandleMIMCMsgListener listener = onHandleMIMCMsgListener;
            // With no listener set, incoming packets are discarded, not queued.
            if (listener == null) {
                return;
            }
            for (MIMCMessage message : packets) {
                // Packets are converted and delivered one at a time, in the order the list gives.
                listener.onHandleMessage(toChatMsg(message.getFromAccount(), message.getToAccount(),
                        message.getBizType(), readMsg(message)));
            }
        }

        @Override
        public void handleServerAck(MIMCServerAck serverAck) {
            // Acknowledgements and send timeouts are passed on unchanged, and dropped when no
            // listener is set.
            OnHandleMIMCMsgListener listener = onHandleMIMCMsgListener;
            if (listener != null) {
                listener.onHandleServerAck(serverAck);
            }
        }

        @Override
        public void handleSendMessageTimeout(MIMCMessage message) {
            OnHandleMIMCMsgListener listener = onHandleMIMCMsgListener;
            if (listener != null) {
                listener.onHandleSendMessageTimeout(message);
            }
        }
    }
}
