/*
 * Stores an account as a Realm record keyed by username. The password is held only in
 * AES-encrypted form and is decrypted on each read. The status field is STATUS_LOGOUT or
 * STATUS_LOGGED.
 */
package cn.edu.pellazo.lcell.chineseculture.account;

import cn.edu.pellazo.lcell.chineseculture.utils.AESUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Account extends RealmObject {

    public static final int STATUS_LOGOUT = 0;

    public static final int STATUS_LOGGED = 1;

    @PrimaryKey
    private String username;

    private String password;

    private int status;

    public Account() {
    }

    /**
     * If encryption throws, the stack trace is printed and password stays null.
     */
    public Account(String userName, String password) {
        this.username = userName;
        try {
            this.password = AESUtils.getInstance().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns null when decryption fails, so callers must handle a missing password.
     */
    public String getPassword() {
        String pw;
        try {
            pw = AESUtils.getInstance().decrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
            pw = null;
        }
        return pw;
    }

    /**
     * If encryption fails, the previously stored value is left unchanged.
     */
    public void setPassword(String password) {
        try {
            this.password = AESUtils.getInstance().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
