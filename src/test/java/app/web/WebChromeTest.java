/*
 * Tests the chrome client that both engines call, for page dialogs, geolocation, web permissions,
 * file choosing and full-screen video. Each test gets the client through the shadow of the active
 * platform WebView and calls its callbacks directly, as the engine would. Web dialogs are read and
 * pressed by child position through part and press, which always use the latest dialog.
 * AppConfig's static engine, popup and custom-view flags are changed in tests and set back after
 * each test.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.task.EventBus;
import app.update.ClientEvent;

@RunWith(RobolectricTestRunner.class)
public class WebChromeTest {
    /**
     * Loops run X5 first, then the system WebView.
     */
    private static final boolean[] ENGINES = {true, false};

    @After
    public void restore() {
        AppConfig.useX5Kernel = true;
        AppConfig.popupEnabled = false;
        AppConfig.customViewBlocked = false;
    }

    private static WebBrowserActivity launch(boolean x5) {
        AppConfig.useX5Kernel = x5;
        return StartTest.launch();
    }

    private static WebView inner(WebBrowserActivity screen) {
        return screen.x5WebView != null ? (WebView) screen.x5WebView.getView() : screen.systemWebView;
    }

    /** The chrome client the engine calls (for X5 the SDK's wrapper, which forwards to ChromeClient). */
    private static WebChromeClient chrome(WebBrowserActivity screen) {
        return shadowOf(inner(screen)).getWebChromeClient();
    }

    /** The latest web dialog's views: 0 title, 1 message, 2 the button bar (negative, positive). */
    private static View part(int i) {
        // It reads the latest dialog, so it must be called right after the dialog under test opens
        // and before another one opens.
        return ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    private static void press(int which) {
        ((ViewGroup) part(2)).getChildAt(which).performClick();
        // Drained so that dismissal and any posted answer complete before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertAndConfirmAreAnsweredBothWaysInEachEngine() {
        for (boolean x5 : ENGINES) {
            WebBrowserActivity screen = launch(x5);
            // Four rounds: 0 and 1 are alerts, 2 and 3 are confirms, and even rounds press
            // negative while odd rounds press positive. Round 3, for example, is a confirm pressed
            // positive, so confirmed is true and the result is not cancelled.
            for (int i = 0; i < 4; i++) {
                boolean[] confirmed = {false};
                // The receiver records the value the dialog gives back: true after confirm, false
                // after cancel.
                JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
                if (i < 2) {
                    assertTrue(chrome(screen).onJsAlert(inner(screen), AppConfig.homeUrl, "hi " + i, result));
                } else {
                    assertTrue(chrome(screen).onJsConfirm(inner(screen), AppConfig.homeUrl, "hi " + i, result));
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertEquals(i < 2 ? "Alert" : "Confirm", ((TextView) part(0)).getText().toString());
                assertEquals("hi " + i, ((TextView) part(1)).getText().toString());
                press(i % 2);
                assertFalse(dialog.isShowing());
                // After closing, the dialog window's width equals a dimension resource, for both
                // alerts and confirms.
                assertEquals(screen.getResources().getDimensionPixelSize(2131099761), dialog.getWindow().getAttributes().width);
                assertEquals(i % 2 == 1, confirmed[0]);
                // Negative answers cancel the result even for an alert.
                assertEquals(i % 2 == 0, shadowOf(result).wasCancelled());
            }
        }
    }

    @Test
    public void backOnAConfirmAnswersCancel() {
        WebBrowserActivity screen = launch(false);
        JsResult result = new JsResult(r -> { });
        chrome(screen).onJsConfirm(inner(screen), AppConfig.homeUrl, "sure?", result);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back counts as cancel for a confirm.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void geolocationAllowGrantsTheOriginAndDenyClosesThePrompt() {
        WebBrowserActivity screen = launch(true);
        List<String> calls = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> calls.add(origin + " " + allow);
        // which runs 1 then 0: the first round allows and the second denies.
        for (int which = 1; which >= 0; which--) {
            int before = calls.size();
            chrome(screen).onGeolocationPermissionsShowPrompt("https://maps.test", callback);
            Dialog prompt = ShadowDialog.getLatestDialog();
            // The message shows the host of homeUrl, not the origin passed to the callback.
            assertEquals(Uri.parse(AppConfig.homeUrl).getHost(), ((TextView) part(1)).getText().toString());
            press(which);
            assertFalse(prompt.isShowing());
            // Allow adds one callback call; deny closes the prompt and adds none.
            assertEquals(before + which, calls.size());
        }
        // The only call comes from the allow round and carries the passed origin and true.
        assertEquals("https://maps.test true", calls.get(calls.size() - 1));
    }

    @Test
    public void webPermissionRequestIsGrantedInEachEngine() {
        for (boolean x5 : ENGINES) {
            WebBrowserActivity screen = launch(x5);
            String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            List<String> granted = new ArrayList<>();
            // deny fails the test, so the client must grant, and it must grant exactly the asked
            // resources in their order.
            chrome(screen).onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(AppConfig.homeUrl); }
                public String[] getResources() { return asked; }
                public void grant(String[] resources) { granted.addAll(Arrays.asList(resources)); }
                public void deny() { fail(); }
            });
            // Drained in case the grant is posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(asked), granted);
        }
    }

    /** Answers the file menu: OK opens the chooser, which returns resultCode with file; else the menu is cancelled. */
    private static void answerMenu(WebBrowserActivity screen, boolean ok, int resultCode, Uri file) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (ok) {
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            // receiveResult feeds the chooser's result back to the activity as if a picker had
            // returned, with file as its data.
            shadowOf(screen).receiveResult(chooser, resultCode, new Intent().setData(file));
        }
    }

    @Test
    public void pickedFileReachesThePageAndCancelledChooserAnswersNull() {
        Uri file = Uri.parse("content://files/a.txt");
        for (boolean x5 : ENGINES) {
            WebBrowserActivity screen = launch(x5);
            List<Object> answers = new ArrayList<>();
            // Round 0 is OK with RESULT_OK and answers [file]; round 1 is OK with RESULT_CANCELED
            // and answers null; round 2 cancels the menu and answers null.
            for (int round = 0; round < 3; round++) {
                // True means the client keeps the callback. Arrays are wrapped in lists so that
                // assertEquals compares them by content.
                assertTrue(chrome(screen).onShowFileChooser(inner(screen), v -> answers.add(v == null ? null : Arrays.asList(v)), null));
                answerMenu(screen, round < 2, round == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, file);
            }
            assertEquals(Arrays.asList(Arrays.asList(file), null, null), answers);
            // Only the X5 client is given the single-address openFileChooser, and its answer, a
            // Uri and not an array, lands at index 3.
            if (x5) {
                chrome(screen).openFileChooser(answers::add, "*/*", "");
                answerMenu(screen, true, Activity.RESULT_OK, file);
                assertEquals(file, answers.get(3));
            }
        }
    }

    @Test
    public void videoGoesFullScreenAndBackInEachEngine() throws InterruptedException {
        AppConfig.popupEnabled = true;
        for (boolean x5 : ENGINES) {
            WebBrowserActivity screen = launch(x5);
            View page = x5 ? screen.x5WebView : screen.systemWebView;
            View video = new View(screen);
            boolean[] hidden = {false};
            // Cleared so the wait below sees only an event posted after this show.
            EventBus.getInstance().lastEvent = null;
            chrome(screen).onShowCustomView(video, () -> hidden[0] = true);
            View loading = chrome(screen).getVideoLoadingProgressView();
            // Showing attaches the video to the decor view, hides the page, sets the full-screen
            // flag and opens popupMenu.
            assertSame(screen.getWindow().getDecorView(), video.getParent());
            assertEquals(View.GONE, page.getVisibility());
            assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            assertTrue(screen.popupMenu.isShowing());
            assertTrue(loading instanceof android.widget.LinearLayout);
            // The event arrives from another thread, so this waits up to ten seconds for it.
            for (long end = System.currentTimeMillis() + 10000; EventBus.getInstance().lastEvent == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertEquals(332341, ((ClientEvent) EventBus.getInstance().lastEvent).code);
            // idleFor moves the main looper's clock ahead three seconds, after which the popup
            // menu has closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(screen.popupMenu.isShowing());

            // Hiding detaches the video, calls its callback, shows the page again, clears the
            // full-screen flag and asks for orientation 1, SCREEN_ORIENTATION_PORTRAIT.
            chrome(screen).onHideCustomView();
            assertNull(video.getParent());
            assertTrue(hidden[0]);
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            assertEquals(1, screen.getRequestedOrientation());
        }
    }

    @Test
    public void secondOrBlockedVideoIsAnsweredHiddenAndKeepsThePage() {
        for (boolean x5 : ENGINES) {
            // Reset at each pass because the pass itself sets it to true further down.
            AppConfig.customViewBlocked = false;
            WebBrowserActivity screen = launch(x5);
            View first = new View(screen), second = new View(screen);
            int[] hidden = {0, 0};
            chrome(screen).onShowCustomView(first, () -> hidden[0]++);
            // A second show while one video is up is answered at once through its callback and is
            // never attached.
            chrome(screen).onShowCustomView(second, () -> hidden[1]++);
            assertSame(screen.getWindow().getDecorView(), first.getParent());
            assertNull(second.getParent());
            assertArrayEquals(new int[]{0, 1}, hidden);
            // Hiding first means the blocked show starts with no video up; this hide also calls
            // the first callback once.
            chrome(screen).onHideCustomView();
            AppConfig.customViewBlocked = true;
            chrome(screen).onShowCustomView(first, () -> hidden[0]++);
            assertNull(first.getParent());
            // hidden[0] is 2: one call from the hide and one from the blocked show, which is never
            // attached.
            assertArrayEquals(new int[]{2, 1}, hidden);
            // A blocked video leaves the page visible.
            assertEquals(View.VISIBLE, (x5 ? screen.x5WebView : screen.systemWebView).getVisibility());
        }
    }
}
