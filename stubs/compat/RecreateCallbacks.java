// Stand-in for androidx's recreation lifecycle check callbacks: only the members this app calls.
package compat;

import android.app.Application;

public abstract class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object token;
}
