package com.zalmevel.teams.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Room database of the IM data (IMDatabase_Impl is its generated implementation), one file per
 * login user. invalidate closes it, so that the next getInstance opens the file of the user then
 * logged in.
 */
@Database(entities = {MsgTemplateEntity.class, SysTypeEntity.class, UserEntity.class,
        SessionEntity.class, GroupEntity.class, GroupMemberRelation.class, SysGroupEntity.class,
        RevokedMessageEntity.class}, version = 12, exportSchema = false)
public abstract class IMDatabase extends RoomDatabase {

    private static volatile IMDatabase instance;

    public abstract MsgTemplateDao msgTemplateDao();

    public abstract SysTypeDao sysTypeDao();

    public abstract SessionDao sessionDao();

    public abstract SysGroupDao sysGroupDao();

    public abstract RevokedMsgDao revokedMsgDao();

    public static IMDatabase getInstance() {
        if (instance == null) {
            synchronized (IMDatabase.class) {
                if (instance == null) {
                    ETeamsApplication context = ETeamsApplication.getInstance();
                    String userId = SharedPreferencesUtil.getLoginUserId(context);
                    String name = "im_" + (TextUtils.isEmpty(userId) ? "default" : userId) + ".db";
                    // Callers query from the IM threads and from screens alike.
                    instance = Room.databaseBuilder(context, IMDatabase.class, name)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the open database; the next getInstance opens it again for the current user.
     */
    public static void invalidate() {
        synchronized (IMDatabase.class) {
            if (instance != null) {
                instance.close();
                instance = null;
            }
        }
    }
}
