/*
 * Defines the Realm field accessors for a stored access-token record, one realmGet$/realmSet$ pair
 * per field: id, both tokens, token type, client id and secret, and scope.
 */
package io.realm;

public interface AccessTokenEntityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$access_token();
    public void realmSet$access_token(String value);
    public String realmGet$refresh_token();
    public void realmSet$refresh_token(String value);
    /**
     * expires_in is the only primitive field here, so it cannot hold null.
     */
    public int realmGet$expires_in();
    public void realmSet$expires_in(int value);
    public String realmGet$token_type();
    public void realmSet$token_type(String value);
    public String realmGet$client_id();
    public void realmSet$client_id(String value);
    public String realmGet$client_secret();
    public void realmSet$client_secret(String value);
    public String realmGet$scope();
    public void realmSet$scope(String value);
}
