/*
 * Kinds of event passed to IUniSDKListener.sendCallback; it has one value.
 */
package com.dorvafen.unisdk;

/**
 * sendCallback的回调类型
 */
public enum EnumCallback {
	CheckUpdateComplete
}
