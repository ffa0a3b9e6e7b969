/*
 * Adapts a download-service request to the request-delegate interface, so that the security layer
 * can read the URL's host and path and add headers to the queued request.
 */
package com.nd.smartcan.core.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.os.Build;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.IRequestDelegate;

import java.net.URI;

public class RequestDelegateDownloadImpl implements IRequestDelegate {

    private DownloadManager.Request mReq;
    private String mUrl;

    public RequestDelegateDownloadImpl(DownloadManager.Request req, String url) {
        mReq = req;
        mUrl = url;
    }

    @Override
    public int getMethod() {
        // Every download request reports method code 0.
        return 0;
    }

    @Override
    public String getHost() {
        String host = "";
        try {
            // A malformed URL makes URI.create throw, and the warning is logged while "" is
            // returned. A URL without a host yields null, which getURI treats as empty.
            URI uri = URI.create(mUrl);
            host = uri.getHost();
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
        return host;
    }

    @Override
    public String getURI() {
        String host = getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        int pos = mUrl.indexOf(host);
        if (pos == -1) {
            return "";
        }

        return mUrl.substring(pos + host.length());
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void setRequestHead(String name, String value) {
        mReq.addRequestHeader(name, value);
    }
}
