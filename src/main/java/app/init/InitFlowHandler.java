package app.init;

/**
 * Lets PermissionChecker move the SDK's init flow on once the permissions are settled.
 */
public interface InitFlowHandler {
    void handleInitFlow();
}
