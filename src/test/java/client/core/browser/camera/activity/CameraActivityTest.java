/*
 * Checks QR reading end to end. zxing draws a code into a PNG, and CameraActivity reads it either
 * from an intent started by DownloadTask for a data URL or from a file path extra. The test then
 * checks the result, the dialog and the toasts.
 */
package client.core.browser.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.StartTest;
import app.browser.WebBrowserActivity;
import app.update.DownloadTask;

/**
 * Native graphics keep real pixels in Bitmap, which setPixel, compress and the later decoding rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    /**
     * Makes a 240 by 240 white PNG. With text, each dark module of a UTF-8 QR code of that size
     * becomes black; null leaves a plain image with no code.
     */
    private static byte[] png(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) if (m.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static CameraActivity read(Intent intent) throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Polls for up to 20 s of wall time, idling the main looper every 20 ms. Real sleeps,
        // rather than looper idles alone, give threads besides the main one time to run.
        for (long end = System.currentTimeMillis() + 20000; !camera.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(camera.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().contains(camera.dialog) && !camera.dialog.isShowing());
        return camera;
    }

    @Test
    public void qrCodeOfAnAddressReadFromTheImageMenuIsLoaded() throws Exception {
        WebBrowserActivity screen = StartTest.launch();
        String address = "http://127.0.0.1:9/qr?id=7";
        new DownloadTask("data:image/png;base64," + Base64.encodeToString(png(address), 0), screen, 2, 0).run();
        // DownloadTask must have started the camera for a result. The same intent launches the
        // camera and is matched when the result is handed back below.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        ShadowActivity camera = shadowOf(read(started));
        // Passing the camera's result code and intent back to the browser must make the x5 page
        // load the exact decoded address.
        shadowOf(screen).receiveResult(started, camera.getResultCode(), camera.getResultIntent());
        assertEquals(address, shadowOf((android.webkit.WebView) screen.x5WebView.getView()).getLastLoadedUrl());
    }

    @Test
    public void plainImageNoPathOrMissingFileGivesTheToast() throws Exception {
        File plain = File.createTempFile("plain", ".png");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(png(null));
        }
        Intent intent = new Intent().putExtra("path", plain.getPath());
        Intent missing = new Intent().putExtra("path", plain.getPath() + ".missing");
        // An image without a code, a missing path extra and a path to a missing file must each end
        // with RESULT_CANCELED and exactly one new toast.
        for (Intent each : new Intent[]{intent, new Intent(), missing}) {
            int toasts = ShadowToast.shownToastCount();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(read(each)).getResultCode());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
    }
}
