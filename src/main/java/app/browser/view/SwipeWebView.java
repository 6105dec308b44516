/*
 * An X5 WebView subclass that adds only a page field, set through setWebViewPage, pointing back to
 * the WebBrowserActivity that uses it.
 */
package app.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import app.browser.WebBrowserActivity;

/** The X5 web view of the main screen. */
public class SwipeWebView extends WebView {
    public WebBrowserActivity page;

    public SwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(WebBrowserActivity page) {
        this.page = page;
    }
}
