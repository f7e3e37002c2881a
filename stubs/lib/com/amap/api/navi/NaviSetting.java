// Stand-in for the AMap navigation SDK's NaviSetting.
package com.amap.api.navi;

public class NaviSetting {
    private boolean screenAlwaysBright;

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }
}
