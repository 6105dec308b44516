// Stand-in for androidx's ViewCompat animation posting: only the members this app calls.
package viewsupport;

import android.view.View;

public final class ViewPoster {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
