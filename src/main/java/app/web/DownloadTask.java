/*
 * Saves the payload of a data URL from a web page as a file under a configured directory, then
 * shows the saved path and opens the file. The constructor only stores the activity, requested
 * name, URL and mode, and all work happens in run, which JsBridge.down posts to the UI thread. run
 * reads its path prefix, directory, messages and name parts through TextDecoder.decodeSegmentAlt
 * over the local decodeText. It then rejects names that resolve outside the save directory, checks
 * storage permission and builds a name when none was given. Finally it writes the file and, for a
 * generic suffix, renames it to a detected extension, and failures inside the save step end in a
 * toast.
 */
package app.web;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.AppConfig;
import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.filetype.FileTypeDetector;
import request.PermissionHelper;
import app.constants.AppConstants;
import app.update.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class DownloadTask implements Runnable {
    /**
     * Selects the switch branch in run; case 0 and every other value run identical steps.
     */
    public final int mode;
    public final Activity activity;
    public final String fileName;
    /**
     * Read as data:<mime type>;<params>,<payload>: run takes the MIME type from between the first
     * colon and the first semicolon and writes only what follows the first comma.
     */
    public final String dataUrl;

    public DownloadTask(Activity activity, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        marker();
    }

    /**
     * Returns a fixed constant; every caller in this file discards the result.
     */
    public static String marker() {
        return "h9bx390rix4j1euw6in27g3gl64nnhel";
    }

    // Base64-decodes the input, takes the segment after the separator and unescapes
    // quotes and line breaks; returns the input unchanged if it cannot be decoded.
    public static String decodeText(String str) {
        String decoded;
        try {
            Calendar.getInstance();
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            Locale.getDefault();
            String text = new String(bytes);
            marker();
            markStep("\u00fc\u01dc\u0103", "\u00fc\u01dc\u0103");
            // A decoded string without the separator has no element 1, so the exception sends
            // control to the catch and the input comes back unchanged; text after a second
            // separator is dropped.
            decoded = text.split("\u00fc\u01dc\u0103")[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        Collections.emptyList();
        marker();
        marker();
        VelocityTracker.obtain();
        // Unescaping runs in this order: an escaped quote becomes a quote, the two-character \n
        // sequence becomes a real newline, and \r sequences are removed outright.
        String unquoted = decoded.replace("\\'", "'");
        System.currentTimeMillis();
        marker();
        System.currentTimeMillis();
        marker();
        SystemClock.uptimeMillis();
        String withNewlines = unquoted.replace("\\n", "\n");
        Locale.getDefault();
        marker();
        VelocityTracker.obtain();
        marker();
        markStep("", "");
        String result = withNewlines.replace("\\r", "");
        marker();
        return result;
    }

    /**
     * Has an empty body, so calls to it change no value.
     */
    public static void markStep(String x0, String x1) {
    }

    /**
     * Decides whether path, once canonical, lies strictly inside the directory that prefix names,
     * so a user-supplied file name cannot climb out of the save location.
     */
    private static boolean isInsideBase(String prefix, String path) {
        try {
            // Appending a character and taking the parent gives the directory part of the prefix:
            // "/base/dir/" gives "/base/dir", while "/base/dir" would give "/base".
            File base = new File(prefix + "x").getParentFile();
            // A prefix with no directory part has no parent, and the current working directory is
            // used instead.
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Canonical paths resolve "..", so "/base/dir/../a.png" becomes "/base/a.png" and
            // fails; the trailing separator keeps a sibling such as "/base/dir2/a" from matching
            // "/base/dir".
            return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the download is refused.
            return false;
        }
    }

    // Writes the payload of the data URL to a file; without a file name one is built
    // from a prefix, random characters and the extension of the data's MIME type.
    @Override
    public final void run() {
        marker();
        System.nanoTime();
        String savePathPrefix = TextDecoder.decodeSegmentAlt(decodeText(""));
        marker();
        Locale.getDefault();
        String filePathName = TextDecoder.decodeSegmentAlt(decodeText(""));
        marker();
        ViewConfiguration.getPressedStateDuration();
        String outOfMemoryMessage = TextDecoder.decodeSegmentAlt(decodeText(""));
        marker();
        markStep("ZMecxIvDvMecxIM3cCtJeDV6RWgySEZxOFNEWm1sc1pWOWh4YXZFZzhlYXg1ekVpUT09w7zHnMSDYe6fiMSL",
                "ZMecxIvDvMecxIM3cCtJeDV6RWgySEZxOFNEWm1sc1pWOWh4YXZFZzhlYXg1ekVpUT09w7zHnMSDYe6fiMSL");
        String namePrefix = TextDecoder.decodeSegmentAlt(decodeText(""));
        marker();
        markStep("x5zHmMSNw7zHnMSDeDVabHhJbGh4YXZFZ3pBeE1qTTBOVFkzT0RseGQyVnlkSGwxYVc5d1lYTmtabWRvYW10c2VuaGpkbUp1YldIRnE4U0R3N2xseElzPcO8x5zEg2Hun4jEjQ==",
                "x5zHmMSNw7zHnMSDeDVabHhJbGh4YXZFZ3pBeE1qTTBOVFkzT0RseGQyVnlkSGwxYVc5d1lYTmtabWRvYW10c2VuaGpkbUp1YldIRnE4U0R3N2xseElzPcO8x5zEg2Hun4jEjQ==");
        String randomChars = TextDecoder.decodeSegmentAlt(decodeText(""));
        marker();
        markStep(":", ":");
        marker();
        markStep(";", ";");
        String dataUrl = this.dataUrl;
        marker();
        marker();
        markStep("w7rFq8SPw7zHnMSDN3ArSVpzU0xZY1dyeElQbWxvZmt1N2Jsa0kza3VJM21yYVBub2E1aHhhdkVnOE82dzdyRWpRPT3DvMecxIPDusecxI8=",
                "w7rFq8SPw7zHnMSDN3ArSVpzU0xZY1dyeElQbWxvZmt1N2Jsa0kza3VJM21yYVBub2E1aHhhdkVnOE82dzdyRWpRPT3DvMecxIPDusecxI8=");
        String invalidNameMessage = TextDecoder.decodeSegmentAlt(decodeText(""));
        marker();
        Collections.emptySet();
        String fileName = this.fileName;
        marker();
        System.nanoTime();
        String requestedPermission = TextDecoder.decodeSegmentAlt(decodeText(""));
        Activity activity = this.activity;
        marker();
        Thread.yield();
        String checkedPermission = TextDecoder.decodeSegmentAlt(decodeText(""));
        marker();
        markStep(",", ",");
        marker();
        markStep("7p+Ix5jElcO8x5zEg3g1eGp4SkZoeGF2RWd5NTBlSFJoeGF2RWcrNmZpR1hFa3c9PcO8x5zEg+6fiGbEgQ==",
                "7p+Ix5jElcO8x5zEg3g1eGp4SkZoeGF2RWd5NTBlSFJoeGF2RWcrNmZpR1hFa3c9PcO8x5zEg+6fiGbEgQ==");
        String genericSuffix = TextDecoder.decodeSegmentAlt(decodeText(""));
        // Only a non-empty name is checked, because an empty name is replaced by a generated one
        // later. An escaping name ends with a toast before any permission or file work.
        if (!fileName.equals("") && !isInsideBase(savePathPrefix, savePathPrefix + fileName)) {
            AppUtils.showToast(activity, invalidNameMessage);
            marker();
            return;
        }
        switch (mode) {
            case 0:
                {
                    saveFile: {
                        try {
                            // The request does not wait for the user's answer, so the check below
                            // sees the state at this moment; if access is not granted yet, the
                            // branch ends with no message.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && permission.PermissionChecker.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions(activity, new String[]{requestedPermission, checkedPermission});
                            }
                            if (((WebBrowserActivity) activity).checkStoragePermission()) {
                                if (fileName.equals("")) {
                                    // The second substring uses the colon index of the whole URL,
                                    // which matches because the first substring starts at the same
                                    // place. Example: "data:image/png;base64,AAAA" gives
                                    // "data:image/png", then "image/png". A URL with no semicolon
                                    // makes substring throw, and the catch shows the error toast.
                                    String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                                    String extension = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    // MimeTypeMap returns null for a type it does not know, and no
                                    // name can then be built.
                                    if (extension == null) {
                                        AppUtils.showToast(activity, invalidNameMessage);
                                        break saveFile;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    // nextInt(36) picks an index from 0 to 35, so randomChars must
                                    // hold at least 36 characters; a shorter string throws and
                                    // ends in the generic error toast.
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(randomChars.charAt(random.nextInt(36)));
                                    }
                                    // The generated name is namePrefix, four random characters, a
                                    // dot and the extension, for example namePrefix + "k3z9" +
                                    // ".png".
                                    fileName = builder.append(new StringBuilder(namePrefix).append(randomPart).toString())
                                            .append(".").append(extension).toString();
                                }
                                // A given name without a dot is refused; a generated name always
                                // has one.
                                if (!fileName.contains(".")) {
                                    AppUtils.showToast(activity, invalidNameMessage);
                                } else {
                                    if (dataUrl.contains(",")) {
                                        try {
                                            // Drops everything up to and including the first
                                            // comma; a URL with no comma is written whole.
                                            dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            AppUtils.showToast(activity, outOfMemoryMessage);
                                            break saveFile;
                                        }
                                    }
                                    // The directory comes from filePathName, which is separate
                                    // from savePathPrefix used for the file path below; missing
                                    // parent directories are created as well.
                                    File directory = new File(filePathName);
                                    if (!directory.exists()) {
                                        directory.mkdirs();
                                    }
                                    String path = savePathPrefix + fileName;
                                    AppConfig.writeDataToFile(dataUrl, path);
                                    // For a path ending in genericSuffix, FileTypeDetector finds
                                    // the real extension. Every occurrence of the suffix in the
                                    // path is replaced by a dot and that extension, and path is
                                    // updated so the toast and the opener use the renamed file.
                                    if (path.endsWith(genericSuffix)) {
                                        new FileTypeDetector(activity);
                                        String renamedPath = path.replace(genericSuffix, "." + FileTypeDetector.detectExtension(new File(path)));
                                        new File(path).renameTo(new File(renamedPath));
                                        path = renamedPath;
                                    }
                                    // The resource string is a format pattern whose argument is
                                    // the final path.
                                    AppUtils.showToast(activity, String.format(activity.getString(2131492918), path));
                                    AppConstants.openFile(activity, new File(path));
                                }
                            }
                        } catch (Exception e) {
                            marker();
                            Looper.getMainLooper();
                            AppUtils.showToast(activity,
                                    TextDecoder.decodeSegmentAlt(decodeText("")));
                        }
                    }
                    marker();
                    return;
                }
            // Repeats case 0 step for step, so a change to one branch needs the same change in the
            // other.
            default:
                {
                    saveFile: {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && permission.PermissionChecker.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions(activity, new String[]{requestedPermission, checkedPermission});
                            }
                            if (((WebBrowserActivity) activity).checkStoragePermission()) {
                                if (fileName.equals("")) {
                                    String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                                    String extension = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    if (extension == null) {
                                        AppUtils.showToast(activity, invalidNameMessage);
                                        break saveFile;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(randomChars.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(new StringBuilder(namePrefix).append(randomPart).toString())
                                            .append(".").append(extension).toString();
                                }
                                if (!fileName.contains(".")) {
                                    AppUtils.showToast(activity, invalidNameMessage);
                                } else {
                                    if (dataUrl.contains(",")) {
                                        try {
                                            dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            AppUtils.showToast(activity, outOfMemoryMessage);
                                            break saveFile;
                                        }
                                    }
                                    File directory = new File(filePathName);
                                    if (!directory.exists()) {
                                        directory.mkdirs();
                                    }
                                    String path = savePathPrefix + fileName;
                                    AppConfig.writeDataToFile(dataUrl, path);
                                    if (path.endsWith(genericSuffix)) {
                                        new FileTypeDetector(activity);
                                        String renamedPath = path.replace(genericSuffix, "." + FileTypeDetector.detectExtension(new File(path)));
                                        new File(path).renameTo(new File(renamedPath));
                                        path = renamedPath;
                                    }
                                    AppUtils.showToast(activity, String.format(activity.getString(2131492918), path));
                                    AppConstants.openFile(activity, new File(path));
                                }
                            }
                        } catch (Exception e) {
                            marker();
                            TimeUnit.values();
                            AppUtils.showToast(activity,
                                    TextDecoder.decodeSegmentAlt(decodeText("")));
                        }
                    }
                    marker();
                    return;
                }
        }
    }
}
