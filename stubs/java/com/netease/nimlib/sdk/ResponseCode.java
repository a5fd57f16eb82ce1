// Stand-in for the NetEase IM SDK response codes.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    /**
     * A local failure, e.g. a query before any account has signed in.
     */
    int RES_EXCEPTION = 1000;
}
