package com.nd.sdp.android.module.improc;

public final class R {
    private R() {
    }
}
