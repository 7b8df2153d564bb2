package sdklib.base.support.data.state;

/**
 * The login answer's extra_info, as MLoginHandle.loginMyData keeps it.
 */
public class LoginExtraInfo {
    public static boolean enterGame;
    public static String noticeMsg;
}
