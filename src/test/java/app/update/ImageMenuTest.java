/*
 * Tests the long-press menu on page images. A local HttpServer on a free loopback port serves a
 * short PNG at /pic.png. press fakes a hit test result that points at that address and calls the
 * long-click listener the activity set on the WebView. Choosing item 0 saves the image as pic.png
 * in the public Downloads folder, and item 1 saves it and starts a share chooser. The download
 * finishes on another thread, so await polls while draining the main looper.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageMenuTest {
    /**
     * These are the first sixteen bytes of a PNG file, the signature and the start of the IHDR
     * chunk, which is enough to compare the saved bytes.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
    HttpServer server;
    String url;
    File saved;

    @Before
    public void serve() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the system pick a free port, which is then read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", ex -> {
            // Giving the length up front sends the body unchunked, as exactly the PNG bytes.
            ex.sendResponseHeaders(200, PNG.length);
            ex.getResponseBody().write(PNG);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
        // The tests expect the image at this path, and it is deleted after each test.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pic.png");
    }

    @After
    public void stop() {
        server.stop(0);
        saved.delete();
        AppConfig.useX5Kernel = true;
    }

    static <T> T await(Supplier<T> done) throws InterruptedException {
        // Polls for up to ten seconds and drains the main looper each time, so callbacks posted
        // from background work run. It returns the first non-null value from done and otherwise
        // fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = done.get();
            if (value != null) return value;
        }
        throw new AssertionError("timed out");
    }

    boolean press(WebView view, int type) {
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // The listener is read from View's private mListenerInfo by reflection and called
        // directly. Its return value is the result, where true means the press was handled.
        Object info = ReflectionHelpers.getField(view, "mListenerInfo");
        return ReflectionHelpers.<View.OnLongClickListener>getField(info, "mOnLongClickListener").onLongClick(view);
    }

    @Test
    public void savesPressedImageInSystemViewAndSharesItInX5() throws Exception {
        AppConfig.useX5Kernel = false;
        WebBrowserActivity screen = StartTest.launch();
        assertTrue(press(screen.systemWebView, WebView.HitTestResult.IMAGE_TYPE));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The toast is a string resource formatted with the saved path; waiting for it also waits
        // for the download to finish.
        assertEquals(String.format(screen.getString(2131492918), saved.getAbsolutePath()), await(ShadowToast::getTextOfLatestToast));
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
        // Deleted between the two halves so the X5 half must write the file again.
        saved.delete();

        AppConfig.useX5Kernel = true;
        WebBrowserActivity x5 = StartTest.launch();
        // SRC_IMAGE_ANCHOR_TYPE, an image inside a link, gets the image menu too.
        assertTrue(press((WebView) x5.x5WebView.getView(), WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // getNextStartedActivity removes each intent it returns, so any started intent that is not
        // a chooser is dropped while polling.
        Intent send = await(() -> {
            Intent started = shadowOf(x5).getNextStartedActivity();
            return started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : null;
        }).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a content address whose path is the saved file's absolute path.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(saved.getAbsolutePath(), stream.getPath());
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void pressOffAnImageIsLeftUnhandled() {
        AppConfig.useX5Kernel = false;
        WebBrowserActivity screen = StartTest.launch();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A plain link is not handled: the listener returns false and no new dialog appears.
        assertFalse(press(screen.systemWebView, WebView.HitTestResult.SRC_ANCHOR_TYPE));
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }
}
