/*
 * Opens a per-user Realm whose file name is the username followed by gx.realm, at schema version
 * 1; when a migration is needed, the stored file is deleted instead of migrated.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * @describe 创建realm数据库
 */

public class RealmUtils {

    public static Realm getRealm(Context context, String username) {
        return Realm.getInstance(getConfiguration(context, username));
    }

    public static RealmConfiguration getConfiguration(Context context, String username){
        Realm.init(context);
        return new RealmConfiguration
                .Builder()
                .name(username+"gx.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
    }
}
