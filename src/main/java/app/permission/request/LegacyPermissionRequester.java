/*
 * Requester used below API 23; it never asks the system and throws IllegalStateException on every
 * request.
 */
package app.permission.request;

import androidx.annotation.NonNull;

public class LegacyPermissionRequester<T> extends PermissionRequester<T> {


    public LegacyPermissionRequester(@NonNull T target) {
        super(target);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }
}
