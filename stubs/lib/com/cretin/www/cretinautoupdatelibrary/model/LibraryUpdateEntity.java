// Stand-in for the auto-update library's update model: what the library reads from the source's answer.
package com.cretin.www.cretinautoupdatelibrary.model;

public interface LibraryUpdateEntity {
    String getAppVersionName();

    String getAppUpdateLog();

    String getAppApkUrls();
}
