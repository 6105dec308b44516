// Stand-in for androidx's OnRequestPermissionsResultCallback: only the members this app calls.
package compat;

public interface PermissionsResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
