/*
 * Stores and reads employee records in SQLite, together with their avatars and grades, and hands
 * departments and positions to DepartmentDao. Writes and most reads go through
 * getBaseInfoDbHelper, which picks the organisation database when it reports itself available and
 * the local DBOpenHelper otherwise. The single-employee insert and the detail read of loadUser use
 * the local database directly. List loaders share the joined SELECT from getBaseInfoQuery, turn
 * each row into an EmployeeInfo with getUserFromCursor, and most pass the result through
 * filterInvisibleUsers, which honours the INVISIBLE flags that hideEmployees sets. A single shared
 * instance comes from getInstance and is rebuilt whenever BaseDao's isNeedReSetup asks for it.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Grade;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Implements IEmployeeService over two SQLite helpers. Row shapes come from two pairs of parallel
 * arrays: getAllFields with getAllValues, and getBaseInfoFields with getBaseInfoValues. A column
 * added to one array must be added at the same index in its partner, or values land in the wrong
 * columns.
 */
public class EmployeeDao extends BaseDao implements IEmployeeService {
    private DBOpenHelper helper;
    private EteamsOrgDbHelper eteamsOrgDbHelper;
    /**
     * Shared instance-wide to turn department and position lists into JSON text columns, and to
     * parse single elements back in isPartTimeMember and getUserFromCursor.
     */
    private Gson gson = new Gson();

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile EmployeeDao employeeDao;

    public static final String TABLE_AVATAR = "AVATAR";
    public static final String TABLE_EMPLOYEE = "EMPLOYEE";

    /**
     * Aliases that the two SELECT builders attach to joined columns: DEPARTMENT_NAME,
     * SUPERIOR_NAME and SUPERIOR_STATUS in getBaseInfoQuery, and GRADE_NAME, GRADE_CODE and
     * POSITION_NAME in getDetailQuery. getUserFromCursor reads them by these exact names, so the
     * SQL text and the constants must stay in step.
     */
    public static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    public static final String SUPERIOR_STATUS = "SUPERIOR_STATUS";
    public static final String SUPERIOR_NAME = "SUPERIOR_NAME";
    public static final String GRADE_NAME = "GRADE_NAME";
    public static final String GRADE_CODE = "GRADE_CODE";
    public static final String POSITION_NAME = "POSITION_NAME";

    /**
     * Column names of the EMPLOYEE table. getUserFromCursor resolves each one through
     * Cursor.getColumnIndex, and the insert paths write them through the field arrays below.
     */
    public static final String FIELD_ID = "ID";
    public static final String FIELD_USERNAME = "USERNAME";
    public static final String FIELD_JOB_NUM = "JOB_NUM";
    public static final String FIELD_PINYIN = "PINYIN";
    public static final String FIELD_LOGOGRAM = "LOGOGRAM";
    public static final String FIELD_EMAIL = "EMAIL";
    public static final String FIELD_MOBILE = "MOBILE";
    public static final String FIELD_TELEPHONE = "TELEPHONE";
    public static final String FIELD_SEX = "SEX";
    public static final String FIELD_STATUS = "STATUS";
    public static final String FIELD_ACTIVE_DATE = "ACTIVE_DATE";
    public static final String FIELD_AVATAR = "AVATAR";
    public static final String FIELD_DEPARTMENT = "DEPARTMENT";
    public static final String FIELD_PART_TIME_DEPARTMENT = "PART_TIME_DEPARTMENT";
    /**
     * Written by hideEmployees and read as a boolean in getUserFromCursor. Neither field array
     * lists it, so the insert paths supply no value for it.
     */
    public static final String FIELD_INVISIBLE = "INVISIBLE";

    public static final String FIELD_POSITION = "POSITION";
    public static final String FIELD_GRADE = "GRADE";
    public static final String FIELD_SUPERIOR = "SUPERIOR";

    public static final String FIELD_PASSWORD = "PASSWORD";
    public static final String FIELD_ACCOUNT = "ACCOUNT";
    public static final String FIELD_OTHER_POSITION = "OTHER_POSITION";
    public static final String FIELD_RANK = "RANK";
    public static final String FIELD_RELATION = "RELATION";
    public static final String FIELD_OTHERSUPERIOR = "OTHERSUPERIOR";
    public static final String FIELD_SAMEROLE_IDS = "SAMEROLE_IDS";
    public static final String FIELD_LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
    public static final String FIELD_LOGIN_COUNT = "LOGIN_COUNT";
    public static final String FIELD_FANS_COUNT = "FANS_COUNT";
    public static final String FIELD_COMMENT_ME_COUNT = "COMMENT_ME_COUNT";
    public static final String FIELD_MY_COMMENT_COUNT = "MY_COMMENT_COUNT";
    public static final String FIELD_FOLLOW_COUNT = "FOLLOW_COUNT";
    public static final String FIELD_BLOG_COUNT = "BLOG_COUNT";
    public static final String FIELD_FLOW_COUNT = "FLOW_COUNT";
    public static final String FIELD_FAV_COUNT = "FAV_COUNT";
    public static final String FIELD_SALECHANCE_COUNT = "SALECHANCE_COUNT";
    public static final String FIELD_REPORT_COUNT = "REPORT_COUNT";
    public static final String FIELD_CONTRACT_COUNT = "CONTRACT_COUNT";
    public static final String FIELD_PRODUCTION_COUNT = "PRODUCTION_COUNT";
    public static final String FIELD_DOCUMENT_COUNT = "DOCUMENT_COUNT";
    public static final String FIELD_MAINLINE_COUNT = "MAINLINE_COUNT";
    public static final String FIELD_SUBORDINATE_COUNT = "SUBORDINATE_COUNT";
    public static final String FIELD_TASK_COUNT = "TASK_COUNT";
    public static final String FIELD_CUSTOMER_COUNT = "CUSTOMER_COUNT";
    public static final String FIELD_CLUE_COUNT = "CLUE_COUNT";
    public static final String FIELD_COMPETITOR_COUNT = "COMPETITOR_COUNT";
    public static final String FIELD_ASSISTANTID = "ASSISTANTID";
    public static final String FIELD_ISADMIN = "ISADMIN";

    /**
     * Image columns of the AVATAR table. They reach getUserFromCursor through the avatar join in
     * getBaseInfoQuery and reach loadAvatar through its own SELECT.
     */
    public static final String FIELD_AVATAR_P1 = "P1";
    public static final String FIELD_AVATAR_P2 = "P2";
    public static final String FIELD_AVATAR_P3 = "P3";
    public static final String FIELD_AVATAR_P4 = "P4";
    public static final String FIELD_AVATAR_P5 = "P5";

