/*
 * A Dialog whose public fields are filled in before show(), which then builds its layout in code:
 * a title, a padded message and a row of up to two equal-width buttons. Each button calls its
 * listener, when one is set, with this dialog and its BUTTON_ constant, then dismisses the dialog.
 * The window is sized to width, a dimension resource read in the constructor, and height, where -2
 * means wrap content.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

// The web dialog: set the public fields, then show() builds its title, message and two buttons.
public final class AlertDialogBuilder extends Dialog {
    public Activity activity;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public int width;
    public int height = -2;

    public AlertDialogBuilder(Activity activity) {
        this(activity, 2131558753);
    }

    public AlertDialogBuilder(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        width = activity.getResources().getDimensionPixelSize(2131099761);
    }

    public static void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void show() {
        // 16 dp in pixels; at density 2.0, pad is 32.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setPadding(0, pad, 0, pad);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        layout.addView(buttons);
        // The negative button is added first, so it sits left of the positive one; a null text
        // leaves that button out.
        addButton(buttons, negativeText, negativeListener, BUTTON_NEGATIVE);
        addButton(buttons, positiveText, positiveListener, BUTTON_POSITIVE);
        setContentView(layout);
        super.show();
        getWindow().setLayout(width, height);
    }

    /** Back closes the dialog (when it may be cancelled) and answers as the negative button does. */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed closes the dialog only when it is cancelable, so isShowing tells
        // whether back actually closed it; only then does the negative listener run.
        if (!isShowing() && negativeListener != null) {
            negativeListener.onClick(this, BUTTON_NEGATIVE);
        }
    }

    private void addButton(LinearLayout buttons, String text, final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return;
        }
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialogBuilder.this, which);
                }
                // dismiss runs after the listener, so the listener still sees the dialog open.
                dismiss();
            }
        });
        // Width 0 with weight 1 splits the row evenly: two buttons take half each, and a single
        // button takes the whole row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
    }
}
