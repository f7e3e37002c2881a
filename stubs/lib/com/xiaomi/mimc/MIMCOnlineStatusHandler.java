// Stand-in for the IM SDK's online status callback; called on a worker thread.
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

public interface MIMCOnlineStatusHandler {
    void statusChange(MIMCConstant.OnlineStatus status, String errType, String errReason, String errDescription);
}
