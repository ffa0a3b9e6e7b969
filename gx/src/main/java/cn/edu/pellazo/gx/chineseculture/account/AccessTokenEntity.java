/*
 * Realm-stored token record; UserPrefs keeps one row per id and reads rows back through copy().
 * All field access goes through the realmGet$/realmSet$ pairs, so a managed proxy subclass can
 * override them to reach the database while a plain instance uses the fields directly.
 */
package cn.edu.pellazo.gx.chineseculture.account;

import io.realm.AccessTokenEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * 令牌；字段名即服务端与本地 JSON 的键名（access_token、token_type 等）。
 * id 为 Config.REALM_ACCESS_TOKEN_ID 或 Config.REALM_CLIENT_TOKEN_ID。
 */
public class AccessTokenEntity extends RealmObject implements AccessTokenEntityRealmProxyInterface {

    /**
     * Primary key, so copyToRealmOrUpdate in UserPrefs.saveToken replaces the row with the same id
     * instead of adding a second one.
     */
    @PrimaryKey
    private String id;
    private String access_token;
    private String refresh_token;
    private int expires_in;
    private String token_type;
    private String client_id;
    private String client_secret;
    private String scope;

    public AccessTokenEntity() {
        // True only for a proxy subclass; a plain new AccessTokenEntity() skips this call and
        // stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getAccessToken() {
        return realmGet$access_token();
    }

    /**
     * 首字母大写的令牌类型（如 Bearer），用于 Authorization 头
     */
    public String getTokenType() {
        String type = realmGet$token_type();
        // A null or empty type returns an empty string instead of failing on charAt(0).
        if (type == null || type.isEmpty()) {
            return "";
        }
        // Only the first character changes: "bearer" becomes "Bearer" and "bEARER" becomes
        // "BEARER".
        return Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    /**
     * 不受 Realm 管理的副本
     */
    AccessTokenEntity copy() {
        // Built with new and filled through the accessors, so the result is detached from any
        // Realm. UserPrefs relies on this to keep using the token after closing its Realm
        // instance.
        AccessTokenEntity token = new AccessTokenEntity();
        token.realmSet$id(realmGet$id());
        token.realmSet$access_token(realmGet$access_token());
        token.realmSet$refresh_token(realmGet$refresh_token());
        token.realmSet$expires_in(realmGet$expires_in());
        token.realmSet$token_type(realmGet$token_type());
        token.realmSet$client_id(realmGet$client_id());
        token.realmSet$client_secret(realmGet$client_secret());
        token.realmSet$scope(realmGet$scope());
        return token;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$access_token() {
        return access_token;
    }

    @Override
    public void realmSet$access_token(String value) {
        this.access_token = value;
    }

    @Override
    public String realmGet$refresh_token() {
        return refresh_token;
    }

    @Override
    public void realmSet$refresh_token(String value) {
        this.refresh_token = value;
    }

    @Override
    public int realmGet$expires_in() {
        return expires_in;
    }

    @Override
    public void realmSet$expires_in(int value) {
        this.expires_in = value;
    }

    @Override
    public String realmGet$token_type() {
        return token_type;
    }

    @Override
    public void realmSet$token_type(String value) {
        this.token_type = value;
    }

    @Override
    public String realmGet$client_id() {
        return client_id;
    }

    @Override
    public void realmSet$client_id(String value) {
        this.client_id = value;
    }

    @Override
    public String realmGet$client_secret() {
        return client_secret;
    }

    @Override
    public void realmSet$client_secret(String value) {
        this.client_secret = value;
    }

    @Override
    public String realmGet$scope() {
        return scope;
    }

    @Override
    public void realmSet$scope(String value) {
        this.scope = value;
    }
}
