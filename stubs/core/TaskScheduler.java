// Stand-in for a library scheduler of delayed tasks: only the member this app calls. due maps a start time
// (System.nanoTime) to its task; runDue runs one due task and answers 0, or the nanoseconds to wait for the
// next one, or -1 when none is left.
package core;

import java.util.Map;
import java.util.TreeMap;

public class TaskScheduler {
    public final TreeMap<Long, Runnable> due = new TreeMap<>();

    public long runDue(long now) {
        Map.Entry<Long, Runnable> first;
        synchronized (this) {
            first = due.firstEntry();
            if (first == null) {
                return -1;
            }
            if (first.getKey() > now) {
                return first.getKey() - now;
            }
            due.remove(first.getKey());
        }
        first.getValue().run();
        return 0;
    }
}
