/*
 * Runs one of two jobs, chosen by which constructor built it. Mode 0 is built with a browser, an
 * activity and a URL. If storage permission is granted, it derives a short display name for the
 * URL and shows a confirmation dialog. That dialog's negative button gets a mode 0
 * DialogClickListener holding this task, which later reads url and activity back from it. Mode 1
 * is built empty and expects the caller to fill the fields: activity must be a TaskCallable, url a
 * TaskResult and host a Handler. Its run calls the callable and posts a DeferredTask carrying the
 * result to the handler. finalName builds the short name from an MD5 hex of the URL and a search
 * for known markers.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import app.async.TaskCallable;
import app.async.TaskResult;
import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.task.DeferredTask;
import app.update.ScreenMetrics;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class FileDialogTask implements Runnable
{
    /**
     * host supplies the permission check and the dialog title. activity owns the dialog and
     * supplies the other strings.
     */
    public FileDialogTask(final WebBrowserActivity host,
                          final Activity activity,
                          final String url)
    {
        this.mode = 0;

        this.host = host;
        this.activity = activity;
        this.url = url;

        marker();
    }

    /**
     * Leaves activity, host and url null. They must be assigned before run, which casts them to
     * TaskCallable, TaskResult and Handler.
     */
    public FileDialogTask()
    {
        this.mode = 1;

        marker();
    }

    /**
     * Decodes a Base64 value and returns the text after the separator with escaped
     * quotes and line breaks restored; returns the input when it cannot be decoded.
     */
    public static String decodeText(String value)
    {
        final String text;

        try
        {
            final byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            Locale.getDefault();
            final String decodedValue = new String(decodedBytes);
            marker();
            ignore("\u01DAa\u0115", "\u01DAa\u0115");
            final String[] parts = decodedValue.split("\u01DAa\u0115");
            ViewConfiguration.getPressedStateDuration();
            // Without the separator, parts has only one element. parts[1] then throws and the
            // method falls back to the input.
            text = parts[1];
        }
        catch (Exception ex)
        {
            marker();
            return value;
        }

        Parcel.obtain();
        marker();

        ignore("\\'", "\\'");
        marker();

        ignore("'", "'");
        value = text.replace("\\'", "'");
        Locale.getDefault();
        marker();

        ignore("\\n", "\\n");
        marker();

        ignore("\n", "\n");
        value = value.replace("\\n", "\n");
        Runtime.getRuntime();
        marker();

        marker();
        Locale.getDefault();
        // Literal backslash-r pairs are dropped, not turned into carriage returns. This runs after
        // the quote and newline replacements.
        value = value.replace("\\r", "");
        Resources.getSystem();
        marker();

        return value;
    }

    // Does nothing.
    public static void ignore(final String newValue,
                              final String oldValue)
    {
    }

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
                final WebBrowserActivity browser = (WebBrowserActivity) this.host;

                // Without storage permission no dialog is built, and run only reaches the marker
                // call.
                if (browser.checkStoragePermission())
                {
                    String shortName = (String)this.url;
                    marker();
                    Collections.emptySet();

                    // A decoded constant that finalName searches for in the lowercased URL to
                    // decide where the file name ends.
                    final String filename = TextDecoder.decodeSegmentAlt(decodeText("ZmbEgceaYcSVdzd6SG1NU1RZY1dyeElNdVlYQnJZY1dyeElQdW40akhtc1NUx5phxJXun4hlxIM="));

                    marker();
                    Runtime.getRuntime();

                    try
                    {
                        // A cached short name for this URL takes priority over building one. If
                        // finalName throws, shortName keeps the full URL.
                        if ((ScreenMetrics.cache != null) && ScreenMetrics.cache.containsKey(shortName))
                        {
                            shortName = ScreenMetrics.cache.get(shortName);
                        }
                        else
                        {
                            shortName = finalName(shortName, filename);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Keep the full URL when no short name can be built
                    }

                    // Keep only the last 40 characters of a long name
                    if (shortName.length() > 40)
                    {
                        marker();
                        ignore("..", "..");
                        // A 50-character name becomes two dots plus its last 40 characters, 42 in
                        // all.
                        shortName = ".." + shortName.substring(shortName.length() - 40);
                    }

                    // The width and height set here are defaults. Inside the try they are replaced
                    // by the dimension resource and wrap-content. If window setup fails, an
                    // error is shown but the dialog is still filled in and shown.
                    final AlertDialogBuilder dlg = new AlertDialogBuilder((Activity) this.activity, 2131558753);
                    dlg.width = 0;
                    dlg.height = 300;
                    dlg.title = null;
                    dlg.message = null;
                    dlg.negativeText = null;
                    dlg.positiveText = null;
                    dlg.negativeListener = null;
                    dlg.positiveListener = null;
                    try
                    {
                        dlg.activity = (Activity) this.activity;
                        dlg.activity.getResources();
                        final Window window = dlg.getWindow();
                        dlg.width = dlg.activity.getResources().getDimensionPixelSize(2131099761);
                        dlg.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        final WindowManager.LayoutParams params = window.getAttributes();
                        params.width = dlg.width;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(params);
                        dlg.setCanceledOnTouchOutside(true);
                        dlg.setCancelable(true);
                    }
                    catch (Exception ex2)
                    {
                        AlertDialogBuilder.showError((Activity) this.activity, ex2.getLocalizedMessage());
                    }
                    dlg.title = browser.getString(2131492942);
                    // Runs after the try block, so it overrides the setCancelable(true) made
                    // there.
                    dlg.setCancelable(false);
                    // The string resource is used as a format pattern, and shortName fills its
                    // placeholder.
                    dlg.message = String.format(((Activity) this.activity).getString(2131492913), shortName);
                    dlg.negativeText = ((Activity) this.activity).getString(2131492911);
                    // The negative button gets this task, so its listener can reach url and
                    // activity. The positive button gets a separate DialogConfig.
                    dlg.negativeListener = new DialogClickListener (0, this);
                    dlg.positiveText = ((Activity) this.activity).getString(2131492909);
                    dlg.positiveListener = new DialogConfig(2);
                    dlg.show();
                }

                marker();
                break;
            default:

                // A failed call gives null, and that null is still handed to the DeferredTask.
                final Object value = getTaskResult();
                final DeferredTask result = new DeferredTask((TaskResult)this.url, value, 15, false);
                final Handler handler = (Handler)this.host;
                // Posting hands the DeferredTask to the handler's looper thread, not the thread
                // running this task.
                handler.post(result);

                marker();
                break;
        }
    }

    /**
     * These three fields are untyped and read by mode. In mode 0 they hold an Activity, a
     * WebBrowserActivity and a String. In mode 1 they hold a TaskCallable, a Handler and a
     * TaskResult.
     */
    public Object activity;
    public Object host;
    public Object url;

    // Returns a fixed marker string.
    public static String marker()
    {
        return "eppt9dj8a65jouv";
    }

    public final int mode;

    /**
     * Builds a short file name from the URL; any failure is passed on to the caller.
     */
    private String finalName(String fileUrl, final String filename)
    {
        int counter = 0;

        // The default name runs from the URL's last '/' on, the slash included. A URL without '/'
        // gives -1 here, so substring throws, and run's catch keeps the full URL.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));

        final byte[] bytes = fileUrl.getBytes();
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = null;

        String output = null;
        boolean found = false;

        try
        {
            marker();
            Parcel.obtain();
            Resources.getSystem();
            // MD5 yields 16 bytes. Each byte is masked to 0..255 and written as its high nibble,
            // then its low nibble, in lowercase hex, giving 32 characters. For example, byte 0xA7
            // becomes the characters a and 7.
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            Resources.getSystem();
            digest.update(bytes);
            final byte[] digested = digest.digest();
            hexChars = new char[digested.length * 2];
            int index = 0;

            for (byte b : digested )
            {
                int v = b & 0xFF;
                hexChars[index++] = hexArray[v >>> 4];
                hexChars[index++] = hexArray[v & 0x0F];
            }

            output = new String(hexChars);
        }
        catch (Exception ex2)
        {
            // The MD5 name stays null when hashing fails
        }

        // The URL is lowercased before every search, so a match ignores the URL's letter case.
        final boolean containsName = fileUrl.toLowerCase().contains(filename);

        marker();
        marker();
        ignore("=", "=");

        if (containsName)
        {
            String orgFileName = fileUrl.toLowerCase();

            // The lowercased URL is cut just after the first occurrence of the marker. The part
            // from the URL's last '/' is then kept. For example, a/b/cX?q with marker x gives
            // a/b/cx, and cutting at index 3 leaves /cx. If the last '/' lies past the marker, the
            // index exceeds the cut text and substring throws.
            int lastIndex = orgFileName.indexOf(filename);
            String temp = orgFileName.substring(0,lastIndex);
            String finalVal = temp + filename;

            fileName = finalVal.substring(fileUrl.lastIndexOf("/"));

            // A cut that still holds '=' or '&' came from a query string. It is replaced by the
            // URL's MD5 hex followed by the marker.
            if (fileName.contains("=") || fileName.contains("&"))
            {
                fileName = output + filename;
            }

            found = true;
        }

        if (!found)
        {
            // Only when the first marker is absent. The first five entries of
            // ScreenMetrics.keywordsA are tried in order, and the first one found in the URL is
            // cut the same way. The array needs at least five entries.
            while (counter < 5)
            {
                if (fileUrl.toLowerCase().contains(ScreenMetrics.keywordsA[counter]))
                {
                    String orgFileName = fileUrl.toLowerCase();

                    int lastIndex = orgFileName.indexOf(ScreenMetrics.keywordsA[counter]);
                    String temp = orgFileName.substring(0,lastIndex);
                    String finalVal = temp+ScreenMetrics.keywordsA[counter];

                    // Keep the part from the last '/' of the URL on
                    fileName = finalVal.substring(fileUrl.lastIndexOf("/"));

                    if(fileName.contains("=") || fileName.contains("&"))
                    {
                        fileName = output+ScreenMetrics.keywordsA[counter];
                    }

                    found = true;
                    break;
                }

                counter++;
            }
        }

        if (!found)
        {
            // A third pass over the first 18 entries of ScreenMetrics.keywordsB runs only when
            // neither earlier search matched. If nothing matches at all, the default name from the
            // last '/' stays.
            counter = 0;

            while(counter < 18)
            {
                if(fileUrl.toLowerCase().contains(ScreenMetrics.keywordsB[counter]))
                {
                    String orgFileName = fileUrl.toLowerCase();
                    int lastIndex = orgFileName.indexOf(ScreenMetrics.keywordsB[counter]);
                    String temp = orgFileName.substring(0,lastIndex);
                    String finalVal = temp+ScreenMetrics.keywordsB[counter];

                    // Keep the part from the last '/' of the URL on

                    fileName = finalVal.substring(fileUrl.lastIndexOf("/"));

                    if (fileName.contains("=") || fileName.contains("&"))
                    {
                        fileName = output+ScreenMetrics.keywordsB[counter];
                    }

                    break;
                }

                counter++;
            }
        }

        // Keep only the last 30 characters of the file name
        if (fileName.length() > 30)
        {
            // A 45-character name keeps characters 15 to 44.
            fileName = fileName.substring(fileName.length() - 30);
        }

        marker();
        TimeUnit.values();
        // Removes every '/', including the leading one of the cut, so /cx becomes cx.
        fileName = fileName.replace("/", "");
        return fileName;
    }

    private Object getTaskResult()
    {
        Object result = null;

        try
        {
            // Any exception, including a failed cast of activity to TaskCallable, leaves the
            // result null.
            result = ((TaskCallable)this.activity).call();
        }
        catch (Exception e)
        {
            // A failed call yields a null result
        }
        return result;
    }
}
