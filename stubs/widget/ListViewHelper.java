// Stand-in for androidx's list view helper: only the members this app calls.
package widget;

import androidx.appcompat.app.AlertController.RecycleListView;

public final class ListViewHelper {
    public static void setSelectionPosition(RecycleListView list, int position) {
        list.setSelection(position);
    }

    public static void setSelectionOffset(RecycleListView list, int offset) {
        list.setSelectionFromTop(list.getSelectedItemPosition(), offset);
    }
}
