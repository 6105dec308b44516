/*
 * Handles download requests from a WebBrowserActivity's web view by wrapping this listener and the
 * download URL in a DeferredTask tagged 3 and handing it to the executor returned by
 * AppUtils.getCallback(). The user agent, content disposition, MIME type and length are not passed
 * on. decodeText is the package's Base64-and-unescape helper, here with its own delimiter.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import app.task.DeferredTask;
import app.update.AppUtils;
import app.browser.WebBrowserActivity;

import java.util.Collections;
import java.util.concurrent.Executors;

public final class DownloadStartListener implements DownloadListener {
    public final WebBrowserActivity holder;

    // Base64-decodes the input, takes the part after the delimiter and unescapes it; returns the input on failure.
    public static String decodeText(String encoded) {
        String[] parts;
        String result;
        try {
            System.currentTimeMillis();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            String decoded = new String(decodedBytes);
            marker();
            trace("\u00fca\u010d", "\u00fca\u010d");
            // The delimiter is a regular-expression argument to split, and any trailing empty
            // pieces are dropped.
            parts = decoded.split("\u00fca\u010d");
            ViewConfiguration.getPressedStateDuration();
            // A decoded text without the delimiter yields one piece, so this index throws and the
            // catch returns the input unchanged.
            result = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        String unescaped = result;
        SystemClock.elapsedRealtime();
        marker();
        trace("\\'", "\\'");
        marker();
        Collections.emptyList();
        // The steps go in order: \' becomes ', backslash-n becomes a real newline, and backslash-r
        // is deleted.
        String replacedSingle = unescaped.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        trace("\\n", "\\n");
        marker();
        String replacedNewline = replacedSingle.replace("\\n", "\n");
        Collections.emptySet();
        marker();
        Executors.defaultThreadFactory();
        marker();
        trace("", "");
        String replacedCarriage = replacedNewline.replace("\\r", "");
        Thread.currentThread();
        marker();
        return replacedCarriage;
    }

    public static void trace(String te, String mar) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The task receives only this listener and the URL; execute hands the work to the executor
        // instead of running it inside this callback.
        AppUtils.getCallback().execute(new DeferredTask(this, 3, url));
        marker();
    }


    public DownloadStartListener(WebBrowserActivity holder) {

        this.holder = holder;
        marker();
    }

    public static String marker() {
        return "i1kvxh8qaka4eu7xeu40kcq37erv";
    }

}
