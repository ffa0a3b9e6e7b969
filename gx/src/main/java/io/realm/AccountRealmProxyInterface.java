/*
 * Realm accessor pairs for an account record's username, password and integer status field.
 */
package io.realm;

public interface AccountRealmProxyInterface {
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
}
