package ui;

import android.view.View;

/** Consumes long presses on the web view it is set on (the view's mode, 0 X5 or 1 system, is not needed). */
public final class LongPressListener implements View.OnLongClickListener {
    public LongPressListener(int mode) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press, so the view shows no selection or menu of its own.
        return true;
    }
}
