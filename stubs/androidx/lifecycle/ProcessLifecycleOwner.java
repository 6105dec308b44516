// Stand-in for androidx's process lifecycle owner: only the members this app calls (started/resumed counts,
// pause/stop sent flags, registry).
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int startedCounter, resumedCounter;
    public boolean pauseSent, stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
