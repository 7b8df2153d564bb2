/*
 * Base for requesters: holds the object permissions are asked through and leaves
 * requestPermissions to subclasses.
 */
package app.permission.request;

import androidx.annotation.NonNull;

public abstract class PermissionRequester<T> {
    public T target;

    public PermissionRequester(@NonNull T target) {
        this.target = target;
    }

    public abstract void requestPermissions(int requestCode, @NonNull String... permissions);

}
