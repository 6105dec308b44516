/*
 * Tests the activation dialog shown at first start. Its layout holds the device id field at child
 * 2 and the code field at child 4, and the tests reach both by those positions. killed reads and
 * then clears the shadow's record of process kills, so each call reports only kills since the
 * previous call. A wrong code, back, the negative button and two of three DialogConfig kinds are
 * checked.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.ui.DialogConfig;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private static boolean killed() {
        boolean killed = ShadowProcess.wasKilled(Process.myPid());
        // Clearing after reading keeps an earlier kill from making a later check pass.
        ShadowProcess.clearKilledProcesses();
        return killed;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Drained so that any work the click posted runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartAsksForACodeAndAWrongCodeDoesNotLetTheUserIn() {
        WebBrowserActivity screen = StartTest.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
        EditText device = (EditText) layout.getChildAt(2);
        // The device id is six lowercase hex digits and equals AppUtils.getDeviceId for this
        // activity.
        assertTrue(device.getText().toString().matches("[0-9a-f]{6}"));
        assertEquals(AppUtils.getDeviceId(screen), device.getText().toString());
        // The hidden service name and digest name stay hidden: the copy finds no clipboard, the check no digest.
        assertThrows(NullPointerException.class, device::performClick);
        ((EditText) layout.getChildAt(4)).setText("123456");
        assertThrows(NullPointerException.class, () -> click(dialog, DialogInterface.BUTTON_POSITIVE));
        // After a wrong code the activity's preferences stay empty, so nothing is stored.
        assertTrue(screen.getPreferences(0).getAll().isEmpty());
    }

    @Test
    public void cancelBackAndFailedCodesEndTheApp() {
        WebBrowserActivity screen = StartTest.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back is consumed by the dialog (it returns true) and the process is killed.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) && killed());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The negative button both finishes the activity and kills the process.
        assertTrue(screen.isFinishing() && killed());
        // Each kind is used as a negative-button listener on a fresh dialog: kinds 6 and 8 kill
        // the process and kind 7 does not.
        for (int kind : new int[]{6, 7, 8}) {
            AlertDialog answer = new AlertDialog.Builder(screen).create();
            answer.setButton(DialogInterface.BUTTON_NEGATIVE, "", new DialogConfig(kind));
            answer.show();
            click(answer, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(kind != 7, killed());
        }
    }
}
