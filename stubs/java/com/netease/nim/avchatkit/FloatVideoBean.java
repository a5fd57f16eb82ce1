// Stand-in for the call kit event about the floating call window.
package com.netease.nim.avchatkit;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class FloatVideoBean {
    private final int code;
    private final long startTime;
    private final SessionTypeEnum mSessionTypeEnum;

    public FloatVideoBean(int code, long startTime, SessionTypeEnum type) {
        this.code = code;
        this.startTime = startTime;
        this.mSessionTypeEnum = type;
    }

    public int getCode() {
        return code;
    }

    public long getStartTime() {
        return startTime;
    }

    public SessionTypeEnum getmSessionTypeEnum() {
        return mSessionTypeEnum;
    }
}
