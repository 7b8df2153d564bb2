/*
 * A plugin that shares ShareParams, generally or to a named platform, and lists its platforms.
 */
package com.dorvafen.unisdk;

/**
 * 分享插件
 */
public interface IShare extends IPlugin {

	void share(ShareParams params);

	void shareTo(String platform, ShareParams params);

	String[] supportPlatforms();
}
