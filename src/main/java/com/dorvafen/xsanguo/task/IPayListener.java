/*
 * Callback for a payment request: it gets either a failure message or the decoded payment reply.
 */
package com.dorvafen.xsanguo.task;

public interface IPayListener {
    public void onPayFailed(String err);

    public void onPayResponse(Paybeen paybeen);
}
