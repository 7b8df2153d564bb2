/*
 * Requests phone-state and storage permissions and reacts to the results by starting the init
 * flow, asking again, or showing a dialog that leads to the settings page. requestAllPermissions
 * and hasRequiredPermissions apply one rule: when getIsPhonePermission is "1" only storage counts,
 * otherwise both do. Results arrive in onRequestPermissionsResult, which branches on getIsForce,
 * and the static initFlowDone flag lets the non-force path start the init flow once. When every
 * entry in a result is granted, no-argument methods annotated with DefaultMethod for that request
 * code are then invoked by reflection.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import app.init.InitFlowHandler;
import app.permission.request.ActivityPermissionRequester;
import app.permission.request.LegacyPermissionRequester;
import sdk.utils.AppUtils;

import com.xy.sdk.mysdk.model.init.InitParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PermissionChecker implements PermissionCallback {
    public Activity activity;
    public AlertDialog permissionDialog;
    public InitFlowHandler initFlow;
    public InitParams initParams;
    public static boolean autoCheck = true;
    /**
     * Static, so shared by every checker; cleared after the non-force path starts the init flow,
     * so later grants or denials don't start it again.
     */
    public static boolean initFlowDone = true;

    public PermissionChecker(InitFlowHandler initFlow, Activity activity, InitParams initParams) {
        this.initFlow = initFlow;
        this.activity = activity;
        this.initParams = initParams;
    }

    /**
     * Requests storage only when it is not already held, so calling this with the permission
     * granted does nothing; the requester is chosen by SDK version and uses code 3003, the same
     * code as the phone-state request.
     */
    public static void requestStoragePermission(PermissionChecker checker) {
        if (!AppUtils.hasPermissions(checker.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            (Build.VERSION.SDK_INT < 23 ? new LegacyPermissionRequester<>(checker.activity) : new ActivityPermissionRequester(checker.activity))
                    .requestPermissions(3003, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public void requestAllPermissions() {
        // Posts the work to the UI thread, so this can be called from any thread and the requests
        // may start after it returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("permlog", "aaa");
                if (initParams.getIsPhonePermission().equals("1")) {
                    requestStoragePermission(PermissionChecker.this);//如果配置了只请求存储一个权限，那么sdk中就只请存储
                } else {
                    if (!AppUtils.hasPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"})) {
                        (Build.VERSION.SDK_INT < 23 ? new LegacyPermissionRequester<>(activity) : new ActivityPermissionRequester(activity))
                                .requestPermissions(3003, "android.permission.READ_PHONE_STATE");
                    }
                    requestStoragePermission(PermissionChecker.this);//两个权限都进行了请求
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The array holds only this checker, so the loop below runs once and the cast inside it
        // always succeeds.
        PermissionCallback[] callbacks = {PermissionChecker.this};

        ArrayList<String> allowedP = new ArrayList<>();
        ArrayList<String> deniedP = new ArrayList<>();

        // Splits the results by index, since grantResults lines up with permissions; an empty
        // result, as for a cancelled request, leaves both lists empty and none of the blocks below
        // run.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (result == PackageManager.PERMISSION_GRANTED) {
                allowedP.add(permission);
            } else {
                deniedP.add(permission);
            }
        }

        // A result with both granted and denied entries runs both blocks, e.g. in force mode with
        // phone granted and storage denied the first block asks again and the second shows the
        // dialog.
        for (PermissionCallback permissionCallback : callbacks) {
            if (!allowedP.isEmpty() && permissionCallback instanceof PermissionCallback) {
                PermissionChecker checker = (PermissionChecker) permissionCallback;
                // Force mode starts the init flow on every grant that leaves the set complete,
                // with no once-only guard; while anything is missing it asks again.
                if (checker.initParams.getIsForce().equals("1")) {
                    if (checker.hasRequiredPermissions()) {
                        checker.initFlow.handleInitFlow();
                    } else {
                        checker.requestAllPermissions();
                    }
                } else {
                    // Once initFlowDone is cleared, a later grant goes to requestAllPermissions,
                    // which asks only for permissions of the configured set that are still
                    // missing, so nothing when the set is complete.
                    if (checker.hasRequiredPermissions() && initFlowDone) {
                        checker.initFlow.handleInitFlow();
                        Log.i("permlog", "权限跳转完成2");
                        initFlowDone = false;
                    } else {
                        checker.requestAllPermissions();
                    }
                }
            }

            if (!deniedP.isEmpty() && permissionCallback instanceof PermissionCallback) {
                PermissionChecker checker = (PermissionChecker) permissionCallback;
                //需要强制的弹出权限弹窗
                if (!checker.hasRequiredPermissions()) {
                    if (checker.initParams.getIsForce().equals("1")) {
                        // Force mode leaves only an uncancellable dialog whose one button leads to
                        // the settings page; otherwise the init flow continues without the
                        // permissions, once per process like a grant.
                        checker.permissionDialog = new AlertDialog.Builder(checker.activity)
                                .setMessage("程序需要开启所有权限才能正常运行！请开启所有权限！")
                                .setCancelable(false)
                                .setNegativeButton("马上开启", new SettingsClickListener(checker)).create();

                        checker.permissionDialog.show();
                        checker.permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff7f50"));
                        checker.permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ff7f50"));
                    } else if (initFlowDone) {
                        checker.initFlow.handleInitFlow();
                        initFlowDone = false;
                    }
                } else {
                    checker.requestAllPermissions();
                }
            }

            // Annotated callbacks run only when every entry was granted, after the init-flow
            // handling above.
            if (!allowedP.isEmpty() && deniedP.isEmpty()) {
                Class targetType = permissionCallback.getClass();
                boolean isActivity = false;
                // A name ending in "_" on an AndroidAnnotations HasViews instance marks a
                // generated subclass, so the search starts at its superclass; without that library
                // the exception is ignored and the search starts at the class itself.
                if (permissionCallback.getClass().getSimpleName().endsWith("_")) {
                    try {
                        Class hasViewsClass = Class.forName("org.androidannotations.api.view.HasViews");
                        isActivity = hasViewsClass.isInstance(permissionCallback);
                    } catch (ClassNotFoundException e) {
                    }
                    if (isActivity) {
                        targetType = targetType.getSuperclass();
                    }
                }
                // Walks every class up to Object and checks its declared methods, private ones
                // included, so @DefaultMethod(3003) anywhere in the hierarchy runs after a fully
                // granted 3003 request.
                for (Class clazz = targetType; (clazz != null); clazz = clazz.getSuperclass()) {
                    for (Method m : clazz.getDeclaredMethods()) {
                        DefaultMethod rp = m.getAnnotation(DefaultMethod.class);
                        if (rp != null && rp.value() == requestCode) {
                            // A matching method with parameters stops the dispatch with a
                            // RuntimeException, while an exception thrown inside an invoked method
                            // is only logged and the search goes on.
                            if (m.getParameterTypes().length > 0) {
                                throw new RuntimeException("Cannot execute method " + m.getName()
                                        + " because it is non-void method and/or has input parameters.");
                            } else {
                                try {
                                    if (!m.isAccessible()) {
                                        m.setAccessible(true);
                                    }
                                    m.invoke(permissionCallback);
                                } catch (IllegalAccessException e) {
                                    Log.e("permlog", "runDefaultMethod:IllegalAccessException", e);
                                } catch (InvocationTargetException e) {
                                    Log.e("permlog", "runDefaultMethod:InvocationTargetException", e);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 是否已经获取了所有权限
     */
    public boolean hasRequiredPermissions() {
        // Returns false when any permission of the configured set is missing, e.g. storage granted
        // and phone state denied with a value other than "1".
        if (initParams.getIsPhonePermission().equals("1")) {
            if (AppUtils.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                return true;
            }
        } else {
            if (AppUtils.hasPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"})
                    && AppUtils.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                return true;
            }
        }
        return false;
    }
}
