/*
 * Called, with no arguments, when a token is found to be invalid.
 */
package com.nd.smartcan.accountclient;

/**
 * Token失效监听
 */
public interface OnInvalidTokenListener {
    void onInvalidToken();
}
