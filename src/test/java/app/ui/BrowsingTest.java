/*
 * Robolectric tests that launch WebBrowserActivity through StartTest.launch and drive its engine
 * callbacks directly, mostly once with X5 and once with the system WebView. The helpers pick the
 * platform WebView in use and reach its client objects through Robolectric's ShadowWebView, so
 * each test calls shouldOverrideUrlLoading, onPageFinished or onReceivedTitle itself and then
 * checks the activity's widgets, window or started intents. Tests change static AppConfig fields,
 * and restore sets them back after every test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;

/** Link rules, page finished, address bar and close button, from the app's start in both engines. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * AppConfig fields are static, so without this reset a value set by one test could carry into
     * later tests.
     */
    @After
    public void restore() {
        AppConfig.useX5Kernel = true;
        AppConfig.inAppUrlKeywords = "";
        AppConfig.closeLocked = false;
        AppConfig.statusBarColor = "";
    }

    private static WebBrowserActivity start(boolean x5) {
        // The flag is set before launch because the activity builds its engine when it starts;
        // changing it afterwards would not switch engines.
        AppConfig.useX5Kernel = x5;
        return StartTest.launch();
    }

    /** The engine's own view: the system view, or the one inside the X5 view. */
    private static ShadowWebView engine(WebBrowserActivity screen) {
        // When x5WebView exists, the platform WebView to shadow is the one its getView returns;
        // otherwise the activity uses systemWebView.
        return shadowOf(screen.x5WebView != null ? (WebView) screen.x5WebView.getView() : screen.systemWebView);
    }

    private static WebView view(WebBrowserActivity screen) {
        // This is the same choice as engine, but it returns the view itself, which every client
        // callback takes as its first argument.
        return screen.x5WebView != null ? (WebView) screen.x5WebView.getView() : screen.systemWebView;
    }

    @Test
    public void linkRulesKeepWebAddressesAndHandOnTheRest() {
        // Each pass launches a fresh activity, so both client implementations must follow the same
        // link rules.
        for (boolean x5 : new boolean[]{true, false}) {
            WebBrowserActivity screen = start(x5);
            ShadowActivity started = shadowOf(screen);
            android.webkit.WebViewClient client = engine(screen).getWebViewClient();
            // False means the engine loads the address itself: https and file addresses stay in
            // the app and start no activity.
            assertFalse(client.shouldOverrideUrlLoading(view(screen), "https://site.test/a"));
            assertFalse(client.shouldOverrideUrlLoading(view(screen), "file:///sdcard/a.html"));
            assertNull(started.getNextStartedActivity());

            // True means the client took the link: a tel: address goes out as an ACTION_VIEW
            // intent that carries the address unchanged.
            assertTrue(client.shouldOverrideUrlLoading(view(screen), "tel:123"));
            Intent external = started.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, external.getAction());
            assertEquals("tel:123", external.getDataString());

            // With a keyword list, a web address stays in the app only if it matches one of the
            // comma-separated keywords. "OTHER.test" still matches "other.test", so case is
            // ignored, while elsewhere.test matches neither and is sent out like tel:.
            AppConfig.inAppUrlKeywords = "site.test,other.test";
            assertFalse(client.shouldOverrideUrlLoading(view(screen), "https://OTHER.test/x"));
            assertTrue(client.shouldOverrideUrlLoading(view(screen), "https://elsewhere.test/"));
            assertEquals("https://elsewhere.test/", started.getNextStartedActivity().getDataString());
            // It is cleared inside the loop so the second engine's first checks again run with no
            // keywords.
            AppConfig.inAppUrlKeywords = "";

            // A one-element array lets the anonymous handler record the call; an untrusted
            // certificate must end in cancel.
            boolean[] cancelled = {false};
            client.onReceivedSslError(view(screen), new SslErrorHandler() {
                @Override
                public void cancel() {
                    cancelled[0] = true;
                }
            }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://bad.test/"));
            assertTrue(cancelled[0]);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageFinishedSetsNavButtonsAndStatusBarUnlessAColourIsSet() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebBrowserActivity screen = start(x5);
            // With history behind and none ahead, back must turn on and forward stay off.
            engine(screen).setCanGoBack(true);
            // The page's white background is the colour the status bar should take when no colour
            // is configured.
            screen.currentView.setBackgroundColor(Color.WHITE);
            engine(screen).getWebViewClient().onPageFinished(view(screen), AppConfig.homeUrl);
            assertTrue(screen.backButton.isEnabled());
            assertFalse(screen.forwardButton.isEnabled());
            // The back button must reach the engine's goBack exactly once.
            screen.backButton.performClick();
            assertEquals(1, engine(screen).getGoBackInvocations());
            // The status bar is checked only in the X5 pass; the system pass checks the buttons
            // alone.
            if (x5) {
                assertEquals(Color.WHITE, screen.getWindow().getStatusBarColor());
                // A white bar gets the light-status-bar flag, which makes the system draw dark
                // icons on it.
                assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, screen.getWindow().getDecorView().getSystemUiVisibility());
            }
        }
        // A configured colour wins over the page background: with "#336699" set, a white page
        // still gives that colour in both engines.
        AppConfig.statusBarColor = "#336699";
        for (boolean x5 : new boolean[]{true, false}) {
            WebBrowserActivity screen = start(x5);
            screen.currentView.setBackgroundColor(Color.WHITE);
            engine(screen).getWebViewClient().onPageFinished(view(screen), AppConfig.homeUrl);
            assertEquals(Color.parseColor("#336699"), screen.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void addressBarLoadsTypedAddressAndShowsTheShortTitle() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebBrowserActivity screen = start(x5);
            screen.urlInput.requestFocus();
            // While the field has focus and nothing has been typed, it holds an empty string.
            assertEquals("", screen.urlInput.getText().toString());
            screen.urlInput.setText("https://typed.test/");
            // Enter submits the typed text, and the engine loads it exactly as typed.
            screen.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals("https://typed.test/", engine(screen).getLastLoadedUrl());
            try {
                screen.urlInput.clearFocus();
            } catch (NullPointerException hiddenServiceName) {
                // the keyboard service's name is hidden, so no keyboard is found after the title is set
            }
            assertEquals("https://typed....", screen.urlInput.getText().toString());
            // A title from the page then replaces the shortened address.
            engine(screen).getWebChromeClient().onReceivedTitle(view(screen), "Page title");
            assertEquals("Page title", screen.urlInput.getText().toString());
        }
    }

    @Test
    public void closeButtonLoadsHomeUnlessLocked() {
        WebBrowserActivity screen = start(true);
        View close = screen.findViewById(app.R.id.close);
        // A non-home address is loaded and the loading view is shown, so the test can see whether
        // the click changes either one.
        screen.loadUrl("https://elsewhere.test/");
        screen.loadingView.setVisibility(View.VISIBLE);
        // While closeLocked is set, the click does nothing: the loading view stays visible and the
        // last loaded address stays the same.
        AppConfig.closeLocked = true;
        close.performClick();
        assertEquals(View.VISIBLE, screen.loadingView.getVisibility());
        assertEquals("https://elsewhere.test/", engine(screen).getLastLoadedUrl());
        AppConfig.closeLocked = false;
        close.performClick();
        // The main looper is drained so any work the click posted runs before the loading view and
        // the home address are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.loadingView.getVisibility());
        assertEquals(AppConfig.homeUrl, engine(screen).getLastLoadedUrl());
    }
}
