/*
 * Opens an existing per-login-user SQLite file instead of letting SQLiteOpenHelper create and
 * version its own database, so onCreate, onConfigure and onUpgrade do nothing. getInstance keeps
 * one helper and replaces it, closing the old one, when the saved login user id changes.
 * getReadableDatabase and getWritableDatabase both go through getDatabaseLocked, which caches one
 * open handle and returns null when the file is absent. Callers are expected to check isAvailable
 * first.
 */
package com.zalmevel.teams.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;

/**
 * 外部 SQLite 数据库管理
 */
public class EteamsOrgDbHelper extends SQLiteOpenHelper {

    public static final String TAG = "EteamsOrgDbHelper";
    private static EteamsOrgDbHelper mInstance = null;
    private SQLiteDatabase mDatabase = null;
    /**
     * Set while a handle is being opened, so a reentrant open or a close in the middle of it
     * throws instead of leaving a half-set handle.
     */
    private boolean mIsInitializing = false;

    /**
     * The login user id this helper was built for; it is compared against the saved value to
     * detect a user switch.
     */
    private String lastLoginUserId = "";

    private File mInitDatabaseFile;
    private String mName;


    private EteamsOrgDbHelper() {
        super(ETeamsApplication.getInstance(), "ETEAMS_ORG_DB_HELPER", null, 1);
        lastLoginUserId = SharedPreferencesUtil.getLoginUserId(ETeamsApplication.getInstance());
        // Each login user has a separate file under the app's own files folder; e.g. user "42" maps to
        // eteams/42-org.db.
        mName = "eteams/" + lastLoginUserId + "-org.db";
        mInitDatabaseFile = new File(ETeamsApplication.getInstance().getFilesDir(), mName);
    }

    /**
     * Double-checked under the class lock; a stale helper is closed before the new one takes its
     * place.
     */
    public static EteamsOrgDbHelper getInstance() {
        if (mInstance == null || mInstance.isNeedReSetup()) {
            synchronized (EteamsOrgDbHelper.class) {
                if (mInstance == null || mInstance.isNeedReSetup()) {
                    if (mInstance != null) {
                        mInstance.close();
                    }
                    mInstance = new EteamsOrgDbHelper();
                }
            }
        }
        return mInstance;
    }

    private boolean isNeedReSetup() {
        return !lastLoginUserId.equals(SharedPreferencesUtil.getLoginUserId(ETeamsApplication.getInstance()));
    }

    /**
     * 判断机构数据库文件是否存在
     */
    public boolean isAvailable() {
        return mInitDatabaseFile.exists();
    }

    @NonNull
    public File getInitDatabaseFile() {
        return mInitDatabaseFile;
    }

    @Override
    public final void onConfigure(SQLiteDatabase db) {
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    /**
     * Overridden so the parent's database named "ETEAMS_ORG_DB_HELPER" is never opened; both modes
     * use the same cached handle.
     */
    public SQLiteDatabase getReadableDatabase() {
        synchronized (this) {
            return getDatabaseLocked(false);
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            return getDatabaseLocked(true);
        }
    }

    /**
     * Synchronized; closes the cached handle so the next open reads the file afresh.
     */
    public SQLiteDatabase getResetWritableDatabase() {
        synchronized (this) {
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDatabase = null;
            }
            return getWritableDatabase();
        }
    }

    private SQLiteDatabase getDatabaseLocked(boolean writable) {
        // A cached handle is reused while it is open, and for writable requests only if it is not
        // read-only.
        if (mDatabase != null && mDatabase.isOpen() && (!writable || !mDatabase.isReadOnly())) {
            // The database is already open for business.
            return mDatabase;
        }

        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            if (mInitDatabaseFile.exists()) {
                // With no create flag the file is never created here, which is why existence is
                // checked first.
                int next = SQLiteDatabase.NO_LOCALIZED_COLLATORS;
                db = SQLiteDatabase.openDatabase(mInitDatabaseFile.getAbsolutePath(), null, next);
                onOpen(db);
            } else {
                // The finally block still runs with success false and db null, so the cached
                // handle is left untouched.
                return null;
            }

            success = true;
            return db;
        } finally {
            mIsInitializing = false;
            if (success) {
                // The newly opened handle replaces the cached one, and the cached one is closed
                // first.
                if (mDatabase != null) {
                    try {
                        mDatabase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mDatabase = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    @Override
    public synchronized void close() {
        if (mIsInitializing) {
            throw new IllegalStateException("Closed during initialization");
        }

        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
