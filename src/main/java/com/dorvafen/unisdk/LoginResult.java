/*
 * The constructor takes ten values but keeps only channel, username, logintype and expansion. The
 * other six are dropped and cannot be read back from the object.
 */
package com.dorvafen.unisdk;

/**
 * 渠道登录结果，expansion交给游戏服务器验证
 */
public class LoginResult {

	private int channel;
	private String username;
	private String logintype;
	private String expansion;

	public LoginResult(String appId, int channel, String userId, String username, String token,
			String logintype, String expansion, String sign, String time, String mac) {
		this.channel = channel;
		this.username = username;
		this.logintype = logintype;
		this.expansion = expansion;
	}

	public int getChannel() {
		return channel;
	}

	public String getUsername() {
		return username;
	}

	public String getLogintype() {
		return logintype;
	}

	public String getExpansion() {
		return expansion;
	}
}
