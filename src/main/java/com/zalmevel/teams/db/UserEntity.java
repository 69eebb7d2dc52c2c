/*
 * Room entity mapped to the user table, keyed by the non-null uid, with name, cid and avatar
 * stored as string columns.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "user")
public class UserEntity {
    @PrimaryKey
    @NonNull
    public String uid;
    public String name;
    public String cid;
    public String avatar;
}
