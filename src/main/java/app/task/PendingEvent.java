package app.task;

import android.webkit.ValueCallback;

// One event waiting to reach one subscriber.
public final class PendingEvent {
    public final ValueCallback<Object> subscriber;
    public final Object event;

    public PendingEvent(ValueCallback<Object> subscriber, Object event) {
        this.subscriber = subscriber;
        this.event = event;
    }
}
