/*
 * Tests the prompt that AppConstants.openFile shows for a saved file. Before each test a
 * three-byte file is written in the cache directory and offered, and the main looper is drained so
 * the dialog is up. After each test the file is deleted. One test follows the Open button to a
 * content-address intent; the other makes intent resolution strict so that opening fails.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.constants.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class OpenFilePromptTest {
    WebBrowserActivity screen;
    File file;

    @Before
    public void offerSavedFile() throws Exception {
        screen = StartTest.launch();
        file = new File(screen.getCacheDir(), "shot.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AppConstants.openFile(screen, file);
        // The dialog is shown by posted work, so the looper must be drained before a test looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void cleanUp() {
        file.delete();
    }

    void clickOpen() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openButtonStartsIntentWithContentAddress() {
        // openFile also sends a broadcast whose data is the plain file path, unlike the content
        // address the Open intent carries.
        assertEquals(file.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData().toString());
        clickOpen();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        // The content address names an authority starting with the package name, keeps the
        // absolute path as its path, and has its type taken from the .png name.
        assertTrue(open.getData().getAuthority().startsWith(screen.getPackageName()));
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        assertEquals("image/png", open.getType());
    }

    @Test
    public void noAppToOpenGivesToast() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // matches; the app catches it and shows a toast that names the exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickOpen();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));
    }
}
