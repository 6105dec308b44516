/*
 * Watches text edits in one of two ways, chosen by mode. In mode 0, only afterTextChanged acts,
 * and it reads the text of the browser's URL input. In any other mode, each text change copies the
 * SearchView's query into userQuery. It then refreshes the submit button, the voice and go
 * buttons, the close button and the submit area. decodeText turns encoded constants into text: it
 * takes the part after a separator and restores escaped quotes and line breaks.
 */
package app.ui;

import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.browser.WebBrowserActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class SearchTextWatcher implements TextWatcher
{
    /**
     * A WebBrowserActivity in mode 0 and a SearchView in any other mode. It is cast on each
     * callback.
     */
    public final KeyEvent.Callback owner;

    public SearchTextWatcher(KeyEvent.Callback owner, int mode)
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
            System.currentTimeMillis();
            final byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            Thread.yield();
            final String decodedValue = new String(decodedBytes);
            marker();
            ignore("\u01D6\u01D4\u0107", "\u01D6\u01D4\u0107");
            // If the separator is absent, parts[1] throws and the input is returned as given.
            final String[] parts = decodedValue.split("\u01D6\u01D4\u0107");
            Calendar.getInstance();
            text = parts[1];
        }
        catch (Exception ex)
        {
            marker();
            return value;
        }

        Collections.emptyList();
        marker();
        Parcel.obtain();
        marker();
        ignore("'", "'");
        // Order matters: quotes first, then backslash-n pairs become newlines, then backslash-r
        // pairs are removed.
        value = text.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        Looper.getMainLooper();
        marker();
        TimeUnit.values();
        value = value.replace("\\n", "\n");
        marker();
        Thread.currentThread();
        marker();
        Locale.getDefault();
        value = value.replace("\\r", "");
        System.currentTimeMillis();
        marker();

        return value;
    }

    // Does nothing.
    public static void ignore(String first, String second)
    {
    }

    private final void ignoreAfterChange(final int scrollY,
                                         final int oldScrollY,
                                         final int clampedY,
                                         final CharSequence newTitle)
    {
        marker();
    }

    private final void ignoreBeforeChange(final int scrollY,
                                          final int oldScrollY,
                                          final int clampedY,
                                          final CharSequence newTitle)
    {
        marker();
    }

    private final void ignoreEditable(final Editable editable)
    {
        marker();
    }

    private final void ignoreOnChange(final int scrollY,
                                      final int oldScrollY,
                                      final int clampedY,
                                      final CharSequence newTitle)
    {
        marker();
    }

    @Override
    public final void afterTextChanged(final Editable s)
    {
        switch (this.mode)
        {
            case 0:
                final WebBrowserActivity activity = ((WebBrowserActivity) owner);
                final String input;
                // Guards against a null Editable, so toString is called only when the field has
                // text content.
                if (activity.urlInput.getText() != null)
                {
                    input = activity.urlInput.getText().toString();
                }
                else
                {
                    input = null;
                }

                if (input != null)
                {
                    String currentText = activity.urlInput.getText().toString();
                    marker();
                    Collections.emptySet();

                    currentText.equalsIgnoreCase("");
                }

                marker();
                break;
            default:

                marker();
                break;
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s,
                                        final int start,
                                        final int count,
                                        final int after)
    {
        // Every mode does the same thing here: only the marker call.
        switch (this.mode)
        {
            case 0:
            default:

                marker();
                break;
        }
    }

    @Override
    public final void onTextChanged(final CharSequence s,
                                    final int start,
                                    final int before,
                                    final int count)
    {
        switch (this.mode)
        {
            // Mode 0 does nothing on a text change apart from the marker call after the switch.
            case 0:
                break;
            default:

                final SearchView searchView = ((SearchView) owner);
                // The query is read from the SearchView's own text view, not from s.
                final Editable text = searchView.searchSrcTextView.getText();
                searchView.userQuery = text;
                final boolean empty = TextUtils.isEmpty(text);
                // The submit button is updated for a non-empty query. For an empty query, false is
                // passed.
                searchView.updateSubmitButton(!empty);

                int visibility = View.GONE;
                // The voice button is shown only when all three hold: it is enabled, the view is
                // not iconified, and the query is empty. Otherwise it stays GONE.
                if (searchView.voiceButtonEnabled && !searchView.iconified && empty)
                {
                    // The go button is hidden whenever the voice button is about to be shown, so
                    // this path never leaves both visible.
                    searchView.goButton.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                searchView.voiceButton.setVisibility(visibility);

                // Runs after the voice button has its new visibility, and is followed by the
                // submit-area update.
                searchView.updateCloseButton();

                searchView.updateSubmitArea();

                s.toString();
                break;
        }

        // Runs for every mode, mode 0 included.
        marker();
    }

    public final int mode;

    // Returns a fixed marker string.
    public static String marker()
    {
        return "euusppj9l6t3xzit";
    }
}
