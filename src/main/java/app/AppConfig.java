package app;

import android.util.Base64;
import android.util.Log;

import java.io.File;

/** The app's settings, plain static fields, and the small helpers the code shares. */
public final class AppConfig {
    /** The page the screen opens; the system property app.home points it elsewhere. */
    public static String homeUrl = System.getProperty("app.home", "http://localhost:8080/");
    /** The update notice's address (empty: no check); the system property app.update sets it. */
    public static String updateUrl = System.getProperty("app.update", "");
    public static boolean useX5Kernel = true;
    public static boolean pullToRefresh = false;
    public static boolean homePageDeferred = false;
    public static boolean longPressDisabled = false;
    public static boolean imageMenuEnabled = true;
    public static boolean cacheEnabled = true;
    public static boolean closeLocked = false;
    public static String userAgent = "";
    public static String statusBarColor = "";
    public static String customScript = "";
    public static boolean skipDefaultScript = false;
    public static boolean extraScriptEnabled = false;
    public static String inAppUrlKeywords = "";
    public static String orientation = "true";
    public static boolean customViewBlocked = false;
    public static boolean popupEnabled = false;
    public static boolean fullscreen = false;

    private AppConfig() {
    }

    public static void warn(Object source, String message, Object... args) {
        // The args are appended as a bracketed list: warn(x, "m", 1, 2) logs "m[1, 2]", and with
        // no args it logs "m[]".
        Log.w(String.valueOf(source), message + java.util.Arrays.toString(args));
    }

    public static void logEvent(Object source, String message, Object[] args) {
        Log.d(String.valueOf(source), message + java.util.Arrays.toString(args));
    }

    /** A file already at path is done (unless force): with report, task id gets its completed message. */
    public static boolean isDownloaded(int id, String path, boolean force, boolean report) {
        // A null path or force counts as not downloaded, without touching the disk.
        File file = path == null || force ? null : new File(path);
        if (file == null || !file.isFile()) {
            return false;
        }
        if (report) {
            // Type -3 with received and total both equal to the file's length marks the task as
            // complete.
            download.TaskRegistry.tasks.update(new messages.Snapshot(id, -3, file.length(), file.length(), null));
        }
        return true;
    }

    public static boolean isTerminal(int type) {
        // These three types are terminal; isDownloaded reports -3.
        return type == -1 || type == -2 || type == -3;
    }

    public static void writeDataToFile(String dataUrl, String path) throws java.io.IOException {
        // Only the text after the first comma is decoded: "data:image/png;base64,<b64>" yields the
        // bytes of <b64>. With no comma, indexOf gives -1 and the whole string is decoded.
        byte[] data = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);
        // Any existing file at path is overwritten, and the stream is closed even if the write
        // throws.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            out.write(data);
        }
    }
}