    public static final String TAG = "EmployeeDao";

    /**
     * Returns the shared instance. A new one is built when none exists yet or when isNeedReSetup
     * reports the current one stale. The check is repeated inside the class lock, so threads that
     * race past the first check still create just one instance.
     */
    public static EmployeeDao getInstance(Context context) {
        if (employeeDao == null
                || employeeDao.isNeedReSetup()) {
            synchronized (EmployeeDao.class) {
                if (employeeDao == null
                        || employeeDao.isNeedReSetup()) {
                    employeeDao = new EmployeeDao(context);
                }
            }
        }
        return employeeDao;
    }

    /**
     * Takes DBOpenHelper from the application context, so the helper's lifetime is not bound to
     * the context passed in. The organisation helper is a process-wide singleton that needs no
     * context.
     */
    public EmployeeDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context.getApplicationContext());
        // 获取大组织的helper
        eteamsOrgDbHelper = EteamsOrgDbHelper.getInstance();

        // Opening the writable database here makes the helper run its create or upgrade step at
        // construction time. A failure is only printed, and each later getWritableDatabase call
        // tries again.
        try {
            helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides where shared directory data lives. When the organisation database reports
     * isAvailable() it is used, otherwise the local helper. Reads, avatar writes and the bulk
     * insert follow this choice; insertGradeList, the detail branch of loadUser and the
     * single-employee insert stay on helper.
     */
    private SQLiteOpenHelper getBaseInfoDbHelper() {
        return eteamsOrgDbHelper.isAvailable() ? eteamsOrgDbHelper : helper;
    }

    /**
     * Writes one employee with the full column set, including account, password and the activity
     * counters, into the local EMPLOYEE table, then upserts its avatar wherever
     * getBaseInfoDbHelper points. When the organisation database is available, the same employee
     * is also sent through the list overload, which writes the base-info columns there and stores
     * the related department, position and grade objects.
     */
    @Override
    public synchronized void insertUser(EmployeeInfo employee) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // insertOrUpdate pairs each name from getAllFields with the value at the same index of
        // getAllValues, 47 entries each.
        db.execSQL(DaoUtil.insertOrUpdate(TABLE_EMPLOYEE, getAllFields(), getAllValues(employee)));

        if (employee.getAvatar() != null) {
            insertAvatarList(Collections.singletonList(employee.getAvatar()));
        }

        List<String> userIds = new ArrayList<>();
        userIds.add(employee.getId());

        if (EteamsOrgDbHelper.getInstance().isAvailable()) {
            ArrayList<EmployeeInfo> users = new ArrayList<>();
            users.add(employee);

            insertUser(users);
        }
    }

    /**
     * Bulk path. Every EMPLOYEE row is written in one transaction on the base-info database, while
     * department, grade, position and avatar objects are collected and stored afterwards by their
     * own writers. If any row throws, the exception is printed, setTransactionSuccessful is
     * skipped and endTransaction rolls back all employee rows of the batch. The side objects
     * collected before the failure are still written afterwards.
     */
    @Override
    public synchronized void insertUser(ArrayList<EmployeeInfo> userList) {
        // A null or empty list returns before any database is opened.
        if (userList == null || userList.isEmpty()) return;
        SQLiteDatabase db = getBaseInfoDbHelper().getWritableDatabase();

        ArrayList<Department> departments = new ArrayList<>();
        List<Grade> grades = new ArrayList<>();
        List<Department> positions = new ArrayList<>();
        List<Avatar> avatarList = new ArrayList<>();

        db.beginTransaction();
        try {
            for (EmployeeInfo employee : userList) {
                // 没有兼职部门信息时，使用简单的多部门信息
                if (employee.getSimpleDepartments() != null
                        && employee.getSimpleDepartments().size() > 0
                        && (employee.getPartTimeDeparmentList() == null
                        || employee.getPartTimeDeparmentList().size() == 0)) {
                    employee.setPartTimeDeparmentList(employee.getSimpleDepartments());
                }

                // Uses the shorter base-info column set, so account, password, rank and the
                // counters are not supplied on this path.
                db.execSQL(DaoUtil.insertOrUpdate(TABLE_EMPLOYEE, getBaseInfoFields(),
                        getBaseInfoValues(employee)));
                if (employee.getDepartment() != null) {
                    departments.add(employee.getDepartment());
                }
                if (employee.getGrade() != null) {
                    grades.add(employee.getGrade());
                }
                if (employee.getPosition() != null) {
                    positions.add(employee.getPosition());
                }
                if (employee.getAvatar() != null) {
                    avatarList.add(employee.getAvatar());
                }
                // lastLoginUserId comes from BaseDao. When the batch contains that user, their
                // username is cached in shared preferences under KEY_LOGIN_USERNAME_STR.
                if (lastLoginUserId.equals(employee.getId())) {
                    SharedPreferencesUtil.saveData(mContext,
                            "KEY_LOGIN_USERNAME_STR", employee.getUsername());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // These writes run after endTransaction. Avatars and grades each use their own
        // transaction, so they neither join nor undo the employee batch above.
        insertAvatarList(avatarList);
        insertGradeList(grades);

        DepartmentDao.getInstance(mContext).insertDepartment(departments);
        DepartmentDao.getInstance(mContext).insertPositionList(positions);

        long userListLastUpdateTs = SharedPreferencesUtil.getUserListLastUpdateTs(mContext);
        if (userListLastUpdateTs > 0) {
            ArrayList<String> userIds = new ArrayList<>();
            for (EmployeeInfo employee : userList) {
                userIds.add(employee.getId());
            }
        }
    }

    //通讯录头像和头像列表 暂无"account", "password"等两个字段
    private String[] getBaseInfoFields() {
        // The order must match getBaseInfoValues index for index. Both arrays hold 17 entries,
        // from ID first to AVATAR last.
        return new String[]{
                FIELD_ID,
                FIELD_USERNAME,
                FIELD_JOB_NUM,
                FIELD_PINYIN,
                FIELD_LOGOGRAM,
                FIELD_EMAIL,
                FIELD_MOBILE,
                FIELD_TELEPHONE,
                FIELD_SEX,
                FIELD_STATUS,
                FIELD_ACTIVE_DATE,
                FIELD_SUPERIOR,
                FIELD_DEPARTMENT,
                FIELD_PART_TIME_DEPARTMENT,
                FIELD_POSITION,
                FIELD_GRADE,
                FIELD_AVATAR,
        };
    }

    /**
     * Column list for the full local row written by the single-employee insertUser. Its 47 entries
     * line up with getAllValues. SAMEROLE_IDS receives the open-access ids and OTHERSUPERIOR
     * receives the share-entry ids; getUserFromCursor restores them in that same pairing.
     */
    private String[] getAllFields() {
        return new String[]{
                FIELD_ID,
                FIELD_ACCOUNT,
                FIELD_JOB_NUM,
                FIELD_PASSWORD,
                FIELD_USERNAME,
                FIELD_PINYIN,
                FIELD_LOGOGRAM,
                FIELD_POSITION,
                FIELD_OTHER_POSITION,
                FIELD_EMAIL,
                FIELD_MOBILE,
                FIELD_TELEPHONE,
                FIELD_SEX,
                FIELD_STATUS,
                FIELD_AVATAR,
                FIELD_DEPARTMENT,
                FIELD_PART_TIME_DEPARTMENT,
                FIELD_RANK,
                FIELD_GRADE,
                FIELD_SUPERIOR,
                FIELD_LAST_LOGIN_TIME,
                FIELD_LOGIN_COUNT,
                FIELD_FANS_COUNT,
                FIELD_COMMENT_ME_COUNT,
                FIELD_MY_COMMENT_COUNT,
                FIELD_FOLLOW_COUNT,
                FIELD_BLOG_COUNT,
                FIELD_FLOW_COUNT,
                FIELD_FAV_COUNT,
                FIELD_SALECHANCE_COUNT,
                FIELD_REPORT_COUNT,
                FIELD_CONTRACT_COUNT,
                FIELD_PRODUCTION_COUNT,
                FIELD_DOCUMENT_COUNT,
                FIELD_MAINLINE_COUNT,
                FIELD_SUBORDINATE_COUNT,
                FIELD_TASK_COUNT,
                FIELD_CUSTOMER_COUNT,
                FIELD_CLUE_COUNT,
                FIELD_FANS_COUNT,
                FIELD_COMPETITOR_COUNT,
                FIELD_ACTIVE_DATE,
                FIELD_RELATION,
                FIELD_ASSISTANTID,
                FIELD_SAMEROLE_IDS,
                FIELD_OTHERSUPERIOR,
                FIELD_ISADMIN,
        };
    }

    /**
     * Flattens nested objects to their ids, using "" when an object is missing. SUPERIOR,
     * DEPARTMENT, POSITION, GRADE and AVATAR therefore hold plain id strings, which the joins in
     * getBaseInfoQuery match. getHiredate fills ACTIVE_DATE, and getUserFromCursor reads it back
     * with setHiredate.
     */
    private Object[] getBaseInfoValues(EmployeeInfo employee) {
        EmployeeInfo superior = employee.getSuperior();
        Department department = employee.getDepartment();
        Department position = employee.getPosition();
        Grade grade = employee.getGrade();
        Avatar avatar = employee.getAvatar();

        // A null or empty part-time list is stored as "", while a list with one department becomes
        // a one-element Gson JSON array, which isPartTimeMember and getUserFromCursor later parse
        // element by element.
        Object result[] = new Object[]{
                employee.getId(),
                employee.getUsername(),
                employee.getJobNum(),
                employee.getPinyin(),
                employee.getLogogram(),
                employee.getEmail(),
                employee.getMobile(),
                employee.getTelephone(),
                employee.getSex(),
                employee.getStatus(),
                employee.getHiredate(),
                superior == null ? "" : superior.getId(),
                department == null ? "" : department.getId(),
                employee.getPartTimeDeparmentList() == null
                        || employee.getPartTimeDeparmentList().size() == 0 ?
                        "" : gson.toJson(employee.getPartTimeDeparmentList()),
                position == null ? "" : position.getId(),
                grade == null ? "" : grade.getId(),
                avatar != null ? avatar.getId() : "",
        };
        return result;
    }

    /**
     * Builds the 47 values for getAllFields. List-valued properties are turned into JSON text or
     * comma-joined ids first, so every entry is a scalar that insertOrUpdate can place in one
     * column.
     */
    private Object[] getAllValues(EmployeeInfo employee) {
        Department position = employee.getPosition();
        List<Department> otherPositions = employee.getOtherPostion();
        // Other positions use the same JSON-or-empty rule as the part-time list, and
        // getUserFromCursor parses OTHER_POSITION back the same way.
        String otherPositionsJson = otherPositions == null || otherPositions.isEmpty()
                ? "" : gson.toJson(otherPositions);
        Avatar avatar = employee.getAvatar();
        List<Department> deparmentList = employee.getPartTimeDeparmentList();
        String deparmentJson = deparmentList == null || deparmentList.isEmpty()
                ? "" : gson.toJson(deparmentList);
        Grade grade = employee.getGrade();
        String superiorId = employee.getSuperior() != null ? employee.getSuperior().getId() : "";
        String assistantId = "";

        // Each assistant entry with a non-null id overwrites assistantId, so the last one wins.
        // For entries with ids a, null and b, the column gets b.
        if (employee.getAssistantEntrys() != null && employee.getAssistantEntrys().size() != 0) {
            for (int i = 0; i < employee.getAssistantEntrys().size(); i++) {
                if (employee.getAssistantEntrys().get(i).getId() != null) {
                    assistantId = employee.getAssistantEntrys().get(i).getId();
                }
            }
        }

        // Open-access users are stored as their ids joined by commas, so users 7 and 9 become
        // "7,9". getUserFromCursor splits this text back into EmployeeInfo objects that carry only
        // an id.
        String openAccess = "";
        if (employee.getOpenAccess() != null && employee.getOpenAccess().size() > 0) {
            ArrayList<String> userIds = new ArrayList<>();
            for (EmployeeInfo ivtn : employee.getOpenAccess()) {
                userIds.add(ivtn.getId());
            }
            openAccess = TextUtils.join(",", userIds);
        }

        // Share entries are joined the same way and land in OTHERSUPERIOR, from which
        // getUserFromCursor rebuilds them through setShareEntrys.
        String shareEntrys = "";
        if (employee.getShareEntrys() != null && employee.getShareEntrys().size() > 0) {
            ArrayList<String> userIds = new ArrayList<>();
            for (EmployeeInfo ivtn : employee.getShareEntrys()) {
                userIds.add(ivtn.getId());
            }
            shareEntrys = TextUtils.join(",", userIds);
        }

        // The order must match getAllFields. The final boolean fills ISADMIN, which
        // getUserFromCursor treats as admin only when the stored integer equals 1.
        return new Object[]{
                employee.getId(),
                employee.getAccount(),
                employee.getJobNum(),
                employee.getPassword(),
                employee.getUsername(),
                employee.getPinyin(),
                employee.getLogogram(),
                position == null ? "" : position.getId(),
                otherPositionsJson,
                employee.getEmail(),
                employee.getMobile(),
                employee.getTelephone(),
                employee.getSex(),
                employee.getStatus(),
                avatar == null ? "" : avatar.getId(),
                employee.getDepartment() == null ? "" : employee.getDepartment().getId(),
                deparmentJson,
                employee.getRank(),
                grade != null ? grade.getId() : "",
                superiorId,
                employee.getLastLoginTime(),
                employee.getLoginCount(),
                employee.getFansCount(),
                employee.getCommentMeCount(),
                employee.getMyCommentCount(),
                employee.getFollowCount(),
                employee.getBlogCount(),
                employee.getFlowCount(),
                employee.getFavCount(),
                employee.getSaleChanceCount(),
                employee.getReportCount(),
                employee.getContractCount(),
                employee.getProductionCount(),
                employee.getDocumentCount(),
                employee.getMainlineCount(),
                employee.getSubordinateCount(),
                employee.getTaskCount(),
                employee.getCustomerCount(),
                employee.getClueCount(),
                employee.getFansCount(),
                employee.getCompetitorCount(),
                employee.getHiredate(),
                employee.getRelation(),
                assistantId,
                openAccess,
                shareEntrys,
                employee.isAdmin(),
        };
    }

    /**
     * Matching runs in two stages. The LIKE keeps rows whose part-time JSON text contains deptId
     * anywhere, which also admits longer ids that include it (deptId 12 matches text holding 123).
     * isPartTimeMember then parses the JSON and keeps exact id matches.
     */
    @Override
    public ArrayList<EmployeeInfo> loadUsersByPartDeparment(String deptId) {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        String sql = getBaseInfoQuery() + " where e.PART_TIME_DEPARTMENT like ?"
                + " ORDER BY e.PINYIN ASC ";
        Cursor cursor = null;
        try {
            // The % wildcards are added to the bound argument rather than to the SQL text, so
            // deptId never becomes part of the statement itself.
            cursor = db.rawQuery(sql, new String[]{"%" + deptId + "%"});
            while (cursor.moveToNext()) {
                if (!isPartTimeMember(cursor, deptId)) {
                    continue;
                }
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(users);
    }

    /**
     * Returns true as soon as an element of the row's PART_TIME_DEPARTMENT array has an id equal
     * to deptId. Empty or malformed JSON throws inside the try, is printed, and yields false. An
     * element that is not an object makes optJSONObject return null, and the exception that
     * follows also ends the scan with false.
     */
    private boolean isPartTimeMember(Cursor cursor, String deptId) {
        String json = cursor.getString(cursor.getColumnIndex(FIELD_PART_TIME_DEPARTMENT));
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Department department = gson.fromJson(jsonArray.optJSONObject(i).toString(), Department.class);
                if (department != null && TextUtils.equals(deptId, department.getId())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers() {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();

        //过滤id=10000的用户
        String sql = getBaseInfoQuery()
                + " where e.status in ('" + EmployeeInfo.EmployeeStatus.normal.name()
                + "', '" + EmployeeInfo.EmployeeStatus.invited.name()
                + "') and e.id<>10000 ORDER BY e.PINYIN ASC ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(users);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllNormalUsers() {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        String sql = getBaseInfoQuery() + " where e.STATUS='normal' and e.id<>10000 ORDER BY e.PINYIN DESC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(users);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers(boolean all) {
        return loadAllUsers(all, "");
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers(boolean all, String searchStr) {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        String whereSql = "e.STATUS in ('" + EmployeeInfo.EmployeeStatus.normal.name() + "', '"
                + EmployeeInfo.EmployeeStatus.invited.name() + "'"
                + (all ? ", '" + EmployeeInfo.EmployeeStatus.unavailable.name() + "'" : "") + ")";
        String[] args = null;
        if (!TextUtils.isEmpty(searchStr)) {
            whereSql += " and e.USERNAME like ? ";
            args = new String[]{"%" + searchStr + "%"};
        }
        String sql = getBaseInfoQuery() + " where " + whereSql + " and e.id<>10000 ORDER BY e.PINYIN ASC ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(users);
    }

    @Override
    public EmployeeInfo loadUser(String id) {
        EmployeeInfo employee = loadUser(id, false);
        if (employee == null) {
            employee = loadUser(id, true);
        }
        return employee;
    }

    /**
     * A null or empty id returns null without querying. The flag picks the database and the query,
     * and it is passed on to getUserFromCursor as isAvatar. That keeps the cursor columns and the
     * reading branch in step: base-info rows carry the avatar and superior aliases, while detail
     * rows carry GRADE_NAME.
     */
    public EmployeeInfo loadUser(String id, boolean fromBaseInfo) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        SQLiteDatabase db = fromBaseInfo ?
                getBaseInfoDbHelper().getReadableDatabase() : helper.getReadableDatabase();
        // Both SELECT builders end with a space, so appending "where" directly still forms valid
        // SQL.
        String sql = (fromBaseInfo ? getBaseInfoQuery() : getDetailQuery()) + "where e.id=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) {
                // Returning from inside the try still runs the finally block, so the cursor is
                // closed on this path too.
                return getUserFromCursor(cursor, fromBaseInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 通过Id获取人员信息
     */
    @Override
    @Deprecated
    public EmployeeInfo loadAvatarById(String id) {
        // Returns the whole loadUser result, with the same local-then-base-info fallback, and not
        // just avatar data.
        return loadUser(id);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAvatarByIds(List<String> userIds) {
        // loadUserByIds removes "10000" from the collection it is given, so the caller's list is
        // changed by this call.
        return loadUserByIds(userIds);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public ArrayList<EmployeeInfo> loadUserByIds(Collection<String> userIds) {
        ArrayList<EmployeeInfo> list = new ArrayList<>();
        if (userIds == null || userIds.isEmpty()) {
            return list;
        }
        userIds.remove("10000");    //过滤id=10000的用户
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        String sql = getBaseInfoQuery() + " where e.id in (" + makePlaceholders(userIds.size()) + ")";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, userIds.toArray(new String[0]));
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                list.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(list);
    }

    /**
     * Maps the current cursor row to a new EmployeeInfo. Identity, contact, status, visibility and
     * job number are read in both modes. With isAvatar true, the superior, department and avatar
     * are built from joined alias columns, and each position takes one DepartmentDao lookup. With
     * isAvatar false, it issues further lookups and reads the detail-only columns. Each branch
     * reads columns that only its matching query supplies, so callers must pass the flag that fits
     * the SQL they ran.
     */
    private EmployeeInfo getUserFromCursor(Cursor cursor, boolean isAvatar) {
        EmployeeInfo user = new EmployeeInfo();
        int idx = 0;

        idx = cursor.getColumnIndex(FIELD_ID);
        user.setId(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_USERNAME);
        user.setUsername(cursor.getString(idx));
        // USERNAME fills both the username and the name property.
        user.setName(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_PINYIN);
        user.setPinyin(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_LOGOGRAM);
        user.setLogogram(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_EMAIL);
        user.setEmail(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_MOBILE);
        user.setMobile(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_TELEPHONE);
        user.setTelephone(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_SEX);
        user.setSex(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_STATUS);
        user.setStatus(cursor.getString(idx));

        idx = cursor.getColumnIndex(FIELD_INVISIBLE);
        // The user counts as invisible only when the stored value equals 1, which is what
        // hideEmployees writes.
        user.setInvisible(cursor.getInt(idx) == 1);

        idx = cursor.getColumnIndex(FIELD_SUPERIOR);
        String superiorId = cursor.getString(idx);
        user.setSuperiorId(superiorId);

        idx = cursor.getColumnIndex(FIELD_POSITION);
        String positionId = cursor.getString(idx);

        idx = cursor.getColumnIndex(FIELD_DEPARTMENT);
        String departId = cursor.getString(idx);
        idx = cursor.getColumnIndex(FIELD_AVATAR);
        String avatarId = cursor.getString(idx);

        idx = cursor.getColumnIndex(FIELD_JOB_NUM);
        String jobnum = cursor.getString(idx);
        user.setJobNum(jobnum);
        //头像列表只取不全部字段
        if (isAvatar) {
            //直接从列表取的头像数据
            EmployeeInfo supe = new EmployeeInfo();
            idx = cursor.getColumnIndex(SUPERIOR_NAME);
            supe.setName(cursor.getString(idx));
            idx = cursor.getColumnIndex(SUPERIOR_STATUS);
            supe.setStatus(cursor.getString(idx));
            supe.setId(superiorId);
            if (!TextUtils.isEmpty(superiorId)) {
                user.setSuperior(supe);
            }

            // The department gets only its id and the joined name. A row with an empty DEPARTMENT
            // leaves the department null, and filterInvisibleUsers later drops such users.
            if (!TextUtils.isEmpty(departId)) {

                idx = cursor.getColumnIndex(DEPARTMENT_NAME);
                String departmentName = cursor.getString(idx);
                Department department = new Department();
                department.setId(departId);
                department.setName(departmentName);
                user.setDepartment(department);
            }

            // P1 to P5 come from the left-joined AVATAR row. When no AVATAR row has this id, they
            // read as null while the Avatar object still carries the id.
            if (!TextUtils.isEmpty(avatarId)) {
                Avatar avatar = new Avatar();
                avatar.setId(avatarId);

                idx = cursor.getColumnIndex(FIELD_AVATAR_P1);
                avatar.setP1(cursor.getString(idx));
                idx = cursor.getColumnIndex(FIELD_AVATAR_P2);
                avatar.setP2(cursor.getString(idx));
                idx = cursor.getColumnIndex(FIELD_AVATAR_P3);
                avatar.setP3(cursor.getString(idx));
                idx = cursor.getColumnIndex(FIELD_AVATAR_P4);
                avatar.setP4(cursor.getString(idx));
                idx = cursor.getColumnIndex(FIELD_AVATAR_P5);
                avatar.setP5(cursor.getString(idx));
                user.setAvatar(avatar);
            }

            // Positions are looked up through DepartmentDao, one lookup per row that has a
            // position id.
            if (!TextUtils.isEmpty(positionId)) {
                Department position = DepartmentDao.getInstance(mContext)
                        .loadPosition(positionId);
                user.setPosition(position);
            }
        } else {
            // Passing true stops the recursion: the superior is read in base-info mode, which
            // loads no further users. An empty superior id makes loadUser return null, so the
            // superior is then null.
            user.setSuperior(loadUser(superiorId, true));
            user.setDepartment(DepartmentDao.getInstance(mContext)
                    .loadDepartment(departId));
            // 从AVATAR表获取图片的信息
            user.setAvatar(loadAvatar(user.getId()));

            idx = cursor.getColumnIndex(FIELD_ACCOUNT);
            user.setAccount(cursor.getString(idx));

            idx = cursor.getColumnIndex(FIELD_PASSWORD);
            user.setPassword(cursor.getString(idx));

            if (!TextUtils.isEmpty(positionId)) {
                Department position = DepartmentDao.getInstance(mContext)
                        .loadPosition(positionId);
                user.setPosition(position);
            }

            // GRADE_NAME exists only in getDetailQuery's result, joined from the local GRADE table
            // that insertGradeList fills.
            idx = cursor.getColumnIndex(FIELD_GRADE);
            String gradeId = cursor.getString(idx);
            if (!TextUtils.isEmpty(gradeId)) {
                Grade grade = new Grade();
                grade.setId(gradeId);

                idx = cursor.getColumnIndex(GRADE_NAME);
                grade.setName(cursor.getString(idx));

                user.setGrade(grade);
            }

            // 兼职部门
            idx = cursor.getColumnIndex(FIELD_PART_TIME_DEPARTMENT);
            String patrtDepartments = cursor.getString(idx);
            List<Department> departmentList = new ArrayList<>();
            // Empty text gives an empty list rather than null. Malformed JSON is printed and keeps
            // any departments parsed before the error.
            if (!TextUtils.isEmpty(patrtDepartments)) {
                try {
                    JSONArray jsonArray = new JSONArray(patrtDepartments);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Department department = gson.fromJson(jsonArray.optJSONObject(i).toString(), Department.class);
                            departmentList.add(department);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            user.setPartTimeDeparmentList(departmentList);

            //主岗位以外的其它岗位
            idx = cursor.getColumnIndex(FIELD_OTHER_POSITION);
            String otherPositionFields = cursor.getString(idx);
            List<Department> otherPostions = new ArrayList<>();
            // Parsed like the part-time list. A blank OTHER_POSITION gives an empty list.
            if (!TextUtils.isEmpty(otherPositionFields)) {
                try {
                    JSONArray jsonArray = new JSONArray(otherPositionFields);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Department position = gson.fromJson(jsonArray.optJSONObject(i).toString(), Department.class);
                            otherPostions.add(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            user.setOtherPostion(otherPostions);

            idx = cursor.getColumnIndex(FIELD_RANK);
            user.setRank(cursor.getString(idx));

            idx = cursor.getColumnIndex(FIELD_ASSISTANTID);
            String assistantId = cursor.getString(idx);
            // Only the assistant's id is stored, so the attached EmployeeInfo carries no other
            // data.
            if (!TextUtils.isEmpty(assistantId)) {
                EmployeeInfo assistant = new EmployeeInfo();
                assistant.setId(assistantId);
                user.setAssistant(assistant);
            }

            idx = cursor.getColumnIndex(FIELD_OTHERSUPERIOR);
            String otherSuperiorsIds = cursor.getString(idx);
            // OTHERSUPERIOR holds the comma-joined share-entry ids written by getAllValues. "3,5"
            // gives two id-only users, which are set back through setShareEntrys.
            if (!TextUtils.isEmpty(otherSuperiorsIds)) {
                String[] otersuperior = otherSuperiorsIds.split(",");
                ArrayList<EmployeeInfo> otherSuperiors = new ArrayList<>();
                for (String userId : otersuperior) {
                    EmployeeInfo otherSuperior = new EmployeeInfo();
                    otherSuperior.setId(userId);
                    otherSuperiors.add(otherSuperior);
                }
                if (otherSuperiors.size() > 0) {
                    user.setShareEntrys(otherSuperiors);
                }
            }
            idx = cursor.getColumnIndex(FIELD_SAMEROLE_IDS);
            String samerole = cursor.getString(idx);
            // SAMEROLE_IDS holds the open-access ids from getAllValues, restored the same way into
            // setOpenAccess.
            if (!TextUtils.isEmpty(samerole)) {
                String[] samerolePerson = samerole.split(",");
                ArrayList<EmployeeInfo> perPersons = new ArrayList<>();
                for (String id : samerolePerson) {
                    EmployeeInfo person = new EmployeeInfo();
                    person.setId(id);
                    perPersons.add(person);
                }
                if (perPersons.size() > 0) {
                    user.setOpenAccess(perPersons);
                }
            }

            idx = cursor.getColumnIndex(FIELD_LAST_LOGIN_TIME);
            // LAST_LOGIN_TIME is read as a long, and the counters that follow are read as ints.
            user.setLastLoginTime(cursor.getLong(idx));

            idx = cursor.getColumnIndex(FIELD_LOGIN_COUNT);
            user.setLoginCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_FANS_COUNT);
            user.setFansCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_COMMENT_ME_COUNT);
            user.setCommentMeCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_MY_COMMENT_COUNT);
            user.setMyCommentCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_FOLLOW_COUNT);
            user.setFollowCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_BLOG_COUNT);
            user.setBlogCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_FLOW_COUNT);
            user.setFlowCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_SALECHANCE_COUNT);
            user.setSaleChanceCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_REPORT_COUNT);
            user.setReportCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_CONTRACT_COUNT);
            user.setContractCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_PRODUCTION_COUNT);
            user.setProductionCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_DOCUMENT_COUNT);
            user.setDocumentCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_MAINLINE_COUNT);
            user.setMainlineCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_SUBORDINATE_COUNT);
            user.setSubordinateCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_TASK_COUNT);
            user.setTaskCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_CUSTOMER_COUNT);
            user.setCustomerCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_CLUE_COUNT);
            user.setClueCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_FANS_COUNT);
            user.setFansCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_COMPETITOR_COUNT);
            user.setCompetitorCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_FAV_COUNT);
            user.setFavCount(cursor.getInt(idx));

            idx = cursor.getColumnIndex(FIELD_ACTIVE_DATE);
            user.setHiredate(cursor.getString(idx));

            idx = cursor.getColumnIndex(FIELD_RELATION);
            user.setRelation(cursor.getString(idx));

            idx = cursor.getColumnIndex(FIELD_ISADMIN);
            // Admin is true only when ISADMIN stores 1.
            user.setAdmin(cursor.getInt(idx) == 1);
        }
        return user;
    }

    @Override
    public ArrayList<EmployeeInfo> loadSubordinate(String parentId) {
        return loadSubordinate(parentId, false);
    }

    @Override
    public ArrayList<EmployeeInfo> loadSubordinate(String parentId, boolean isHaveBool) {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        String sql = getBaseInfoQuery() + " left join " + "EMP_LINK" +
                " as l on e.id = l.cid  where (l.relation='senior'"
                + (isHaveBool == true ? " or l.relation='othersenior'" : "")
                + ") and l.pid=? and e.status in ('"
                + EmployeeInfo.EmployeeStatus.normal.name() + "', '"
                + EmployeeInfo.EmployeeStatus.invited.name()
                + "')";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{parentId});
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    @Override
    public ArrayList<EmployeeInfo> loadOtherSubordinate(String parentId) {

        ArrayList<EmployeeInfo> users = new ArrayList<>();
        String sql = getBaseInfoQuery() + " left join EMP_LINK" +
                " as l on e.id = l.cid  where l.relation='othersenior'"
                + " and l.pid=? and e.status in ('"
                + EmployeeInfo.EmployeeStatus.normal.name() + "', '"
                + EmployeeInfo.EmployeeStatus.invited.name()
                + "')";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{parentId});
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    @Override
    public ArrayList<EmployeeInfo> loadAlWatcherAndSuperiors(String userId) {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        String sql = getBaseInfoQuery() + "where (e.SUPERIOR=?"
                + " and e.status in ('" +
                EmployeeInfo.EmployeeStatus.normal.name()
                + "', '" + EmployeeInfo.EmployeeStatus.invited.name()
                + "')) or e.id in(select w.TARGET_ID from WATCH w where w.TYPE='"
                + com.zalmevel.teams.model.Module.user.name() + "' and w.USER=? and w.RELATION='"
                + Watch.RelationStatus.approved.name() + "')";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{userId, userId});
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(users);
    }

    @Override
    public ArrayList<EmployeeInfo> loadUsersByDepartmentIds(List<String> departmentIds, boolean all) {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        if (departmentIds == null || departmentIds.size() < 1) {
            return users;
        }
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        StringBuilder whereSql = new StringBuilder("");
        if (all) {
            whereSql.append("e.STATUS in ('").append(EmployeeInfo.EmployeeStatus.normal.name())
                    .append("', '").append(EmployeeInfo.EmployeeStatus.invited.name())
                    .append("', '").append(EmployeeInfo.EmployeeStatus.unavailable.name())
                    .append("')");
        } else {
            whereSql.append("e.STATUS in ('").append(EmployeeInfo.EmployeeStatus.normal.name())
                    .append("', '").append(EmployeeInfo.EmployeeStatus.invited.name())
                    .append("')");
        }
        String sql = getBaseInfoQuery() + "where e.DEPARTMENT in(" + makePlaceholders(departmentIds.size())
                + ") and " + whereSql.toString() + " and e.ID<>'10000' ORDER BY e.PINYIN ASC ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, departmentIds.toArray(new String[0]));
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(users);
    }

    @Override
    public ArrayList<EmployeeInfo> loadUsersByOrgGroupId(String orgzGroupId, boolean all) {
        ArrayList<EmployeeInfo> users = new ArrayList<>();
        if (TextUtils.isEmpty(orgzGroupId)) {
            return users;
        }
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        StringBuilder whereSql = new StringBuilder("");
        if (all) {
            whereSql.append("e.status in ('").append(EmployeeInfo.EmployeeStatus.normal.name())
                    .append("', '").append(EmployeeInfo.EmployeeStatus.invited.name())
                    .append("', '").append(EmployeeInfo.EmployeeStatus.unavailable.name())
                    .append("')");
        } else {
            whereSql.append("e.status in ('").append(EmployeeInfo.EmployeeStatus.normal.name())
                    .append("', '").append(EmployeeInfo.EmployeeStatus.invited.name())
                    .append("')");
        }
        String sql = getBaseInfoQuery() + " where e.id in(select ORGGROUP_REF_USER.USERID from " +
                "ORGGROUP_REF_USER where ORGGROUP_REF_USER.ORGGROUPID=?" +
                ") and " + whereSql.toString() + " and e.id<>10000 ORDER BY e.PINYIN ASC ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{orgzGroupId});
            while (cursor.moveToNext()) {
                EmployeeInfo emp = getUserFromCursor(cursor, true);
                users.add(emp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filterInvisibleUsers(users);
    }

    @Override
    public int getNormalUserCount() {
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        int total = 0;
        String sql = "select count(*) from " + TABLE_EMPLOYEE
                + " where STATUS='normal' and ID<>'10000' and INVISIBLE=0";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // count(*) yields a single row, so the loop assigns total once.
                total = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    @Override
    public ArrayList<EmployeeInfo> loadOtherAttendUserList(String employeeId) {
        // Holders of the attend module authority get every listed user except themselves.
        // ArrayList.remove relies on EmployeeInfo.equals to match the freshly loaded login user
        // against the list entries.
        if (Utility.hasModuleAuthority(mContext, com.zalmevel.teams.model.Module.attend))//判断是考勤人员还是员工
        {
            EmployeeInfo emp = loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
            ArrayList<EmployeeInfo> empList = loadAllUsers();
            empList.remove(emp);
            return empList;
        } else {
            // The employee comes from loadUser, whose detail path fills the assistant and
            // open-access users from ASSISTANTID and SAMEROLE_IDS. Only their ids are used here,
            // and loadUserByIds fetches the full rows.
            EmployeeInfo employee = loadUser(employeeId);
            // The HashSet merges both subordinate kinds and the related users. Its de-duplication
            // depends on EmployeeInfo's equals and hashCode, and it loses the SQL ordering.
            Set<EmployeeInfo> userlist = new HashSet<>();
            ArrayList<EmployeeInfo> subordinateList = loadSubordinate(employeeId);
            ArrayList<EmployeeInfo> otherSubordinate = loadOtherSubordinate(employeeId);
            userlist.addAll(subordinateList);
            userlist.addAll(otherSubordinate);
            EmployeeInfo assistant = employee.getAssistant();
            List<String> relatedIds = new ArrayList<>();
            if (assistant != null) {
                relatedIds.add(assistant.getId());
            }
            for (EmployeeInfo person : employee.getOpenAccess()) {
                relatedIds.add(person.getId());
            }
            userlist.addAll(loadUserByIds(relatedIds));
            return filterInvisibleUsers(userlist);
        }

    }

    /**
     * Returns a new list holding users that are not flagged invisible and that have a department;
     * the input collection is left untouched. A user whose DEPARTMENT column is empty therefore
     * never reaches callers of the filtered loaders.
     */
    private ArrayList<EmployeeInfo> filterInvisibleUsers(Collection<EmployeeInfo> users) {
        ArrayList<EmployeeInfo> empls = new ArrayList<>();
        for (EmployeeInfo user : users) {
            Department department = user.getDepartment();
            if (!user.isInvisible() && department != null) {
                empls.add(user);
            }
        }
        return empls;
    }

    /**
     * Resets INVISIBLE to 0 on every row, then sets it to 1 for the listed ids, both in one
     * transaction, so a failure keeps the earlier flags. A null or empty list clears all flags and
     * stores true for the show-all preference, otherwise false. That preference is saved before
     * the transaction begins, so it changes even if the update fails.
     */
    public void hideEmployees(List<String> selectableEmployeeIds) {
        SharedPreferencesUtil.saveShowSelectAllUser(mContext,
                selectableEmployeeIds == null || selectableEmployeeIds.isEmpty());
        SQLiteDatabase db = getBaseInfoDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_INVISIBLE, 0);
            // SQLiteDatabase.update adds no WHERE for an empty clause, so this touches every
            // EMPLOYEE row.
            db.update(TABLE_EMPLOYEE, values, "", null);
            if (selectableEmployeeIds != null && !selectableEmployeeIds.isEmpty()) {
                values.clear();
                values.put(FIELD_INVISIBLE, 1);
                // One placeholder per id, so three ids give ID in (?,?,?), with the ids bound in
                // list order.
                String clause = FIELD_ID + " in (" + makePlaceholders(selectableEmployeeIds.size()) + ")";
                db.update(TABLE_EMPLOYEE, values, clause, selectableEmployeeIds.toArray(new String[0]));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs only when the organisation database is available. It copies the avatars of all listed
     * users, with statuses normal, invited and unavailable from loadAllUsers(true), into that
     * database's AVATAR table with INSERT OR REPLACE. One compiled statement is reused and every
     * parameter is rebound for each row, so no value carries over between avatars. The loop has no
     * transaction around it, so each executeInsert commits on its own.
     */
    public void updateBigTeamAvatar() {
        LogUtil.d(TAG, "-----> updateBigTeamAvatar");
        // 大组织
        if (eteamsOrgDbHelper.isAvailable()) {
            LogUtil.d(TAG, "-----> eteamsOrgDbHelper is available, start execute!");
            String sql = "INSERT OR REPLACE INTO AVATAR(ID, P1, P2, P3, P4, P5) VALUES (?,?,?,?,?,?)";
            SQLiteDatabase db = eteamsOrgDbHelper.getWritableDatabase();
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                List<EmployeeInfo> employeeInfoList = loadAllUsers(true);
                for (EmployeeInfo employeeInfo : employeeInfoList) {
                    if (employeeInfo.getAvatar() != null) {
                        Avatar avatar = employeeInfo.getAvatar();
                        bindStringOrNull(statement, 1, avatar.getId());
                        bindStringOrNull(statement, 2, avatar.getP1());
                        bindStringOrNull(statement, 3, avatar.getP2());
                        bindStringOrNull(statement, 4, avatar.getP3());
                        bindStringOrNull(statement, 5, avatar.getP4());
                        bindStringOrNull(statement, 6, avatar.getP5());
                        statement.executeInsert();
                    }
                }
            } finally {
                // The statement is closed in finally, so it is released even when a load or insert
                // throws.
                statement.close();
            }

            LogUtil.d(TAG, "-----> updateBigTeamAvatar success!");
        }
    }

    /**
     * SQLiteStatement.bindString rejects null, so null values are bound with bindNull instead.
     */
    private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Inner-joins AVATAR to EMPLOYEE through the employee's AVATAR id on the base-info database.
     * It returns null when the user has no matching avatar row or the query fails.
     */
    private Avatar loadAvatar(String userId) {
        SQLiteDatabase db = getBaseInfoDbHelper().getReadableDatabase();
        String sql = "select a.id, p1, p2, p3, p4, p5 from "
                + TABLE_AVATAR + " a, "
                + TABLE_EMPLOYEE + " e where a.id=e.avatar and e.id=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{userId});
            if (cursor.moveToFirst()) {
                Avatar avatar = new Avatar();
                avatar.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
                avatar.setP1(cursor.getString(cursor.getColumnIndex(FIELD_AVATAR_P1)));
                avatar.setP2(cursor.getString(cursor.getColumnIndex(FIELD_AVATAR_P2)));
                avatar.setP3(cursor.getString(cursor.getColumnIndex(FIELD_AVATAR_P3)));
                avatar.setP4(cursor.getString(cursor.getColumnIndex(FIELD_AVATAR_P4)));
                avatar.setP5(cursor.getString(cursor.getColumnIndex(FIELD_AVATAR_P5)));
                return avatar;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Upserts each avatar into AVATAR on the base-info database, all inside one transaction. Any
     * failure is printed and rolls back the whole batch. The same avatar listed twice is simply
     * written twice.
     */
    private void insertAvatarList(List<Avatar> avatarList) {
        if (avatarList == null || avatarList.isEmpty()) return;

        SQLiteDatabase db = getBaseInfoDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (Avatar avatar : avatarList) {
                String[] fields = new String[]{
                        "ID",
                        "P1",
                        "P2",
                        "P3",
                        "P4",
                        "P5",
                };
                Object[] values = new Object[]{
                        avatar.getId(),
                        avatar.getP1(),
                        avatar.getP2(),
                        avatar.getP3(),
                        avatar.getP4(),
                        avatar.getP5(),
                };
                String sql = DaoUtil.insertOrUpdate(TABLE_AVATAR, fields, values);
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes grades to the local GRADE table, where getDetailQuery joins them to supply
     * GRADE_NAME. insertUser collects one grade per employee, so a grade shared by several
     * employees is upserted once for each of them.
     */
    private void insertGradeList(List<Grade> gradeList) {
        if (gradeList == null || gradeList.isEmpty()) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Grade grade : gradeList) {
                String[] fields = new String[]{
                        "ID", "DISPORDER", "CODE", "NAME",
                };
                Object[] newInsertvalues = new Object[]{
                        grade.getId(), grade.getDisporder(), grade.getCode(),
                        grade.getName(),
                };
                db.execSQL(DaoUtil.insertOrUpdate("GRADE", fields, newInsertvalues));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Shared SELECT for the list reads. It takes e.* plus the avatar image columns, the department
     * name, and the superior's username and status from a second EMPLOYEE alias s. All joins are
     * left joins, so employees without a department, avatar or superior still appear, with those
     * columns null. Callers append their own WHERE, ORDER BY or extra joins after the trailing
     * space.
     */
    private String getBaseInfoQuery() {
        String fields = "select e.*, p1, p2, p3, p4, p5, d.name as " + DEPARTMENT_NAME +
                ", s.username as " + SUPERIOR_NAME + ", s.status as " + SUPERIOR_STATUS +
                " from " + TABLE_EMPLOYEE + " as e left join DEPARTMENT" +
                " as d on e.department=d.id" +
                " left join " + TABLE_AVATAR + " as a on e.avatar=a.id" +
                " left join " + TABLE_EMPLOYEE + " as s on e.superior=s.id ";

        return fields;
    }

    /**
     * Returns count question marks joined by commas, such as "?,?,?" for 3. A count of 0 gives an
     * empty string.
     */
    private static String makePlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * SELECT used by loadUser(id, false) against the local database. It takes e.* plus the
     * position name and the grade code and name, joined from POSITION and GRADE. Callers append
     * their WHERE after the trailing space.
     */
    private String getDetailQuery() {
        String fields = "select e.*, p.name"
                + " as " + POSITION_NAME
                + ", g.code as " + GRADE_CODE
                + ", g.name as " + GRADE_NAME
                + " from " + TABLE_EMPLOYEE + " as e"
                + " left join POSITION as p on e.position=p.id"
                + " left join GRADE as g on e.grade=g.id"
                + " left join " + TABLE_EMPLOYEE + " as s on e.superior=s.id ";

        return fields;
    }
}
