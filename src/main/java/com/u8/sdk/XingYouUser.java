/*
 * Exposes the XingYouSDK singleton through the U8UserAdapter interface. It forwards login, logout,
 * account switching, exit and role data along with the activity passed at construction.
 */
package com.u8.sdk;

import android.app.Activity;

import com.dorvafen.unisdk.U8UserAdapter;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UserExtraData;

public class XingYouUser extends U8UserAdapter {

    private Activity context ;

    /**
     * Creating the adapter runs initSDK with UniSDK's parameters, which fills the keys and sets up
     * XYGameSDK before any user call.
     */
    public XingYouUser(Activity context) {
        this.context = context;
        XingYouSDK.getInstance().initSDK(
                UniSDK.getInstance().getSDKParams());
    }

    @Override
    public void register() {

    }

    @Override
    public void login() {
        XingYouSDK.getInstance().login(this.context);
    }

    @Override
    public void logout() {
        XingYouSDK.getInstance().logout(this.context);
    }

    @Override
    public void switchLogin() {
        XingYouSDK.getInstance().switchLogin(this.context);
    }

    @Override
    public void exit() {
        XingYouSDK.getInstance().exit(this.context);
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        XingYouSDK.getInstance().submitGameData(context, extraData);
    }

    @Override
    public void loginFacebook() {

    }

    @Override
    public void enterUserCenter() {

    }

    /**
     * isSupport reports no method as supported, while isSupportMethod below reports every name as
     * supported.
     */
    @Override
    public boolean isSupport(int methodId) {

        return false;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
