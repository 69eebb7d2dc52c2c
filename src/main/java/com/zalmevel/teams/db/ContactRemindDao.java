/*
 * Stores contact reminders in the SQLite table CONTACTREMIND and rebuilds them from its rows.
 * Writes flatten a ContactRemind into ContentValues through getContentValues, keeping only the ids
 * of linked objects plus display names for the customer and contacter. Reads go through
 * getCustomerFromCursor, which resolves those ids again through EmployeeManage, CustomerManage and
 * CustomerDao. The insert and update methods share one upsert pattern: count the rows with the
 * remind's id, then either insert or update. Callers obtain one shared instance from getInstance,
 * which replaces it whenever isNeedReSetup() reports true.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IContactRemindService;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

public class ContactRemindDao extends BaseDao implements IContactRemindService {

    private static final String FIELD_CREATOR_USERNAME = "creator_username";
    private static final String FIELD_CREATOR_AVATAR = "creator_avatar";
    private static final String FIELD_MANAGER_USERNAME = "manager_username";
    private static final String FIELD_MANAGER_AVATAR = "manager_avatar";
    /**
     * Column names of CONTACTREMIND; getContentValues writes under these names and
     * getCustomerFromCursor reads back by the same names, so both must change together.
     */
    public static final String FIELD_MODULE = "MODULE";
    public static final String FIELD_CONTACTREMIND_CREATOR = "CREATOR";
    public static final String FIELD_CONTACTREMIND_STATUS = "STATUS";
    public static final String FIELD_CONTACTREMIND_CREATETIME = "CREATETIME";
    public static final String FIELD_CONTACTREMIND_VISITTYPEMARKVALUE = "VISITTYPEMARKVALUE";
    public static final String FIELD_CONTACTREMIND_VISITTYPE = "VISITTYPE";
    public static final String FIELD_CONTACTREMIND_CONTACTTIME = "CONTACTTIME";
    public static final String FIELD_CONTACTREMIND_CUSTOMER = "CUSTOMER";
    public static final String FIELD_CONTACTREMIND_MANAGER = "MANAGER";
    public static final String FIELD_CONTACTREMIND_REMINDNAME = "REMINDNAME";
    public static final String FIELD_CONTACTREMIND_ID = "ID";
    public static final String FIELD_CONTACTREMIND_CONTACTER = "CONTACTER";
    public static final String FIELD_CONTACTREMIND_DESCRIPTION = "DESCRIPTION";
    public static final String FIELD_CONTACTREMIND_AGENDAID = "AGENDAID";

    /**
     * Display names stored beside the customer and contacter ids, so a remind can still show who
     * it concerns when those records cannot be loaded.
     */
    public static final String FIELD_CONTACTREMIND_CONTACTER_NAME = "CONTACTER_NAME";
    public static final String FIELD_CONTACTREMIND_CUSTOMER_NAME = "CUSTOMER_NAME";

    public static final String FIELD_SALE_CHANCE = "SALE_CHANCE";

    /**
     * Shared instance; volatile so a thread that sees it non-null in the unlocked check in
     * getInstance also sees a fully constructed object.
     */
    public static volatile ContactRemindDao contactRemindDao;

    private SQLiteDatabase db;

    /**
     * Every method here asks this helper for a database on each call instead of keeping one open.
     */
    private DBOpenHelper helper;

    public ContactRemindDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Double-checked locking: the outer check avoids the lock in the usual case, and the inner
     * check stops two threads that both passed the outer check from each building an instance. A
     * non-null instance is also replaced when isNeedReSetup() returns true.
     */
    public static ContactRemindDao getInstance(Context context) {
        if (contactRemindDao == null || contactRemindDao.isNeedReSetup()) {
            synchronized (ContactRemindDao.class) {
                if (contactRemindDao == null || contactRemindDao.isNeedReSetup()) {
                    contactRemindDao = new ContactRemindDao(context);
                }
            }
        }
        return contactRemindDao;
    }

    @Override
    public void deleteContactRemind(ArrayList<ContactRemind> contactreminds) {
    }

    /**
     * Flattens a remind into one row. A null manager, customer or contacter leaves its columns out
     * of the values, so an update keeps whatever was stored there before.
     */
    private ContentValues getContentValues(ContactRemind contactRemind) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CONTACTREMIND_ID, contactRemind.getId());
        values.put(FIELD_CONTACTREMIND_REMINDNAME, contactRemind.getRemindName());
        if (contactRemind.getManager() != null) {
            values.put(FIELD_CONTACTREMIND_MANAGER, contactRemind.getManager().getId());
        }
        if (contactRemind.getCustomer() != null) {
            values.put(FIELD_CONTACTREMIND_CUSTOMER, contactRemind.getCustomer().getId());
            values.put(FIELD_CONTACTREMIND_CUSTOMER_NAME, contactRemind.getCustomer().getName());
        }
        values.put(FIELD_CONTACTREMIND_CONTACTTIME, contactRemind.getContactTime());
        // A missing visit type or mark value is stored as an empty string, which
        // getCustomerFromCursor reads as no visit type.
        if (contactRemind.getVisitType() == null || contactRemind.getVisitType().getMarkValue() == null) {
            values.put(FIELD_CONTACTREMIND_VISITTYPEMARKVALUE, "");
        } else {
            values.put(FIELD_CONTACTREMIND_VISITTYPEMARKVALUE, contactRemind.getVisitType().getMarkValue());
        }
        if (contactRemind.getContacter() != null) {
            values.put(FIELD_CONTACTREMIND_CONTACTER, contactRemind.getContacter().getId());
            // Prefers the contacter's username as the stored display name and falls back to its
            // name; a placeholder contacter built on read gets this one value as both.
            if (!TextUtils.isEmpty(contactRemind.getContacter().getUsername()))
                values.put(FIELD_CONTACTREMIND_CONTACTER_NAME, contactRemind.getContacter().getUsername());
            else
                values.put(FIELD_CONTACTREMIND_CONTACTER_NAME, contactRemind.getContacter().getName());
        }
        // An empty description is left out rather than stored, so an update keeps an earlier
        // description.
        if (!TextUtils.isEmpty(contactRemind.getDescription())) {
            values.put(FIELD_CONTACTREMIND_DESCRIPTION, contactRemind.getDescription());
        }
        values.put(FIELD_CONTACTREMIND_CREATETIME, contactRemind.getCreateTime());
        // The remind must have a creator, since its id is read here without a null check.
        values.put(FIELD_CONTACTREMIND_CREATOR, contactRemind.getCreater().getId());
        values.put(FIELD_CONTACTREMIND_STATUS, contactRemind.getStatus());
        values.put(FIELD_CONTACTREMIND_AGENDAID, contactRemind.getAgendaId());
        values.put(FIELD_MODULE, contactRemind.getModule());

        // The sale chance id is written only when both the sale chance and its id are present.
        if (contactRemind.getSaleChance() != null && !TextUtils.isEmpty(contactRemind.getSaleChance().getId())) {
            values.put(FIELD_SALE_CHANCE, contactRemind.getSaleChance().getId());
        }

        return values;
    }

    /**
     * Upserts every remind in a single transaction, choosing insert or update per id with a count
     * query. An exception is printed and stops the loop; setTransactionSuccessful is then skipped,
     * so endTransaction rolls back every row written in this call, including the earlier ones.
     */
    @Override
    public void insertContactRemind(ArrayList<ContactRemind> contactreminds) {
        SQLiteDatabase sdb = helper.getWritableDatabase();
        sdb.beginTransaction();
        try {
            for (ContactRemind contactremind : contactreminds) {
                // The count query and the update share this argument array, so both match the same
                // ID text.
                String[] idArgs = new String[]{String.valueOf(contactremind.getId())};
                Cursor cursor = sdb.rawQuery("select count(*) from CONTACTREMIND where ID=?", idArgs);
                boolean isExist = false;
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        isExist = true;
                    }
                }
                cursor.close();
                if (!isExist) {
                    ContentValues values = getContentValues(contactremind);
                    values.put(FIELD_CONTACTREMIND_ID, contactremind.getId());
                    sdb.insert("CONTACTREMIND", null, values);
                } else {
                    ContentValues values = getContentValues(contactremind);
                    sdb
                            .update("CONTACTREMIND", values,
                                    "ID=?", idArgs);
                }
            }
            // Reached only when every remind in the list was written without an exception; only
            // then does endTransaction commit.
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    @Override
    public ArrayList<ContactRemind> loadContactReminds(String url) {

        return null;
    }

    /**
     * Same insert-or-update as the batch methods, for one remind in its own transaction; a failure
     * is printed and rolled back, and the caller gets no sign of it.
     */
    @Override
    public void updateContactRemind(ContactRemind contactremind) {
        SQLiteDatabase sdb = helper.getWritableDatabase();
        sdb.beginTransaction();
        try {
            String[] idArgs = new String[]{String.valueOf(contactremind.getId())};
            Cursor cursor = sdb.rawQuery("select count(*) from CONTACTREMIND where ID=?", idArgs);
            boolean isExist = false;
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
            cursor.close();
            if (!isExist) {
                ContentValues values = getContentValues(contactremind);
                values.put(FIELD_CONTACTREMIND_ID, contactremind.getId());
                sdb.insert("CONTACTREMIND", null, values);
            } else {
                ContentValues values = getContentValues(contactremind);
                sdb.update("CONTACTREMIND", values, "ID=?", idArgs);
            }

            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Same per-row upsert and all-or-nothing transaction as insertContactRemind(ArrayList), so a
     * batch mixing new and stored reminds may go through either method.
     */
    @Override
    public void updateContactRemind(ArrayList<ContactRemind> contactreminds) {
        SQLiteDatabase sdb = helper.getWritableDatabase();
        sdb.beginTransaction();
        try {
            for (ContactRemind contactremind : contactreminds) {
                String[] idArgs = new String[]{String.valueOf(contactremind.getId())};
                Cursor cursor = sdb.rawQuery("select count(*) from CONTACTREMIND where ID=?", idArgs);
                boolean isExist = false;
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        isExist = true;
                    }
                }
                cursor.close();
                if (!isExist) {
                    ContentValues values = getContentValues(contactremind);
                    values.put(FIELD_CONTACTREMIND_ID, contactremind.getId());
                    sdb.insert("CONTACTREMIND", null, values);
                } else {
                    ContentValues values = getContentValues(contactremind);
                    sdb.update("CONTACTREMIND", values, "ID=?", idArgs);
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Runs without an explicit transaction and checks existence through isExistContactRemind. The
     * value returned is the affected row count from update when the id exists, or the new rowid
     * from insert otherwise (-1 if the insert fails), so a returned 1 could come from either
     * branch.
     */
    @Override
    public long insertContactRemind(ContactRemind contactremind) {
        long _Id = 0;
        SQLiteDatabase sdb = helper.getWritableDatabase();
        // wait until the database is no longer locked
        while (sdb.isDbLockedByOtherThreads()) {
            try {
                // Polls every 10 ms; an interrupt is printed and the loop goes on waiting.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean exist = isExistContactRemind(contactremind.getId());
        if (exist) {
            ContentValues values = getContentValues(contactremind);
            _Id = sdb.update("CONTACTREMIND", values, "ID=?",
                    new String[]{String.valueOf(contactremind.getId())});
        } else {
            ContentValues values = getContentValues(contactremind);
            values.put(FIELD_CONTACTREMIND_ID, contactremind.getId());
            _Id = sdb.insert("CONTACTREMIND", null, values);
        }
        return _Id;
    }

    @Override
    public void deleteContactRemind(ContactRemind contactremind) {
        // A null remind is ignored; a remind whose id has no row deletes nothing and raises no
        // error.
        if (contactremind == null) {
            return;
        }
        SQLiteDatabase sdb = helper.getWritableDatabase();
        sdb.delete("CONTACTREMIND", "ID=?", new String[]{String.valueOf(contactremind.getId())});

    }

    /**
     * Returns the remind mapped from the first row with this id, or null when there is none; the
     * cursor is closed on both paths.
     */
    @Override
    public ContactRemind loadContactRemind(String id) {
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor cursor = sdb.rawQuery(
                "select * from CONTACTREMIND where  ID=?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            ContactRemind contactremind = getCustomerFromCursor(cursor);
            cursor.close();
            return contactremind;
        }
        cursor.close();
        return null;
    }

    /**
     * Maps the current cursor row to a ContactRemind, resolving each stored id through the owning
     * manager. A manager or creator that cannot be loaded is replaced by a placeholder carrying
     * the stored id, so a remind written back keeps them. A customer or contacter that cannot be
     * loaded is replaced by a placeholder carrying the stored id and name, so the remind still
     * shows who it concerns.
     */
    private ContactRemind getCustomerFromCursor(Cursor cursor) {
        ContactRemind remind = new ContactRemind();
        // Each value is read by column name, so any query feeding this method must return every
        // CONTACTREMIND column, as the select * and ContactRemind.* queries here do.
        remind.setId(cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_ID)));
        remind.setRemindName(cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_REMINDNAME)));
        String managerId = cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_MANAGER));
        if (!TextUtils.isEmpty(managerId)) {
            // Every linked id costs its own lookup, so mapping a list of rows performs these
            // lookups once per row.
            EmployeeInfo manager = EmployeeManage.getInstance(mContext).loadUser(managerId);
            if (manager == null) {
                manager = new EmployeeInfo();
                manager.setId(managerId);
            }
            remind.setManager(manager);
        }
        String customerId = cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_CUSTOMER));
        if (!TextUtils.isEmpty(customerId)) {
            Customer customer = CustomerManage.getInstance(mContext).loadCustomer(customerId);
            if (customer != null) {
                remind.setCustomer(customer);
            } else {
                customer = new Customer();
                customer.setId(customerId);
                customer.setName(cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_CUSTOMER_NAME)));
                remind.setCustomer(customer);
            }
        }

        remind.setModule(cursor.getString(cursor.getColumnIndex(FIELD_MODULE)));
        // A BusinessVo is attached even when the SALE_CHANCE column is empty, so callers always
        // get a sale chance object whose id may be null.
        BusinessVo businessVo = new BusinessVo();
        businessVo.setId(cursor.getString(cursor.getColumnIndex(FIELD_SALE_CHANCE)));
        remind.setSaleChance(businessVo);

        remind.setContactTime(cursor.getLong(cursor.getColumnIndex(FIELD_CONTACTREMIND_CONTACTTIME)));
        String visitTypeMarkValue = cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_VISITTYPEMARKVALUE));
        if (!TextUtils.isEmpty(visitTypeMarkValue)) {
            // The stored mark value is turned back into a visit type by
            // CustomerDao.getVisitTypeByName.
            remind.setVisitType(CustomerDao.getInstance(mContext).getVisitTypeByName(visitTypeMarkValue));
        }

        String contacterId = cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_CONTACTER));
        if (!TextUtils.isEmpty(contacterId)) {
            Contact contacter = CustomerManage.getInstance(mContext).loadContact(contacterId);
            if (contacter != null) {
                remind.setContacter(contacter);
            } else {
                contacter = new Contact();
                contacter.setId(contacterId);
                // The single stored display name fills both username and name, matching how
                // getContentValues picked one of the two when writing.
                contacter.setUsername(cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_CONTACTER_NAME)));
                contacter.setName(cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_CONTACTER_NAME)));
                remind.setContacter(contacter);
            }

        }
        String description = cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_DESCRIPTION));
        if (!TextUtils.isEmpty(description)) {
            remind.setDescription(description);
        }
        remind.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CONTACTREMIND_CREATETIME)));
        String creatorId = cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_CREATOR));
        if (!TextUtils.isEmpty(creatorId)) {
            EmployeeInfo creator = EmployeeManage.getInstance(mContext).loadUser(creatorId);
            if (creator == null) {
                creator = new EmployeeInfo();
                creator.setId(creatorId);
            }
            remind.setCreater(creator);
        }
        remind.setStatus(cursor.getInt(cursor.getColumnIndex(FIELD_CONTACTREMIND_STATUS)));
        remind.setAgendaId(cursor.getString(cursor.getColumnIndex(FIELD_CONTACTREMIND_AGENDAID)));
        return remind;
    }

    /**
     * True when at least one row has this ID. A null id passes through String.valueOf(Object) and
     * becomes the text "null", so it matches only a row whose ID is that text.
     */
    public boolean isExistContactRemind(String id) {
        SQLiteDatabase sdb = helper.getReadableDatabase();
        boolean isExist = false;
        Cursor cursor = sdb.rawQuery("select count(*) from CONTACTREMIND where ID=?",
                new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                isExist = true;
            }
        }
        cursor.close();
        return isExist;
    }

    /**
     * The customer filter is required: an empty customerId returns an empty list without querying.
     * Contacter and manager each add an AND condition only when non-empty, and their values are
     * bound in the order the placeholders are appended. Example: customer C1, empty contacter,
     * manager M2 gives "where CUSTOMER =? and MANAGER = ?" with arguments [C1, M2].
     */
    @Override
    public ArrayList<ContactRemind> loadAllContactReminds(String managerId, String customerId, String contacterId) {
        ArrayList<ContactRemind> reminds = new ArrayList<ContactRemind>();
        if (!TextUtils.isEmpty(customerId)) {
            String sql = "";
            List<String> args = new ArrayList<String>();

            SQLiteDatabase sdb = helper.getReadableDatabase();
            sql = "select * from CONTACTREMIND"
                    + " where " + FIELD_CONTACTREMIND_CUSTOMER + " =?";
            args.add(customerId);

            if (!TextUtils.isEmpty(contacterId)) {
                sql = sql + " and " + FIELD_CONTACTREMIND_CONTACTER + " = ?";
                args.add(contacterId);
            }
            if (!TextUtils.isEmpty(managerId)) {
                sql = sql + " and " + FIELD_CONTACTREMIND_MANAGER + " = ?";
                args.add(managerId);
            }

            Cursor cursor = sdb.rawQuery(sql, args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                ContactRemind remind = getCustomerFromCursor(cursor);
                reminds.add(remind);
            }
            cursor.close();
        }
        return reminds;
    }

    /**
     * Same filter building as loadAllContactReminds, with the module in place of the contacter;
     * the module is compared by its enum name(), so the MODULE column must hold that exact text.
     */
    @Override
    public ArrayList<ContactRemind> loadAllContactRemindsByModule(String managerId, String customerId, Module module) {
        ArrayList<ContactRemind> reminds = new ArrayList<ContactRemind>();
        if (!TextUtils.isEmpty(customerId)) {
            String sql;
            List<String> args = new ArrayList<String>();

            SQLiteDatabase sdb = helper.getReadableDatabase();
            sql = "select * from CONTACTREMIND"
                    + " where " + FIELD_CONTACTREMIND_CUSTOMER + " =?";
            args.add(customerId);

            if (module != null) {
                sql = sql + " and " + FIELD_MODULE + " = ?";
                args.add(module.name());
            }
            if (!TextUtils.isEmpty(managerId)) {
                sql = sql + " and " + FIELD_CONTACTREMIND_MANAGER + " = ?";
                args.add(managerId);
            }

            Cursor cursor = sdb.rawQuery(sql, args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                ContactRemind remind = getCustomerFromCursor(cursor);
                reminds.add(remind);
            }
            cursor.close();
        }
        return reminds;
    }

    /**
     * Returns reminds whose contact time lies between startTime and endTime, both ends included,
     * optionally limited to a set of managers. The two times are concatenated into the SQL as
     * numbers, while manager ids are bound through placeholders.
     */
    @Override
    public ArrayList<ContactRemind> loadMultiUserContactReminds(List<String> userIds, long startTime, long endTime) {
        ArrayList<ContactRemind> remindList = new ArrayList<ContactRemind>();
        SQLiteDatabase sdb = helper.getReadableDatabase();
        StringBuilder idsBuilder = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // "all" as the first entry means no filter on the manager
        if (null != userIds && !userIds.isEmpty() && !"all".equals(userIds.get(0))) {
            // Adds one placeholder per id; an empty builder later means the manager clause is left
            // off entirely.
            idsBuilder.append("(");
            for (String uid : userIds) {
                idsBuilder.append("?,");
                args.add(String.valueOf(uid));
            }
            // Drops the trailing comma before closing: ids [a, b] give "(?,?," and then "(?,?)".
            idsBuilder.deleteCharAt(idsBuilder.length() - 1)
                    .append(")");
        }
        // CAST AS NUMERIC makes the range test compare numbers even for CONTACTTIME values stored
        // as text, so "900" is tested as 900 against the bounds.
        Cursor cursor = sdb.rawQuery(
                "select "
                        + "ContactRemind.*" + " from "
                        + "CONTACTREMIND"
                        + " where " + "CAST(ContactRemind." + FIELD_CONTACTREMIND_CONTACTTIME
                        + " AS NUMERIC) >= " + startTime + " and " + "CAST(ContactRemind."
                        + FIELD_CONTACTREMIND_CONTACTTIME + " AS NUMERIC) <= " + endTime
                        + (TextUtils.isEmpty(idsBuilder) ? "" : " and "
                        + "ContactRemind."
                        + FIELD_CONTACTREMIND_MANAGER
                        + " in " + idsBuilder.toString()),

                args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            ContactRemind remind = getCustomerFromCursor(cursor);
            remindList.add(remind);
        }
        cursor.close();
        return remindList;
    }

    /**
     * Same time range and manager filter as loadMultiUserContactReminds, but returns only the
     * contact time of each matching row, one entry per row, so equal times repeat and no linked
     * records are loaded.
     */
    @Override
    public ArrayList<Long> loadMultiUserContactRemindsHasData(List<String> userIds, long startTime, long endTime) {
        ArrayList<Long> remindList = new ArrayList<>();
        SQLiteDatabase sdb = helper.getReadableDatabase();
        StringBuilder idsBuilder = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // "all" as the first entry means no filter on the manager
        if (null != userIds && !userIds.isEmpty()
                && !"all".equals(userIds.get(0))) {
            idsBuilder.append("(");
            for (String uid : userIds) {
                idsBuilder.append("?,");
                args.add(String.valueOf(uid));
            }
            idsBuilder.deleteCharAt(idsBuilder.length() - 1).append(")");
        }
        Cursor cursor = sdb.rawQuery("select " + "CONTACTREMIND." + FIELD_CONTACTREMIND_CONTACTTIME + " from "
                + "CONTACTREMIND" + " where " + "CAST(ContactRemind."
                + FIELD_CONTACTREMIND_CONTACTTIME + " AS NUMERIC) >= " + startTime + " and " + "CAST("
                + "ContactRemind." + FIELD_CONTACTREMIND_CONTACTTIME + " AS NUMERIC) <= "
                + endTime + (TextUtils.isEmpty(idsBuilder) ? "" : " and "
                + "ContactRemind." + FIELD_CONTACTREMIND_MANAGER + " in " + idsBuilder.toString()),
                args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            long remind = cursor.getLong(cursor.getColumnIndex(FIELD_CONTACTREMIND_CONTACTTIME));
            remindList.add(remind);
        }
        cursor.close();
        return remindList;
    }

}
