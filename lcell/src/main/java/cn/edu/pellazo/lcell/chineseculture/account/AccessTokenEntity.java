/*
 * A Realm-stored token record. One class holds both the user's access token and the client token,
 * told apart by the primary key id that UserPrefs sets to "access_token" or "client_token". Field
 * names keep the snake_case of the stored columns. newInstance copies every field into a plain
 * object, which stays readable after the Realm that returned the row is closed.
 */
package cn.edu.pellazo.lcell.chineseculture.account;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AccessTokenEntity extends RealmObject {


    private String access_token;


    private String token_type;


    /**
     * Stored and returned unchanged by getExpiry; no conversion is applied.
     */
    private int expires_in;


    private String refresh_token;


    private String scope;


    private String client_id;


    private String client_secret;

    /**
     * copyToRealmOrUpdate replaces the row with the same id, so each id holds at most one token.
     */
    @PrimaryKey
    private String id;

    public AccessTokenEntity() {
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String value) {
        this.access_token = value;
    }

    /**
     * Never returns null: null gives "", and a lowercase first letter is capitalized, so "bearer"
     * becomes "Bearer". An empty value, or one already starting with a capital, is returned as it
     * is.
     */
    public String getTokenType() {
        String type = "";
        if (token_type != null) {
            type = token_type;
            if (!type.isEmpty() && !Character.isUpperCase(type.charAt(0))) {
                type = Character.toString(type.charAt(0)).toUpperCase()
                        + type.substring(1);
            }
        }

        return type;
    }

    public void setTokenType(String tokenType) {
        this.token_type = tokenType;
    }

    public int getExpiry() {
        return expires_in;
    }

    public void setExpiry(int expiry) {
        this.expires_in = expiry;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refresh_token = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getClientID() {
        return client_id;
    }

    public void setClientID(String clientID) {
        this.client_id = clientID;
    }

    public String getClientSecret() {
        return client_secret;
    }

    public void setClientSecret(String clientSecret) {
        this.client_secret = clientSecret;
    }


    /**
     * Reads and writes the same field as getAccessToken/setAccessToken; the two pairs are
     * interchangeable.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Copies all eight fields into an unmanaged object. UserPrefs calls it on the managed result
     * before closing the Realm. token_type is copied raw, not through the capitalizing getter.
     */
    protected AccessTokenEntity newInstance() {
        AccessTokenEntity accessToken = new AccessTokenEntity();
        accessToken.setId(this.id);
        accessToken.setAccess_token(this.access_token);
        accessToken.setClientID(this.client_id);
        accessToken.setClientSecret(this.client_secret);
        accessToken.setTokenType(this.token_type);
        accessToken.setExpiry(this.expires_in);
        accessToken.setRefreshToken(this.refresh_token);
        accessToken.setScope(this.scope);
        return accessToken;
    }

    @Override
    public String toString() {
        return "AccessTokenEntity{" +
                "access_token='" + access_token + '\'' +
                ", token_type='" + token_type + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", scope='" + scope + '\'' +
                ", client_id='" + client_id + '\'' +
                ", client_secret='" + client_secret + '\'' +
                '}';
    }
}
