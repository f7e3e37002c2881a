// Stand-in for the IM SDK's server acknowledgement of a sent message.
package com.xiaomi.mimc;

public class MIMCServerAck {
    MIMCServerAck() {
    }
}
