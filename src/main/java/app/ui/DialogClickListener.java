/*
 * Handles a dialog button click in one of three ways, chosen by the mode passed to the constructor
 * together with a data object whose type depends on that mode. Mode 0 expects a FileDialogTask: it
 * shows the browser toolbar, rewires its three buttons and at once fires the left one with the
 * task's URL. Mode 1 expects a DeferredTask whose payload is a Context and whose target is a File,
 * and starts an activity for that file. Any other mode treats data as a String and ends the
 * process when it matches a decoded constant.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.task.DeferredTask;
import app.constants.AppConstants;
import app.util.ToastRunnable;

import java.io.File;
import java.util.Collections;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * Depends on mode: a FileDialogTask for mode 0, a DeferredTask for mode 1, and a String for
     * any other mode. A value of the wrong type throws ClassCastException inside onClick.
     */
    public final Object data;

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which)
    {
        // The which argument is never read, so the same action runs whichever button this listener
        // is attached to.
        switch (this.mode)
        {
            case 0:
                final FileDialogTask task = (FileDialogTask)data;

                final String url = (String) task.url;

                final WebBrowserActivity browser = (WebBrowserActivity) task.activity;
                browser.toolbar.setVisibility(View.VISIBLE);
                // The left button gets its new listener first and performClick runs it straight
                // away, so the URL action fires before the right and center buttons are rewired.
                browser.leftButton.setOnClickListener(new ActionClickListener3(browser, url, 0));
                browser.leftButton.performClick();
                browser.rightButton.setOnClickListener(new ActionClickListener(browser, 1));
                browser.centerButton.setOnClickListener(new ActionClickListener(browser, 2));
                dialog.dismiss();

                marker();
                break;
            case 1:

                final DeferredTask openTask = (DeferredTask)data;

                dialog.dismiss();
                try
                {
                    marker();
                    Thread.currentThread();
                    // The intent action is decoded in two steps: decodeText first, then
                    // TextDecoder.decodeSegmentAlt on its result.
                    final String action = TextDecoder.decodeSegmentAlt(decodeText("x5xmxI/HnGTEi3g1ekhsc1NIWWNXcnhJTmhibVJ5YjJsa0xtbHVkR1Z1ZEM1aFkzUnBiMjR1VmtsRlYySEZxOFNEeDV4bHhJaz3HnGTEi2HDvMSP"));
                    final Intent installIntent = new Intent(action);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        final Context context = (Context) openTask.payload;

                        final String name = context.getPackageName();
                        marker();
                        // The authority is the package name followed by a decoded suffix.
                        // getUriForFile throws IllegalArgumentException unless a FileProvider with
                        // this authority covers the target file.
                        final String authority = name + TextDecoder.decodeSegmentAlt (decodeText("7p+Iw7zEkcecZMSLWkdIRWlXSEZxOFNETG1acGJHVlFjbTkyYVdSbGNtSEZxOFNEdzd6SG1zU0zHnGTEi2RixJE="));
                        final Uri apkUri = FileProvider.getUriForFile(context, authority, (File) openTask.target);
                        // setFlags replaces every flag already set, so it must come before
                        // addFlags, or the read grant would be lost.
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setDataAndType(apkUri, AppConstants.getMimeType((File) openTask.target));
                    }
                    else
                    {
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(Uri.fromFile((File) openTask.target), AppConstants.getMimeType((File) openTask.target));
                    }

                    ((Context) openTask.payload).startActivity(installIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    // Only ActivityNotFoundException is caught. Its text is shown as a short toast
                    // posted with runOnUiThread, which needs the payload to be an Activity here.
                    final Activity activity = (Activity) openTask.payload;
                    activity.runOnUiThread(new ToastRunnable(activity, e.toString(), Toast.LENGTH_SHORT));
                }

                marker();
                break;
            default:
                final String value = (String)data;

                marker();

                Thread.currentThread();
                // The process exits with status 0 only on an exact match with the decoded
                // constant. Any other string just returns, and a null data value throws
                // NullPointerException.
                if (value.equals(decodeText("x5xixI3HnGTEi3RydWXHnGTEi2ZlxI0=")))
                {
                    Collections.emptyList();
                    System.exit(0);
                }

                marker();
                break;
        }
    }

    // Returns a fixed marker string.
    public static String marker()
    {
        return "o3ep04b6rk12ncs7sy860k4g";
    }

    // Does nothing.
    public static void ignore(String s, String s2)
    {
    }

    /**
     * Decodes a Base64 value and returns the text after the separator with escaped
     * quotes and line breaks restored; returns the input when it cannot be decoded.
     */
    public static String decodeText(String decodedValue)
    {
        final String text;

        try
        {
            Collections.emptyList();
            // Base64.decode throws IllegalArgumentException on malformed input. The catch below
            // turns that into returning the input unchanged.
            final byte[] decodedBytes = Base64.decode(decodedValue, Base64.DEFAULT);
            Runtime.getRuntime();
            final String decoded = new String(decodedBytes);
            marker();
            ignore("\u01dcd\u010b", "\u01dcd\u010b");
            // Index 1 is the text between the first and second separator. If the separator is
            // missing, the array has one element, and the resulting exception also returns the
            // input as given.
            text = decoded.split("\u01dcd\u010b")[1];
        }
        catch (Exception ex)
        {
            marker();
            return decodedValue;
        }
        marker();
        ignore("\\'", "\\'");
        marker();
        Collections.emptyList();
        // Replacements run in a fixed order: escaped quotes, then backslash-n pairs become real
        // newlines, then backslash-r pairs are removed. For example, it\'s\nok becomes it's, a
        // line break, then ok.
        decodedValue = text.replace("\\'", "'");
        marker();
        ignore("\\n", "\\n");
        marker();
        ignore("\n", "\n");
        decodedValue = decodedValue.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        marker();
        ignore("\\r", "\\r");
        marker();
        final String s2 = "";
        ignore(s2, s2);
        decodedValue = decodedValue.replace("\\r", s2);
        marker();
        return decodedValue;
    }

    /**
     * Nothing is checked here. mode and data are only interpreted when a click arrives.
     */
    public DialogClickListener(final int mode,
                               final Object data)
    {
        this.mode = mode;
        this.data = data;
        marker();
    }

    public final int mode;
}
