package app.constants;

import android.app.Activity;
import android.webkit.MimeTypeMap;

import app.task.DeferredTask;

import java.io.File;

public final class AppConstants {
    public static int mode;

    public static String getMimeType(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "*/*";
    }

    // Offers a saved file: media scan broadcast, then the open-file prompt, on the UI thread.
    public static void openFile(Activity activity, File file) {
        activity.runOnUiThread(new DeferredTask(file, 6, activity));
    }
}
