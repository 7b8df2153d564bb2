/*
 * Marks receivers of permission results and adds nothing to the AndroidX callback.
 */
package app.permission;

import androidx.core.app.ActivityCompat;

public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
}
