package app.task;

import app.update.AppUtils;
import app.update.DispatcherConfig;

// The app's event bus: post() queues the event and delivers it on the app's background executor.
public final class EventBus {
    private static EventBus instance;
    private final DeferredTask poster = new DeferredTask(this);
    public volatile Object lastEvent;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void post(Object event) {
        // The runner is handed to the executor only when the queue accepts the event. When the
        // queue is full, the event is not queued.
        if (((DispatcherConfig) poster.payload).offer(new PendingEvent(event))) {
            AppUtils.getCallback().execute(poster);
        }
    }

    public void deliver(PendingEvent pending) {
        // Only the latest delivered event is kept; volatile lets other threads read it.
        lastEvent = pending.event;
    }
}
