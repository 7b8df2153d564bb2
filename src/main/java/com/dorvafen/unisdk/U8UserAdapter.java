/*
 * Base class for the user plugin that UniUser finds through PluginWrapper. A subclass overrides
 * only the calls its channel handles, and both support queries answer false unless overridden.
 */
package com.dorvafen.unisdk;

/**
 * 用户插件的基类，未覆盖的方法什么都不做
 */
public abstract class U8UserAdapter implements IPlugin {

	public void register() {
	}

	public void login() {
	}

	public void loginCustom(String params) {
	}

	public void loginFacebook() {
	}

	public void logout() {
	}

	public void switchLogin() {
	}

	public void exit() {
	}

	public void enterUserCenter() {
	}

	public void submitExtraData(UserExtraData extraData) {
	}

	public boolean isSupport(int methodId) {
		return false;
	}

	public boolean isSupportMethod(String methodName) {
		return false;
	}
}
