package com.nd.android.smartcan.vorg;

public final class R
{
    private R() {}
}
