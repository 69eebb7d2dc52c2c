/*
 * Serializable bean for a document record: flags, counters, timestamps kept as strings, people,
 * and nested module and type beans, each reached through a plain getter and setter. The static
 * converter copies it into an EDocument. On the way it turns the time strings into epoch
 * milliseconds through parseTime, fixes the module to Module.document and the filter type to
 * "mine", and maps the createType text to a FolderCreateType constant by name. Setters store
 * values unchanged, so the converter sees exactly what was set.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文档的bean类,可通过 {@link #transformNoteDocument(NoteDocument)} 转换为 {@link EDocument}
 */
public class NoteDocument implements Serializable {
    private EmployeeInfo author;
    private int commentCount;
    /**
     * Kept as text. parseTime expects yyyy-MM-dd HH:mm:ss and also accepts a T between the date
     * and the time.
     */
    private String createTime;
    /**
     * Reaches the EDocument only when it spells a FolderCreateType constant name exactly, case
     * included.
     */
    private String createType;
    private EmployeeInfo creator;
    private boolean deleted;
    private Attachment docFile;
    private int downloadCount;
    private boolean finished;
    private boolean hasAttachment;
    private boolean hasDueDate;
    private String id;
    private String lastUpdateTime;
    /**
     * The converter ignores this and always sets Module.document instead.
     */
    private ModuleBean module;
    private String name;
    private boolean newConment;
    private String orderTime;
    private int permission;
    private int readCount;
    private String summary;
    private String tenantKey;
    private TypeBean type;
    private boolean unread;
    private boolean watched;

    public EmployeeInfo getAuthor() {
        return author;
    }

    public void setAuthor(EmployeeInfo author) {
        this.author = author;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Attachment getDocFile() {
        return docFile;
    }

    public void setDocFile(Attachment docFile) {
        this.docFile = docFile;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public boolean isHasDueDate() {
        return hasDueDate;
    }

    public void setHasDueDate(boolean hasDueDate) {
        this.hasDueDate = hasDueDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public ModuleBean getModule() {
        return module;
    }

    public void setModule(ModuleBean module) {
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewConment() {
        return newConment;
    }

    public void setNewConment(boolean newConment) {
        this.newConment = newConment;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public TypeBean getType() {
        return type;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    /**
     * Pair of module strings that the converter never reads.
     */
    public static class ModuleBean implements Serializable {
        private String _name;
        private String desciption;

        public String getDesciption() {
            return desciption;
        }

        public void setDesciption(String desciption) {
            this.desciption = desciption;
        }

        public String get_name() {
            return _name;
        }

        public void set_name(String _name) {
            this._name = _name;
        }
    }

    /**
     * Holds two separate name strings, name and _name; the converter never reads it.
     */
    public static class TypeBean implements Serializable {
        private String name;
        private String _name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String get_name() {
            return _name;
        }

        public void set_name(String _name) {
            this._name = _name;
        }
    }

    /**
     * Requires a non-null note, because its getters are called directly, and returns a fresh
     * EDocument. Types change on the way. createTime and orderTime become epoch-millisecond longs.
     * lastUpdateTime becomes that long written back as decimal text. downloadCount and readCount
     * become strings, so a readCount of 7 arrives as "7". The note's module, type, tenantKey and
     * hasDueDate are not carried over.
     */
    public static EDocument transformNoteDocument(NoteDocument note) {
        EDocument eDocument = new EDocument();
        eDocument.setId(note.getId());
        eDocument.setName(note.getName());
        eDocument.setCreator(note.getCreator());
        eDocument.setAuthor(note.getAuthor());
        eDocument.setCreateTime(parseTime(note.getCreateTime()));
        // Parsed, then turned back into text, so a value that parses to 1500 ms is stored as
        // "1500". Empty or unparsable input stores the current time as text.
        eDocument.setLastUpdateTime(String.valueOf(parseTime(note.getLastUpdateTime())));
        eDocument.setModule(Module.document);
        eDocument.setSummary(note.getSummary());
        eDocument.setPermission(note.getPermission());
        eDocument.setDocFile(note.getDocFile());
        eDocument.setDeleted(note.isDeleted());
        eDocument.setFinished(note.isFinished());
        eDocument.setComment(note.getCommentCount());
        eDocument.setDownloadCount(String.valueOf(note.getDownloadCount()));
        eDocument.setHasAttachment(note.isHasAttachment());
        eDocument.setOrderTime(parseTime(note.getOrderTime()));
        eDocument.setReadCount(String.valueOf(note.getReadCount()));
        eDocument.setUnread(note.isUnread());
        eDocument.setWatched(note.isWatched());
        eDocument.setNewConment(note.isNewConment());
        // Every converted note gets this same filter type, whatever its source.
        eDocument.setFiltertype("mine");

        try {
            // valueOf throws IllegalArgumentException for a name with no matching constant and
            // NullPointerException for a null createType. Both are caught and printed here, so
            // setCreateType is skipped and the EDocument is still returned.
            eDocument.setCreateType(FolderCreateType.valueOf(note.getCreateType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eDocument;
    }

    // 解析失败或为空时返回当前时间
    private static long parseTime(String time) {
        // Read before parsing, so the fallback is the clock at entry. Fields converted within one
        // call can get slightly different fallback values.
        long result = System.currentTimeMillis();
        if (!TextUtils.isEmpty(time)) {
            // Turns yyyy-MM-ddTHH:mm:ss into the pattern's space-separated form. Every T in the
            // string is replaced, not just the separator.
            time = time.replace("T", " ");

            // A new formatter is built per call, so no SimpleDateFormat instance, which is not
            // thread-safe, is shared. It uses the device's default time zone, so the same text can
            // give different milliseconds on different devices. It is also lenient by default, so
            // minute 61 rolls into the next hour instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                // parse reads from the start and ignores trailing text, so fractional seconds or a
                // zone suffix after the seconds are dropped without error.
                Date date = sdf.parse(time);
                result = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
