// Stand-in for androidx's ActionMenuView: only the members this app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import widgets.OverflowPresenter;

public class ActionMenuView extends LinearLayout {
    public OverflowPresenter presenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
