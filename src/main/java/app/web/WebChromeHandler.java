/*
 * Handles WebView chrome callbacks for a BrowserView. Page alerts and confirms become
 * AlertDialogBuilder dialogs, load progress drives the progress bar and web view visibility, and
 * page titles go to the hosting activity. Fullscreen web video is shown in the window's decor
 * view. onShowCustomView stores browser.customView and customViewCallback, and onHideCustomView
 * uses both to restore orientation and layout and then clears the view, so the two calls must
 * pair. Permission and file chooser requests are passed to a DeferredTask on the UI thread or to
 * the activity.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.AppConfig;
import app.browser.StartupApplication;
import app.browser.WebBrowserActivity;
import app.task.DeferredTask;
import app.ui.AlertDialogBuilder;
import app.ui.DelayedTimer;
import app.update.ClientEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

public final class WebChromeHandler extends WebChromeClient {
    public final BrowserView browser;

    public WebChromeHandler(BrowserView browser) {
        this.browser = browser;
        new ArrayList<>();
        marker();
    }

    // Base64-decodes the input, takes the segment after the separator and unescapes
    // quotes and line breaks; returns the input unchanged if it cannot be decoded.
    public static String decodeText(String str) {
        String decoded;
        try {
            Executors.defaultThreadFactory();
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            String text = new String(bytes);
            marker();
            markStep("a\u00fc\u0111", "a\u00fc\u0111");
            String[] parts = text.split("a\u00fc\u0111");
            Runtime.getRuntime();
            decoded = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        SystemClock.elapsedRealtime();
        marker();
        Calendar.getInstance();
        marker();
        markStep("'", "'");
        String unquoted = decoded.replace("\\'", "'");
        Thread.yield();
        marker();
        markStep("\\n", "\\n");
        marker();
        Collections.emptySet();
        String withNewlines = unquoted.replace("\\n", "\n");
        marker();
        Collections.emptyList();
        marker();
        String result = withNewlines.replace("\\r", "");
        System.nanoTime();
        marker();
        return result;
    }

    public static void markStep(String x0, String x1) {
    }

    public static String marker() {
        return "q0b1nx4ztw8ndoefcbb6q";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated once, on first request, and cached on browser for later
        // calls.
        if (browser.loadingView == null) {
            browser.loadingView = LayoutInflater.from(browser.activity).inflate(2131427371, null);
        }
        marker();
        return browser.loadingView;
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are blocked, onShowCustomView already rejected the view, so there is
        // nothing to undo here.
        if (!AppConfig.customViewBlocked) {
            if (browser.customView == null) {
                marker();
                return;
            }

            String configValue = AppConfig.orientation;
            marker();
            SystemClock.uptimeMillis();
            // Landscape only when the configured orientation equals the decoded constant,
            // otherwise portrait.
            int orientation = !configValue.equals(decodeText("x5RkxJFhw7zEkWZhbHNlYcO8xJFi7p+IxJM=")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            Activity activity = browser.activity;
            activity.setRequestedOrientation(orientation);
            browser.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(browser.customView);
            // The view is cleared before the callback fires, so a new onShowCustomView triggered
            // from the callback is not rejected as a duplicate.
            browser.customView = null;
            browser.customViewCallback.onCustomViewHidden();
            browser.webView.setVisibility(View.VISIBLE);
            // Fullscreen goes back to the configured setting, because onShowCustomView forced it
            // on.
            if (activity instanceof WebBrowserActivity) {
                ((WebBrowserActivity) activity).setFullscreen(AppConfig.fullscreen);
            }
        }
        marker();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String msg, JsResult result) {
        // Returning true tells WebView the dialog is handled here and the page waits until the
        // result is confirmed or cancelled. If building or showing the dialog throws, cancel
        // releases the page.
        try {
            Activity activity = browser.activity;
            Context context = browser.activity;
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
            dialogBuilder.title = context.getString(2131492921);
            dialogBuilder.message = msg;
            dialogBuilder.positiveText = context.getString(2131492911);
            // Codes 1 and 0 pick the action of JsResultListener for the positive and negative
            // buttons.
            dialogBuilder.positiveListener = new JsResultListener(result, 1);
            dialogBuilder.negativeText = context.getString(2131492909);
            dialogBuilder.negativeListener = new JsResultListener(result, 0);
            dialogBuilder.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String msg, JsResult result) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(browser.activity);
        Context context = browser.activity;
        dialogBuilder.title = context.getString(2131492922);
        dialogBuilder.message = msg;
        dialogBuilder.positiveText = context.getString(2131492911);
        // Confirm uses codes 3 and 2, separate from the alert codes above.
        dialogBuilder.positiveListener = new JsResultListener(result, 3);
        dialogBuilder.negativeText = context.getString(2131492909);
        dialogBuilder.negativeListener = new JsResultListener(result, 2);
        dialogBuilder.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // The request is passed to a DeferredTask with code 4 on the UI thread.
        browser.activity.runOnUiThread(new DeferredTask(this, 4, request));
        marker();
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        int currentProgress = browser.progress;
        // Once the bar has reached 95 and the page reports at least 40, the bar is animated up to
        // 100. For example, current 96 and new 45 call animateProgress(96, 100, 100);
        // browser.progress itself is not updated here.
        if (currentProgress >= 95 && progress >= 40) {
            browser.animateProgress(currentProgress, 100, 100);
        }
        if (progress >= 40 && browser.progressBar.getVisibility() == View.VISIBLE) {
            browser.progressBar.setVisibility(View.GONE);
        }
        // The web view is shown from 60 percent on, a later threshold than the one that hides the
        // bar.
        if (progress >= 60 && browser.webView.getVisibility() != View.VISIBLE) {
            browser.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, progress);
        marker();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        browser.getClass();
        WebBrowserActivity host = browser.host;
        if (host != null) {
            // The page title goes to the URL text field when a host activity is attached.
            host.setUrlText(str);
        }
        marker();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        ClientEvent event = new ClientEvent(332341);
        app.task.EventBus.getInstance().post(event);
        String configValue = AppConfig.orientation;
        marker();
        // debugEnabled is true only when the orientation setting equals the decoded constant, and
        // initialized is set on every call.
        StartupApplication.debugEnabled = decodeText("x5zHlsSTYcO8xJF0cnVlYcO8xJHHmsWrxJU=").equals(configValue);
        StartupApplication.initialized = true;

        Activity activity = browser.activity;
        // Fullscreen is switched on even when the custom view is then refused; onHideCustomView
        // restores the configured setting.
        if (activity instanceof WebBrowserActivity) {
            ((WebBrowserActivity) activity).setFullscreen(true);
        }
        if (AppConfig.customViewBlocked) {
            customViewCallback.onCustomViewHidden();
        } else {
            browser.webView.setVisibility(View.GONE);
            // Only one custom view is shown at a time, and a second one is refused through its own
            // callback.
            if (browser.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                marker();
                return;
            }
            // A View can have only one parent, and addView would throw if the view were still
            // attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams childViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            browser.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(browser.customView, childViewLayoutParams);
            // The callback is kept so onHideCustomView can signal WebView when the view is taken
            // down.
            browser.customViewCallback = customViewCallback;
        }

        // The popup menu is anchored below a view of the activity, and a DelayedTimer is started
        // with it.
        if (AppConfig.popupEnabled) {
            WebBrowserActivity browserActivity = (WebBrowserActivity) activity;
            PopupWindow popupWindow = browserActivity.popupMenu;
            popupWindow.showAsDropDown(browserActivity.findViewById(2131230880));
            new DelayedTimer(popupWindow).start();
        }

        super.onShowCustomView(view, customViewCallback);
        marker();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        WebBrowserActivity activity = (WebBrowserActivity) browser.activity;
        // The callback is stored on the activity, which must deliver the chosen files through it;
        // returning true tells WebView the chooser is handled here.
        activity.fileCallback = valueCallback;
        activity.showMenuDialog();
        return true;
    }
}
