/*
 * Opens a per-user Realm database named by the given string plus gx.realm, at schema version 1.
 * When migration is needed, the file is deleted instead.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * realm数据库操作
 */

public class RealmUtils {
    public static Realm getRealm(Context context, String userId) {

        return  Realm.getInstance(getConfiguration(context, userId));
    }

    public static RealmConfiguration getConfiguration(Context context, String name_s_realm) {
        // Init comes first because Realm requires it before a configuration builder is created.
        Realm.init(context);
        RealmConfiguration mConfig = new RealmConfiguration.Builder().name(name_s_realm + "gx.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        return mConfig;
    }

}
