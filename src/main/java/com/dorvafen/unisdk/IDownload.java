package com.dorvafen.unisdk;

/**
 * 下载插件
 */
public interface IDownload extends IPlugin {
}
