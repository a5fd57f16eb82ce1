// Stand-in for the NetEase IM UI kit cache of the app context and signed-in account.
package com.netease.nim.uikit.im;

import android.content.Context;

public class ImCache {
    private static Context context;
    private static String account;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ImCache.context = context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        ImCache.account = account;
    }
}
