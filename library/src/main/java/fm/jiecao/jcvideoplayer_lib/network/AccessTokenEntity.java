/*
 * Read-only holder for an access token and its type. The fields keep the JSON key names, and there
 * are no setters.
 */
package fm.jiecao.jcvideoplayer_lib.network;

/**
 * 描述：oauth/token 返回的令牌。
 * 字段名与应用保存到 SP "access_token" 的 JSON（account.AccessTokenEntity）一致，可直接解析。
 */

public class AccessTokenEntity {
    private String access_token;
    private String token_type;

    public String getAccessToken() {
        return access_token;
    }

    public String getTokenType() {
        return token_type;
    }
}
