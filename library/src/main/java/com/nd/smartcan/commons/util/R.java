package com.nd.smartcan.commons.util;

public final class R {

    private R() {

    }

}
