// Stand-in for androidx's SearchView: only the members this app calls (query field, go, voice and close buttons).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final EditText p;
    public final View u, w, x;
    public View.OnFocusChangeListener K;
    public boolean N, U;
    public CharSequence V;
    private final LinearLayout area;

    public SearchView(Context context) {
        super(context);
        addView(p = new EditText(context));
        addView(x = new ImageView(context));
        addView(area = new LinearLayout(context));
        area.addView(u = new ImageView(context));
        area.addView(w = new ImageView(context));
    }

    public void w(boolean hasText) {
        u.setVisibility(!N && (hasText || !U) ? VISIBLE : GONE);
    }

    public void s() {
        x.setVisibility(p.length() > 0 ? VISIBLE : GONE);
    }

    public void v() {
        area.setVisibility(u.getVisibility() == VISIBLE || w.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }
}
