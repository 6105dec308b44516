package app.task2;

/** Holds the one Dispatcher. */
public final class DispatcherHolder {
    /**
     * Created on first use of the class; every caller shares its queue and lock.
     */
    public static final Dispatcher instance = new Dispatcher();
}
