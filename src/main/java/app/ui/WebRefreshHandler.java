/*
 * Drives pull-to-refresh for the browser. canRefresh allows a pull only when the content view is
 * at its top, and onRefreshBegin reloads the page of the WebBrowserActivity reached through the
 * WebMessageHandler's target. The mode chooses the web view: a non-zero mode uses systemWebView
 * and schedules TaskRunner 9, and mode 0 uses x5WebView and schedules TaskRunner 8, each one
 * second later on the refresh frame. When the current URL ends with a suffix built by decodeText
 * and TextDecoder.decodeSegmentAlt, the page is loaded again from CustomAssetManager.open's result
 * for the activity's currentUrl instead of being reloaded.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import com.CustomAssetManager;
import com.tencent.smtt.sdk.WebView;

import app.WebMessageHandler;
import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.refresh.RefreshHandlerBase;
import app.jobs.TaskRunner;
import app.widget.RefreshFrame;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.concurrent.Executors;

public final class WebRefreshHandler extends RefreshHandlerBase {
    public final WebMessageHandler holder;

    public final PtrClassicFrameLayout refreshLayout;

    /**
     * A value of 0 selects the x5WebView path, and any other value selects the systemWebView path.
     */
    public final int mode;

    @Override
    public void onRefreshBegin(RefreshFrame frame) {
        if (this.mode != 0) {
            // The handler's target must be a WebBrowserActivity, or this cast throws
            // ClassCastException.
            WebBrowserActivity browser = (WebBrowserActivity) this.holder.target;
            // With no currentView, nothing is reloaded, but the delayed TaskRunner is still
            // posted.
            if (browser.currentView != null) {
                String url = browser.systemWebView.getUrl();
                marker();
                trace("w7run4jEicO5w7nEhzdwK0l4NWpFZzJIRnE4U0RhbWR2T1M1b2RHMWh4YXZFZzhPNXc3bkVoUT09w7nDucSHw7nHmMSJ",
                        "w7run4jEicO5w7nEhzdwK0l4NWpFZzJIRnE4U0RhbWR2T1M1b2RHMWh4YXZFZzhPNXc3bkVoUT09w7nDucSHw7nHmMSJ");
                // A URL with this suffix is not reloaded in place; the activity's current URL is
                // run through CustomAssetManager and loaded again. A view with no URL yet is reloaded.
                if (url != null && url.endsWith(TextDecoder.decodeSegmentAlt(decodeText("w7run4jEicO5w7nEhzdwK0l4NWpFZzJIRnE4U0RhbWR2T1M1b2RHMWh4YXZFZzhPNXc3bkVoUT09w7nDucSHw7nHmMSJ")))) {
                    android.webkit.WebView webView = browser.systemWebView;
                    webView.loadUrl(CustomAssetManager.open(webView, browser.currentUrl));
                } else {
                    browser.systemWebView.reload();
                }
            }
            // TaskRunner 9 runs one second after the reload is started, whether or not the
            // page has finished loading.
            frame.postDelayed(new TaskRunner(9, this), 1000L);
            marker();
            // Returning here keeps the mode 0 steps below from also running.
            return;
        }
        // The mode 0 path repeats the steps above on x5WebView, with its own encoded suffix and
        // TaskRunner 8.
        WebBrowserActivity browser = (WebBrowserActivity) this.holder.target;
        if (browser.currentView != null) {
            String url = browser.x5WebView.getUrl();
            marker();
            if (url != null && url.endsWith(TextDecoder.decodeSegmentAlt(decodeText("YmPEi8O5w7nEh3c3eGt4SVZoeGF2RWcycG5iemt1YUhSdFljV3J4SVBIbk1lY3hJYz3DucO5xIfun4hixIs=")))) {
                WebView webView = browser.x5WebView;
                webView.loadUrl(CustomAssetManager.open(webView, browser.currentUrl));
            } else {
                browser.x5WebView.reload();
            }
        }
        // This is posted even when currentView is null, as in the branch above.
        frame.postDelayed(new TaskRunner(8, this), 1000L);
        marker();
    }

    @Override
    public boolean canRefresh(View content) {
        // Both branches apply the same test, so mode does not affect whether a pull may start.
        switch (this.mode) {
            case 0:
                // canScrollVertically(-1) is false only when the view cannot scroll further up, so
                // a pull at the top starts a refresh, while mid-page the pull scrolls the content.
                return !content.canScrollVertically(-1);
            default:
                return !content.canScrollVertically(-1);
        }
    }

    public WebRefreshHandler(WebMessageHandler holder, PtrClassicFrameLayout refreshLayout, int mode) {

        this.mode = mode;
        this.holder = holder;
        this.refreshLayout = refreshLayout;
        marker();
    }


    public static void trace(String s, String testdd) {
    }

    // Base64-decodes the input, takes the part after the delimiter and unescapes it; returns the input on failure.
    public static String decodeText(String encoded) {
        String result;
        try {
            Looper.getMainLooper();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String decoded = new String(decodedBytes);
            marker();
            // Only the second piece is used, so a third delimiter would drop everything after it.
            String[] split = decoded.split("\u00f9\u00f9\u0107");
            Resources.getSystem();
            // A missing delimiter leaves one piece, this index throws, and the catch returns the
            // encoded input unchanged.
            result = split[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        String unescaped = result;
        marker();
        VelocityTracker.obtain();
        marker();
        trace("'", "'");
        // For example, the characters it, \, ', s become it's, and backslash-n pairs then become
        // newlines.
        String replacedSingle = unescaped.replace("\\'", "'");
        System.nanoTime();
        marker();
        trace("\\n", "\\n");
        marker();
        Parcel.obtain();
        String replacedNewline = replacedSingle.replace("\\n", "\n");
        Runtime.getRuntime();
        marker();
        marker();
        Runtime.getRuntime();
        // Backslash-r pairs are deleted, not turned into carriage returns, so only newline escapes
        // survive as line breaks.
        String replacedCarriage = replacedNewline.replace("\\r", "");
        Resources.getSystem();
        marker();
        return replacedCarriage;
    }

    public static String marker() {
        return "zyot0356boq6oc1fp72up5sueiw2ze0k0j0803038c2vsxlop";
    }

}
