// Stand-in for the NetEase IM SDK sign-in data.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;

    /**
     * Any token is accepted here, so it is not kept.
     */
    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
