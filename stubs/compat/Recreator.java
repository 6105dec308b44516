// Stand-in for androidx's ActivityRecreator: only the members this app calls (the platform's stop methods).
package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class Recreator {
    public static final Method stopWithReasonMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method stopMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... params) {
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", params);
            m.setAccessible(true);
            return m;
        } catch (Exception e) {
            return null;
        }
    }
}
