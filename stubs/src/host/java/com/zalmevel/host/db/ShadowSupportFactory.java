/*
 * Stand-in for SQLCipher's open-helper factory (net.sqlcipher.database.SupportFactory of
 * net.zetetic:android-database-sqlcipher), whose native library loads only on Android: a Robolectric
 * shadow that opens the database that Room asks for (the schedule kit's ScheduleDatabase) through
 * the framework SQLite that Robolectric provides, unencrypted; the passphrase is not used.
 */
package com.zalmevel.host.db;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import net.sqlcipher.database.SupportFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(value = SupportFactory.class, isInAndroidSdk = false)
public class ShadowSupportFactory {

    @Implementation
    protected SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
