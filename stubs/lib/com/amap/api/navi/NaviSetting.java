// Stand-in for the AMap navigation SDK's NaviSetting.
package com.amap.api.navi;

public class NaviSetting {
    public void setScreenAlwaysBright(boolean bright) {
    }
}
