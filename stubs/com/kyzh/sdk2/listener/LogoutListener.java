/*
 * Stand-in for the Kyzh channel SDK (sign-in and payment service, not to be had here):
 * a listener of its results.
 */
package com.kyzh.sdk2.listener;

public interface LogoutListener {
    void success();

    void error(String msg);
}
