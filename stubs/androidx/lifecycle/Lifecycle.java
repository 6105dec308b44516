// Stand-in for androidx's lifecycle and its event enum: only the members this app calls.
package androidx.lifecycle;

public abstract class Lifecycle {
    public enum Event {
        ON_PAUSE, ON_STOP
    }
}
