package app.task;

// One event waiting for delivery on the event bus.
public final class PendingEvent {
    /**
     * Stored exactly as given, null included.
     */
    public final Object event;

    public PendingEvent(Object event) {
        this.event = event;
    }
}
