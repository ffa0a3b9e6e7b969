/*
 * Process-wide holder of the current account and tokens. The user token is read from Realm once
 * and cached as a detached copy, while the client token is read on every request for it; getToken
 * prefers the user token. Tokens live in two fixed rows keyed by id, so each save overwrites the
 * previous token of that kind.
 */
package cn.edu.pellazo.gx.chineseculture.account;

import cn.edu.pellazo.gx.chineseculture.config.Config;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 当前账号与令牌，保存在 Realm 中；令牌按 id（Config.REALM_ACCESS_TOKEN_ID / REALM_CLIENT_TOKEN_ID）区分。
 */
public class UserPrefs {

    private static UserPrefs singleton;

    private AccessTokenEntity accessToken;

    private UserPrefs() {
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads from each
     * building an instance.
     */
    public static UserPrefs getInstance() {
        if (singleton == null) {
            synchronized (UserPrefs.class) {
                if (singleton == null) {
                    singleton = new UserPrefs();
                }
            }
        }
        return singleton;
    }

    public AccessTokenEntity getAccessToken() {
        // Only a null cache triggers a query, so while no row exists, every call queries again
        // until a token is saved.
        if (accessToken == null) {
            Realm realm = Realm.getDefaultInstance();
            AccessTokenEntity at = realm.where(AccessTokenEntity.class)
                    .equalTo("id", Config.REALM_ACCESS_TOKEN_ID).findFirst();
            if (at != null) {
                // copy() detaches the result so it stays readable after realm.close() below.
                accessToken = at.copy();
            }
            realm.close();
        }
        return accessToken;
    }

    public void saveAccessToken(AccessTokenEntity accessToken) {
        // The cache takes the very object passed in, so later reads return it without a query.
        this.accessToken = accessToken;
        saveToken(accessToken, Config.REALM_ACCESS_TOKEN_ID);
    }

    /**
     * 用户令牌，没有时为客户端令牌
     */
    public AccessTokenEntity getToken() {
        AccessTokenEntity token = getAccessToken();
        if (token == null) {
            // The client token is never cached; each call opens the default Realm and copies the
            // row if it exists.
            Realm realm = Realm.getDefaultInstance();
            try {
                AccessTokenEntity ct = realm.where(AccessTokenEntity.class)
                        .equalTo("id", Config.REALM_CLIENT_TOKEN_ID).findFirst();
                if (ct != null) {
                    token = ct.copy();
                }
            } finally {
                realm.close();
            }
        }
        return token;
    }

    public void saveClientToken(AccessTokenEntity clientToken) {
        saveToken(clientToken, Config.REALM_CLIENT_TOKEN_ID);
    }

    private void saveToken(AccessTokenEntity token, String id) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The id decides which row is written. For example, saveClientToken passes
        // REALM_CLIENT_TOKEN_ID, which replaces the old client token row and leaves the user token
        // row untouched.
        token.setId(id);
        realm.copyToRealmOrUpdate(token);
        realm.commitTransaction();
    }

    public Account getAccount() {
        return Realm.getDefaultInstance().where(Account.class)
                .equalTo("status", Account.STATUS_LOGGED).findFirst();
    }

    /**
     * 记下登录的账号，此前登录的账号都置为已退出
     */
    public void login(Account account) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<Account> accounts = realm.where(Account.class)
                .equalTo("status", Account.STATUS_LOGGED).findAll();
        for (int i = 0; i < accounts.size(); i++) {
            Account logged = accounts.get(i);
            logged.realmSet$status(Account.STATUS_LOGOUT);
            realm.copyToRealmOrUpdate(logged);
        }
        // Set after the earlier accounts are marked STATUS_LOGOUT and within the same transaction.
        account.realmSet$status(Account.STATUS_LOGGED);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    /**
     * 用户令牌失效：丢弃用户令牌，之后的请求改用客户端令牌；账号保留，以便重新换取令牌
     */
    public void logout() {
        // Clearing the cache matters; without it, getAccessToken would keep returning the token
        // whose row is deleted below.
        accessToken = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(AccessTokenEntity.class).equalTo("id", Config.REALM_ACCESS_TOKEN_ID)
                .findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }
}
