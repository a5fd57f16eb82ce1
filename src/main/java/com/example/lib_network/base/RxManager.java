package com.example.lib_network.base;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the RxBus subscriptions of one owner so they can be dropped together.
 */
public class RxManager {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** Runs action on the main thread for every value posted under event. */
    public void on(String event, Action1<Object> action) {
        subscriptions.add(RxBus.getInstance().toObservable(event)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action));
    }

    public void clear() {
        subscriptions.clear();
    }
}
