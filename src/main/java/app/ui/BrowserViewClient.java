package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.AppConfig;
import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.update.AppUtils;
import app.web.WebViewController;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

// =====================================================================
// WebView 客户端适配器：mode 为 0 时服务 WebBrowserActivity，
// 其余取值服务 WebViewController。
// =====================================================================
public final class BrowserViewClient extends WebViewClient {

    public final int mode;
    public final Object target;

    public BrowserViewClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        tag();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, url);
                tag();
                String midJs = "";
                trace("", "");
                WebBrowserActivity browser = (WebBrowserActivity) target;
                if ("".equals(AppConfig.statusBarColor)) {
                    // 未配置颜色时取页面顶部像素作为状态栏颜色
                    Bitmap bitmap = view.getDrawingCache();
                    if (bitmap != null) {
                        int pixel = bitmap.getPixel(100, 3);
                        AppUtils.setStatusBarColorAdaptive(browser, pixel);
                    }
                }
                browser.messageHandler.sendEmptyMessageDelayed(0, 5000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    browser.updateNavButtons();
                }
                if (!"".equals(AppConfig.customScript)) {
                    browser.x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.skipDefaultScript) {
                    tag();
                    trace("xavFq8SD7p+IY8SDeDVaanhJdGh4YXZFZzNkcGJtUnZkeTVoWkdSRmRtVnVkRXhwYzNSbGJtVnlLRnduWTI5dWRHVjRkRzFsYm5WY0p5d2dablZ1WTNScGIyNG9aU2w3SUZ4dUlDQWdJR1V1Y0hKbGRtVnVkRVJsWm1GMWJIUW9LVHNnWEc1OUtUdGh4YXZFZzhlYXg1ckVpdz097p+IY8SDYseUxIU=",
                            "xavFq8SD7p+IY8SDeDVaanhJdGh4YXZFZzNkcGJtUnZkeTVoWkdSRmRtVnVkRXhwYzNSbGJtVnlLRnduWTI5dWRHVjRkRzFsYm5WY0p5d2dablZ1WTNScGIyNG9aU2w3SUZ4dUlDQWdJR1V1Y0hKbGRtVnVkRVJsWm1GMWJIUW9LVHNnWEc1OUtUdGh4YXZFZzhlYXg1ckVpdz097p+IY8SDYseUxIU=");
                    browser.x5WebView.evaluateJavascript(TextDecoder.decodeSegment(
                            decodePayload("")),
                            null);
                }
                tag();
                Locale.getDefault();
                String js = TextDecoder.decodeSegment(
                        decodePayload("")
                );

                StringBuilder jsBuilder = new StringBuilder(js);
                if (AppConfig.extraScriptEnabled) {
                    tag();
                    trace("x5jHmsSH7p+IY8SDdzd4bXhJOWh4YXZFZ3lBZ0lDQWdJQ0FnYkc5allYUnBiMjR1YUhKbFpqMWxkbVZ1ZEM1emNtTkZiR1Z0Wlc1MExtTjFjbkpsYm5SVGNtTTdYRzVoeGF2RWc4ZVl4NXJFanc9Pe6fiGPEg8eaYsSJ",
                            "x5jHmsSH7p+IY8SDdzd4bXhJOWh4YXZFZ3lBZ0lDQWdJQ0FnYkc5allYUnBiMjR1YUhKbFpqMWxkbVZ1ZEM1emNtTkZiR1Z0Wlc1MExtTjFjbkpsYm5SVGNtTTdYRzVoeGF2RWc4ZVl4NXJFanc9Pe6fiGPEg8eaYsSJ");
                    midJs = TextDecoder.decodeSegment(
                            decodePayload("")
                    );
                }

                jsBuilder.append(midJs);
                tag();
                trace("x5pixInun4hjxINZY2VheEpGaHhhdkVneUFnSUNBZ0lDQWdkMmx1Wkc5M0xtcGhkbUZmYjJKcUxtZGxkRk52ZFhKalpTaGxkbVZ1ZEM1emNtTkZiR1Z0Wlc1MExuWnBaR1Z2VjJsa2RHZzhQV1YyWlc1MExuTnlZMFZzWlcxbGJuUXVkbWxrWlc5SVpXbG5hSFFwTzMwcE8xeHVmV0hGcThTRDdwK0lZc1NS7p+IY8SDZsecxIs=",
                        "x5pixInun4hjxINZY2VheEpGaHhhdkVneUFnSUNBZ0lDQWdkMmx1Wkc5M0xtcGhkbUZmYjJKcUxtZGxkRk52ZFhKalpTaGxkbVZ1ZEM1emNtTkZiR1Z0Wlc1MExuWnBaR1Z2VjJsa2RHZzhQV1YyWlc1MExuTnlZMFZzWlcxbGJuUXVkbWxrWlc5SVpXbG5hSFFwTzMwcE8xeHVmV0hGcThTRDdwK0lZc1NS7p+IY8SDZsecxIs=");
                jsBuilder.append(TextDecoder.decodeSegment(
                        decodePayload("")
                ));
                browser.x5WebView.evaluateJavascript(jsBuilder.toString(), null);
                tag();
                break;
            }
            default: {
                WebViewController controller = (WebViewController) target;
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                if (controller.host != null)
                    controller.host.setUrlText(view.getTitle());
                super.onPageFinished(view, url);
                tag();
                break;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1:
                WebViewController controller = (WebViewController) target;
                if (controller.host != null)
                    controller.host.setUrlText(url);
                tag();
                break;
            default:
                super.onPageStarted(view, url, favicon);
                tag();
                break;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                String lowerUrl = url.toLowerCase();
                WebBrowserActivity browser = (WebBrowserActivity) target;
                boolean isAllowed = WebBrowserActivity.isAllowedScheme(browser, lowerUrl);
                if (isAllowed) {
                    tag();
                    trace("", "");
                    if (!AppConfig.inAppUrlKeywords.equals("")) {
                        tag();
                        Thread.currentThread();
                        // 未命中任何关键字时交给外部应用打开
                        boolean shouldLaunch = true;
                        for (String host : AppConfig.inAppUrlKeywords.split(",")) {
                            if (url.toLowerCase().contains(host.toLowerCase())) {
                                shouldLaunch = false;
                                break;
                            }
                        }
                        if (shouldLaunch) {
                            WebBrowserActivity.launchBestActivity(browser.activity, url);
                            return true;
                        }
                    }
                } else {
                    WebBrowserActivity.openExternalUrl(browser, url);
                    return true;
                }
                return false;
            }
            default: {
                WebViewController controller = (WebViewController) target;

                loadInView:
                {
                    Uri uri;
                    boolean isExternal;
                    try {
                        tag();
                        TimeUnit.values();
                        String inAppPrefix = TextDecoder.decodeSegment(
                                decodePayload(""));
                        if (url.startsWith(inAppPrefix)) {
                            break loadInView;
                        }
                        tag();
                        Runtime.getRuntime();
                        String secondInAppPrefix = TextDecoder.decodeSegment(
                                decodePayload(""));
                        if (url.startsWith(secondInAppPrefix)) {
                            break loadInView;
                        }

                        tag();
                        trace("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }

                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }

                        tag();
                        Resources.getSystem();
                        String externalPrefix = TextDecoder.decodeSegment(
                                decodePayload(""));
                        isExternal = url.startsWith(externalPrefix);
                    } catch (Exception e) {
                        break loadInView;
                    }
                    tag();
                    String secondExternalPrefix = TextDecoder.decodeSegment(
                            decodePayload(""));
                    try {
                        if (!isExternal) {
                            tag();
                            Locale.getDefault();
                            if (!url.startsWith(TextDecoder.decodeSegment(
                                    decodePayload("")))) {
                                tag();
                                trace("dc:", "dc:");
                                if (!url.startsWith("dc:")) {
                                    tag();
                                    if (!url.startsWith(TextDecoder.decodeSegment(
                                            decodePayload("")))) {
                                        tag();
                                        trace("x5jHmMSD7p+IY8SDN3ArSXg1ekVpMkhGcThTRGQyVnBlR2x1T2k4dlljV3J4SU5seDVURWl3PT3un4hjxIPHnGXEhQ==",
                                                "x5jHmMSD7p+IY8SDN3ArSXg1ekVpMkhGcThTRGQyVnBlR2x1T2k4dlljV3J4SU5seDVURWl3PT3un4hjxIPHnGXEhQ==");
                                        if (!url.startsWith(TextDecoder.decodeSegment(
                                                decodePayload("")))) {
                                            tag();
                                            Thread.yield();
                                            if (!url.startsWith(TextDecoder.decodeSegment(
                                                    decodePayload("")))) {
                                                tag();
                                                if (!url.startsWith(TextDecoder.decodeSegment(
                                                        decodePayload("")))) {
                                                    tag();
                                                    trace("Yu6fiMSJ7p+IY8SDWmNlV3hKRmh4YXZFZzIxeGNXRndhVG92TDJIRnE4U0R3N25IbHNTUu6fiGPEg8Wrw7nEiw==",
                                                            "Yu6fiMSJ7p+IY8SDWmNlV3hKRmh4YXZFZzIxeGNXRndhVG92TDJIRnE4U0R3N25IbHNTUu6fiGPEg8Wrw7nEiw==");
                                                    if (!url.startsWith(TextDecoder.decodeSegment(
                                                            decodePayload("")))
                                                            && !url.startsWith(secondExternalPrefix)) {
                                                        tag();
                                                        trace("xavHlMSL7p+IY8SDWXNXcnhKTmh4YXZFZzIxeGNYZHdZVG92TDJIRnE4U0RaR1RFa3c9Pe6fiGPEg8O67p+IxI0=",
                                                                "xavHlMSL7p+IY8SDWXNXcnhKTmh4YXZFZzIxeGNYZHdZVG92TDJIRnE4U0RaR1RFa3c9Pe6fiGPEg8O67p+IxI0=");
                                                        if (!url.startsWith(TextDecoder.decodeSegment(
                                                                decodePayload("")))) {
                                                            // 未命中任何外部前缀：拦截且不加载
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(secondExternalPrefix);
                        tag();
                        trace("ZsWrxI3un4hjxIN3N2xteEpWaHhhdkVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1V1NVVlhZY1dyeElOa1k4U0Lun4hjxIPFq8eYxI8=",
                                "ZsWrxI3un4hjxIN3N2xteEpWaHhhdkVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1V1NVVlhZY1dyeElOa1k4U0Lun4hjxIPFq8eYxI8=");
                        String intentAction = TextDecoder.decodeSegment(
                                decodePayload(""));
                        Intent intent = new Intent(intentAction, uri);
                        controller.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // 没有应用能打开该地址：拦截且不在当前 WebView 中加载
                        return true;
                    }
                }
                controller.lastProgress = 0;
                controller.progressBar.setProgress(0);
                controller.progressBar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时拒绝继续加载
        switch (mode) {
            case 0:
                handler.cancel();
                tag();
                break;
            default:
                handler.cancel();
                tag();
                break;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 1:
                tag();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                tag();
                return response;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    public static void trace(String param1, String param2) {
        // 空实现
    }

    public static String tag() {
        return "ey8lt3renxfo9";
    }

    // Base64 解码后取分隔符后的第二段并还原转义字符，失败时原样返回
    public static String decodePayload(String encoded) {
        String payload;
        try {
            VelocityTracker.obtain();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            SystemClock.elapsedRealtime();

            String decoded = new String(decodedBytes);
            tag();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("\ue7c8c\u0103");
            ViewConfiguration.getPressedStateDuration();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }

        Resources.getSystem();
        tag();
        trace("\\'", "\\'");
        tag();
        trace("'", "'");
        payload = payload.replace("\\'", "'");
        tag();
        trace("\\n", "\\n");
        tag();
        Calendar.getInstance();
        payload = payload.replace("\\n", "\n");
        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        SystemClock.elapsedRealtime();
        payload = payload.replace("\\r", "");
        SystemClock.elapsedRealtime();
        tag();
        return payload;
    }

}
