/*
 * Checks Common's static helpers on a bare Robolectric activity: HTML links turned into clickable
 * spans, a focus ring for TV keys, some string and resource helpers, and openUrl's choice of
 * browser. Started intents are read back from the activity's shadow.
 */
package com.tormeria.uh4agzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * xhdpi gives density 2, so dp2px turns 10 into 20.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CommonTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the next intent off the shadow's queue, so each call sees a different one, or null
     * when none is left.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksBecomeYellowViewSpansAndKeysRunRoundTheRing() {
        TextView text = new TextView(activity);
        text.setText(Html.fromHtml("see <a href=\"http://127.0.0.1/a\">a</a>", 0));
        Common.textHtmlClick(activity, text);
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // textHtmlClick must replace the URLSpan with one ClickableSpan of its own, which draws
        // yellow and opens the href with ACTION_VIEW.
        assertTrue(spans.length == 1 && !(spans[0] instanceof URLSpan));
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        assertEquals(Color.YELLOW, paint.getColor());
        spans[0].onClick(text);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/a", view.getAction() + " " + view.getData());

        LinearLayout row = new LinearLayout(activity);
        View[] ring = {new EditText(activity), new Button(activity), new Button(activity)};
        for (View each : ring) row.addView(each);
        activity.setContentView(row);
        // setTVKey focuses the first view. The events below go straight to a view, not through
        // focus. The ring wraps both ways: up from the first reaches the last, and right from the
        // last reaches the first, but only the right press reports the key handled.
        Common.setTVKey(ring);
        assertTrue(ring[0].isFocused());
        assertFalse(ring[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(ring[2].isFocused());
        assertTrue(ring[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(ring[0].isFocused());
        // Enter and back sent to an unfocused view leave focus where it was and are not reported
        // handled, nor is a volume key.
        assertFalse(ring[1].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertTrue(ring[0].isFocused());
        assertFalse(ring[1].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(ring[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void valuesOfTheApp() {
        // Spaces, apostrophes and colons count as special; hyphens, underscores, dots and slashes
        // do not.
        assertTrue(Common.HasSpecialChar("a b") && Common.HasSpecialChar("it's") && Common.HasSpecialChar("a:b"));
        assertFalse(Common.HasSpecialChar("a-b_c.d/e"));
        assertEquals(20, Common.dp2px(10, activity));
        // Resolves the R.type.name form against app.R and gives 0 for a name it lacks.
        assertEquals(app.R.string.app_name, Common.getResourceId(activity, "R.string.app_name"));
        assertEquals(0, Common.getResourceId(activity, "R.string.no_such_name"));
        assertEquals("com.tormeria.uh4agzs2.fileprovider", Common.getAuthority(activity));
    }

    @Test
    public void openUrlPrefersTheFirstInstalledBrowserOfItsList() {
        // With none of its browsers installed, openUrl sends a view intent with no package set.
        Common.openUrl(activity, "http://127.0.0.1/b");
        Intent plain = started();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/b null", plain.getAction() + " " + plain.getData() + " " + plain.getPackage());
        // Opera Mini is installed first, yet com.android.browser is picked, so the order of
        // openUrl's list decides, not the order of install.
        for (String name : new String[]{"com.opera.mini.android", "com.android.browser"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        Common.openUrl(activity, "http://127.0.0.1/b");
        assertEquals("com.android.browser", started().getPackage());
    }
}
