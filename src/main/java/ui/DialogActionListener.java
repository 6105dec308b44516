package ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

// The activation dialog's cancel button (kind 4): like a failed code, it closes the screen and ends the app.
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    /**
     * The kind argument is not stored.
     */
    public DialogActionListener(Activity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The screen finishes first, then the whole process ends.
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
