/*
 * A plugin that sets an alias, starts push and schedules notifications from a string.
 */
package com.dorvafen.unisdk;

/**
 * 推送插件
 */
public interface IPush extends IPlugin {

	void addAlias(String alias);

	void startPush();

	void scheduleNotification(String params);
}
