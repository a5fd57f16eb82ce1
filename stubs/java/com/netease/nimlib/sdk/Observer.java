// Stand-in for the NetEase IM SDK observer interface.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
