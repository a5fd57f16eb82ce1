package com.example.lib_network.base;

import com.example.lib_network.bean.HttpResult;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Hands a result with the success code to success; every other result and every failure ends in
 * onError(int, String).
 */
public abstract class HttpResultSubscriber<T> extends Subscriber<HttpResult<T>> {

    public abstract void success(HttpResult<T> t);

    @Override
    public void onNext(HttpResult<T> t) {
        if (t == null) {
            onError(-1, "empty response");
        } else if (t.getCode() == HttpResult.SUCCESS) {
            success(t);
        } else {
            onError(t.getCode(), t.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onError(((HttpException) e).code(), e.getMessage());
        } else {
            onError(-1, e.getMessage());
        }
    }

    public void onError(int code, String message) {
    }

    @Override
    public void onCompleted() {
    }
}
