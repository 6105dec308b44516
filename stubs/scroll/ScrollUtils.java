// Stand-in for androidx's ListViewCompat: only the members this app calls.
package scroll;

import android.widget.ListView;

public final class ScrollUtils {
    public static void scrollBy(ListView list, int y) {
        list.scrollListBy(y);
    }
}
