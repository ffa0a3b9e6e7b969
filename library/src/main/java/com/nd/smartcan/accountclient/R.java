package com.nd.smartcan.accountclient;

public final class R {
    private R() {
    }

}
