/*
 * Callback for the startup request in YhtService.submit: it gets either an error message or the
 * decoded YhtResponse.
 */
package com.dorvafen.xsanguo.task;

public interface IYhtResponseListener {
    public void onYhtFailed(String err);

    public void onYhtResponse(YhtResponse do_response);
}
