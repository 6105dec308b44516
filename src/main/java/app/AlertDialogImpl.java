/*
 * Builds an AlertDialog from a DialogParams, all in the constructor. The title and message are
 * always set, and each button is added only when its text is non-null. When an adapter is given,
 * the constructor creates a list, installs it as the dialog's view and keeps it in
 * controller.listView. The dialog listens to that list itself, so tapping row n calls
 * params.onClickListener with n.
 */
package app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;
import dialogs.DialogParams;

// The dialog a DialogBuilder creates: title, message and buttons, or a single-choice list in controller.listView.
public final class AlertDialogImpl extends AlertDialog implements AdapterView.OnItemClickListener {
    public final AlertController controller = new AlertController();
    public final DialogParams params;

    public AlertDialogImpl(DialogParams params) {
        super(params.context);
        this.params = params;
        setTitle(params.title);
        setMessage(params.message);
        if (params.positiveText != null) {
            setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        if (params.adapter != null) {
            AlertController.RecycleListView list = new AlertController.RecycleListView(params.context);
            list.setAdapter(params.adapter);
            list.setChoiceMode(params.isSingleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
            // A value of -1 or below leaves every row unchecked; for example, 2 marks the third
            // row.
            if (params.checkedItem > -1) {
                list.setItemChecked(params.checkedItem, true);
            }
            // Clicks are handled even in CHOICE_MODE_NONE, so a plain list still reports the
            // tapped row.
            list.setOnItemClickListener(this);
            controller.listView = list;
            setView(list);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index is passed as the which argument, the same value a list dialog hands its
        // click listener.
        params.onClickListener.onClick(this, position);
    }
}
