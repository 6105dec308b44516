package app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import client.core.browser.camera.activity.CameraActivity;
import client.core.browser.view.GestureWebView;
import app.browser.view.SwipeWebView;
import app.task.ResultCallback;
import app.ui.BrowserViewClient;
import app.ui.DownloadStartListener;
import ui.LongPressListener;
import app.ui.PageWebClient;
import app.ui.RepeatingRunnable;
import app.ui.WebRefreshHandler;
import app.update.ImageLongClickListener;
import app.update.TbsImageLongClickListener;
import app.BaseActivity;
import app.web.BrowserView;
import app.web.WebViewController;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class WebMessageHandler extends Handler {
    public final int mode;
    public Object target;

    public WebMessageHandler(WebBrowserActivity webBrowserActivity) {
        mode = 2;
        target = webBrowserActivity;
        sentinel();
    }

    public WebMessageHandler(CameraActivity cameraActivity) {
        mode = 1;
        target = new WeakReference(cameraActivity);
        sentinel();
    }

    public WebMessageHandler() {
        mode = 0;
        sentinel();
    }

    @Override
    public final void handleMessage(Message message) {
        PtrClassicFrameLayout ptrClassicFrameLayout;
        switch (mode) {
            case 0:
                if (message.what == DialogInterface.BUTTON_NEUTRAL || message.what == DialogInterface.BUTTON_NEGATIVE || message.what == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) target).get(), message.what);
                } else if (message.what == 1) {
                    ((DialogInterface) message.obj).dismiss();
                }
                sentinel();
                break;
            case 1:
                final BaseActivity activity = (BaseActivity) ((WeakReference) target).get();
                if (activity != null && message != null) {
                    CameraActivity cameraActivity = (CameraActivity) activity;
                    int what = message.what;
                    sentinel();
                    Collections.emptySet();
                    String toastText = TextDecoder.decode(decode(""));
                    switch (what) {
                        case 101:
                            if (TextUtils.isEmpty((String) message.obj)) {
                                Toast.makeText(cameraActivity, toastText, Toast.LENGTH_SHORT).show();
                            }
                            cameraActivity.setResult(Activity.RESULT_OK, new android.content.Intent().putExtra("result", (String) message.obj));
                            cameraActivity.finish();
                            if (cameraActivity.dialog != null) {
                                cameraActivity.dialog.dismiss();
                                break;
                            }
                            break;
                        case 102:
                            Toast.makeText(cameraActivity, toastText, Toast.LENGTH_SHORT).show();
                            cameraActivity.finish();
                            if (cameraActivity.dialog != null) {
                                cameraActivity.dialog.dismiss();
                                break;
                            }
                            break;
                    }
                }
                sentinel();
                break;
            default:
                if (message.what != 0) {
                    if (message.what == 1) {
                        boolean useX5 = AppConfig.useX5Kernel;
                        sentinel();
                        SystemClock.elapsedRealtime();
                        String geolocationDir = TextDecoder.decode(decode(""));
                        sentinel();
                        Thread.currentThread();
                        String databaseDir = TextDecoder.decode(decode(""));
                        WebBrowserActivity webBrowserActivity = (WebBrowserActivity) target;
                        if (useX5) {
                            webBrowserActivity.currentView = webBrowserActivity.findViewById(AppConfig.pullToRefresh ? 2131230909 : 2131230907);
                            webBrowserActivity.x5WebView = (SwipeWebView) webBrowserActivity.currentView;
                            webBrowserActivity.x5WebView.setDrawingCacheEnabled(true);
                            webBrowserActivity.currentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            if (AppConfig.longPressDisabled) {
                                webBrowserActivity.currentView.setOnLongClickListener(new LongPressListener(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new RepeatingRunnable(webBrowserActivity, handler, 0), 2000);
                            }
                            webBrowserActivity.initProgressBar();
                            webBrowserActivity.x5WebView.setWebViewPage(webBrowserActivity);
                            webBrowserActivity.x5WebView.setDownloadListener(new ResultCallback(17, webBrowserActivity));
                            new WebViewController(webBrowserActivity, webBrowserActivity.x5WebView, webBrowserActivity.progressBar, webBrowserActivity.activity);
                            SwipeWebView x5WebView = webBrowserActivity.x5WebView;
                            if (!AppConfig.longPressDisabled) x5WebView.setOnLongClickListener(new TbsImageLongClickListener(webBrowserActivity, x5WebView));
                            WebSettings settings = webBrowserActivity.x5WebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            sentinel();
                            log("w7xjxI3HmMO8xIlaV0hFbFdIRnE4U0RZWEJ3WTJGamFHVmh4YXZFZzJUdW40akVnUT09x5jDvMSJx5run4jEjw==", "w7xjxI3HmMO8xIlaV0hFbFdIRnE4U0RZWEJ3WTJGamFHVmh4YXZFZzJUdW40akVnUT09x5jDvMSJx5run4jEjw==");
                            settings.setAppCachePath(webBrowserActivity.getDir(TextDecoder.decode(decode("")), Context.MODE_PRIVATE).getPath());
                            settings.setDatabasePath(webBrowserActivity.getDir(databaseDir, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(webBrowserActivity.getDir(geolocationDir, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            webBrowserActivity.x5WebView.setWebViewClient(new BrowserViewClient(0, webBrowserActivity));
                            if (!AppConfig.homePageDeferred) {
                                webBrowserActivity.loadHomeUrl();
                            }
                            long startTime = System.currentTimeMillis();
                            sentinel();
                            Parcel.obtain();
                            String elapsedPrefix = TextDecoder.decode(decode(""));
                            String elapsedText = new StringBuilder(elapsedPrefix).append(System.currentTimeMillis() - startTime).toString();
                            sentinel();
                            System.currentTimeMillis();
                            TbsLog.d(TextDecoder.decode(decode("")), elapsedText);
                            CookieSyncManager.createInstance(webBrowserActivity);
                            webBrowserActivity.setX5Options();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            webBrowserActivity.currentView = webBrowserActivity.findViewById(AppConfig.pullToRefresh ? 2131230910 : 2131230908);
                            webBrowserActivity.systemWebView = (GestureWebView) webBrowserActivity.currentView;
                            webBrowserActivity.systemWebView.setDrawingCacheEnabled(true);
                            webBrowserActivity.systemWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            if (AppConfig.longPressDisabled) {
                                webBrowserActivity.systemWebView.setOnLongClickListener(new LongPressListener(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new RepeatingRunnable(webBrowserActivity, handler, 1), 2000);
                            }
                            webBrowserActivity.initProgressBar();
                            webBrowserActivity.systemWebView.setWebViewPage(webBrowserActivity);
                            webBrowserActivity.systemWebView.setDownloadListener(new DownloadStartListener(webBrowserActivity));
                            new BrowserView(webBrowserActivity, webBrowserActivity.systemWebView, webBrowserActivity.progressBar, webBrowserActivity.activity);
                            GestureWebView systemWebView = webBrowserActivity.systemWebView;
                            if (!AppConfig.longPressDisabled) systemWebView.setOnLongClickListener(new ImageLongClickListener(webBrowserActivity, systemWebView));
                            webBrowserActivity.systemWebView.setWebViewClient(new PageWebClient(0, webBrowserActivity));
                            android.webkit.WebSettings settings2 = webBrowserActivity.systemWebView.getSettings();
                            settings2.setAllowFileAccess(true);
                            settings2.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings2.setSupportZoom(false);
                            settings2.setBuiltInZoomControls(false);
                            settings2.setDisplayZoomControls(false);
                            settings2.setUseWideViewPort(true);
                            settings2.setSupportMultipleWindows(false);
                            settings2.setDomStorageEnabled(true);
                            settings2.setJavaScriptEnabled(true);
                            settings2.setGeolocationEnabled(true);
                            settings2.setSavePassword(false);
                            settings2.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings2.setDisplayZoomControls(false);
                            settings2.setUseWideViewPort(true);
                            settings2.setLoadWithOverviewMode(true);
                            settings2.setDatabasePath(webBrowserActivity.getDir(databaseDir, Context.MODE_PRIVATE).getPath());
                            settings2.setGeolocationDatabasePath(webBrowserActivity.getDir(geolocationDir, Context.MODE_PRIVATE).getPath());
                            settings2.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.homePageDeferred) {
                                webBrowserActivity.loadHomeUrl();
                            }
                            System.currentTimeMillis();
                            CookieSyncManager.createInstance(webBrowserActivity);
                            webBrowserActivity.setX5Options();
                            CookieSyncManager.getInstance().sync();
                        }
                        if (webBrowserActivity.currentView instanceof SwipeWebView) {
                            ptrClassicFrameLayout = webBrowserActivity.findViewById(2131230867);
                            webBrowserActivity.findViewById(2131230907).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
                            ptrClassicFrameLayout.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
                            ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout.setPtrHandler(new WebRefreshHandler(this, ptrClassicFrameLayout, 0));
                        } else {
                            ptrClassicFrameLayout = webBrowserActivity.findViewById(2131230868);
                            webBrowserActivity.findViewById(2131230908).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
                            ptrClassicFrameLayout.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
                            ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout.setPtrHandler(new WebRefreshHandler(this, ptrClassicFrameLayout, 1));
                        }
                    }
                    super.handleMessage(message);
                }
                sentinel();
                break;
        }
    }

    public static void log(String str, String str2) {
    }

    public static String decode(String str) {
        try {
            VelocityTracker.obtain();
            byte[] decode = Base64.decode(str, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String text = new String(decode);
            sentinel();
            log("\u01d8\u00fc\u0109", "\u01d8\u00fc\u0109");
            text = text.split("\u01d8\u00fc\u0109")[1];
            ViewConfiguration.getPressedStateDuration();
            sentinel();
            sentinel();
            log("'", "'");
            text = text.replace("\\'", "'");
            System.currentTimeMillis();
            sentinel();
            TimeUnit.values();
            sentinel();
            log("\n", "\n");
            text = text.replace("\\n", "\n");
            Looper.getMainLooper();
            sentinel();
            sentinel();
            System.nanoTime();
            String replace = text.replace("\\r", "");
            sentinel();
            return replace;
        } catch (Exception e) {
            sentinel();
            return str;
        }
    }

    public static String sentinel() {
        return "cnhs14pgtm8bkj3byrb7bq5z5wj0ffdbi3pybp2v88fdn2ndh";
    }
}
