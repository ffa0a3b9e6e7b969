package com.nd.android.smartcan.network;

public final class R {

  private R() {

  }
}
