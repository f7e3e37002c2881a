// Stand-in for the IM SDK's one-to-one message.
package com.xiaomi.mimc;

public class MIMCMessage {
    private final String packetId;
    private final long timestamp;
    private final String fromAccount;
    private final String toAccount;
    private final byte[] payload;
    private final String bizType;

    MIMCMessage(String packetId, long timestamp, String fromAccount, String toAccount,
            byte[] payload, String bizType) {
        this.packetId = packetId;
        this.timestamp = timestamp;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.payload = payload;
        this.bizType = bizType;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getBizType() {
        return bizType;
    }
}
