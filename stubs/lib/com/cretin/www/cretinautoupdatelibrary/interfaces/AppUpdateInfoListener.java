// Stand-in for the auto-update library's listener: told whether the installed version is the latest.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {
    void isLatestVersion(boolean isLatest);
}
