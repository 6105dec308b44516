/*
 * Exposes methods to page JavaScript through WebView's JavascriptInterface mechanism, acting on
 * the activity of the BrowserView it holds. down hands a data URL and file name to DownloadTask on
 * the UI thread. getSource switches StartupApplication.debugEnabled by comparing its argument with
 * two constants that pass through decodeText.
 */
package app.web;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.browser.StartupApplication;

import java.util.Collections;
import java.util.concurrent.Executors;

public final class JsBridge {
    public final BrowserView host;

    public JsBridge(BrowserView browserView) {
        this.host = browserView;
        marker();
    }

    public static String marker() {
        return "k2pxc92jjws2";
    }

    // Base64-decodes the input, takes the segment after the separator and unescapes
    // quotes and line breaks; returns the input unchanged if it cannot be decoded.
    public static String decodeText(String str) {
        String decoded;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            String text = new String(bytes);
            marker();
            Executors.defaultThreadFactory();
            // The separator characters have no regex meaning, so split treats them literally.
            String[] parts = text.split("e\u00fa\u0107");
            ViewConfiguration.getPressedStateDuration();
            decoded = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        marker();
        Executors.defaultThreadFactory();
        marker();
        VelocityTracker.obtain();
        String unquoted = decoded.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        markStep("\\n", "\\n");
        marker();
        markStep("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        marker();
        markStep("\\r", "\\r");
        marker();
        markStep("", "");
        String result = withNewlines.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        marker();
        return result;
    }

    public static void markStep(String x0, String x1) {
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so the download is posted
     * with runOnUiThread, where its toasts and file opening can touch the UI; mode 0 is always
     * used.
     */
    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        Activity activity = host.activity;
        activity.runOnUiThread(new DownloadTask(activity, fileName, dataUrl, 0));
        marker();
    }

    @JavascriptInterface
    public void getSource(String source) {
        marker();
        String primarySource = decodeText("xavHmsSHZcO6xId0cnVlZcO6xIfHlsO8xIk=");
        // The first constant sets the flag to true and the second sets it to false, because
        // primarySource.equals(source) is false there. Any other value leaves debugEnabled
        // unchanged.
        if (!primarySource.equals(source)) {
            marker();
            Collections.emptyList();
            if (decodeText("x5hmxIllw7rEh2ZhbHNlZcO6xIfHlmXEiw==").equals(source)) {
                StartupApplication.debugEnabled = primarySource.equals(source);
            }
        } else {
            StartupApplication.debugEnabled = primarySource.equals(source);
        }

        marker();
    }

    /**
     * Only dereferences host, so the page's call has no further effect.
     */
    @JavascriptInterface
    public void openImage(String url) {
        host.getClass();
        marker();
    }
}
