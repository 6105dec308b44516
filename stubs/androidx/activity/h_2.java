// Stand-in for androidx's activity back-press helper: only the members this app calls.
package androidx.activity;

import android.app.Activity;

public final class h_2 {
    public static void d(Activity activity) {
        activity.onBackPressed();
    }
}
