/*
 * Stand-in for the Kyzh channel SDK (sign-in and payment service, not to be had here):
 * a listener of its results.
 */
package com.kyzh.sdk2.listener;

public interface AccountListener {
    void success(String user_name, String token);

    void error(String msg);
}
