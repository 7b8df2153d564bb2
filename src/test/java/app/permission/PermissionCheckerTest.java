/*
 * Robolectric tests of how PermissionChecker handles permission results, using a subclass that
 * counts init-flow runs in flows and @DefaultMethod(3003) runs in defaults. Results are fed
 * straight to onRequestPermissionsResult instead of coming from a real request. grantPermissions
 * changes the application's granted set, so the checker's own later checks see the grant.
 */
package app.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import app.init.InitFlowHandler;

import com.xy.sdk.mysdk.model.init.InitParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import testsupport.SdkTestCase;

public class PermissionCheckerTest extends SdkTestCase {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String[] ALL = {PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A fresh activity and a flows count of 0 for each test, since JUnit makes a new test instance
     * per method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int flows;

    /** A checker asking for phone state and storage, counting the init flow and its @DefaultMethod runs. */
    private static class Checker extends PermissionChecker {
        int defaults;

        Checker(InitFlowHandler flow, Activity activity, String isForce) {
            // Phone permission flag "0" and empty URLs; only the force flag differs between tests.
            super(flow, activity, new InitParams("0", isForce, "", ""));
        }

        /**
         * Being private, it checks that the annotated method is found and run whatever its
         * visibility.
         */
        @DefaultMethod(3003)
        private void granted() {
            defaults++;
        }
    }

    /** Force mode: a denial leaves an uncancellable dialog whose button opens the settings page (3003); a full grant goes on. */
    @Test
    public void forceDenialLeadsToSettings() {
        Checker checker = new Checker(() -> flows++, activity, "1");
        // In grantResults, -1 is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        checker.onRequestPermissionsResult(3003, new String[]{PHONE}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper, the dismissal and the settings start,
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3003, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(0, flows);
        // Grants first, so the checker's own permission check agrees with the all-granted result
        // array below.
        shadowOf(activity.getApplication()).grantPermissions(ALL);
        checker.onRequestPermissionsResult(3003, ALL, new int[]{0, 0});
        assertEquals(1, flows);
    }

    /** Non-force mode: a denial goes on, and only once (initFlowDone) however often denied or later granted; @DefaultMethod runs for its code only. */
    @Test
    public void nonForceGoesOnOnceAndRunsDefaultMethod() {
        Checker checker = new Checker(() -> flows++, activity, "0");
        checker.onRequestPermissionsResult(3003, new String[]{PHONE}, new int[]{-1});
        // A second denial must not run the flow again.
        checker.onRequestPermissionsResult(3003, new String[]{PHONE}, new int[]{-1});
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, flows);
        shadowOf(activity.getApplication()).grantPermissions(ALL);
        // Request code 7 matches no @DefaultMethod, and the flow already ran, so both counts stay
        // unchanged.
        checker.onRequestPermissionsResult(7, ALL, new int[]{0, 0});
        assertEquals(1, flows);
        assertEquals(0, checker.defaults);
        // Code 3003 runs the annotated method once, but flows stays 1.
        checker.onRequestPermissionsResult(3003, ALL, new int[]{0, 0});
        assertEquals(1, flows);
        assertEquals(1, checker.defaults);
    }
}
