/*
 * Tests the page bridge's down call that saves a data address as a file, and DialogClickListener.
 * down finds the objects registered on the active WebView in the shadow's javascriptInterfaces map
 * and calls down on each JsBridge or JsBridge2 among them, then drains the main looper. Files the
 * tests find are kept in made and deleted after each test, and AppUtils.toast is set back to null.
 */
package app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.ui.AlertDialogBuilder;
import app.update.AppUtils;
import app.update.UpdateChecker;

@RunWith(RobolectricTestRunner.class)
public class DataSaveTest {
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
    /**
     * A data address holding the PNG bytes; NO_WRAP keeps the base64 text on one line.
     */
    static final String DATA = "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP);
    final List<File> made = new ArrayList<>();

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restore() {
        AppConfig.useX5Kernel = true;
        // Set back to null so whatever a test left there does not carry into the next test.
        AppUtils.toast = null;
        made.forEach(File::delete);
    }

    static void down(WebBrowserActivity screen, String name) {
        // Uses systemWebView when present; otherwise it uses the view inside the X5 view.
        android.webkit.WebView view = screen.systemWebView != null ? screen.systemWebView : (android.webkit.WebView) screen.x5WebView.getView();
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(view), "javascriptInterfaces");
        for (Object b : bridges.values()) {
            // Every registered object of either bridge type receives the call.
            if (b instanceof JsBridge) ((JsBridge) b).down(DATA, name);
            if (b instanceof JsBridge2) ((JsBridge2) b).down(DATA, name);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bridgeSavesDataPngInEachEngine() throws Exception {
        for (boolean x5 : new boolean[]{false, true}) {
            AppConfig.useX5Kernel = x5;
            WebBrowserActivity screen = StartTest.launch();
            // The given name ends in ".dat", yet the saved file must end in ".png", so the
            // extension comes from the data address and not from the name.
            down(screen, "saved" + x5 + ".dat");
            String toast = ShadowToast.getTextOfLatestToast();
            // Removing %s from the resource leaves the text before the path. The path is then read
            // back by cutting that prefix off the toast, which holds only when %s ends the
            // resource.
            String prefix = screen.getString(2131492918).replace("%s", "");
            File file = new File(toast.substring(prefix.length()));
            made.add(file);
            assertTrue(toast.startsWith(prefix) && file.getName().endsWith(".png"));
            assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
            // A dialog is also showing after the save.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void namesLeavingTheFolderOrWithoutDotAreRefused() {
        WebBrowserActivity screen = StartTest.launch();
        // "../refused.png" would leave the folder and "nodot" has no dot. Each is refused with one
        // toast, so two toasts in all, and neither file exists.
        down(screen, "../refused.png");
        down(screen, "nodot");
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(new File("../refused.png").exists() || new File("nodot").exists());
    }

    @Test
    public void updatePromptHandsAddressToHandleUrlOrOpensIt() {
        WebBrowserActivity screen = StartTest.launch();
        String url = "http://127.0.0.1:9/app.apk";
        // Kind 1 with an UpdateChecker and button -1 (BUTTON_POSITIVE) shows a prompt whose
        // message names app.apk.
        new DialogClickListener(url, 1, new UpdateChecker(screen)).onClick(null, -1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder prompt = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && prompt.message.contains("app.apk"));
        // Kind 2 with the activity opens the address in another activity, with the parsed address
        // as its data.
        new DialogClickListener(url, 2, screen).onClick(prompt, -1);
        assertEquals(Uri.parse(url), shadowOf(screen).getNextStartedActivity().getData());
    }
}
