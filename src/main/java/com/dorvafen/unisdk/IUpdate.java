/*
 * A plugin with a single update call that returns a boolean.
 */
package com.dorvafen.unisdk;

/**
 * 更新插件
 */
public interface IUpdate extends IPlugin {

	boolean update();
}
