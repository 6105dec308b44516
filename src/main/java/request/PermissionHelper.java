/*
 * Requests the permissions with request code 1 from API 23 on; earlier versions grant permissions
 * at install, so nothing is asked there.
 */
package request;

import android.app.Activity;
import android.os.Build;

public final class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 1);
        }
    }
}
