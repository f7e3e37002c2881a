/*
 * Read-only addtime and beizhu strings, null until filled from outside.
 */
package com.melranex.imkakajishi.model;

public class WalletInfo {
    private String addtime;
    private String beizhu;

    public String getAddtime() {
        return addtime;
    }

    public String getBeizhu() {
        return beizhu;
    }
}
