/*
 * Handles a click on a WebBrowserActivity control in one of two ways, chosen by mode. Mode 0
 * treats target as a String, builds and starts a RequestBuilder from it, then disables leftButton
 * and enables centerButton. Any other mode treats target as an EditText, copies its text to the
 * clipboard and shows a short toast. Every literal used as a request path, system service name or
 * message goes through decodeText and then TextDecoder.decodeSegmentAlt before use. The
 * constructor must receive a target whose type matches the mode, or onClick fails with a
 * ClassCastException.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.task2.RequestBuilder;
import app.task.ResultCallback;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 starts a request, and every other value, negatives
     * included, copies to the clipboard.
     */
    public final int mode;
    public final WebBrowserActivity screen;
    /**
     * Typed as Object because its real type depends on mode: a String for mode 0 and an EditText
     * for all other modes.
     */
    public final Object target;

    public ActionClickListener3(WebBrowserActivity screen, Object target, int mode) {
        this.mode = mode;
        this.screen = screen;
        this.target = target;
        ActionClickListener3.getMarker();
    }

    public static String getMarker() {
        return "rcwx6mx20zj7bkr058vgqncndd58oz8cmao3e1n";
    }

    // Base64-decodes the input and returns its second delimited segment, unescaped; on failure the input is returned.
    public static String decodeText(String encoded) {
        String segment;
        // Any failure returns the input unchanged. That covers input that is not valid Base64
        // (IllegalArgumentException) and decoded text with no delimiter, where parts has one
        // element and parts[1] throws.
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            // The bytes become text using the platform default charset, so the delimiter below
            // only matches if that charset reproduces its characters.
            String decoded = new String(bytes);
            ActionClickListener3.getMarker();
            ActionClickListener3.checkPair("bb\u0113", "bb\u0113");
            // The delimiter has no regex metacharacters, so split matches it literally. Trailing
            // empty strings are dropped, so for a made-up decoded text "AbbēBbbē" parts is
            // ["A","B"] and the segment is "B". A leading delimiter yields an empty parts[0],
            // which is why index 1 is the wanted segment.
            String[] parts = decoded.split("bb\u0113");
            Thread.currentThread();
            segment = parts[1];
        } catch (Exception e) {
            ActionClickListener3.getMarker();
            return encoded;
        }
        Resources.getSystem();
        ActionClickListener3.getMarker();
        ActionClickListener3.checkPair("\\\'", "\\\'");
        ActionClickListener3.getMarker();
        ActionClickListener3.checkPair("\'", "\'");
        // Escapes are undone in a fixed order: backslash-quote becomes a quote, backslash-n
        // becomes a newline, and backslash-r is deleted. For a made-up segment it\'s\r\nok the
        // result is "it's", a newline, then "ok".
        String unquoted = segment.replace("\\\'", "\'");
        Thread.yield();
        ActionClickListener3.getMarker();
        Calendar.getInstance();
        ActionClickListener3.getMarker();
        String withNewlines = unquoted.replace("\\n", "\n");
        ActionClickListener3.getMarker();
        Calendar.getInstance();
        ActionClickListener3.getMarker();
        System.currentTimeMillis();
        String result = withNewlines.replace("\\r", "");
        ActionClickListener3.getMarker();
        return result;
    }

    public static void checkPair(String first, String second) {
        return;
    }

    @Override
    public final void onClick(View view) {
        // Only the exact value 0 takes the request path; anything else falls to default.
        switch (this.mode) {
            case 0:
                String value = ((String) this.target);
                // The cast to String throws ClassCastException if this listener was built with a
                // non-String target for mode 0.
                RequestBuilder builder = new RequestBuilder(value);
                ActionClickListener3.getMarker();
                SystemClock.uptimeMillis();
                // The path comes from a decoded literal, not from the target value, which is
                // passed only to the constructor.
                builder.path = TextDecoder.decodeSegmentAlt(ActionClickListener3.decodeText("w7pmxIViYsSTWThlVXhJOWh4YXZFZ3k5elpHTmhjbVF2VUdsamRIVnlaWE5oeGF2RWc4V3J4YXZFa1E9PWJixJPHmMO6xIU="));
                builder.combine = true;
                builder.tag = null;
                // The numbers are passed to RequestBuilder as given; their units are set by that
                // class.
                builder.interval = 300;
                builder.stats.fileInfo.timeout = 400;
                // The callback receives this listener, so its result handling can reach back to
                // the same screen and target.
                builder.resultCallback = new ResultCallback(16, this);
                // The check runs before start(). A builder that already reports started is refused
                // with an IllegalStateException carrying a decoded message, and nothing is started
                // twice.
                if (builder.started) {
                    ActionClickListener3.getMarker();
                    ActionClickListener3.checkPair("YsO8xIdiYsSTeDVUSG1NU1JZY1dyeElOSlppQjViM1VnYzNSaGNuUWdkR2hsSUhSaGMyc2diV0Z1ZFdGc2JIa3NJR2wwSUcxbFlXNXpJSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnYzI4Z2VXOTFJRzExYzNRZ2JtOTBJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxZV1I1S0NrZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUdKbFptOXlaU0I1YjNVZ2MzUmhjblFvS1NCMGFHbHpJRzFsZEdodlpDNGdSbTl5SUdSbGRHRnBiRG9nU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjNhR0YwSUdseklHcDFjM1FnWVc0Z2FYTnZiR0YwWldRZ2RHRnpheXdnZVc5MUlHcDFjM1FnYm1WbFpDQjBieUJwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5d2dkR2hoZEZ3bmN5QmhiR3d1SUVsdUlHOTBhR1Z5SUhkdmNtUnpMQ0JKWmlCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHMWxkR2h2WkNCdmNpQkpibEYxWlhWbFZHRnpheU5sYm5GMVpYVmxLQ2tnYldWMGFHOWtJR0psWm05eVpTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwTENCSlppQjViM1VnWkc4Z2RHaGhkQ0JoYm1RZ2FXWWdkR2hsY21VZ2FYTWdkR2hsSUhOaGJXVWdiR2x6ZEdWdVpYSWdiMkpxWldOMElIUnZJSE4wWVhKMElHRWdjWFZsZFdVZ2FXNGdZVzV2ZEdobGNpQjBhSEpsWVdRc0lIUm9hWE1nZEdGemF5QnRZWGtnWW1VZ1lYTnpaVzFpYkdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnYVc0Z2RHaGhkQ0JqWVhObExDQjNhR1Z1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1SUhSdklITjBZWEowSUhSb2FYTWdkR0Z6YXlCdmNpQjBhR2x6SUhSaGMyc2dhWE1nYzNSaGNuUmxaQ0JpZVNCMGFHVWdjWFZsZFdVc0lIUm9aWEpsSUdseklHRnVJR1Y0WTJWd2RHbHZiaUJpZFhKcFpXUWdhVzRnZEdobGNtVXNJR0psWTJGMWMyVWdkR2hwY3lCMFlYTnJJRzlpYW1WamRDQnBjeUJ6ZEdGeWRHVmtJSFIzYnlCMGFXMWxjeUIzYVhSb2IzVjBJR1JsWTJ4aGNtVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaWFZ6WlNncElEb2dNUzRnZVc5MUlHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnYldGdWRXRnNiSGs3SUNBeUxpQjBhR1VnY1hWbGRXVWdjM1JoY25RZ2RHaHBjeUIwWVhOcklHRjFkRzl0WVhScFkyRnNiSGt1WWNXcnhJUER1bVBFa3c9PWJixJNkYcSH", "YsO8xIdiYsSTeDVUSG1NU1JZY1dyeElOSlppQjViM1VnYzNSaGNuUWdkR2hsSUhSaGMyc2diV0Z1ZFdGc2JIa3NJR2wwSUcxbFlXNXpJSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnYzI4Z2VXOTFJRzExYzNRZ2JtOTBJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxZV1I1S0NrZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUdKbFptOXlaU0I1YjNVZ2MzUmhjblFvS1NCMGFHbHpJRzFsZEdodlpDNGdSbTl5SUdSbGRHRnBiRG9nU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjNhR0YwSUdseklHcDFjM1FnWVc0Z2FYTnZiR0YwWldRZ2RHRnpheXdnZVc5MUlHcDFjM1FnYm1WbFpDQjBieUJwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5d2dkR2hoZEZ3bmN5QmhiR3d1SUVsdUlHOTBhR1Z5SUhkdmNtUnpMQ0JKWmlCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHMWxkR2h2WkNCdmNpQkpibEYxWlhWbFZHRnpheU5sYm5GMVpYVmxLQ2tnYldWMGFHOWtJR0psWm05eVpTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwTENCSlppQjViM1VnWkc4Z2RHaGhkQ0JoYm1RZ2FXWWdkR2hsY21VZ2FYTWdkR2hsSUhOaGJXVWdiR2x6ZEdWdVpYSWdiMkpxWldOMElIUnZJSE4wWVhKMElHRWdjWFZsZFdVZ2FXNGdZVzV2ZEdobGNpQjBhSEpsWVdRc0lIUm9hWE1nZEdGemF5QnRZWGtnWW1VZ1lYTnpaVzFpYkdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnYVc0Z2RHaGhkQ0JqWVhObExDQjNhR1Z1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1SUhSdklITjBZWEowSUhSb2FYTWdkR0Z6YXlCdmNpQjBhR2x6SUhSaGMyc2dhWE1nYzNSaGNuUmxaQ0JpZVNCMGFHVWdjWFZsZFdVc0lIUm9aWEpsSUdseklHRnVJR1Y0WTJWd2RHbHZiaUJpZFhKcFpXUWdhVzRnZEdobGNtVXNJR0psWTJGMWMyVWdkR2hwY3lCMFlYTnJJRzlpYW1WamRDQnBjeUJ6ZEdGeWRHVmtJSFIzYnlCMGFXMWxjeUIzYVhSb2IzVjBJR1JsWTJ4aGNtVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaWFZ6WlNncElEb2dNUzRnZVc5MUlHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnYldGdWRXRnNiSGs3SUNBeUxpQjBhR1VnY1hWbGRXVWdjM1JoY25RZ2RHaHBjeUIwWVhOcklHRjFkRzl0WVhScFkyRnNiSGt1WWNXcnhJUER1bVBFa3c9PWJixJNkYcSH");
                    String message = TextDecoder.decodeSegmentAlt(ActionClickListener3.decodeText("YsO8xIdiYsSTeDVUSG1NU1JZY1dyeElOSlppQjViM1VnYzNSaGNuUWdkR2hsSUhSaGMyc2diV0Z1ZFdGc2JIa3NJR2wwSUcxbFlXNXpJSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnYzI4Z2VXOTFJRzExYzNRZ2JtOTBJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxZV1I1S0NrZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUdKbFptOXlaU0I1YjNVZ2MzUmhjblFvS1NCMGFHbHpJRzFsZEdodlpDNGdSbTl5SUdSbGRHRnBiRG9nU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjNhR0YwSUdseklHcDFjM1FnWVc0Z2FYTnZiR0YwWldRZ2RHRnpheXdnZVc5MUlHcDFjM1FnYm1WbFpDQjBieUJwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5d2dkR2hoZEZ3bmN5QmhiR3d1SUVsdUlHOTBhR1Z5SUhkdmNtUnpMQ0JKWmlCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHMWxkR2h2WkNCdmNpQkpibEYxWlhWbFZHRnpheU5sYm5GMVpYVmxLQ2tnYldWMGFHOWtJR0psWm05eVpTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwTENCSlppQjViM1VnWkc4Z2RHaGhkQ0JoYm1RZ2FXWWdkR2hsY21VZ2FYTWdkR2hsSUhOaGJXVWdiR2x6ZEdWdVpYSWdiMkpxWldOMElIUnZJSE4wWVhKMElHRWdjWFZsZFdVZ2FXNGdZVzV2ZEdobGNpQjBhSEpsWVdRc0lIUm9hWE1nZEdGemF5QnRZWGtnWW1VZ1lYTnpaVzFpYkdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnYVc0Z2RHaGhkQ0JqWVhObExDQjNhR1Z1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1SUhSdklITjBZWEowSUhSb2FYTWdkR0Z6YXlCdmNpQjBhR2x6SUhSaGMyc2dhWE1nYzNSaGNuUmxaQ0JpZVNCMGFHVWdjWFZsZFdVc0lIUm9aWEpsSUdseklHRnVJR1Y0WTJWd2RHbHZiaUJpZFhKcFpXUWdhVzRnZEdobGNtVXNJR0psWTJGMWMyVWdkR2hwY3lCMFlYTnJJRzlpYW1WamRDQnBjeUJ6ZEdGeWRHVmtJSFIzYnlCMGFXMWxjeUIzYVhSb2IzVjBJR1JsWTJ4aGNtVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaWFZ6WlNncElEb2dNUzRnZVc5MUlHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnYldGdWRXRnNiSGs3SUNBeUxpQjBhR1VnY1hWbGRXVWdjM1JoY25RZ2RHaHBjeUIwWVhOcklHRjFkRzl0WVhScFkyRnNiSGt1WWNXcnhJUER1bVBFa3c9PWJixJNkYcSH"));
                    throw new IllegalStateException(message);
                }
                // The buttons change only after start() returns normally. If it throws, leftButton
                // stays enabled and the user can try again.
                builder.start();
                WebBrowserActivity activity = this.screen;
                activity.leftButton.setEnabled(false);
                activity.centerButton.setEnabled(true);
                ActionClickListener3.getMarker();
                return;
            default:
                WebBrowserActivity owner = this.screen;
                ActionClickListener3.getMarker();
                ActionClickListener3.checkPair("ZGPElWJixJNZY2VXeEl0aHhhdkVnMk5zYVhCaWIyRnlaR0hGcThTRHc3ckZxOFNOYmLEk2Lun4jEgQ==", "ZGPElWJixJNZY2VXeEl0aHhhdkVnMk5zYVhCaWIyRnlaR0hGcThTRHc3ckZxOFNOYmLEk2Lun4jEgQ==");
                // The decoded literal names the system service to fetch. The cast assumes the
                // activity returns a ClipboardManager for that name.
                ClipboardManager clipboard = (ClipboardManager) owner.getSystemService(TextDecoder.decodeSegmentAlt(ActionClickListener3.decodeText("ZGPElWJixJNZY2VXeEl0aHhhdkVnMk5zYVhCaWIyRnlaR0hGcThTRHc3ckZxOFNOYmLEk2Lun4jEgQ==")));
                // The cast to EditText throws if a non-zero mode was paired with some other kind
                // of target.
                EditText field = (EditText) this.target;
                // The field's current text is used both as the clip label and as the clip content.
                clipboard.setPrimaryClip(ClipData.newPlainText(field.getText(), field.getText()));
                ActionClickListener3.getMarker();
                ActionClickListener3.checkPair("w7xhxINiYsSTeDVUSG1zU05ZY1dyeElQbW5McmxtYWpub0lIbHQ3TG51NC9taTdmb3RKM2xpTERsaWFybGlJZm1uYjloeGF2RWcyUER1Y1NQYmLEk2HHlMSD", "w7xhxINiYsSTeDVUSG1zU05ZY1dyeElQbW5McmxtYWpub0lIbHQ3TG51NC9taTdmb3RKM2xpTERsaWFybGlJZm1uYjloeGF2RWcyUER1Y1NQYmLEk2HHlMSD");
                // The toast uses the activity as its context and LENGTH_SHORT, and its text is
                // decoded the same way as the service name.
                Toast.makeText(owner, TextDecoder.decodeSegmentAlt(ActionClickListener3.decodeText("w7xhxINiYsSTeDVUSG1zU05ZY1dyeElQbW5McmxtYWpub0lIbHQ3TG51NC9taTdmb3RKM2xpTERsaWFybGlJZm1uYjloeGF2RWcyUER1Y1NQYmLEk2HHlMSD")), Toast.LENGTH_SHORT).show();
                ActionClickListener3.getMarker();
                return;
        }
    }
}
