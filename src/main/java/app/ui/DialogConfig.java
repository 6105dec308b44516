package app.ui;

import android.content.DialogInterface;
import android.os.Process;

// A dialog button: kinds 6 and 8 (expired or wrong activation code) end the app, the others close the dialog.
public final class DialogConfig implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogConfig(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 6 || kind == 8) {
            // Ends the whole process at once, and no screen gets its shutdown callbacks.
            Process.killProcess(Process.myPid());
        } else {
            dialog.dismiss();
        }
    }
}
