package app.task;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.update.AppUtils;
import app.update.DispatcherConfig;

// The app's event bus: post() queues the event for each subscriber and delivers it on the app's background executor.
public final class EventBus {
    private static EventBus instance;
    public final List<ValueCallback<Object>> subscribers = new CopyOnWriteArrayList<>();
    private final DeferredTask poster = new DeferredTask(this);

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void post(Object event) {
        for (ValueCallback<Object> subscriber : subscribers) {
            try {
                ((DispatcherConfig) poster.payload).put(new PendingEvent(subscriber, event));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            AppUtils.getCallback().execute(poster);
        }
    }

    public void deliver(PendingEvent pending) {
        pending.subscriber.onReceiveValue(pending.event);
    }
}
