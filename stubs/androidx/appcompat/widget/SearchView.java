// Stand-in for androidx's SearchView: only the members this app calls (query field, go, voice and close buttons).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final EditText searchSrcTextView;
    public final View goButton, voiceButton, closeButton;
    public View.OnFocusChangeListener onQueryTextFocusChangeListener;
    public boolean iconified, voiceButtonEnabled;
    public CharSequence userQuery;
    private final LinearLayout submitArea;

    public SearchView(Context context) {
        super(context);
        addView(searchSrcTextView = new EditText(context));
        addView(closeButton = new ImageView(context));
        addView(submitArea = new LinearLayout(context));
        submitArea.addView(goButton = new ImageView(context));
        submitArea.addView(voiceButton = new ImageView(context));
    }

    public void updateSubmitButton(boolean hasText) {
        // Unlike androidx, which also requires the submit button enabled and the view focused,
        // this stub checks only iconified, text and voice.
        goButton.setVisibility(!iconified && (hasText || !voiceButtonEnabled) ? VISIBLE : GONE);
    }

    public void updateCloseButton() {
        closeButton.setVisibility(searchSrcTextView.length() > 0 ? VISIBLE : GONE);
    }

    public void updateSubmitArea() {
        submitArea.setVisibility(goButton.getVisibility() == VISIBLE || voiceButton.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }
}
