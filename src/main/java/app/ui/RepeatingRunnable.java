/*
 * Clears the activity's clipboard and then reposts itself on the given Handler 2000 ms later. Once
 * posted, it runs every two seconds for as long as the handler keeps it queued. It has no stop
 * condition of its own, so the repetition ends only when the runnable is removed from the handler.
 * A decodeText helper with its own delimiter sits alongside it.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Handler;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.browser.WebBrowserActivity;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class RepeatingRunnable implements Runnable {
    public final int mode;
    public final WebBrowserActivity screen;
    /**
     * The runnable reposts itself here, so clearClipboard always runs on this handler's thread.
     */
    public final Handler handler;

    public RepeatingRunnable(WebBrowserActivity screen, Handler handler, int mode) {
        this.mode = mode;
        this.screen = screen;
        this.handler = handler;
        RepeatingRunnable.getMarker();
    }

    public static String getMarker() {
        return "adxqkxek3v3ks2362oy0ckl31dmvc2u8nfat5";
    }

    public static void checkPair(String first, String second) {
        return;
    }

    // Base64-decodes the input and returns its second delimited segment, unescaped; on failure the input is returned.
    public static String decodeText(String encoded) {
        String segment;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            String decoded = new String(bytes);
            RepeatingRunnable.getMarker();
            RepeatingRunnable.checkPair("\u01dae\u0109", "\u01dae\u0109");
            // The delimiter is specific to this class. A missing delimiter or invalid Base64 sends
            // control to the catch, which returns the input unchanged.
            String[] parts = decoded.split("\u01dae\u0109");
            ViewConfiguration.getPressedStateDuration();
            segment = parts[1];
        } catch (Exception e) {
            RepeatingRunnable.getMarker();
            return encoded;
        }
        Collections.emptySet();
        RepeatingRunnable.getMarker();
        RepeatingRunnable.checkPair("\\\'", "\\\'");
        RepeatingRunnable.getMarker();
        Locale.getDefault();
        // Same unescaping order as the sibling helpers: quotes first, then newlines, then
        // carriage-return escapes deleted.
        String unquoted = segment.replace("\\\'", "\'");
        System.currentTimeMillis();
        RepeatingRunnable.getMarker();
        RepeatingRunnable.getMarker();
        RepeatingRunnable.checkPair("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Resources.getSystem();
        RepeatingRunnable.getMarker();
        RepeatingRunnable.checkPair("\\r", "\\r");
        RepeatingRunnable.getMarker();
        ViewConfiguration.getLongPressTimeout();
        String result = withNewlines.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        RepeatingRunnable.getMarker();
        return result;
    }

    @Override
    public final void run() {
        // The mode value does not change behavior: both branches clear the clipboard and
        // reschedule in the same way.
        switch (this.mode) {
            case 0:
                this.screen.clearClipboard();
                // The delay counts from when this call runs, so successive runs are 2000 ms apart
                // plus the time clearClipboard takes.
                this.handler.postDelayed(this, 2000);
                RepeatingRunnable.getMarker();
                return;
            default:
                this.screen.clearClipboard();
                this.handler.postDelayed(this, 2000);
                RepeatingRunnable.getMarker();
                return;
        }
    }
}
