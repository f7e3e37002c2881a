// Stand-in for the IM SDK's group message (no group messages are carried here).
package com.xiaomi.mimc;

public class MIMCGroupMessage {
    private String packetId;
    private long sequence;
    private long timestamp;
    private String fromAccount;
    private long topicId;
    private byte[] payload;
    private String bizType;

    public String getPacketId() {
        return packetId;
    }

    public long getSequence() {
        return sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTopicId() {
        return topicId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getBizType() {
        return bizType;
    }
}
