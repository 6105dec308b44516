/*
 * launch() is shared by the other Robolectric tests. It builds WebBrowserActivity through its
 * start-up lifecycle and idles the main looper, so posted start-up work such as the first page
 * load has run before it returns. The test checks that both engines load AppConfig.homeUrl.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void restore() {
        // useX5Kernel is static, so it is reset to keep the X5 default for the next test.
        AppConfig.useX5Kernel = true;
    }

    public static WebBrowserActivity launch() {
        WebBrowserActivity screen = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void startLoadsTheHomePageInEachEngine() {
        WebBrowserActivity x5 = launch();
        assertEquals(AppConfig.homeUrl, shadowOf((android.webkit.WebView) x5.x5WebView.getView()).getLastLoadedUrl());
        AppConfig.useX5Kernel = false;
        WebBrowserActivity system = launch();
        assertEquals(AppConfig.homeUrl, shadowOf(system.systemWebView).getLastLoadedUrl());
    }
}
