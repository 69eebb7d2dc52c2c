/*
 * Rebuilds the EMP_LINK table of superior links from the ID and SUPERIOR columns of EMPLOYEE, on
 * an IntentService worker thread. onCreate picks the per-user org database when its file exists,
 * or DBOpenHelper otherwise, and compiles one INSERT that every row reuses. Each intent clears
 * resolvedIds, loads all employees into allUser, and then either wipes and rebuilds the whole
 * table or rebuilds only the listed employees, inside one transaction. An employee gets a senior
 * row to its direct superior, then othersenior rows to each higher ancestor. A saved preference
 * flag is set false before this work and true after it.
 */
package com.zalmevel.teams.db;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.EmployeeRelation;
import com.zalmevel.teams.model.enumeration.EmployeeRelationType;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@Deprecated
public class EmpRelationIntentService extends IntentService {
    public static final String TAG = EmpRelationIntentService.class.getSimpleName();
    private static final String EXTRA_USER_IDS = "EXTRA_USER_IDS";

    public EmpRelationIntentService() {
        super(TAG);
    }

    public static void start(Context context) {
        Intent service = new Intent(context, EmpRelationIntentService.class);
        context.startService(service);
    }

    public static void start(Context context, ArrayList<String> userIds) {
        // Mutates the caller's list; "10000" is also pre-marked as resolved in onHandleIntent, so
        // it never gets rows of its own.
        userIds.remove("10000");
        // With nothing left, no service is started. The no-argument start sends no extra, which
        // leads to a full rebuild.
        if (userIds.isEmpty()) return;
        Intent service = new Intent(context, EmpRelationIntentService.class);
        service.putStringArrayListExtra(EXTRA_USER_IDS, userIds);
        context.startService(service);

    }

    /**
     * Ids whose rows were already written during the current intent. This stops repeat work and
     * ends cycles in the superior chain, and is cleared at the start of each intent.
     */
    private Set<String> resolvedIds = new HashSet<>();
    /**
     * Every employee keyed by id and holding only id and superior id; refilled by queryAllUserMap
     * for each intent.
     */
    private ArrayMap<String, EmployeeInfo> allUser = new ArrayMap<>();

    private SQLiteDatabase database;
    private SQLiteStatement statement;

