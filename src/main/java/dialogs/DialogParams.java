/*
 * A mutable holder with no behaviour of its own, whose fields are set before the dialog is created
 * from it.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

// What a DialogBuilder's dialog shows: texts and buttons, or a single-choice list.
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    /**
     * The default of -1 means no list position starts checked.
     */
    public int checkedItem = -1;
    public boolean isSingleChoice;

    public DialogParams(Context context) {
        this.context = context;
    }
}
