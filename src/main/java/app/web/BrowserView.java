/*
 * Sets up a GestureWebView for browsing. The constructor registers a JavaScript bridge, restores
 * the saved text zoom from shared preferences, applies script, storage, cache and layout settings,
 * primes the progress bar and finally attaches the page and chrome clients. Text zoom lives in the
 * static AppUtils.textZoom and the lazily created AppUtils.prefs, which this class fills in if
 * still null. animateProgress drives progress animations through the one ValueAnimator held in
 * progressAnimator, replacing any running one.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.AppConfig;
import app.browser.StartupApplication;
import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import client.core.browser.view.GestureWebView;
import app.ui.PageWebClient;
import app.update.AppUtils;

public final class BrowserView {
    public final Activity activity;
    public View customView;
    public View loadingView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Only one animator is kept at a time; animateProgress cancels a running one before storing
     * the next.
     */
    public ValueAnimator progressAnimator;
    public int progress = 0;
    public final WebSettings webSettings;
    public final GestureWebView webView;
    public final ProgressBar progressBar;
    public final WebBrowserActivity host;

    public BrowserView(WebBrowserActivity host, GestureWebView webView, ProgressBar progressBar, Activity activity) {

        // Both clients receive this before any field is assigned, but they are attached to the
        // view only at the end of the constructor, after every setting is applied.
        PageWebClient webViewClient = new PageWebClient(1, this);
        WebChromeHandler webChromeClient = new WebChromeHandler(this);

        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        webSettings = webView.getSettings();

        JsBridge webBridge = new JsBridge(this);
        // Page scripts reach JsBridge methods through the interface name that TextDecoder produces
        // from the unwrapped constant.
        webView.addJavascriptInterface(webBridge, TextDecoder.decode(unwrap("Y2HEk8eYZcSRN3ArSVlzU0xZY1dyeElOcVlYWmhYMjlpYW1IRnE4U0R4NXJIbU1TTseYZcSRZcO8xJM=")));

        webSettings.setBlockNetworkImage(false);

        // Restore the saved text zoom, falling back to 100%
        Context context = StartupApplication.instance;
        // Reading preferences needs a Context, so construction fails with IllegalStateException if
        // the application instance is not set yet.
        if (context == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the default used when no "ts" entry is stored.
        int storedZoom = AppUtils.textZoom;
        if (AppUtils.prefs == null) {
            AppUtils.prefs = context.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences prefs = AppUtils.prefs;

        // Values below 50 count as invalid. For example, a stored 30 becomes 100, and 100 is
        // written back with a synchronous commit so later reads see it.
        if ((AppUtils.textZoom = prefs.getInt("ts", storedZoom)) < 50) {
            AppUtils.textZoom = 100;

            Context context1 = StartupApplication.instance;
            if (context1 == null) {
                throw new IllegalStateException();
            }
            if (AppUtils.prefs == null) {
                AppUtils.prefs = context1.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }

            AppUtils.prefs.edit().putInt("ts", AppUtils.textZoom).commit();
        }
        webSettings.setTextZoom(AppUtils.textZoom);

        // Enable Javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Allow file access
        settings.setAllowFileAccess(true);

        // Disable the zoom feature
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        // Set the viewport width
        settings.setUseWideViewPort(true);

        // Disable opening popup dialogs
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);

        // Set custom UserAgent
        String userAgent = AppConfig.userAgent;

        // An empty AppConfig.userAgent leaves the WebView's default agent in place.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        // Mixed content as a browser allows it: plain-HTTP scripts on a secure page are blocked
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // With caching disabled every load goes to the network; otherwise the WebView's normal
        // cache rules apply.
        if (AppConfig.cacheEnabled) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Enable HTML5 support
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setGeolocationEnabled(true);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String appCachePath = webView.getContext().getApplicationContext().getDir(TextDecoder.decode(unwrap("Y2PElceYZcSRWW1YRWpXSEZxOFNEWTJGamFHVmh4YXZFZzhlYVpNU1DHmGXEkceaY8SB")), Context.MODE_MULTI_PROCESS).getPath();
        // Web databases go to an app-private directory, which getDir creates if it does not exist
        // yet.
        settings.setDatabasePath(webView.getContext().getDir(TextDecoder.decode(unwrap("xavDusSDx5hlxJF3N25Ibk1TUFljV3J4SU5rWVhSaFltRnpaV0hGcThTRFlzZWN4SkU9x5hlxJFixavEgw==")), Context.MODE_MULTI_PROCESS).getPath());
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Enable fast rendering
        settings.setLoadsImagesAutomatically(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setEnabled(true);

        // Set keyboard focus on the webview
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // A maximum of 100 matches the 0 to 100 range of page load progress, so progress values
        // can be set directly.
        progressBar.setProgress(0);

        progressBar.setMax(100);
        progressBar.setBackgroundColor(0xff5692a5);
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // The clients are attached last, so they only act on the view once all the settings above
        // are in place.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    // Strips the wrapper around an encoded string and unescapes it; returns the input unchanged if it is not wrapped
    public static String unwrap(String s) {
        // The Base64 text is decoded and split on the marker, and the piece after the first marker
        // is kept. For example, decoded "a" + marker + "b" + marker + "c" yields "b". Invalid
        // Base64, or a text without the marker, throws (IllegalArgumentException or an
        // out-of-range index), and then the input is returned as given.
        String body;
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            String decoded = new String(bytes);
            body = decoded.split("\u01d8e\u0111")[1];
        } catch (Exception e) {
            return s;
        }
        // Escapes are undone in order: backslash-quote becomes a quote, backslash-n a newline, and
        // backslash-r sequences are dropped.
        String unquoted = body.replace("\\'", "'");
        String withNewlines = unquoted.replace("\\n", "\n");
        return withNewlines.replace("\\r", "");
    }

    public final void animateProgress(int start, int end, int duration) {
        // Update listeners are removed before cancel so the old animator stops pushing values. Its
        // other listeners, including the old AnimationEndListener, stay attached and are still
        // notified by cancel.
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }

        // Values run from start to end over duration milliseconds and slow toward the end. For
        // example, animateProgress(97, 100, 100) covers the last 3 points in 100 ms.
        this.progressAnimator = ValueAnimator.ofInt(start, end);
        this.progressAnimator.addUpdateListener(new AnimationUpdater(0, this));
        this.progressAnimator.addListener(new AnimationEndListener(0, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }
}
