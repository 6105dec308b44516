/*
 * The button's which argument is ignored, so the kind fixed at construction alone decides whether
 * the result is confirmed or cancelled.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

// A JS alert/confirm button: kinds 1 and 3 confirm the page's JsResult, 0 and 2 cancel it (either engine).
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final Object result;
    public final int kind;

    public JsResultListener(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean confirm = kind == 1 || kind == 3;
        // The platform JsResult is checked first. Any other object is cast to the com.tencent.smtt
        // JsResult and throws ClassCastException if it is neither.
        if (result instanceof JsResult) {
            if (confirm) {
                ((JsResult) result).confirm();
            } else {
                ((JsResult) result).cancel();
            }
        } else if (confirm) {
            ((com.tencent.smtt.export.external.interfaces.JsResult) result).confirm();
        } else {
            ((com.tencent.smtt.export.external.interfaces.JsResult) result).cancel();
        }
    }
}
