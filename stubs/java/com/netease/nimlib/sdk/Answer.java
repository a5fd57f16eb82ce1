// Stand-in for the NetEase IM SDK call result: answers on the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

final class Answer<T> implements InvocationFuture<T> {
    private final int code;
    private final T result;

    Answer(int code, T result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
