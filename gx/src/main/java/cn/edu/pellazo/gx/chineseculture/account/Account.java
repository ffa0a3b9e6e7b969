/*
 * Realm record of one account's username, password and login status. UserPrefs.login sets the
 * given account to STATUS_LOGGED and earlier logged ones to STATUS_LOGOUT, and getAccount finds
 * the current account by that status.
 */
package cn.edu.pellazo.gx.chineseculture.account;

import io.realm.AccountRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * 登录过的账号；status 为 STATUS_LOGGED 的是当前账号
 */
public class Account extends RealmObject implements AccountRealmProxyInterface {

    public static final int STATUS_LOGOUT = 0;

    public static final int STATUS_LOGGED = 1;

    /**
     * Primary key, so saving an account whose username already exists updates that row instead of
     * adding one.
     */
    @PrimaryKey
    private String username;
    private String password;
    private int status;

    public Account() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Account(String username, String password) {
        // this() runs first so a proxy instance gets its Realm context before the setters are
        // used.
        this();
        realmSet$username(username);
        realmSet$password(password);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public String getPassword() {
        return realmGet$password();
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$username(String value) {
        this.username = value;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$password(String value) {
        this.password = value;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int value) {
        this.status = value;
    }
}
