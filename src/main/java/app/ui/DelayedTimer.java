/*
 * A CountDownTimer of 3000 ms with 1000 ms ticks; each tick does nothing, and the popup given at
 * construction is dismissed when the timer finishes.
 */
package app.ui;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

// Dismisses the full-screen popup menu three seconds after start().
public final class DelayedTimer extends CountDownTimer {
    public final PopupWindow popup;

    public DelayedTimer(PopupWindow popup) {
        super(3000, 1000);
        this.popup = popup;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        popup.dismiss();
    }
}
