/*
 * Process-wide bus: post wraps a name and value into one serialized publish subject, and each
 * subscriber sees only values posted under its name after it subscribed.
 */
package com.example.lib_network.base;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide bus of named events, each carrying one value.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized so posts from several threads reach subscribers one at a time.
     */
    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(String event, Object value) {
        bus.onNext(new Event(event, value));
    }

    public Observable<Object> toObservable(final String event) {
        // Names match by equals, and only the value reaches the subscriber.
        return bus.filter(e -> e.name.equals(event)).map(e -> e.value);
    }

    private static final class Event {
        final String name;
        final Object value;

        Event(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
