// Stand-in for androidx's ActionMenuPresenter: only the members this app calls.
package widgets;

import android.widget.PopupMenu;

public class OverflowPresenter {
    public final PopupMenu overflow;

    public OverflowPresenter(PopupMenu overflow) {
        this.overflow = overflow;
    }

    /**
     * Always true here; ActionMenuPresenter returns false when the overflow is already showing or
     * empty.
     */
    public boolean showOverflowMenu() {
        overflow.show();
        return true;
    }
}
