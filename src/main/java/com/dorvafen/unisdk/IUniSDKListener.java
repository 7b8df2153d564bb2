/*
 * Callbacks the game implements for SDK outcomes: a code and message, login and account-switch
 * results, logout, a login paired with a YhtLoginResult, and typed events.
 */
package com.dorvafen.unisdk;

import com.dorvafen.unisdk.yht.YhtLoginResult;

/**
 * 游戏接收SDK结果的监听器
 */
public interface IUniSDKListener {

	void onResult(int code, String msg);

	void onLoginResult(LoginResult result);

	void onLogout();

	void onSwitchAccount();

	void onSwitchAccount(LoginResult result);

	void onYhtResult(LoginResult result, YhtLoginResult yhtLoginData);

	void sendCallback(EnumCallback call, String msg);
}
