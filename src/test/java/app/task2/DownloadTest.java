/*
 * Drives page downloads end to end against a local HTTP server that serves 300 KiB of seeded
 * random bytes and answers 404 for any path containing "missing". The server writes 100000 bytes
 * and flushes; when hold is set it then waits on release, so a test can look at a download part
 * way. hits counts requests and saved records the written file for cleanup. Downloads report back
 * through the main looper from other threads, so helpers poll with a 10 s limit and idle the
 * looper as they go.
 */
package app.task2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.task.ResultCallback;
import app.ui.ActionClickListener3;
import app.ui.AlertDialogBuilder;
import app.update.AppUtils;
import download.TaskRegistry;
import job.Job;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * 300 × 1024 = 307200 bytes, filled in serve() from Random(5), so every run serves the same
     * content.
     */
    static final byte[] DATA = new byte[300 * 1024];
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final AtomicInteger hits = new AtomicInteger();
    /**
     * stop() also counts this down, so a handler still held is freed when a test ends.
     */
    final CountDownLatch release = new CountDownLatch(1);
    volatile boolean hold;
    HttpServer server;
    File saved;

    @Before
    public void serve() throws Exception {
        new Random(5).nextBytes(DATA);
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            if (ex.getRequestURI().getPath().contains("missing")) {
                // A length of -1 sends the status with no response body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // The full length is declared up front, so the client knows the total size while only
            // the first part has arrived.
            ex.sendResponseHeaders(200, DATA.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(DATA, 0, 100000);
                out.flush();
                if (hold) {
                    release.await(10, TimeUnit.SECONDS);
                }
                out.write(DATA, 100000, DATA.length - 100000);
            } catch (InterruptedException ignored) {
            }
        });
        server.start();
        // Storage starts out granted; the first test denies it to check the refusal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @After
    public void stop() {
        release.countDown();
        server.stop(0);
        AppConfig.useX5Kernel = true;
        File cwd = new File("").getAbsoluteFile();
        // Deletes the file and then each parent folder while it is empty, since File.delete fails
        // on a non-empty folder, and stops at the working directory.
        for (File f = saved; f != null && !f.equals(cwd); f = f.getParentFile()) {
            f.delete();
        }
    }

    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Always returns true, so it can be chained in await conditions to run posted main-thread work
     * before each check.
     */
    static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms and fails with "timed out" after 10 s of wall time.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * The tests wait on these types: 3 for a job carrying progress, -1 for the error job and -2
     * for a download stopped by the centre button.
     */
    static List<Integer> types(DownloadWorker worker) {
        return worker.pending.stream().map(Job::getType).collect(Collectors.toList());
    }

    /** The download listener the screen's engine calls for a link the page offers as a file. */
    static DownloadListener page(WebBrowserActivity screen) {
        return shadowOf((WebView) (AppConfig.useX5Kernel ? screen.x5WebView.getView() : screen.systemWebView)).getDownloadListener();
    }

    /** A download link in the page, up to the dialog's download button. */
    static void downloadFromPage(WebBrowserActivity screen, String url, String shortName) throws Exception {
        // Passes empty user-agent and content-disposition values, a zip MIME type and the real
        // length.
        page(screen).onDownloadStart(url, "", "", "application/zip", DATA.length);
        await(() -> idle() && ShadowDialog.getLatestDialog() instanceof AlertDialogBuilder && ShadowDialog.getLatestDialog().isShowing());
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        // The message must be resource 2131492913 formatted with the short name.
        assertEquals(screen.getString(2131492913, shortName), dialog.message);
        // After the negative button, the toolbar must be visible and its left button disabled.
        dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, screen.toolbar.getVisibility());
        assertFalse(screen.leftButton.isEnabled());
    }

    @Test
    public void pageDownloadFetchesTheFileOnceInEitherEngine() throws Exception {
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5Kernel = x5;
            WebBrowserActivity screen = StartTest.launch();
            // With storage denied, the download must end in the toast of resource 2131492940. The
            // final hits check of 1 shows that across both engines the server got a single
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
            page(screen).onDownloadStart(url("report.zip"), "", "", "", 0);
            await(() -> idle() && screen.getString(2131492940).equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            // Made visible here so the later wait for GONE marks the download as finished.
            screen.loadingView.setVisibility(View.VISIBLE);
            downloadFromPage(screen, url("report.zip"), "report.zip");
            await(() -> idle() && screen.loadingView.getVisibility() == View.GONE);
            List<Intent> offered = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The last broadcast the app sent carries the saved file in its data URI.
            saved = new File(offered.get(offered.size() - 1).getData().getPath());
            assertArrayEquals(DATA, Files.readAllBytes(saved.toPath()));
            // The toast shows the path relative to the working directory, so <cwd>/a/report.zip is
            // shown as a/report.zip.
            String path = new File("").getAbsoluteFile().toPath().relativize(saved.toPath()).toString();
            assertEquals(screen.getString(2131492918, path), ShadowToast.getTextOfLatestToast());
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing() && !(prompt instanceof AlertDialogBuilder));
            if (x5) {
                // In X5 the title reads the name, then a size with a percentage in brackets, then
                // a rate ending in /s.
                assertTrue(screen.titleView.getText().toString().matches("report\\.zip\n.+ \\(\\d+%\\), .+/s"));
            }
        }
        assertEquals(1, hits.get());
    }

    @Test
    public void barShowsProgressItsCentreStopsAndRightCloses() throws Exception {
        // hold stops the server after 100000 bytes until release, leaving the download in
        // progress.
        hold = true;
        WebBrowserActivity screen = StartTest.launch();
        downloadFromPage(screen, url("big.zip"), "big.zip");
        await(() -> !TaskRegistry.tasks.items.isEmpty());
        String folder = TaskRegistry.tasks.items.get(0).path;
        saved = new File(folder, "big.zip").getAbsoluteFile();
        DownloadWorker worker = ((Tracker) TaskRegistry.tasks.items.get(0).sink).worker;
        await(() -> types(worker).contains(3));
        // The progress of the latest type 3 job is the byte count the title should show.
        long done = worker.pending.stream().filter(j -> j.getType() == 3).reduce((a, b) -> b).get().getProgress();
        Tracker stats = worker.request.stats;
        idle();
        // The percentage uses integer division, so 100000 bytes of 307200 gives 100000 × 100 /
        // 307200 = 32. The last size is the stats file size in KB multiplied by 1024.
        assertEquals("big.zip\n" + screen.getString(2131492927, AppUtils.formatFileSize(done) + "/" + AppUtils.formatFileSize(DATA.length),
                done * 100 / DATA.length + "%", AppUtils.formatFileSize(stats.fileInfo.sizeKb * 1024)), screen.titleView.getText().toString());
        // The centre button stops the download, and release then lets the server finish writing.
        screen.centerButton.performClick();
        release.countDown();
        await(() -> types(worker).contains(-2));
        idle();
        assertTrue(screen.leftButton.isEnabled() && !screen.centerButton.isEnabled());
        // A stopped download must leave no file in its folder.
        assertEquals(0, new File(folder).list().length);
        assertEquals(View.VISIBLE, screen.toolbar.getVisibility());
        screen.rightButton.performClick();
        assertEquals(View.GONE, screen.toolbar.getVisibility());
    }

    @Test
    public void notFoundEndsInTheErrorJob() throws Exception {
        WebBrowserActivity screen = StartTest.launch();
        // Built directly, without the page dialog, so it writes into the temporary folder.
        RequestBuilder request = new RequestBuilder(url("missing.zip"));
        request.path = tmp.getRoot().getPath();
        request.combine = true;
        request.resultCallback = new ResultCallback(16, new ActionClickListener3(screen, request.url, 0));
        request.start();
        DownloadWorker worker = request.stats.worker;
        await(() -> types(worker).contains(-1));
        // A 404 gives just the first job and then the error job, with no progress jobs in between.
        assertEquals(List.of(1, -1), types(worker));
        // The error job's message reaches the main looper just after the job is queued.
        await(() -> idle() && worker.request == null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The failed request leaves no partial file behind.
        assertEquals(0, tmp.getRoot().list().length);
    }
}
