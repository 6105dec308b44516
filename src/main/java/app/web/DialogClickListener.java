/*
 * Serves as one dialog button handler whose action is chosen by kind. Kind 0 grants a geolocation
 * request, kind 1 hands a URL to the UpdateChecker's context, kind 2 starts an activity for a URI,
 * and any other kind starts a download for a long-pressed item. The types held in target and
 * payload depend on kind, and each branch casts them to match.
 */
package app.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.update.DownloadTask;
import app.update.ImageLongClickListener;
import app.update.UpdateChecker;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Geolocation form: target is the permission callback and payload the origin; ChromeClient
     * passes kind 0.
     */
    public DialogClickListener(Object geoCallback, String origin, int kind) {
        this.kind = kind;
        this.target = geoCallback;
        this.payload = origin;
    }

    /**
     * General form, whose argument order differs from the geolocation constructor: payload comes
     * first, then kind, then target.
     */
    public DialogClickListener(Object payload, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // Strips the wrapper around an encoded string and unescapes it; returns the input unchanged if it is not wrapped
    public static String unwrap(String s) {
        String body;
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            String decoded = new String(bytes);
            body = decoded.split("\u01dcf\u0107")[1];
        } catch (Exception e) {
            return s;
        }
        String unquoted = body.replace("\\'", "'");
        String withNewlines = unquoted.replace("\\n", "\n");
        return withNewlines.replace("\\r", "");
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 1: {
                UpdateChecker checker = (UpdateChecker) this.target;
                // For kind 1, payload must be a String URL, and handleUrl is called on the
                // checker's own context.
                checker.context.handleUrl(checker.context, (String) this.payload);
                return;
            }
            case 0: {
                String origin = (String) this.payload;
                ((GeolocationPermissionsCallback) this.target).invoke(origin, true, true);
                return;
            }


            case 2: {
                Uri uri = Uri.parse((String) this.payload);
                // The intent action comes from the decoded constant and the data URI from payload;
                // target must be the WebBrowserActivity that starts it.
                String action = TextDecoder.decode(unwrap("x5hkxIfHnGbEh3g1cGl4SVZoeGF2RWcyRnVaSEp2YVdRdWFXNTBaVzUwTG1GamRHbHZiaTVXU1VWWFljV3J4SVBEdkdIRWhRPT3HnGbEh2THmsSJ"));
                Intent intent = new Intent(action, uri);
                WebBrowserActivity browser = (WebBrowserActivity) this.target;
                browser.startActivity(intent);
                dialog.dismiss();
                return;
            }

            default: {
                WebView.HitTestResult result = (WebView.HitTestResult) this.target;
                String url = result.getExtra();

                // which is compared directly with 3. List indices 0 to 2 pass, and so do the
                // negative button constants, so either starts a DownloadTask on a new thread with
                // that value. Every path ends by cancelling the dialog.
                if (which < 3) {
                    ImageLongClickListener clickListener = (ImageLongClickListener) this.payload;
                    DownloadTask task = new DownloadTask(url, clickListener.activity, which, 0);
                    new Thread(task).start();
                }
                dialog.cancel();
                return;
            }
        }
    }
}
