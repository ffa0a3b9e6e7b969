package com.nd.android.smartcan.datacollection;

public final class R {

  private R() {

  }
}
