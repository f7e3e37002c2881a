// Stand-in for the IM SDK's message callbacks; called on worker threads. Group messages are never
// carried here, so their callbacks have empty defaults.
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
    void handleMessage(List<MIMCMessage> packets);

    void handleServerAck(MIMCServerAck serverAck);

    void handleSendMessageTimeout(MIMCMessage message);

    default void handleGroupMessage(List<MIMCGroupMessage> packets) {
    }

    default void handleSendGroupMessageTimeout(MIMCGroupMessage message) {
    }
}
