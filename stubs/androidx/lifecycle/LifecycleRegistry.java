// Stand-in for androidx's lifecycle registry: only the members this app calls; keeps the last event handled.
package androidx.lifecycle;

public class LifecycleRegistry {
    public Lifecycle.Event lastEvent;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        // Only records; androidx also moves state and notifies observers.
        lastEvent = event;
    }
}
