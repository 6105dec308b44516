/*
 * Keeps the browser screen passed to setWebViewPage; page stays null until that call, and
 * otherwise this behaves as a plain platform WebView.
 */
package client.core.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.browser.WebBrowserActivity;

/** The system web view of the main screen. */
public class GestureWebView extends WebView {
    public WebBrowserActivity page;

    public GestureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(WebBrowserActivity page) {
        this.page = page;
    }
}
