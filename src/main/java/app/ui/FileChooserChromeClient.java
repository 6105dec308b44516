/*
 * Routes file-input requests from pages in the SDK WebView to a WebBrowserActivity by calling
 * WebBrowserActivity.openFileChooser for it. The onShowFileChooser path first stores the page's
 * multi-file callback in the activity's fileCallbackX5 field and returns true to claim the
 * request. The openFileChooser path opens the chooser without storing its single-Uri callback.
 * decodeText is the package's Base64-and-unescape helper with a delimiter of its own.
 */
package app.ui;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.WebBrowserActivity;

import java.util.concurrent.Executors;

/**
 * Chrome client that sends web page file-input requests to WebBrowserActivity.
 */
public final class FileChooserChromeClient extends WebChromeClient {
    public final WebBrowserActivity holder;

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        // uploadMsg, acceptType and capture are ignored; only the chooser is opened.
        WebBrowserActivity.openFileChooser(this.holder);
        marker();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // Set before the chooser opens, so the field already holds this request's callback when
        // the activity reads it.
        this.holder.fileCallbackX5 = filePathCallback;
        WebBrowserActivity.openFileChooser(this.holder);
        // Returning true tells the WebView the request is handled here, so the stored callback is
        // the one that must answer it.
        return true;
    }


    public FileChooserChromeClient(WebBrowserActivity holder) {

        this.holder = holder;
        marker();
    }

    public static String marker() {
        return "gj5m2040ax8ti21tq05yj7ucfxqxuxkurykqratdk77ayc9pw";
    }

    // Base64-decodes the input, takes the part after the delimiter and unescapes it; returns the input on failure.
    public static String decodeText(String encoded) {
        String[] parts;
        String result;
        try {
            Runtime.getRuntime();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String decoded = new String(decodedBytes);
            marker();
            trace("eb\u010f", "eb\u010f");
            // Splits on a fixed delimiter; trailing empty pieces are discarded by split.
            parts = decoded.split("eb\u010f");
            ViewConfiguration.getPressedStateDuration();
            // If the delimiter is absent there is no second piece, this throws, and the input
            // string is returned as it was.
            result = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        String unescaped = result;
        Thread.yield();
        marker();
        trace("\\'", "\\'");
        marker();
        // Unescaping keeps a fixed order: \' to ', backslash-n to a newline, then backslash-r
        // removed.
        String replacedSingle = unescaped.replace("\\'", "'");
        Parcel.obtain();
        marker();
        trace("\\n", "\\n");
        marker();
        System.nanoTime();
        String replacedNewline = replacedSingle.replace("\\n", "\n");
        Parcel.obtain();
        marker();
        trace("\\r", "\\r");
        marker();
        trace("", "");
        String replacedCarriage = replacedNewline.replace("\\r", "");
        Parcel.obtain();
        marker();
        return replacedCarriage;
    }

    public static void trace(String te, String mar) {
    }

}
