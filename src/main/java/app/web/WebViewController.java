/*
 * Sets up the X5 SwipeWebView for the browser activity and drives its progress bar. The
 * constructor creates the view and chrome clients and registers a JsBridge2 under a name unpacked
 * at run time. It then loads the saved text zoom, applies web settings and storage paths, and
 * tunes the X5 extension when that core is present. It attaches the clients last. animateProgress
 * then moves progressBar through the single animator held in progressAnimator.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.AppConfig;
import app.browser.WebBrowserActivity;
import app.browser.StartupApplication;
import app.browser.TextDecoder;
import app.browser.view.SwipeWebView;
import app.ui.BrowserViewClient;
import app.update.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public final class WebViewController {
   public View customView;
   public IX5WebChromeClient.CustomViewCallback customViewCallback;
   public View overlayView;
   /**
    * Replaced on each animateProgress call; if the previous animator is still running, it is
    * cancelled first.
    */
   public ValueAnimator progressAnimator;
   public int lastProgress = 0;
   public final WebBrowserActivity host;
   public final SwipeWebView webView;
   public final ProgressBar progressBar;
   public final Activity activity;
   public final WebSettings settings;

   /**
    * Throws IllegalStateException when StartupApplication.instance is null, even though the
    * clients and the JavaScript bridge have already been created.
    */
   public WebViewController(WebBrowserActivity host, final SwipeWebView webView, final ProgressBar progressBar, Activity activity) {
      new ArrayList();
      // Both clients are given this controller so they can reach its fields.
      BrowserViewClient webViewClient = new BrowserViewClient(1, this);
      ChromeClient webChromeClient = new ChromeClient(this);
      this.host = host;
      this.webView = webView;
      this.progressBar = progressBar;
      this.activity = activity;
      this.settings = webView.getSettings();
      JsBridge2 jsInterface = new JsBridge2(this);
      marker();
      Thread.currentThread();
      // The interface name passes through decodeString and then TextDecoder.decodeSegmentAlt. Page
      // scripts reach the annotated JsBridge2 methods under the resulting name.
      webView.addJavascriptInterface(jsInterface, TextDecoder.decodeSegmentAlt(decodeString("x5ZmxItkw7nEiXhhdnVuNGpFajJIRnE4U0RhbUYyWVY5dlltcGh4YXZFZzhlVXc3bkVrUT09ZMO5xInHnO6fiMSL")));
      this.settings.setBlockNetworkImage(false);

      Context context = StartupApplication.instance;
      if (context == null) {
         throw new IllegalStateException();
      } else {
         int zoom = AppUtils.textZoom;
         SharedPreferences prefs = AppUtils.prefs;
         marker();
         ignore("spn", "spn");
         // AppUtils.prefs is shared and created lazily here, using the spn file in multi-process
         // mode.
         if (prefs == null) {
            AppUtils.prefs = context.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
         }

         prefs = AppUtils.prefs;
         marker();
         ignore("ts", "ts");
         // If there is no ts entry, the current AppUtils.textZoom is kept as the default.
         zoom = prefs.getInt("ts", zoom);
         AppUtils.textZoom = zoom;
         // A saved zoom below 50 is reset to 100 and written back. For example, a stored 30
         // becomes 100 both in AppUtils.textZoom and in the preferences. commit writes
         // synchronously, and its boolean result is not checked.
         if (zoom < 50) {
            AppUtils.textZoom = 100;
            context = StartupApplication.instance;
            if (context == null) {
               throw new IllegalStateException();
            }

            zoom = AppUtils.textZoom;
            if (AppUtils.prefs == null) {
               AppUtils.prefs = context.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }

            AppUtils.prefs.edit().putInt("ts", zoom).commit();
         }

         this.settings.setTextZoom(AppUtils.textZoom);
         WebSettings settings = webView.getSettings();
         settings.setJavaScriptEnabled(true);
         settings.setJavaScriptCanOpenWindowsAutomatically(true);
         settings.setAllowFileAccess(true);
         settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
         settings.setSupportZoom(false);
         settings.setBuiltInZoomControls(false);

         settings.setDisplayZoomControls(false);
         settings.setUseWideViewPort(true);
         settings.setSupportMultipleWindows(false);
         settings.setLoadWithOverviewMode(true);
         settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
         String userAgent = AppConfig.userAgent;
         marker();
         ignore("", "");
         // An empty configured user agent leaves the WebView's default string in place.
         if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
         }

         // With caching on, pages follow the normal cache rules. With it off, every load goes to
         // the network and the app cache below is disabled as well.
         if (AppConfig.cacheEnabled) {
            webView.getContext();
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
         } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
         }

         settings.setDatabaseEnabled(true);
         settings.setDomStorageEnabled(true);
         settings.setGeolocationEnabled(true);
         settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
         settings.setAppCacheEnabled(AppConfig.cacheEnabled);
         // Long.MAX_VALUE means this setting puts no limit on the app cache size.
         settings.setAppCacheMaxSize(Long.MAX_VALUE);
         Context applicationContext = webView.getContext().getApplicationContext();
         marker();
         // Both storage folders are named through the same two-step decoding as the interface
         // name. getDir creates each one in the app's private data area if it is missing.
         settings.setAppCachePath(applicationContext.getDir(TextDecoder.decodeSegmentAlt(decodeString("w7zHmMSNZMO5xIl4NXhqeEpGaHhhdkVnMk5oWTJobFljV3J4SU5oWnNTVGTDucSJZu6fiMSN")), Context.MODE_MULTI_PROCESS).getPath());
         Context viewContext = webView.getContext();
         marker();
         settings.setDatabasePath(viewContext.getDir(TextDecoder.decodeSegmentAlt(decodeString("x5TFq8SPZMO5xIl3N3pIbHNTVFljV3J4SU5rWVhSaFltRnpaV0hGcThTRHg1akR1c1NWZMO5xInDvGTEjw==")), Context.MODE_MULTI_PROCESS).getPath());
         settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
         settings.setLoadsImagesAutomatically(true);
         settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
         // Runs only when the X5 core is loaded. It packs two boolean flags and one int under
         // decoded keys into a Bundle, then passes the Bundle to invokeMiscMethod under a decoded
         // method name.
         if (webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            marker();
            ignore("Y8O8xJFkw7nEiXg1eGp4SUZoeGF2RWczTjBZVzVrWVhKa1JuVnNiRk5qY21WbGJtSEZxOFNEeDVyRnE4U0Rkw7nEiWLHlMSR", "Y8O8xJFkw7nEiXg1eGp4SUZoeGF2RWczTjBZVzVrWVhKa1JuVnNiRk5qY21WbGJtSEZxOFNEeDVyRnE4U0Rkw7nEiWLHlMSR");
            bundle.putBoolean(TextDecoder.decodeSegmentAlt(decodeString("Y8O8xJFkw7nEiXg1eGp4SUZoeGF2RWczTjBZVzVrWVhKa1JuVnNiRk5qY21WbGJtSEZxOFNEeDVyRnE4U0Rkw7nEiWLHlMSR")), true);
            marker();
            Looper.getMainLooper();
            bundle.putBoolean(TextDecoder.decodeSegmentAlt(decodeString("ZMeaxJNkw7nEiTdwK0l4NXpFZzJIRnE4U0RjM1Z3Y0c5eWRFeHBkR1ZYYm1SaHhhdkVnOGVjdzd6RWhRPT1kw7nEicO8ZsST")), false);
            marker();
            VelocityTracker.obtain();
            bundle.putInt(TextDecoder.decodeSegmentAlt(decodeString("ZMeUxJVkw7nEiTdwK0laTVNGWWNXcnhJTkVaV1poZFd4MFZtbGtaVzlUWTNKbFpXNWh4YXZFZzJQSG1NU0hkw7nEiWLHmsSB")), 1);
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            marker();
            Resources.getSystem();
            extension.invokeMiscMethod(TextDecoder.decodeSegmentAlt(decodeString("x5bHlsSDZMO5xIl3N2xoeElkaHhhdkVnM05sZEZacFpHVnZVR0Z5WVcxelljV3J4SVB1bjRqSG5NU0pkw7nEicO6x5TEgw==")), bundle);
         }

         IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
         // Checked separately from the block above, so scroll bar fading is turned off whenever
         // the extension exists.
         if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
         }

         webView.setEnabled(true);
         webView.requestFocus();
         webView.requestFocus(View.FOCUS_DOWN);
         webView.requestFocusFromTouch();
         progressBar.setProgress(0);
         // With a maximum of 100, progress values are read as parts of 100.
         progressBar.setMax(100);
         progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
         progressBar.setPadding(-5, 0, -5, 0);
         progressBar.setSecondaryProgress(0);
         // The clients are attached only after every setting above is in place.
         webView.setWebViewClient(webViewClient);
         webView.setWebChromeClient(webChromeClient);
         marker();
      }
   }

   public static void ignore(String first, String second) {
   }

   public static String marker() {
      return "jb3e25eqm05u0obl0vv4pznrg87ghcufu8t6cr186xv";
   }

   /**
    * Unpacks text the same way as JsBridge2.decodeField, but with its own separator. It
    * Base64-decodes the input, keeps the part after the separator, unescapes quotes and newlines,
    * and drops backslash-r. Any failure returns the input unchanged.
    */
   public static String decodeString(String encoded) {
      String field;
      try {
         Runtime.getRuntime();
         byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
         String text = new String(bytes);
         marker();
         Parcel.obtain();
         // split reads the separator as a regex, but none of its characters are special, so it
         // matches literally. If there are fewer than two parts, parts[1] throws, and the catch
         // returns the input.
         String[] parts = text.split("d\u00f9\u0109");
         System.nanoTime();
         field = parts[1];
      } catch (Exception e) {
         marker();
         return encoded;
      }
      Collections.emptySet();
      marker();
      Thread.yield();
      marker();
      ignore("'", "'");
      String value = field.replace("\\'", "\'");
      Calendar.getInstance();
      marker();
      ignore("\\n", "\\n");
      marker();
      ignore("\n", "\n");
      value = value.replace("\\n", "\n");
      marker();
      ignore("\\r", "\\r");
      marker();
      ignore("", "");
      value = value.replace("\\r", "");
      Collections.emptyList();
      marker();
      return value;
   }

   /**
    * Restarts the bar animation from start to end over duration milliseconds, slowing toward the
    * end. Removing the update listeners before cancel stops the old animator from pushing values.
    * Its end listener still fires on cancel.
    */
   public final void animateProgress(int start, int end, int duration) {
      if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
         this.progressAnimator.removeAllUpdateListeners();
         this.progressAnimator.cancel();
      }

      this.progressAnimator = ValueAnimator.ofInt(start, end);
      // Per-frame updates and end handling are in AnimationUpdater and AnimationEndListener, and
      // both are given this controller.
      this.progressAnimator.addUpdateListener(new AnimationUpdater(1, this));
      this.progressAnimator.addListener(new AnimationEndListener(1, this));
      this.progressAnimator.setDuration(duration);
      this.progressAnimator.setInterpolator(new DecelerateInterpolator());
      this.progressAnimator.start();
      marker();
   }
}
