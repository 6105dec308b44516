// Stand-in for androidx's DropDownListView: only the members this app calls.
package widgets;

import android.content.Context;
import android.widget.ListView;

public class PopupListView extends ListView {
    public Runnable hoverResolver;

    public PopupListView(Context context) {
        super(context);
    }

    /**
     * Ignores hoverResolver; DropDownListView skips this update while a hover resolve is pending.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
