// Stand-in for androidx's fragment manager: only the members this app calls; runs the pending actions.
package androidx.fragment.app;

import java.util.ArrayList;

public class o_2 {
    public final ArrayList<Runnable> a = new ArrayList<>();

    public boolean e(boolean allowStateLoss) {
        ArrayList<Runnable> pending = new ArrayList<>(a);
        a.clear();
        for (Runnable r : pending) r.run();
        return !pending.isEmpty();
    }
}
