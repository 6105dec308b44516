/*
 * Checks on freshly launched screens in both engines what AppConfig.longPressDisabled changes.
 * With the flag off, each engine's web view gets its image long-click listener and clipboard text
 * survives. With it on, each view gets a LongPressListener that consumes the press, and clipboard
 * text is gone after the period. restore() resets the static flags so that later tests start in X5
 * with long press on.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.update.ImageLongClickListener;
import app.update.TbsImageLongClickListener;
import ui.LongPressListener;

@RunWith(RobolectricTestRunner.class)
public class LongPressOffTest {
    @After
    public void restore() {
        AppConfig.longPressDisabled = false;
        AppConfig.useX5Kernel = true;
    }

    /**
     * Runs the main looper's tasks that fall due within 2.1 s of simulated time, then reads the
     * clipboard back.
     */
    private static String clipAfterAPeriod(WebBrowserActivity screen, String text) {
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void longPressOffConsumesPressesAndClearsTheClipboard() {
        WebBrowserActivity screen = StartTest.launch();
        assertEquals("kept", clipAfterAPeriod(screen, "kept"));
        assertTrue(shadowOf(screen.x5WebView.getView()).getOnLongClickListener() instanceof TbsImageLongClickListener);
        // Each flag change is followed by a fresh launch, so the new screen is built with the
        // changed flag.
        AppConfig.useX5Kernel = false;
        assertTrue(shadowOf(StartTest.launch().systemWebView).getOnLongClickListener() instanceof ImageLongClickListener);

        AppConfig.longPressDisabled = true;
        screen = StartTest.launch();
        View view = screen.systemWebView;
        View.OnLongClickListener listener = shadowOf(view).getOnLongClickListener();
        assertTrue(listener instanceof LongPressListener && listener.onLongClick(view));
        // An empty clipboard shows it was cleared during the period while long press was off.
        assertEquals("", clipAfterAPeriod(screen, "secret"));
        AppConfig.useX5Kernel = true;
        assertTrue(shadowOf(StartTest.launch().x5WebView.getView()).getOnLongClickListener() instanceof LongPressListener);
    }
}
