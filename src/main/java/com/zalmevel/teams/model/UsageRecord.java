/*
 * Records one use of an entity: its id, module, time and kind, plus an optional attached object.
 * Two records count as the same when id, module and timestamp match, so type and entity affect
 * neither equality nor hashing.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.zalmevel.teams.R;

public class UsageRecord {
    public String   entityId;
    public Module   module;
    public long     timestamp;
    public Type     type;
    public Object   entity; // Task/Response or sth else.

    public UsageRecord(String entityId, Module module, long timestamp, Type type) {
        this.entityId = entityId;
        this.module = module;
        this.timestamp = timestamp;
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Hashes the joined text: id "42", the module's name and timestamp 1000 become "42" + name
        // + "1000". A null module throws here, while a null id is joined as "null".
        return (entityId + module.name() + timestamp).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof UsageRecord) {
            UsageRecord other = (UsageRecord) obj;
            return TextUtils.equals(entityId, other.entityId)
                    && module == other.module
                    && timestamp == other.timestamp;
        }
        return false;
    }

    /**
     * Kinds of use; each constant carries a string resource id in prefix, which is final and set
     * once by its constant.
     */
    public enum Type {

        check(R.string.usage_record_check_prefix),  // 查看
        create(R.string.usage_record_create_prefix),  // 创建
        unknown(R.string.empty);

        @StringRes
        public final int prefix;

        Type(@StringRes int prefix) {
            this.prefix = prefix;
        }

    }
}
