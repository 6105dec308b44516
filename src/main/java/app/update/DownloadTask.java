/*
 * Gets the bytes behind a URL and copies them into a file in the public Downloads directory. A
 * data: URL is decoded in memory, and any other address is streamed through java.net.URL. The file
 * is named after the URL's last path segment, or else the current time in milliseconds. If that
 * name has no dot, FileTypeDetector reads the saved file to give it an extension, so the rename
 * must come after the copy. which then chooses what follows, and any exception along the way is
 * shown as a toast of its text.
 */
package app.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.browser.WebBrowserActivity;
import app.constants.AppConstants;
import app.filetype.FileTypeDetector;

import client.core.browser.camera.activity.CameraActivity;

import com.tormeria.uh4agzs2.Common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// Fetches a pressed image into the download folder, then saves (0), shares (1) or reads its QR code (2).
public final class DownloadTask implements Runnable {
    public final String url;
    public final Activity activity;
    /**
     * 0 reports the saved path and 1 opens a share chooser; any other value opens the QR reader.
     */
    public final int which;

    public DownloadTask(String url, Activity activity, int which, int mode) {
        this.url = url;
        this.activity = activity;
        this.which = which;
    }

    @Override
    public final void run() {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            // This is null when the address has no path segment, and the check below then names
            // the file by time.
            String name = Uri.parse(url).getLastPathSegment();
            InputStream in;
            if (url.startsWith("data:")) {
                int comma = url.indexOf(',');
                // For data:image/png;base64,... the head is image/png;base64, the text between the
                // 5 characters of "data:" and the first comma. With no comma, indexOf gives -1 and
                // substring throws, which ends in the toast.
                String head = url.substring(5, comma);
                // Only the MIME type before the first ';' is mapped, so image/png gives png. An
                // unknown type gives null and leaves the name without a dot.
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(head.split(";")[0]);
                name = System.currentTimeMillis() + (ext != null ? "." + ext : "");
                in = new ByteArrayInputStream(head.endsWith(";base64") ? Base64.decode(url.substring(comma + 1), Base64.DEFAULT)
                        : Uri.decode(url.substring(comma + 1)).getBytes());
            } else {
                in = new URL(url).openStream();
            }
            if (name == null || name.isEmpty()) {
                name = String.valueOf(System.currentTimeMillis());
            }
            // FileOutputStream truncates an existing file of the same name, so a repeated download
            // overwrites it.
            File file = new File(dir, name);
            // try-with-resources closes both the source stream and the file, even when the copy
            // fails part way.
            try (InputStream src = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = src.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!name.contains(".")) {
                File named = new File(dir, name + "." + FileTypeDetector.detectExtension(file));
                file.renameTo(named);
                file = named;
            }
            if (which == 0) {
                AppUtils.showToastOnUiThread(activity, String.format(activity.getString(2131492918), file.getAbsolutePath()));
            } else if (which == 1) {
                // The file is shared as a FileProvider content URI with a temporary read grant,
                // not as a file path.
                Intent send = new Intent(Intent.ACTION_SEND).setType(AppConstants.getMimeType(file))
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, Common.getAuthority(activity), file))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(send, activity.getString(2131492935)));
            } else {
                // The reader's result returns to this activity under request code
                // WebBrowserActivity.REQUEST_QR.
                activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra("path", file.getAbsolutePath()), WebBrowserActivity.REQUEST_QR);
            }
        } catch (Exception e) {
            AppUtils.showToastOnUiThread(activity, e.toString());
        }
    }
}
