/*
 * Tests the update notice that the app fetches at start from AppConfig.updateUrl. A local server
 * answers a path of digits with those digits and a package address on two lines, and any other
 * path with 404. hits counts every request once its response has closed, so a test can wait for
 * the fetch. One test waits for the prompt and presses its buttons in each engine; the other
 * checks that version 1 and a missing notice show no prompt.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.ui.AlertDialogBuilder;

/** The update notice, fetched at the start: "/N" serves version code N and the package's address. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    HttpServer server;
    /**
     * An AtomicInteger because the handler runs on server threads while the test thread reads the
     * count.
     */
    final AtomicInteger hits = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The path without its leading slash, for example "/2" gives "2".
            String code = ex.getRequestURI().getPath().substring(1);
            byte[] body = (code + "\n" + url("app.apk") + "\n").getBytes();
            if (code.matches("\\d+")) {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
            // Counted after close, so once the test sees the count change, the response has been
            // sent.
            hits.incrementAndGet();
        });
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop(0);
        AppConfig.updateUrl = "";
        AppConfig.useX5Kernel = true;
    }

    String url(String name) {
        // The port is known only once the server has bound, so addresses are built after serve.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    static AlertDialog awaitPrompt(WebBrowserActivity screen) throws InterruptedException {
        String message = screen.getString(app.R.string.update_prompt);
        // Loops until the latest dialog's message equals the update prompt string, draining the
        // main looper each time and failing after ten seconds. String.valueOf turns the
        // CharSequence message into a String for equals.
        for (long end = System.currentTimeMillis() + 10000; !message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); Thread.sleep(10)) {
            assertTrue("no prompt", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionPromptsDownloadOrOpenInEitherEngine() throws Exception {
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5Kernel = x5;
            // Version 2 is served, and the test expects a prompt for it, while version 1 gets
            // none.
            AppConfig.updateUrl = url("2");
            WebBrowserActivity screen = StartTest.launch();
            AlertDialog prompt = awaitPrompt(screen);
            assertEquals(screen.getString(app.R.string.app_name), shadowOf(prompt).getTitle().toString());
            // The X5 pass presses positive, which opens an in-app dialog naming app.apk. The
            // system pass presses neutral, which closes the prompt and opens the package address
            // in another activity.
            prompt.getButton(x5 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (x5) {
                AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                assertEquals(screen.getString(2131492913, "app.apk"), dialog.message);
            } else {
                assertFalse(prompt.isShowing());
                assertEquals(url("app.apk"), shadowOf(screen).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void sameVersionOrMissingNoticeShowsNothing() throws Exception {
        // "1" serves version 1, and "missing" is not digits, so the server answers 404.
        for (String notice : new String[]{"1", "missing"}) {
            AppConfig.updateUrl = url(notice);
            int before = hits.get();
            WebBrowserActivity screen = StartTest.launch();
            // Waits until the server has counted a request, so the notice was fetched before the
            // checks.
            for (long end = System.currentTimeMillis() + 10000; hits.get() == before; Thread.sleep(10)) {
                assertTrue("not fetched", System.currentTimeMillis() < end);
            }
            // The pause and looper drain give any prompt time to be posted and shown before
            // checking that none appeared.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(screen.getString(app.R.string.update_prompt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }
}
