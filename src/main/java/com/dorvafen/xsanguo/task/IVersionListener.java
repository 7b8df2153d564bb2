/*
 * Callback with a single no-argument method, so it can signal success but carries no data.
 */
package com.dorvafen.xsanguo.task;

public interface IVersionListener {
    public void onVersionOK();
}
