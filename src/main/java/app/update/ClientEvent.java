package app.update;

// The event posted on the event bus when a page's video goes full screen.
public final class ClientEvent {
    /**
     * Set once when the event is made, and never changed.
     */
    public final int code;

    public ClientEvent(int code) {
        this.code = code;
    }
}
