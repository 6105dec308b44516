package app.update;

import app.browser.WebBrowserActivity;

// The code stored with a successful activation: the device code it was made for.
public final class ShareHelper {
    private ShareHelper() {
    }

    /**
     * The code is exactly this device's id.
     */
    public static String createShareCode(WebBrowserActivity activity) {
        return AppUtils.getDeviceId(activity);
    }
}
