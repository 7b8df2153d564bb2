package com.xy.sdk.mysdk.api.callback;

/**
 * Extra login listener that MLoginHandle.loginData accepts; it calls nothing on it.
 */
public interface MLoginListener {
}
