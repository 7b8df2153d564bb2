package com.dorvafen.unisdk;

/**
 * 插件标记接口，由PluginWrapper按SDK参数创建
 */
public interface IPlugin {
}
