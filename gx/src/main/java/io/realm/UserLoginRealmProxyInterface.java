/*
 * Realm accessor pairs for a stored login's username and password.
 */
package io.realm;

public interface UserLoginRealmProxyInterface {
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
}
