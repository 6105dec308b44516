// Stand-in for androidx's AlertController: only the members this app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController {
    public RecycleListView listView;

    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }
    }
}
