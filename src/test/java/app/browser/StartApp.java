/*
 * A run-and-print harness, not an assertion test. It finds the launcher activity through the
 * package manager and starts it with the launch intent, first with X5 and then with the system
 * engine. For each run it prints the screen and engine classes, the last loaded URL, the alert
 * dialogs opened during that run and the device code.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.AppConfig;

/** Starts the app from its launcher, once in each engine, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5Kernel = x5;
            // Dialogs shown by the earlier iteration are skipped by counting the shown dialogs
            // before this launch.
            int before = ShadowDialog.getShownDialogs().size();
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // The cast assumes the launcher activity is a WebBrowserActivity; any other class
            // throws ClassCastException and fails the test.
            WebBrowserActivity screen = (WebBrowserActivity) Robolectric.buildActivity(cls, launch).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The X5 view is read through getView() as a platform WebView, so its shadow can
            // report the last loaded URL.
            String loaded = x5 ? shadowOf((android.webkit.WebView) screen.x5WebView.getView()).getLastLoadedUrl()
                    : shadowOf(screen.systemWebView).getLastLoadedUrl();
            System.out.println("screen:  " + screen.getClass().getName());
            System.out.println("engine:  " + (x5 ? "X5 (" + screen.x5WebView.getClass().getName() + ")" : "system (" + screen.systemWebView.getClass().getName() + ")"));
            System.out.println("loaded:  " + loaded);
            // With an update address set, this waits up to 20 × 100 ms of real time, idling the
            // looper each step, so that UpdateChecker's background fetch can post its dialog. An
            // empty address skips the wait, just as check() returns early on it.
            for (int i = 0; i < 20 && !AppConfig.updateUrl.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Only dialogs still showing and of type AlertDialog are printed, with their title and
            // message.
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
                if (dialog.isShowing() && dialog instanceof AlertDialog) {
                    System.out.println("dialog:  \"" + shadowOf((AlertDialog) dialog).getTitle() + "\" " + shadowOf((AlertDialog) dialog).getMessage());
                }
            }
            System.out.println("         device code " + app.update.AppUtils.getDeviceId(screen));
            System.out.println();
        }
    }
}
