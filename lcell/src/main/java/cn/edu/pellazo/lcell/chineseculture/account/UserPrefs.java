/*
 * Keeps the session on top of the default Realm: a cached user token and a cached client token,
 * each loaded on first read from the row with its fixed id, plus Account rows whose status marks
 * the logged-in one. getToken prefers the user token and falls back to the client token, so after
 * logout requests carry the client token. The save methods update both the cache and Realm, while
 * the set methods change only the cache.
 */
package cn.edu.pellazo.lcell.chineseculture.account;

import io.realm.Realm;
import io.realm.RealmResults;

public class UserPrefs {

    private static UserPrefs singleton;

    private AccessTokenEntity accessToken;

    private AccessTokenEntity clientToken;

    private UserPrefs() {
    }

    /**
     * Created on first use; the lock and the second null check stop two threads from each creating
     * an instance.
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
        // Realm is read only while the cache is empty; after that the cached object is returned
        // without rereading.
        if (accessToken == null){
            Realm realm = Realm.getDefaultInstance();
            AccessTokenEntity at = realm.where(AccessTokenEntity.class).equalTo("id", "access_token")
                    .findFirst();
            if (at != null){
                // Copied while the Realm is still open, since the managed row cannot be read after
                // close.
                accessToken = at.newInstance();
            }
            realm.close();
        }
        return accessToken;
    }

    public void saveAccessToken(AccessTokenEntity accessToken) {
        // The cache keeps the caller's object; copyToRealmOrUpdate stores a managed copy and
        // leaves this one unmanaged.
        this.accessToken = accessToken;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The fixed id overwrites whatever id the caller's object had, so the call always replaces
        // the single user-token row.
        accessToken.setId("access_token");
        realm.copyToRealmOrUpdate(accessToken);
        realm.commitTransaction();
    }

    public void setAccessToken(AccessTokenEntity accessToken) {
        // Cache only; the stored row is not touched.
        this.accessToken = accessToken;
    }

    public AccessTokenEntity getClientToken() {
        if (clientToken == null){
            Realm realm = Realm.getDefaultInstance();
            AccessTokenEntity ct = realm.where(AccessTokenEntity.class).equalTo("id", "client_token")
                    .findFirst();
            if (ct != null) {
                clientToken = ct.newInstance();
            }
            realm.close();
        }
        return clientToken;
    }

    public void saveClientToken(AccessTokenEntity clientToken) {
        this.clientToken = clientToken;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        clientToken.setId("client_token");
        realm.copyToRealmOrUpdate(clientToken);
        realm.commitTransaction();
    }

    public void setClientToken(AccessTokenEntity clientToken) {
        this.clientToken = clientToken;
    }

    /**
     * Returns the first Account whose status is STATUS_LOGGED, or null when no one is logged in.
     */
    public Account getAccount(){
        Realm realm = Realm.getDefaultInstance();
        return realm.where(Account.class).equalTo("status", Account.STATUS_LOGGED).findFirst();
    }

    /**
     * A null account is ignored.
     */
    public void login(Account account){
        if (account != null) {
            account.setStatus(Account.STATUS_LOGGED);
            saveAccount(account);
        }
    }

    /**
     * Drops the user session: the logged-in account is marked logged out and the user's access
     * token is removed, so getAccount() and getAccessToken() return null and the guest (client)
     * token is used from then on.
     */
    public void logout(){
        // Only the user-token cache is cleared; the cached client token stays, and getToken falls
        // back to it.
        accessToken = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<Account> accounts = realm.where(Account.class)
                .equalTo("status", Account.STATUS_LOGGED).findAll();
        for (int i=0; i<accounts.size(); i++){
            accounts.get(i).setStatus(Account.STATUS_LOGOUT);
        }
        RealmResults<AccessTokenEntity> tokens = realm.where(AccessTokenEntity.class)
                .equalTo("id", "access_token").findAll();
        tokens.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * In one transaction, every logged-in account is marked logged out and then the given one is
     * stored as logged in, so it ends up the only logged-in account.
     */
    private void saveAccount(Account account){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<Account> accounts = realm.where(Account.class)
                .equalTo("status", Account.STATUS_LOGGED).findAll();
        for (int i=0; i<accounts.size(); i++){
            accounts.get(i).setStatus(Account.STATUS_LOGOUT);
        }
        realm.copyToRealmOrUpdate(accounts);
        account.setStatus(Account.STATUS_LOGGED);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    public AccessTokenEntity getToken() {
        AccessTokenEntity accessToken = getAccessToken();
        if (accessToken == null) {
            accessToken = getClientToken();
        }
        return accessToken;
    }
}
