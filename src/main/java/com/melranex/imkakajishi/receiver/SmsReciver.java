/*
 * Turns an SMS-received broadcast into one text string and hands it to the registered listener;
 * any other action, an empty message array or no listener ends the call with no effect.
 */
package com.melranex.imkakajishi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 收到短信时把短信全文交给验证码页面的监听，由页面从中取出验证码。
 * 监听是静态的，所以系统按清单创建的接收器实例也能交给页面设置的监听。
 */
public class SmsReciver extends BroadcastReceiver {

    public interface MessageListener {
        void OnReceived(String message);
    }

    /**
     * Shared by every instance; a new call to the setter replaces the old listener, and passing
     * null stops delivery.
     */
    private static MessageListener mMessageListener;

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        mMessageListener = messageListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        // A long message arrives in several parts; they are joined into one text.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            // A null part is skipped, and the remaining parts are still joined.
            if (message != null) {
                body.append(message.getMessageBody());
            }
        }
        // Copied into a local so the null check and the call see the same listener.
        MessageListener listener = mMessageListener;
        if (listener != null) {
            listener.OnReceived(body.toString());
        }
    }
}
