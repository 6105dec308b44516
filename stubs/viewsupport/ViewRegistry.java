// Stand-in for androidx's ViewCompat view map: only the members this app calls.
package viewsupport;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap<View, Object> map = new WeakHashMap<>();
}