    @Override
    public void onCreate() {
        super.onCreate();

        EteamsOrgDbHelper eteamsOrgDbHelper = EteamsOrgDbHelper.getInstance();
        SQLiteOpenHelper openHelper = eteamsOrgDbHelper;
        // Without the org file, its getWritableDatabase would return null, so the app's own
        // database is used instead.
        if (!eteamsOrgDbHelper.isAvailable()) {
            openHelper = DBOpenHelper.getInstance(this);
        }
        database = openHelper.getWritableDatabase();
        statement = database.compileStatement("INSERT INTO EMP_LINK(CID, PID, DEPTH, RELATION, PATH) VALUES (?,?,?,?,?)");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // Both rebuild branches and queryAllUserMap catch their own exceptions, so the flag is set
        // back to true even when a rebuild was rolled back.
        SharedPreferencesUtil.saveEmpRelationDone(this, false);
        resolvedIds.clear();
        resolvedIds.add("10000");
        queryAllUserMap();
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_USER_IDS);
        if (ids == null || ids.isEmpty()) {
            resetAllEmployeeRelation();
        } else {
            resetEmployeeRelation(ids);
        }
        SharedPreferencesUtil.saveEmpRelationDone(this, true);
    }

    private void resetAllEmployeeRelation() {
        if (!database.isOpen()) {
            return;
        }
        database.beginTransaction();
        try {
            long start = System.currentTimeMillis();
            // The delete is part of the transaction, so a failure later in the loop also brings
            // the old rows back.
            database.delete("EMP_LINK", null, null);
            LogUtil.d(TAG, "清空耗时：" + (System.currentTimeMillis() - start) + "ms");
            for (int i = 0; i < allUser.size(); i++) {
                if (i % 1000 == 0) {
                    LogUtil.d(TAG, "已处理：" + i + "条");
                    LogUtil.d(TAG, "已耗时：" + (System.currentTimeMillis() - start) + "ms");
                }
                // Uses the recursive variant, so each employee's superior chain is resolved first;
                // resolvedIds keeps an employee reached this way from being redone when the loop
                // gets to it.
                resolveEmployeeRelation(allUser.valueAt(i));
            }
            database.setTransactionSuccessful();
            LogUtil.d(TAG, "处理完毕，共耗时：" + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Walks on from superior to its own superior, writing an othersenior row from current to each
     * further ancestor. path is shared and grows by one entry per level; e.g. path [A, B] plus C
     * gives depth 2 and path "A,B,C". The walk stops at an empty superior id, at one already on
     * the path, or at one missing from allUser.
     */
    private void resolveEmployeeRelation(EmployeeInfo current, EmployeeInfo superior, List<String> path) {
        String cur = current.getId();
        String sup = superior.getSuperiorId();
        if (TextUtils.isEmpty(sup) || path.contains(sup)) return;
        path.add(sup);
        EmployeeRelation employeeRelation = new EmployeeRelation();
        employeeRelation.cid = cur;
        employeeRelation.pid = sup;
        employeeRelation.depth = path.size() - 1;
        employeeRelation.relationType = EmployeeRelationType.othersenior;
        employeeRelation.path = TextUtils.join(",", path);

        insertEmployeeRelation(employeeRelation);

        // Looks up the same id as sup; an ancestor that is not a loaded employee ends the walk
        // after its row has been written.
        EmployeeInfo info3 = allUser.get(superior.getSuperiorId());
        if (info3 == null) return;

        resolveEmployeeRelation(current, info3, path);
    }

    private void resolveEmployeeRelation(EmployeeInfo info) {
        resolveEmployeeRelation(info, true);
    }

    /**
     * Only the listed employees' own rows, where they are the cid, are deleted and rewritten; rows
     * that belong to other employees stay as they are. Any failure rolls back both the deletes and
     * the inserts.
     */
    private void resetEmployeeRelation(Collection<String> employeeIds) {
        try {
            List<String> ids = new ArrayList<>();
            ids.addAll(employeeIds);
            database.beginTransaction();
            // one bound argument per id, so every listed employee's links are removed
            for (String id : ids) {
                database.delete("EMP_LINK", "cid = ?", new String[]{id});
            }
            for (String userId : employeeIds) {
                EmployeeInfo info = allUser.get(userId);
                if (info == null) continue;
                // Not recursive, so the superiors' own rows are not rebuilt here.
                resolveEmployeeRelation(info, false);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }


    }

    /**
     * Example: C's superior is B, B's is A, and A has none. This writes senior C→B, depth 1, path
     * "C,B". If recursive, it then does B (senior B→A). The walk adds othersenior C→A, depth 2,
     * path "C,B,A", and stops at A's empty superior.
     */
    private void resolveEmployeeRelation(EmployeeInfo info, boolean recursive) {

        String cur = info.getId();
        if (resolvedIds.contains(cur)) {
            return;
        }

        List<String> path = new LinkedList<>();
        path.add(cur);

        String sup = info.getSuperiorId();

        // Marked before any recursion, so a chain that loops back to cur stops there instead of
        // recursing forever.
        resolvedIds.add(cur);
        if (!TextUtils.isEmpty(sup)) {
            path.add(sup);
            EmployeeRelation employeeRelation = new EmployeeRelation();
            employeeRelation.cid = cur;
            employeeRelation.pid = sup;
            employeeRelation.depth = path.size() - 1;
            employeeRelation.relationType = EmployeeRelationType.senior;
            employeeRelation.path = TextUtils.join(",", path);

            insertEmployeeRelation(employeeRelation);

            EmployeeInfo superiorInfo = allUser.get(sup);

            // A superior id that is not in allUser yields only the direct row.
            if (superiorInfo == null) {
                return;
            }

            if (recursive) {
                resolveEmployeeRelation(superiorInfo);
            }

            resolveEmployeeRelation(info, superiorInfo, path);
        }
    }

    private void insertEmployeeRelation(EmployeeRelation entity) {
        statement.bindString(1, entity.cid);
        statement.bindString(2, entity.pid);
        // Depth is bound as text, and the relation is stored as the enum constant's name.
        statement.bindString(3, String.valueOf(entity.depth));
        statement.bindString(4, entity.relationType.name());
        statement.bindString(5, entity.path);

        statement.executeInsert();
    }

    /**
     * Duplicate ids keep the last row read. If the query fails, the map may be left empty or
     * partly filled, and the later rebuild works on that.
     */
    private void queryAllUserMap() {
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            cursor = database.query("EMPLOYEE", new String[]{"ID", "SUPERIOR"}, null, null, null, null, null);
            allUser.clear();
            while (cursor.moveToNext()) {
                EmployeeInfo info = new EmployeeInfo();
                info.setId(cursor.getString(cursor.getColumnIndex("ID")));
                info.setSuperiorId(cursor.getString(cursor.getColumnIndex("SUPERIOR")));
                allUser.put(info.getId(), info);
            }
            LogUtil.d(TAG, "查询耗时：" + (System.currentTimeMillis() - start) + "ms, 数据共计：" + allUser.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the compiled statement is released; the database handle stays with its helper.
        statement.close();
    }
}
