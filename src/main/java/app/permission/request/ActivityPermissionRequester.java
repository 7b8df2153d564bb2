/*
 * Passes requests straight to ActivityCompat.requestPermissions on the wrapped activity; the
 * answer returns through that activity's onRequestPermissionsResult with the same code.
 */
package app.permission.request;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class ActivityPermissionRequester extends PermissionRequester<Activity> {
    public ActivityPermissionRequester(@NonNull Activity target) {
        super(target);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(target, permissions, requestCode);
    }
}
