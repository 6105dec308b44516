/*
 * Handles page-engine callbacks for a WebViewController. It shows and hides fullscreen custom
 * views on the activity's decor view, reflects titles and load progress in the host UI, answers
 * script alerts and confirms with app dialogs, and forwards permission, file-chooser and
 * geolocation requests to the activity. onShowCustomView and onHideCustomView share
 * controller.customView and controller.customViewCallback: the first stores them while a view is
 * shown, and the second removes the view, clears the field and then reports the hide. File chooser
 * callbacks are parked on the WebBrowserActivity for it to complete after showMenuDialog.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.AppConfig;
import app.R;
import app.browser.StartupApplication;
import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.task.DeferredTask;
import app.task.EventBus;
import app.ui.AlertDialogBuilder;
import app.ui.DialogConfig;
import app.update.ClientEvent;

import java.net.URL;

public final class ChromeClient extends WebChromeClient {
    public final WebViewController controller;

    public ChromeClient(WebViewController controller) {
        this.controller = controller;
    }

    // Strips the wrapper around an encoded string and unescapes it; returns the input unchanged if it is not wrapped
    public static String unwrap(String s) {
        // This is the same decoding as in BrowserView, but it splits on its own marker; a string
        // lacking that marker is returned as given.
        String body;
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            String decoded = new String(bytes);
            body = decoded.split("c\u01dc\u0111")[1];
        } catch (Exception e) {
            return s;
        }
        String unquoted = body.replace("\\'", "'");
        String withNewlines = unquoted.replace("\\n", "\n");
        return withNewlines.replace("\\r", "");
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // The event is posted before any check, so subscribers hear of every request, including
        // refused ones.
        ClientEvent event = new ClientEvent(332341);
        EventBus.getInstance().post(event);
        // On each show request, debugEnabled is set from whether AppConfig.orientation equals the
        // unwrapped constant, and the application is marked initialized.
        String initialOrientation = AppConfig.orientation;
        boolean orientationMatches = unwrap("").equals(initialOrientation);
        StartupApplication.debugEnabled = orientationMatches;
        StartupApplication.initialized = true;

        if (this.controller.activity instanceof WebBrowserActivity) {
            WebBrowserActivity browser = (WebBrowserActivity) this.controller.activity;
            browser.setFullscreen(true);
        }

        Activity activity = this.controller.activity;

        // When custom views are blocked, the request is refused at once by reporting it hidden;
        // the popup below may still be shown.
        if (AppConfig.customViewBlocked) {
            callback.onCustomViewHidden();
        } else {
            this.controller.webView.setVisibility(View.GONE);
            // Only one custom view is kept. A second request while one is showing is reported
            // hidden and the method returns early, skipping the popup.
            if (this.controller.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }

            // A View that already has a parent cannot be added elsewhere (addView would throw
            // IllegalStateException), so it is detached first.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view and callback are stored on the controller so onHideCustomView can remove
            // the view and report back.
            this.controller.customView = view;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(this.controller.customView, layoutParams);
            this.controller.customViewCallback = callback;
        }

        // The popup is anchored below the newbg view and handed to a DelayedTimer. The cast
        // requires the activity to be a WebBrowserActivity.
        if (AppConfig.popupEnabled) {
            WebBrowserActivity browser = (WebBrowserActivity) activity;
            PopupWindow popup = browser.popupMenu;
            popup.showAsDropDown(browser.findViewById(R.id.newbg));
            new app.ui.DelayedTimer(popup).start();
        }

        super.onShowCustomView(view, callback);
    }

    @Override
    public final void onHideCustomView() {
        // Nothing was added while blocked, and a null customView means no view is showing, so both
        // cases return without touching the callback.
        if (AppConfig.customViewBlocked) {
            return;
        }

        if (this.controller.customView == null) {
            return;
        }

        Activity activity = this.controller.activity;

        // The screen is set to landscape when AppConfig.orientation matches the unwrapped
        // constant, and to portrait otherwise.
        int orientation = AppConfig.orientation.equals(unwrap("")) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(orientation);
        this.controller.customView.setVisibility(View.GONE);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(this.controller.customView);
        // Clearing the field before the callback lets the next onShowCustomView accept a new view.
        this.controller.customView = null;

        this.controller.customViewCallback.onCustomViewHidden();
        this.controller.webView.setVisibility(View.VISIBLE);

        if (this.controller.activity instanceof WebBrowserActivity) {
            WebBrowserActivity browser = (WebBrowserActivity) this.controller.activity;
            // Fullscreen was forced on when the view was shown; here it returns to the configured
            // setting.
            browser.setFullscreen(AppConfig.fullscreen);
        }
    }


    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The page title, not the URL, goes into the host's address text; without a host nothing
        // is shown.
        if (this.controller.host != null) {
            this.controller.host.setUrlText(title);
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // lastProgress is read here but not written. For example, lastProgress 97 and a new value
        // of 50 animate the bar from 97 to 100 over 100 ms.
        if (this.controller.lastProgress >= 95 && progress >= 40) {
            this.controller.animateProgress(this.controller.lastProgress, 100, 100);
        }

        // At 40 the bar is hidden, but the web view only becomes visible at 60. For example, a
        // report of 45 hides the bar and leaves the view hidden.
        if (progress >= 40 && this.controller.progressBar.getVisibility() == View.VISIBLE) {
            this.controller.progressBar.setVisibility(View.GONE);
        }

        if (progress >= 60 && this.controller.webView.getVisibility() != View.VISIBLE) {
            this.controller.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, progress);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells the engine the app handles the alert. The page script then waits
        // until result is confirmed or cancelled from a dialog button or from the catch below.
        Context context = this.controller.activity;

        try {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this.controller.activity);
            dialogBuilder.title        = context.getString(2131492921);
            dialogBuilder.message = message;
            String okLabel = context.getString(2131492911);
            // Separate JsResultListener instances, with kinds 1 and 0, answer the positive and
            // negative buttons.
            JsResultListener listener = new JsResultListener(result, 1);
            dialogBuilder.positiveText = okLabel;
            dialogBuilder.positiveListener = listener;
            String cancelLabel = context.getString(2131492909);
            listener = new JsResultListener(result, 0);
            dialogBuilder.negativeText = cancelLabel;
            dialogBuilder.negativeListener = listener;
            dialogBuilder.show();
        } catch (Exception e) {
            // With no dialog the page's alert is answered at once.
            result.cancel();
        }

        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this.controller.activity);
        Context context = this.controller.activity;
        dialogBuilder.title = context.getString(2131492922);
        dialogBuilder.message = message;
        String okLabel = context.getString(2131492911);
        // Kinds 3 and 2 answer the confirm dialog's positive and negative buttons.
        JsResultListener okListener = new JsResultListener(result, 3);
        dialogBuilder.positiveText = okLabel;
        dialogBuilder.positiveListener = okListener;
        String cancelLabel = context.getString(2131492909);
        JsResultListener cancelListener = new JsResultListener(result, 2);
        dialogBuilder.negativeText = cancelLabel;
        dialogBuilder.negativeListener = cancelListener;
        dialogBuilder.show();
        // Returning true makes the engine wait for result instead of showing its own dialog.
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // The request is not answered here. It is handed to a DeferredTask of kind 5, which runs
        // on the UI thread.
        this.controller.activity.runOnUiThread(new DeferredTask(this, 5, request));
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // In this single-file variant the callback is stored on the activity for it to complete
        // after showMenuDialog. The controller's activity must be a WebBrowserActivity.
        WebBrowserActivity host = (WebBrowserActivity) this.controller.activity;
        host.filePathCallback = uploadMsg;
        host.showMenuDialog();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the engine the app now owns filePathCallback and will call it
        // later, here from the activity.
        WebBrowserActivity host = (WebBrowserActivity) this.controller.activity;
        host.fileCallbackX5 = filePathCallback;
        host.showMenuDialog();
        return true;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        Activity context = this.controller.activity;

        String prefix = TextDecoder.decode(unwrap(""));

        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.title = context.getString(2131492921);
            // The message names the host of the current page URL. new URL throws
            // MalformedURLException when getUrl returns null or an unparsable value, and that case
            // falls into the catch.
            builder.message = prefix + (new URL(this.controller.webView.getUrl())).getHost() + TextDecoder.decode(unwrap(""));
            builder.positiveText = TextDecoder.decode(unwrap(""));
            // Allowing goes through DialogClickListener kind 0, which invokes the callback with
            // allow and retain both true.
            builder.positiveListener = new DialogClickListener(callback, origin, 0);
            builder.negativeText = TextDecoder.decode(unwrap(""));
            builder.negativeListener = new DialogConfig(4);
            builder.show();
        } catch (Exception e) {
            // With no prompt the site gets no location; the engine's default would grant it.
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The view is inflated once and cached on the controller, so every later call returns the
        // same view.
        if (this.controller.overlayView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.controller.activity);
            this.controller.overlayView = inflater.inflate(2131427371, null);
        }

        return this.controller.overlayView;
    }
}
