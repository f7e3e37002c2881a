/*
 * Builds and posts system notifications for in-app chat messages and push messages, choosing a
 * sound, tap target and notification ID by message type. Each static entry point creates a
 * short-lived instance. On Android O and later, its constructor registers a notification channel
 * whose ID is the type string, then opens a builder on that channel. sendSingleLineNotification
 * then fills the builder through SettingBuilder and posts it under the instance's ID. The static
 * methods share no state between calls, but a post with an ID already on screen replaces that
 * notification.
 */
package com.melranex.imkakajishi.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.AliPushMessage;
import com.melranex.imkakajishi.model.ChatMsg;
import com.melranex.imkakajishi.ui.ChayueOrderListsActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity;
import com.melranex.imkakajishi.ui.ChuxingQianbaoActivity;
import com.melranex.imkakajishi.ui.ImChatActivity;
import com.melranex.imkakajishi.ui.MainActivity;
import com.melranex.imkakajishi.ui.MessageActivity;
import com.melranex.imkakajishi.ui.WebViewActivity;

public class NotificationUtils {
    private Context context;
    /**
     * Posting ID passed to NotificationManager.notify; a later post with the same ID replaces the
     * shown notification, so callers choose it to decide which notifications stack and which
     * overwrite.
     */
    private int notificationId;
    /**
     * Opened in the constructor on the channel named by the type; SettingBuilder must run before
     * build so title, text and tap intent are set.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager manager;

    /**
     * Creates the channel only on API 26 and later; below that the channel ID given to the builder
     * is ignored, and the sound comes from SettingBuilder instead.
     */
    private NotificationUtils(Context context, int notificationId, String type) {
        this.context = context;
        this.notificationId = notificationId;

        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // High importance is the fallback: CHAT, MESSAGE, URL, ACCOUNT and unknown types keep
            // it, while NEW_ORDER, ASSIGN_ORDER, ORDER, APP, LOCATION and RECEIVE_ORDER_PAY lower
            // it to default.
            int importantLeve = NotificationManager.IMPORTANCE_HIGH;
            // ORDER keeps this default name because its case sets none.
            String name = "订单通知";
            Uri sound = null;
            //渠道ID即推送类型
            String channelId = type;
            // Types without a case, such as the chat biz types TEXT and PIC_FILE passed by
            // show_notification, take the type itself as channel name and get no sound, so the
            // else branch below makes their channel silent, as it does for APP and LOCATION.
            switch (type) {
                case "NEW_ORDER":
                    name = "订单通知";
                    importantLeve = NotificationManager.IMPORTANCE_DEFAULT;
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_order);
                    break;
                case "ASSIGN_ORDER":
                    name = "指派订单通知";
                    importantLeve = NotificationManager.IMPORTANCE_DEFAULT;
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_order);
                    break;
                case "ORDER":
                    importantLeve = NotificationManager.IMPORTANCE_DEFAULT;
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.order);
                    break;
                case "MESSAGE":
                    name = "通知消息";
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chat);
                    break;
                case "CHAT":
                    name = "聊天消息";
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chat);
                    break;
                case "APP":
                    name = "系统信息";
                    importantLeve = NotificationManager.IMPORTANCE_DEFAULT;
                    break;
                case "LOCATION":
                    name = "系统定位";
                    importantLeve = NotificationManager.IMPORTANCE_DEFAULT;
                    break;
                case "URL":
                    name = "链接消息";
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chat);
                    break;
                case "ACCOUNT":
                    name = "账户消息";
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chat);
                    break;
                case "RECEIVE_ORDER_PAY":
                    name = "收款通知";
                    importantLeve = NotificationManager.IMPORTANCE_DEFAULT;
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131689497");
                    break;
                default:
                    name = type;
                    break;
            }
            // When a channel with this ID already exists, Android keeps its first sound, lights,
            // vibration and importance and updates little beyond the name, so a new sound or
            // importance for a type only takes effect under a new channel ID or after the app's
            // data is cleared.
            NotificationChannel channel = new NotificationChannel(channelId, name, importantLeve);
            //设置是否应在桌面图标右上角展示小红点
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Durations in milliseconds alternating off and on: no delay, then 200 ms of
            // vibration.
            channel.setVibrationPattern(new long[]{0, 200});
            if (sound != null) {
                channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                //无提示音的渠道保持静默
                channel.setShowBadge(false);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, type);

    }

    /**
     * Fills the visible fields plus the sound, lights, vibration and priority that only matter
     * below API 26, where no channel governs them. The sound here can differ from the channel's:
     * type MESSAGE plays R.raw.chat through its channel on API 26+ but R.raw.order here.
     */
    private void SettingBuilder(String tickerText, String title, String content, PendingIntent pendingIntent, String type) {

        builder.setTicker(tickerText);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setColor(Color.RED);
        // A fixed badge count of 10, independent of how many messages are pending.
        builder.setNumber(10);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher));
        builder.setWhen(System.currentTimeMillis());
        // Tapping fires the content intent and removes the notification.
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Sound is left out of the defaults so the explicit setSound below decides it.
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        // Fallback for types with no case below, e.g. TEXT, PIC_FILE, APP and LOCATION, which
        // therefore play R.raw.order before API 26 even though their channels are silent.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.order);

        switch (type) {
            case "NEW_ORDER":
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_order);
                break;
            case "ASSIGN_ORDER":
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131689472");
                break;
            case "RECEIVE_ORDER_PAY":
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131689499");
                break;
            case "ORDER":
            case "MESSAGE":
            case "URL":
            case "ACCOUNT":
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.order);
                break;
            case "CHAT":
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chat);
                break;

        }

        builder.setSound(sound);
        // CATEGORY_MESSAGE exists only from Lollipop on; older devices get the ticker text as
        // category.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE);
        } else {
            builder.setCategory(tickerText);
        }

    }

    /**
     * SettingBuilder must fill the builder before build; notify then posts under notificationId,
     * replacing any notification this app shows with that ID.
     */
    private void sendSingleLineNotification(String tickerText, String title, String content, PendingIntent pendingIntent, String type) {
        SettingBuilder(tickerText, title, content, pendingIntent, type);

        Notification notification = builder.build();
        manager.notify(notificationId, notification);
    }

    /**
     * Posts an incoming chat message only when a user is logged in (user ID above zero) and the
     * sender differs from the current username, so messages from the same account raise nothing.
     * Every call uses ID 0, so each new chat message replaces the previous one instead of
     * stacking.
     */
    public static void show_notification(Context context, ChatMsg chatMsg) {
        if (MelranexApplication.getInstance().getUserid() > 0 && !chatMsg.getFromAccount().equals(MelranexApplication.getUserInfo().getUsername())) {
            String text;
            switch (chatMsg.getBizType()) {
                case "TEXT":
                    // The payload bytes are decoded with the platform default charset, which is
                    // UTF-8 on Android.
                    text = new String(chatMsg.getMsg().getPayload());
                    break;
                case "PIC_FILE":
                    text = "[图片消息]";
                    break;
                default:
                    text = "无消息内容";
                    break;
            }
            Intent intent = new Intent(context, ImChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("UserAccount", chatMsg.getFromAccount());
            // uptimeMillis gives each PendingIntent its own request code, so FLAG_UPDATE_CURRENT
            // does not overwrite the extras of an earlier notification's intent; two calls in the
            // same millisecond would share one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The biz type doubles as channel ID, so TEXT and PIC_FILE each get a channel of their
            // own.
            NotificationUtils noti = new NotificationUtils(context, 0, chatMsg.getBizType());
            // Ticker is nickname, colon, text: nickname Ann with TEXT payload hi gives Ann:hi.
            String tip = String.format("%s:%s", chatMsg.getMsg().getFromNickname(), text);
            noti.sendSingleLineNotification(tip, chatMsg.getMsg().getFromNickname(), text, pendingIntent, chatMsg.getBizType());
        }
    }

    /**
     * Routes a push message by type to the screen opened on tap, the channel and the notification
     * ID. Most types need a logged-in user (user ID above zero) and are dropped otherwise, while
     * URL and unknown types post regardless. For most types the data field must be a decimal
     * number used as notification ID; Integer.parseInt throws NumberFormatException on other text,
     * and pushes sharing a number replace each other across those types.
     */
    public static void notification(Context context, AliPushMessage stu) {
        PendingIntent pendingIntent;
        Intent intent;
        switch (stu.getType()) {
            case "NEW_ORDER": {
                if (MelranexApplication.getInstance().getUserid() > 0) {
                    intent = new Intent(context, ChayueOrderListsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The order list opens without extras; the data number only serves as
                    // notification ID.
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "NEW_ORDER");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "NEW_ORDER");
                }
                break;
            }
            case "ASSIGN_ORDER": {
                if (MelranexApplication.getInstance().getUserid() > 0) {
                    intent = new Intent(context, ChuxingOrderInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // data is parsed twice, once as the boxed order_id extra and once as
                    // notification ID, so each order keeps its own notification.
                    intent.putExtra("order_id", Integer.valueOf(stu.getData()));
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "ASSIGN_ORDER");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "ASSIGN_ORDER");
                }
                break;
            }
            case "ORDER": {
                if (MelranexApplication.getInstance().getUserid() > 0) {
                    intent = new Intent(context, ChuxingOrderInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("order_id", Integer.valueOf(stu.getData()));
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "ORDER");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "ORDER");
                }
                break;
            }
            case "MESSAGE": {
                if (MelranexApplication.getInstance().getUserid() > 0) {
                    intent = new Intent(context, MessageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "MESSAGE");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "MESSAGE");
                }
                break;
            }
            case "CHAT": {
                if (MelranexApplication.getInstance().getUserid() > 0) {
                    intent = new Intent(context, ImChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("UserAccount", stu.getChat_to_username());
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // ID is the chat partner's user ID, so pushes from one conversation replace
                    // each other while different partners stack; data is not parsed here.
                    NotificationUtils noti = new NotificationUtils(context, stu.getChat_to_userid(), "CHAT");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "CHAT");
                }
                break;
            }
            case "URL": {
                // Posted even when logged out; data holds the page address rather than a number,
                // so the fixed ID 10002 is used and each URL push replaces the last.
                intent = new Intent(context, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", "详情");
                intent.putExtra("url", stu.getData());
                intent.putExtra("canShare", false);
                pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationUtils noti = new NotificationUtils(context, 10002, "URL");
                noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "URL");
                break;
            }
            case "ACCOUNT":{
                if (MelranexApplication.getInstance().getUserid() > 0) {
                    intent = new Intent(context, ChuxingQianbaoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "ACCOUNT");
                    // stu.getType() equals ACCOUNT in this branch, so channel and sound type
                    // agree.
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, stu.getType());
                }
                break;
            }
            case "RECEIVE_ORDER_PAY":
            {
                if (MelranexApplication.getInstance().getUserid() > 0) {
                    // Opens the same screen as ACCOUNT pushes but uses its own channel and sound.
                    intent = new Intent(context, ChuxingQianbaoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "RECEIVE_ORDER_PAY");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, stu.getType());
                }
                break;
            }
            default: {
                // Unknown types are classed by title: a title containing 订单 is handled like a
                // new-order push, anything else opens the main screen on the MESSAGE channel.
                if (stu.getTitle().contains("订单")) {
                    intent = new Intent(context, ChayueOrderListsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "NEW_ORDER");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "NEW_ORDER");
                } else {
                    intent = new Intent(context, MainActivity.class);
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of clearing
                    // the activities above it as the other branches do.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils noti = new NotificationUtils(context, Integer.parseInt(stu.getData()), "MESSAGE");
                    noti.sendSingleLineNotification(stu.getTitle(), stu.getTitle(), stu.getContent(), pendingIntent, "MESSAGE");
                }
            }
        }
    }
}
