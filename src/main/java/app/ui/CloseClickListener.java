/*
 * Returns a WebBrowserActivity to its home page on click: when AppConfig.closeLocked is off, or
 * when the listener was built with check set to true, the click hides the activity's loadingView
 * and calls loadHomeUrl; otherwise the click does nothing. The mode given at construction picks a
 * switch branch, but both branches run the same steps. The static decodeText helper turns a Base64
 * string into text by pulling out one delimited field and unescaping it.
 */
package app.ui;

import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import app.AppConfig;
import app.browser.WebBrowserActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class CloseClickListener implements View.OnClickListener {

    public final WebBrowserActivity holder;
    /**
     * When true, the click acts even while AppConfig.closeLocked is set.
     */
    public final boolean check;

    public final int mode;

    @Override
    public void onClick(View v) {
        // Mode 0 and every other mode run identical steps, so mode does not change the outcome.
        switch (this.mode){ case 0:
                if (!AppConfig.closeLocked || this.check) {
                    // The loading layout is removed from layout before the home page loads.
                    this.holder.loadingView.setVisibility(View.GONE);
                    this.holder.loadHomeUrl();
                    break;
                }
                break;
            default:
                if (!AppConfig.closeLocked || this.check) {
                    this.holder.loadingView.setVisibility(View.GONE);
                    this.holder.loadHomeUrl();
                    break;
                }
                break;
        }
        marker();
    }

    public CloseClickListener(WebBrowserActivity holder, boolean check, int mode) {

        this.mode = mode;
        this.holder = holder;
        this.check = check;
        marker();
    }

    public static String marker() {
        return "h41gbi28u80wxoy3p0ar";
    }

    // Base64-decodes the input, takes the part after the delimiter and unescapes it; returns the input on failure.
    public static String decodeText(String encoded) {
        String[] parts;
        String result;
        try {
            Thread.currentThread();
            // Input that is not valid Base64 throws IllegalArgumentException, which the catch
            // turns into returning the input unchanged.
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Thread.currentThread();
            String decoded = new String(decodedBytes);
            marker();
            trace("\u016bb\u010d", "\u016bb\u010d");
            parts = decoded.split("\u016bb\u010d");
            Runtime.getRuntime();
            // A decoded text with no delimiter splits into one element, so this index throws and
            // the input is returned; with several delimiters, only the text between the first two
            // is kept.
            result = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        String unescaped = result;
        Parcel.obtain();
        marker();
        TimeUnit.values();
        marker();
        Executors.defaultThreadFactory();
        // The replacements run in this order: \' becomes ', a backslash-n pair becomes a newline,
        // and backslash-r pairs are removed; for example a, \, n, b becomes a, newline, b.
        String replacedSingle = unescaped.replace("\\'", "'");
        Thread.yield();
        marker();
        trace("\\n", "\\n");
        marker();
        Looper.getMainLooper();
        String replacedNewline = replacedSingle.replace("\\n", "\n");
        VelocityTracker.obtain();
        marker();
        Executors.defaultThreadFactory();
        marker();
        trace("", "");
        String replacedCarriage = replacedNewline.replace("\\r", "");
        marker();
        return replacedCarriage;
    }

    public static void trace(String te, String mar) {
    }

}
