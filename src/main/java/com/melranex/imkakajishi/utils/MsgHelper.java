package com.melranex.imkakajishi.utils;

import android.content.Context;

import com.melranex.imkakajishi.model.ChatMsg;
import com.melranex.imkakajishi.model.DbImMessage;

import net.tsz.afinal.FinalDb;

/**
 * 把单聊消息存进本地库（kakadriver），聊天界面从这里读历史记录
 */
public class MsgHelper {

    public static void SaveP2PHistory(Context context, ChatMsg chatMsg) {
        DbImMessage dbMsg = new DbImMessage();
        dbMsg.setFromAccount(chatMsg.getFromAccount());
        dbMsg.setToAccount(chatMsg.getToAccount());
        dbMsg.setBizType(chatMsg.getBizType());
        dbMsg.setFromNickname(chatMsg.getMsg().getFromNickname());
        // Decoded with the platform default charset, the same one the chat screen uses to turn
        // the stored text back into bytes.
        dbMsg.setPayload(new String(chatMsg.getMsg().getPayload()));
        dbMsg.setTimestamp(chatMsg.getMsg().getTimestamp());
        dbMsg.setVersion(chatMsg.getMsg().getVersion());
        FinalDb.create(context, "kakadriver", true).save(dbMsg);
    }
}
