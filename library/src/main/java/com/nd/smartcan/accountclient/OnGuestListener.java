/*
 * Called, with no arguments, when a guest's access is denied.
 */
package com.nd.smartcan.accountclient;

/**
 * 游客模式下访问被拒绝时的监听
 */
public interface OnGuestListener {
    void onGuestAccessDenied();
}
