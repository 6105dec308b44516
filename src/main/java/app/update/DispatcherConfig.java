package app.update;

import java.util.concurrent.ArrayBlockingQueue;

import app.task.PendingEvent;

// The event bus's queue of events waiting for delivery.
public final class DispatcherConfig extends ArrayBlockingQueue<PendingEvent> {
    public DispatcherConfig(int capacity, boolean fair) {
        super(capacity, fair);
    }

    public PendingEvent nextEvent() {
        // Returns null at once when the queue is empty instead of waiting.
        return poll();
    }
}
