/*
 * Holds a URL made of a fixed base address with its last character dropped, followed by the given
 * path; getUrl passes the stored value through NetworkOptions.server.
 */
package fm.jiecao.jcvideoplayer_lib;

import com.nd.android.smartcan.network.NetworkOptions;

/**
 * 描述：EventBus  刷新
 */

public class RefreshEvent {
    String url;

    public RefreshEvent(String url) {
        this.url = "http://courses.example/api/".substring(0,"http://courses.example/api/".length()-1)+url;
    }

    public String getUrl() {
        return NetworkOptions.server(url);
    }

    public void setUrl(String url) {
        this.url = "http://courses.example/api/".substring(0,"http://courses.example/api/".length()-1)+url;
    }
}
