// Stand-in for the JPush (Jiguang) core's cn.jiguang.net.HttpResponse: status code and body of a
// request sent by cn.jiguang.net.HttpUtils.
package cn.jiguang.net;

public class HttpResponse {

    private final int responseCode;
    private final byte[] body;

    HttpResponse(int responseCode, byte[] body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseBody() {
        return body;
    }
}
