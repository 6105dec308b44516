package app.update;

import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

// The activation dialog's back key (kind 1): like a failed code, it ends the app.
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public BackKeyListener(int kind) {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys pass through to the dialog. The first back event ends the process.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Process.killProcess(Process.myPid());
        return true;
    }
}
