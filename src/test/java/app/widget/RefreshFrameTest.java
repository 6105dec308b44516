/*
 * Drives the pull-to-refresh RefreshFrame around the browser page under Robolectric, mostly once
 * with the x5 engine and once with the system WebView. Each test sets static AppConfig flags and
 * launches through StartTest.launch, and the helpers find the page and the frame from the launched
 * activity. Touches enter through the window's decor view, and idle advances the paused main
 * looper so the frame can settle. A long pull leaves status at 3 right after release, and status
 * returns to 1 once the frame is at rest.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;

/** Instrumented packages: the frame and TaskRunner read System.currentTimeMillis, which then follows the test's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.jobs", "app.widget"})
public class RefreshFrameTest {
    // Values of AppConfig.useX5Kernel the tests loop over: true puts the page in x5WebView, false
    // in systemWebView.
    private static final boolean[] ENGINES = {true, false};

    // AppConfig fields are static and outlive a test, so they are reset after every test,
    // including one that fails midway.
    @After
    public void restore() {
        AppConfig.useX5Kernel = true;
        AppConfig.pullToRefresh = false;
        AppConfig.homePageDeferred = false;
    }

    // The flags are set before launch because the launched activity already shows whether the page
    // is wrapped in a RefreshFrame, as the pull-off test checks.
    private static WebBrowserActivity start(boolean x5, boolean pull) {
        AppConfig.useX5Kernel = x5;
        AppConfig.pullToRefresh = pull;
        return StartTest.launch();
    }

    // Reads the current flag rather than taking one, so call it only while the flag still holds
    // the value start was given.
    private static WebView page(WebBrowserActivity s) {
        return AppConfig.useX5Kernel ? (WebView) s.x5WebView.getView() : s.systemWebView;
    }

    // Casts the page view's direct parent; with pull-to-refresh off that parent is not a
    // RefreshFrame, so the cast throws.
    private static RefreshFrame frame(WebBrowserActivity s) {
        return (RefreshFrame) s.currentView.getParent();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger drags dy down from the frame's top through the activity's window; returns the content's offset before release. */
    private static float pull(WebBrowserActivity s, int dy) {
        View window = s.getWindow().getDecorView();
        int[] at = new int[2];
        frame(s).getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // The finger lands 10 pixels inside the frame's top-left corner, in window coordinates, so
        // the decor view routes it to the frame.
        float x = at[0] + 10, y = at[1] + 10;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each, 10 ms apart: for dy 400 the finger reaches y+40, then y+80, and
        // so on up to y+400 at t+100.
        for (int i = 1; i <= 10; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        // Read before ACTION_UP, so the value is the offset the drag itself produced.
        float moved = s.currentView.getTranslationY();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        return moved;
    }

    /** The engine reports the page scrolled down by y (Robolectric's engine keeps no scroll position). */
    private static void scrollPage(WebView web, int y) {
        Object engine = ReflectionHelpers.getField(web, "mProvider");
        ClassLoader loader = web.getClass().getClassLoader();
        // Swaps WebView's private engine for a proxy that forwards each call except
        // getScrollDelegate to the old engine. The delegate's own proxy answers y for the vertical
        // scroll offset, 2000 for the vertical range and 0 for every other method.
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(loader, new Class<?>[]{WebViewProvider.class},
                (p, m, a) -> !m.getName().equals("getScrollDelegate") ? m.invoke(engine, a)
                        : Proxy.newProxyInstance(loader, new Class<?>[]{WebViewProvider.ScrollDelegate.class},
                        (q, n, b) -> n.getName().endsWith("VerticalScrollOffset") ? y : n.getName().endsWith("VerticalScrollRange") ? 2000 : 0)));
    }

    @Test
    public void pullAtTopReloadsOnceAndFrameReturnsToRest() {
        for (boolean x5 : ENGINES) {
            WebBrowserActivity s = start(x5, true);
            RefreshFrame f = frame(s);
            assertEquals(View.VISIBLE, f.getVisibility());
            for (int n = 1; n <= 2; n++) {
                // Finger travel of four thresholds must move the content past one threshold. The
                // first pass expects 1 reload and the second 2, so a pull made after completion
                // reloads again.
                assertTrue(pull(s, 4 * f.threshold) > f.threshold);
                assertEquals(3, f.status);
                assertEquals(n, shadowOf(page(s)).getReloadInvocations());
                idle(1400);
                assertEquals(1, f.status);
                assertEquals(0f, s.currentView.getTranslationY(), 0);
                assertEquals(n, shadowOf(page(s)).getReloadInvocations());
            }
        }
    }

    @Test
    public void withPullOffThePlainViewShowsAndTheFrameIsHidden() {
        for (boolean x5 : ENGINES) {
            WebBrowserActivity s = start(x5, false);
            assertFalse(s.currentView.getParent() instanceof RefreshFrame);
            assertEquals(View.VISIBLE, s.currentView.getVisibility());
            assertEquals(View.GONE, s.findViewById(x5 ? 2131230867 : 2131230868).getVisibility());
        }
    }

    @Test
    public void shortPullOrPullOnScrolledPageStartsNothing() {
        for (boolean x5 : ENGINES) {
            WebBrowserActivity s = start(x5, true);
            RefreshFrame f = frame(s);
            // A pull of exactly one threshold must leave the content short of it, and 400 ms later
            // the frame is back at rest.
            float moved = pull(s, f.threshold);
            assertTrue(moved > 0 && moved < f.threshold);
            idle(400);
            assertEquals(1, f.status);
            assertEquals(0f, s.currentView.getTranslationY(), 0);
            scrollPage(page(s), 300);
            // Scrolled 300 down, the page takes no pull at all: the content never leaves zero
            // offset, and neither pull reloads.
            assertEquals(0f, pull(s, 4 * f.threshold), 0);
            idle(1400);
            assertEquals(1, f.status);
            assertEquals(0, shadowOf(page(s)).getReloadInvocations());
        }
    }

    @Test
    public void pullBeforeAnyPageIsLoadedReloads() {
        // Set before the loop and cleared by restore, so both engines launch with the home page
        // deferred.
        AppConfig.homePageDeferred = true;
        for (boolean x5 : ENGINES) {
            WebBrowserActivity s = start(x5, true);
            pull(s, 4 * frame(s).threshold);
            assertEquals(1, shadowOf(page(s)).getReloadInvocations());
            idle(1400);
            assertEquals(1, frame(s).status);
        }
    }

    @Test
    public void completionWaitsForTheMinimumLoadingTime() {
        WebBrowserActivity s = start(false, true);
        RefreshFrame f = frame(s);
        f.loadingMinTime = 1600;
        pull(s, 4 * f.threshold);
        // At 1300 ms, still inside the raised 1600 ms minimum, the frame must still be refreshing
        // and must hold the content at exactly threshold. The idle of 700 ms more, 2000 ms in all,
        // completes it.
        idle(1300);
        assertEquals(3, f.status);
        assertEquals(f.threshold, s.currentView.getTranslationY(), 0);
        idle(700);
        assertEquals(1, f.status);
        assertEquals(0f, s.currentView.getTranslationY(), 0);
    }
}
