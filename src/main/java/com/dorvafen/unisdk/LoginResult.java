package com.dorvafen.unisdk;

/**
 * 渠道登录结果，expansion交给游戏服务器验证
 */
public class LoginResult {

	private String appId;
	private int channel;
	private String userId;
	private String username;
	private String token;
	private String logintype;
	private String expansion;
	private String sign;
	private String time;
	private String mac;

	public LoginResult(String appId, int channel, String userId, String username, String token,
			String logintype, String expansion, String sign, String time, String mac) {
		this.appId = appId;
		this.channel = channel;
		this.userId = userId;
		this.username = username;
		this.token = token;
		this.logintype = logintype;
		this.expansion = expansion;
		this.sign = sign;
		this.time = time;
		this.mac = mac;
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
