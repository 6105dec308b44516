package client.core.browser.camera.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import app.BaseActivity;
import app.WebMessageHandler;
import app.jobs.TaskRunner;

/** Reads the QR code in the image file named by the "path" extra; the text found is the "result" extra of its result. */
public class CameraActivity extends BaseActivity {
    public String imagePath;
    public ProgressDialog dialog;
    public WebMessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("path");
        handler = new WebMessageHandler(this);
        dialog = new ProgressDialog(this);
        // Cannot be dismissed with back while the image is read.
        dialog.setCancelable(false);
        dialog.show();
        // The fields are set before the thread starts, so it sees them. The reading runs off the
        // UI thread.
        new Thread(new TaskRunner(14, this)).start();
    }
}
