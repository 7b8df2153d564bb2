/*
 * Gets one UniHttpTask outcome: the body text, or a cancel signal.
 */
package com.dorvafen.unisdk.tools;

/**
 * UniHttpTask的结果，在主线程回调
 */
public interface UniHttpListener {

	void onResponse(String response);

	void onCancelled();
}
