// Stand-in for androidx's fragment manager: only the members this app calls; runs the pending actions.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentManager {
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();

    public boolean execPendingActions(boolean allowStateLoss) {
        ArrayList<Runnable> pending = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable r : pending) r.run();
        return !pending.isEmpty();
    }
}
