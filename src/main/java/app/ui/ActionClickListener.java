/*
 * Handles the download bar's right and centre buttons; the mode given at construction decides
 * which action a click takes.
 */
package app.ui;

import android.view.View;

import app.browser.WebBrowserActivity;
import download.DownloadItem;
import download.ServiceProxy;
import download.TaskRegistry;

/** The download bar's other buttons: mode 1 (right) closes the bar, mode 2 (centre) stops the running download. */
public final class ActionClickListener implements View.OnClickListener {
    public final WebBrowserActivity screen;
    public final int mode;

    public ActionClickListener(WebBrowserActivity screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 1) {
            screen.toolbar.setVisibility(View.GONE);
            return;
        }
        // Other code that synchronizes on the registry cannot change the item list during this
        // loop; every registered download is paused, not only the one shown.
        synchronized (TaskRegistry.tasks) {
            for (DownloadItem item : TaskRegistry.tasks.items) {
                ServiceProxy.instance.pause(item.getId());
            }
        }
        // The stop button is disabled once pausing is requested, and the left button becomes
        // usable.
        screen.centerButton.setEnabled(false);
        screen.leftButton.setEnabled(true);
    }
}
