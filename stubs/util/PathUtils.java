// Stand-in for the download library's path helpers: only the members this app and the engine call.
package util;

import android.net.Uri;

import java.io.File;

public final class PathUtils {
    /** Least bytes between two progress reports. */
    public static int mode = 65536;

    public static String resolvePath(String folder, String name) {
        return new File(folder, name).getPath();
    }

    /** The file name a download of url gets in a folder: the address's last path segment. */
    public static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }
}
