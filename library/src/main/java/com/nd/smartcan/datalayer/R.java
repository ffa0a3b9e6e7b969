package com.nd.smartcan.datalayer;

public final class R {
  private R() {
  }
}
