// Stand-in for the IM SDK's constants.
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus {
        ONLINE,
        OFFLINE
    }
}
