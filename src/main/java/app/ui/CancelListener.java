/*
 * Passes a dialog's cancellation on to the WebBrowserActivity it was built with by calling
 * cancelFileCallbacks. It also has its own decodeText string helper, whose delimiter differs from
 * the ones in the other listeners in this package, so text encoded for one helper does not split
 * in another.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.browser.WebBrowserActivity;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class CancelListener implements DialogInterface.OnCancelListener {
    /**
     * Fixed at construction, so every cancel of any dialog this listener is attached to reaches
     * the same activity.
     */
    public final WebBrowserActivity screen;

    public CancelListener(WebBrowserActivity screen) {
        this.screen = screen;
        CancelListener.getMarker();
    }

    // Base64-decodes the input and returns its second delimited segment, unescaped; on failure the input is returned.
    public static String decodeText(String encoded) {
        String segment;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            String decoded = new String(bytes);
            CancelListener.getMarker();
            CancelListener.checkPair("\u01d8e\u0109", "\u01d8e\u0109");
            // The split uses this class's own literal delimiter. Decoded text without it gives a
            // one-element array, parts[1] throws, and the catch returns the input as given.
            String[] parts = decoded.split("\u01d8e\u0109");
            Collections.emptyList();
            segment = parts[1];
        } catch (Exception e) {
            CancelListener.getMarker();
            return encoded;
        }
        Collections.emptySet();
        CancelListener.getMarker();
        Thread.yield();
        CancelListener.getMarker();
        // As in the sibling helpers, the order is backslash-quote to quote, then backslash-n to
        // newline, then backslash-r removed.
        String unquoted = segment.replace("\\\'", "\'");
        SystemClock.elapsedRealtime();
        CancelListener.getMarker();
        TimeUnit.values();
        CancelListener.getMarker();
        CancelListener.checkPair("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Parcel.obtain();
        CancelListener.getMarker();
        VelocityTracker.obtain();
        CancelListener.getMarker();
        Resources.getSystem();
        String result = withNewlines.replace("\\r", "");
        Thread.yield();
        CancelListener.getMarker();
        return result;
    }

    public static void checkPair(String first, String second) {
        return;
    }

    public static String getMarker() {
        return "oiass21myt25fq6ctikf9e7hjk23169q0fj4fsbn2chkgqux";
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The dialog argument is ignored. Every cancellation of any attached dialog triggers the
        // same cancelFileCallbacks call.
        this.screen.cancelFileCallbacks();
        CancelListener.getMarker();
        return;
    }
}
