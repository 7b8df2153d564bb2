/*
 * Button handler for the force-mode dialog: it closes the dialog and opens this app's system
 * details page, where permissions can be switched on.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsClickListener implements DialogInterface.OnClickListener {

    public final PermissionChecker checker;

    public SettingsClickListener(PermissionChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checker.permissionDialog.dismiss();
        Intent intent =new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", checker.activity.getPackageName(), null));
        // The result of the settings page goes to the activity's onActivityResult with code 3003,
        // not to PermissionChecker.
        checker.activity.startActivityForResult(intent, 3003);
    }
}
