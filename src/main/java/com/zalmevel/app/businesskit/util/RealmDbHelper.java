package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.businesskit.application.AppApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The local address book database (Realm), opened once for the process.
 */
public class RealmDbHelper {

    private static final String DB_NAME = "address_book.realm";

    private static volatile RealmDbHelper sDefault;

    private final RealmConfiguration configuration;

    private RealmDbHelper() {
        Realm.init(AppApplication.getInstance());
        configuration = new RealmConfiguration.Builder().name(DB_NAME).allowWritesOnUiThread(true).build();
    }

    public static RealmDbHelper getDefault() {
        if (sDefault == null) {
            synchronized (RealmDbHelper.class) {
                if (sDefault == null) {
                    sDefault = new RealmDbHelper();
                }
            }
        }
        return sDefault;
    }

    public Realm getRealmDb() {
        return Realm.getInstance(configuration);
    }
}
