/*
 * Answers a choice in the X5 image long-press menu. Items 0 to 2 start a DownloadTask on a new
 * thread with the image address from the hit-test result, the listener's activity and the chosen
 * index. Every choice then cancels the dialog.
 */
package app.update;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

// The X5 image menu's choice: the same handling as the system view's DialogClickListener.
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final TbsImageLongClickListener listener;
    public final WebView.HitTestResult result;

    public ChoiceListener(TbsImageLongClickListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An index of 3 or above only closes the menu.
        if (which < 3) {
            new Thread(new DownloadTask(result.getExtra(), listener.activity, which, 0)).start();
        }
        dialog.cancel();
    }
}
