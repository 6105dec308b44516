package builders;

import android.content.Context;

import app.AlertDialogImpl;
import dialogs.DialogParams;

// Collects a dialog's texts, buttons or list in params; create() makes the dialog.
public final class DialogBuilder {
    /**
     * Fill params before create(); the dialog is made from them.
     */
    public final DialogParams params;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public AlertDialogImpl create() {
        return new AlertDialogImpl(params);
    }
}
