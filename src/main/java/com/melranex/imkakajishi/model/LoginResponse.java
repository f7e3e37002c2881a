/*
 * BaseResponse subtype whose dUserInfo can be set but has no getter here.
 */
package com.melranex.imkakajishi.model;

public class LoginResponse extends BaseResponse {
    private DUserInfo dUserInfo;

    public void setdUserInfo(DUserInfo dUserInfo) {
        this.dUserInfo = dUserInfo;
    }
}
