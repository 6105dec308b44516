/*
 * Asks the activity whether this process, by its pid and uid, holds the permission; the result is
 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package permission;

import android.app.Activity;
import android.os.Process;

public final class PermissionChecker {
    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
