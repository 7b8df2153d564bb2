/*
 * Receives SDK call outcomes: a Bundle on success, otherwise a code and a message.
 */
package com.xy.sdk.mysdk.api.callback;

import android.os.Bundle;

public interface XYResultListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
