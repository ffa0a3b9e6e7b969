// Stand-in for the JPush (Jiguang) core's cn.jiguang.net.HttpRequest: a URL and the request headers
// that cn.jiguang.net.HttpUtils sends with it.
package cn.jiguang.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    private final String url;
    private final Map<String, String> requestProperties = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setRequestProperty(String field, String newValue) {
        requestProperties.put(field, newValue);
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }
}
