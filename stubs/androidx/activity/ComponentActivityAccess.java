// Stand-in for androidx's activity back-press helper: only the members this app calls.
package androidx.activity;

import android.app.Activity;

public final class ComponentActivityAccess {
    public static void superOnBackPressed(Activity activity) {
        activity.onBackPressed();
    }
}
