/*
 * Reacts to focus changes in one of two ways, chosen by mode. In mode 0 it works on the browser's
 * URL field. On gaining focus, it clears the field when the active web view has a URL. On losing
 * focus, it shows the page title, cut to 14 characters, and hides the soft keyboard. In any other
 * mode, it passes the focus change on to a SearchView's own query-text focus listener. decodeText
 * turns encoded constants into text, here the name of the system service.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.browser.view.SwipeWebView;

public final class SearchFocusListener implements View.OnFocusChangeListener
{
    /**
     * A WebBrowserActivity in mode 0 and a SearchView in any other mode. It is cast afresh on each
     * event.
     */
    public final KeyEvent.Callback owner;

    public SearchFocusListener(KeyEvent.Callback owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;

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
            ViewConfiguration.getLongPressTimeout();
            final byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            final String decodedValue = new String(decodedBytes);
            marker();
            Runtime.getRuntime();
            // A missing separator makes parts[1] throw, and the catch returns the input unchanged.
            final String[] parts = decodedValue.split("a\u01D8\u0103");
            Parcel.obtain();
            text = parts[1];
        }
        catch (Exception ex)
        {
            marker();
            return value;
        }

        Resources.getSystem();
        marker();
        ignore("\\'", "\\'");
        marker();
        ignore("'", "'");
        value = text.replace("\\'", "'");
        Thread.currentThread();
        marker();
        ignore("\\n", "\\n");
        marker();
        ignore("\n", "\n");
        value = value.replace("\\n", "\n");
        marker();
        ignore("\\r", "\\r");
        marker();
        ViewConfiguration.getPressedStateDuration();
        // Runs last, after quotes and newlines are restored, and removes literal backslash-r
        // pairs.
        value = value.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        marker();

        return value;
    }

    // Does nothing.
    public static void ignore(String first, String second)
    {
    }

    @Override
    public final void onFocusChange(final View v,
                                    final boolean hasFocus)
    {
        switch (this.mode)
        {
            case 0:
                final WebBrowserActivity activity = ((WebBrowserActivity) owner);
                final ViewGroup currentView = activity.currentView;

                // With no current view, neither branch runs and the URL field is left as it is.
                if (currentView != null)
                {
                    if (hasFocus)
                    {
                        final boolean hasUrl;
                        // The URL and title are read from whichever web view backs currentView. An
                        // SwipeWebView means x5WebView; anything else means systemWebView.
                        if (currentView instanceof SwipeWebView)
                        {
                            hasUrl = activity.x5WebView.getUrl() != null;
                        }
                        else
                        {
                            hasUrl = activity.systemWebView.getUrl() != null;
                        }

                        // The field is cleared only when the page has a URL, so the text typed
                        // into a blank view is kept.
                        if (hasUrl)
                        {
                            marker();
                            ViewConfiguration.getLongPressTimeout();
                            activity.urlInput.setText("");
                        }
                    }
                    else
                    {
                        final String title;
                        if (currentView instanceof SwipeWebView)
                        {
                            title = activity.x5WebView.getTitle();
                        }
                        else
                        {
                            title = activity.systemWebView.getTitle();
                        }

                        // A 19-character title such as Example Domain Page becomes Example Domain
                        // followed by three dots. A null title is passed to setText as it is.
                        if ((title != null) && (title.length() > 14))
                        {
                            final String shortTitle = String.valueOf(title.subSequence(0, 14));
                            marker();
                            activity.urlInput.setText(shortTitle + "...");
                        }
                        else
                        {
                            activity.urlInput.setText(title);
                        }

                        marker();
                        SystemClock.elapsedRealtime();

                        // The service name is decoded in two steps, and the result is cast to
                        // InputMethodManager without a check. The keyboard is hidden for the
                        // window of the view that lost focus.
                        final InputMethodManager imm = (InputMethodManager)activity.getSystemService(TextDecoder.decodeSegmentAlt(decodeText("ZGHEhWHHmMSDWWNlY3hJRmh4YXZFZzJsdWNIVjBYMjFsZEdodlpHSEZxOFNEeDVySG1zU0Rhx5jEg8ecw7nEhQ==")));
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                marker();
                break;
            default:

                final SearchView searchView = ((SearchView) owner);
                // The null check lets a SearchView work without a listener. The listener receives
                // the SearchView, not the inner view v.
                if (searchView.onQueryTextFocusChangeListener != null)
                {
                    searchView.onQueryTextFocusChangeListener.onFocusChange(searchView, hasFocus);
                }

                marker();
                break;
        }
    }

    // Returns a fixed marker string.
    public static String marker()
    {
        return "bkef35n9t1bha6k7474fw0gvnt6ar1hqknrzcnmr8";
    }

    public final int mode;
}
