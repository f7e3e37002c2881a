/*
 * Version record that also serves as the update library's LibraryUpdateEntity.
 */
package com.melranex.imkakajishi.model;

import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;

public class Version implements LibraryUpdateEntity {
    private String version;
    private String desc;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The three overrides return the same fields as getVersion, getDesc and getUrl, so both sets
     * of getters always agree.
     */
    @Override
    public String getAppVersionName() {
        return version;
    }

    @Override
    public String getAppUpdateLog() {
        return desc;
    }

    @Override
    public String getAppApkUrls() {
        return url;
    }
}
