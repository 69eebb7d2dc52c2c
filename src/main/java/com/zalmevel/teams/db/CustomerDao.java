/*
 * Stores and reads customers, their contacts, the lookup values customers point to (status,
 * industry, region, type, visit type) and per-module list-field settings in the app's SQLite
 * database. Callers get a shared instance from getInstance, which builds it with the open helper
 * and the other DAOs it depends on. Most writes are upserts keyed on the ID column: an existence
 * count decides between insert and update, and the list forms run all their rows in one
 * transaction. Reads turn each row into a model through the cursor mappers, which resolve stored
 * IDs into employees and lookup values and, on full loads, fetch related records through the other
 * DAOs. Customer lists only include rows that a SHARE_ENTRY row links to the given sid.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.IAutoCompleteListener;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactStatus;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the customer service contract and the autocomplete suggestion query. The table and
 * column name constants at the end of the class are public.
 */
public class CustomerDao extends BaseDao implements ICustomerService,
		IAutoCompleteListener {

	/**
	 * Tag passed to LogUtil when loadCustomersByMainline logs its SQL.
	 */
	private static final String TAG = "CustomerDao";

	/**
	 * Shared instance that getInstance returns. It is replaced whenever it is null or reports that
	 * it needs re-setup.
	 */
	public static CustomerDao customerDao;

	/**
	 * Supplies every readable and writable database handle used below. Each method asks it for a
	 * handle at the start of the call.
	 */
	private DBOpenHelper helper;

	private SQLiteDatabase db;

	/**
	 * Collaborating DAOs, all fetched once in the constructor. employeeDao resolves creator and
	 * manager IDs. The others supply a customer's tags, main lines, attachments, relevances and
	 * share entries when a customer is fully loaded.
	 */
	private EmployeeDao employeeDao;
	private MainLineDao mainLineDao;
	private AttachmentDao attachmentDao;
	private TagDao tagDao;
	private RelevanceDao relevanceDao;
	private ShareEntryDao shareEntryDao;

	public CustomerDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
		mainLineDao = MainLineDao.getInstance(context);
		attachmentDao = AttachmentDao.getInstance(context);
		tagDao = TagDao.getInstance(context);
		relevanceDao = RelevanceDao.getInstance(context);
		shareEntryDao = ShareEntryDao.getInstance(mContext);
	}

	/**
	 * Double-checked creation: the unlocked test skips locking on the common path, and the second
	 * test inside the lock stops two threads that both saw a missing or stale instance from each
	 * building one. A new instance is built whenever none exists or the current one reports it
	 * needs re-setup, so a later call can return a different object than an earlier one.
	 */
	public static CustomerDao getInstance(Context context) {
		if (customerDao == null || customerDao.isNeedReSetup()) {
			synchronized (CustomerDao.class) {
				if (customerDao == null || customerDao.isNeedReSetup()) {
					customerDao = new CustomerDao(context);
				}
			}
		}
		return customerDao;
	}

	/*****************
	 * customer操作开始
	 ********************/

	@Override
	public synchronized long insertCustomer(Customer customer) {
		// Holds the number of rows updated when the customer already exists. Otherwise it holds
		// the row ID that insert returns, which is -1 if SQLite rejects the row.
		long rowId = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Polls every 10 ms until no other thread holds the database lock, and an interrupt is
		// only logged before waiting again.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The ID goes into the values only on insert, because getContentValues leaves it out; an
		// update keys on the ID through the where clause instead.
		if (isExistCustomer(customer.getId())) {
			rowId = db.update(TABLE_CUSTOMER, getContentValues(customer),
					FIELD_CUSTOMER_ID + "=?",
					new String[] { String.valueOf(customer.getId()) });
		} else {
			ContentValues values = getContentValues(customer);
			values.put(FIELD_CUSTOMER_ID, customer.getId());
			rowId = db.insert(TABLE_CUSTOMER, null, values);
		}
		return rowId;
	}

	@Override
	public void insertCustomer(ArrayList<Customer> customers) {
		// The list form runs every upsert in one transaction. If any row throws, the exception is
		// only logged, setTransactionSuccessful is skipped, and endTransaction rolls back the
		// whole batch, including rows already written. This form neither takes the object lock nor
		// waits on other threads' locks the way the single-row form does.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Customer customer : customers) {
				// The existence count runs inline on the same handle, so it executes inside the
				// open transaction and sees rows inserted earlier in this batch. A list that holds
				// the same ID twice therefore inserts the row once and then updates it.
				Cursor cursor = db
						.rawQuery("select count(*) from " + TABLE_CUSTOMER
								+ " where " + FIELD_CUSTOMER_ID + "=?",
								new String[] { String.valueOf(customer.getId()) });
				boolean isExist = false;
				if (cursor.moveToNext()) {
					isExist = cursor.getInt(0) > 0;
				}
				cursor.close();
				if (!isExist) {
					ContentValues values = getContentValues(customer);
					values.put(FIELD_CUSTOMER_ID, customer.getId());
					db.insert(TABLE_CUSTOMER, null, values);
				} else {
					db.update(TABLE_CUSTOMER, getContentValues(customer),
							FIELD_CUSTOMER_ID + "=?",
							new String[] { String.valueOf(customer.getId()) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Overwrites every mapped column of an existing row and returns the number of rows changed.
	 * The result is 0 when no row has the customer's ID, because this method never creates a row.
	 */
	@Override
	public synchronized int updateCustomer(Customer customer) {
		int rowId = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(customer);
		if (isExistCustomer(customer.getId())) {
			rowId = db.update(TABLE_CUSTOMER, values, FIELD_CUSTOMER_ID + "=?",
					new String[] { String.valueOf(customer.getId()) });
		}
		return rowId;
	}

	/**
	 * Writes only the columns named in filedList, matched against the FIELD_CUSTOMER_* constants.
	 * For example, a list holding NAME and UNREAD updates just those two columns of each existing
	 * row. A customer with no row yet is inserted whole through insertCustomer, which ignores
	 * filedList. If either list is null, the call does nothing.
	 */
	@Override
	public void updateCustomer(List<Customer> customerList, List<String> filedList) {
		if (filedList == null || customerList == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// No transaction wraps this loop, so each customer's row is committed as soon as it is
		// written. An exception thrown for one customer, for example when a creator, industry,
		// manager, region, type or status read below is null, is logged by the catch. It also ends
		// the loop, and customers already saved stay saved.
		try {
			for (Customer customer : customerList) {
				if (!isExistCustomer(customer.getId())) {
					insertCustomer(customer);
				} else {
					ContentValues values = new ContentValues();
					if (filedList.contains(FIELD_CUSTOMER_ADDRESS)) {
						values.put(FIELD_CUSTOMER_ADDRESS, customer.getAddress());
					}
					if (filedList.contains(FIELD_CUSTOMER_LAT)) {
						values.put(FIELD_CUSTOMER_LAT, customer.getLat());
					}
					if (filedList.contains(FIELD_CUSTOMER_LNG)) {
						values.put(FIELD_CUSTOMER_LNG, customer.getLon());
					}
					if (filedList.contains(FIELD_CUSTOMER_CREATE_TIME)) {
						values.put(FIELD_CUSTOMER_CREATE_TIME, customer.getCreateTime());
					}
					if (filedList.contains(FIELD_CUSTOMER_CREATOR)) {
						values.put(FIELD_CUSTOMER_CREATOR, customer.getCreator().getId());
					}
					// Boolean columns are written here as the integers 1 and 0, while
					// getContentValues writes the strings "1" and "0". The readers compare
					// getString against "1", which matches either form.
					if (filedList.contains(FIELD_CUSTOMER_DELETED)) {
						if (customer.isDeleted()) {
							values.put(FIELD_CUSTOMER_DELETED, 1);
						} else {
							values.put(FIELD_CUSTOMER_DELETED, 0);
						}
					}
					if (filedList.contains(FIELD_CUSTOMER_DESCRIPTION)) {
						values.put(FIELD_CUSTOMER_DESCRIPTION, customer.getDescription());
					}
					if (filedList.contains(FIELD_CUSTOMER_EMAIL)) {
						values.put(FIELD_CUSTOMER_EMAIL, customer.getEmail());
					}
					if (filedList.contains(FIELD_CUSTOMER_FAX)) {
						values.put(FIELD_CUSTOMER_FAX, customer.getFax());
					}
					if (filedList.contains(FIELD_CUSTOMER_INDUSTRY)) {
						values.put(FIELD_CUSTOMER_INDUSTRY, customer.getIndustry().getId());
					}
					if (filedList.contains(FIELD_CUSTOMER_LAST_COMMENT_TIME)) {
						values.put(FIELD_CUSTOMER_LAST_COMMENT_TIME, customer.getLastCommentTime());
					}
					if (filedList.contains(FIELD_CUSTOMER_LAST_CONTACT_TIME)) {
						values.put(FIELD_CUSTOMER_LAST_CONTACT_TIME, customer.getLastContactTime());
					}
					if (filedList.contains(FIELD_CUSTOMER_LAST_UPDATE_TIME)) {
						values.put(FIELD_CUSTOMER_LAST_UPDATE_TIME, customer.getLastUpdateTime());
					}
					if (filedList.contains(FIELD_CUSTOMER_MANAGER)) {
						values.put(FIELD_CUSTOMER_MANAGER, customer.getManager().getId());
					}
					if (filedList.contains(FIELD_CUSTOMER_NAME)) {
						values.put(FIELD_CUSTOMER_NAME, customer.getName());
					}
					if (filedList.contains(FIELD_CUSTOMER_NEWCOMMENT)) {
						if (customer.isNewConment()) {
							values.put(FIELD_CUSTOMER_NEWCOMMENT, 1);
						} else {
							values.put(FIELD_CUSTOMER_NEWCOMMENT, 0);
						}
					}
					if (filedList.contains(FIELD_CUSTOMER_ORDER_TIME)) {
						values.put(FIELD_CUSTOMER_ORDER_TIME, customer.getOrderTime());
					}

					if (filedList.contains(FIELD_CUSTOMER_REGION)) {
						values.put(FIELD_CUSTOMER_REGION, customer.getRegion().getId());
					}
					if (filedList.contains(FIELD_CUSTOMER_SITE)) {
						values.put(FIELD_CUSTOMER_SITE, customer.getSite());
					}
					if (filedList.contains(FIELD_CUSTOMER_ZIP_CODE)) {
						values.put(FIELD_CUSTOMER_ZIP_CODE, customer.getZipCode());
					}

					if (filedList.contains(FIELD_CUSTOMER_UNREAD)) {
						if (customer.isUnread()) {
							values.put(FIELD_CUSTOMER_UNREAD, 1);
						} else {
							values.put(FIELD_CUSTOMER_UNREAD, 0);
						}
					}
					if (filedList.contains(FIELD_CUSTOMER_TYPE)) {
						values.put(FIELD_CUSTOMER_TYPE, customer.getType().getId());
					}

					if (filedList.contains(FIELD_CUSTOMER_TENANT_KEY)) {

					}
					if (filedList.contains(FIELD_CUSTOMER_TELPHONE)) {
						values.put(FIELD_CUSTOMER_TELPHONE, customer.getTelphone());
					}
					if (filedList.contains(FIELD_CUSTOMER_STATUS)) {
						values.put(FIELD_CUSTOMER_STATUS, customer.getStatus().getId());
					}
					if (filedList.contains(FIELD_CUSTOMER_OPENSEANAME)) {
						values.put(FIELD_CUSTOMER_OPENSEANAME, customer.getOpenSeaName());
					}
					db.update(TABLE_CUSTOMER, values,
							FIELD_CUSTOMER_ID + "=?",
							new String[] { String.valueOf(customer.getId()) });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Soft delete: sets DELETED to 1, which moves the customer out of the normal list views and
	 * into the deletor view of loadCustomers. Nothing changes for an empty ID or for an ID with no
	 * row.
	 */
	@Override
	public synchronized int deleteLogicCustomer(String customerId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(customerId) && isExistCustomer(customerId)) {
			db.execSQL("update " + TABLE_CUSTOMER + " set "
					+ FIELD_CUSTOMER_DELETED + "=1 where "
					+ FIELD_CUSTOMER_ID + "=?", new Object[] { customerId });
		}
		return 0;
	}

	/**
	 * Removes the customer row itself, unlike deleteLogicCustomer, and returns the number of rows
	 * deleted, which is 0 for an unknown ID. Only the CUSTOMER table is touched here.
	 */
	@Override
	public synchronized int deletePhysicalCustomer(String customerId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_CUSTOMER, FIELD_CUSTOMER_ID + "=?",
				new String[] { String.valueOf(customerId) });
	}

	/**
	 * Reverses deleteLogicCustomer by setting DELETED back to 0. It applies the same empty-ID and
	 * existence checks.
	 */
	@Override
	public int restoreDeleteCustomer(String customerId) {
		int rowId = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(customerId) && isExistCustomer(customerId)) {
			db.execSQL("update " + TABLE_CUSTOMER + " set "
					+ FIELD_CUSTOMER_DELETED + "=0 where "
					+ FIELD_CUSTOMER_ID + "=?", new Object[] { customerId });
		}
		return rowId;
	}

	/**
	 * Passing null as the where clause makes the delete unconditional, so every customer row is
	 * removed and the count of removed rows is returned.
	 */
	@Override
	public int clearCustomer(String customerId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_CUSTOMER, null, null);
	}

	/**
	 * Looks up a single customer with isFull set. The result also carries address, contact
	 * details, lookup values and the related tags, main lines, relevances, attachments and share
	 * entries. Returns null when no row matches.
	 */
	@Override
	public Customer loadCustomer(String customerId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_CUSTOMER
				+ " where  " + FIELD_CUSTOMER_ID + "=?",
				new String[] { String.valueOf(customerId) });
		if (cursor.moveToFirst()) {
			Customer result = getCustomerFromCursor(cursor, true);
			cursor.close();
			return result;
		}
		cursor.close();
		return null;
	}

	/**
	 * Builds one user's (sid) customer list from CUSTOMER joined to SHARE_ENTRY. The list is
	 * narrowed by loadDataType and an optional name search, then sorted by orderBy and orderTpye.
	 * Rows are mapped with isFull false, so detail fields and related collections stay empty.
	 */
	@Override
	public ArrayList<Customer> loadCustomers(String sid, String searchKey,
			Constants.LoadDataType loadDataType, String orderBy, String orderTpye) {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "";
		// EMPLOYEE is joined only for manager ordering, because that is the one sort key stored
		// outside the customer table. The distinct keyword stops a customer that has several share
		// entries for the same sid from appearing more than once.
		if (!TextUtils.isEmpty(orderBy) && "manager".equals(orderBy)) {
			sql = "select distinct " + TABLE_CUSTOMER + ".* from " + TABLE_CUSTOMER
					+ " left join SHARE_ENTRY on "
					+ TABLE_CUSTOMER + "." + FIELD_CUSTOMER_ID
					+ "=SHARE_ENTRY.ENTITY_ID"
					+ " left join EMPLOYEE on EMPLOYEE.ID="
					+ TABLE_CUSTOMER + "." + FIELD_CUSTOMER_MANAGER;
		} else {
			sql = "select distinct " + TABLE_CUSTOMER + ".* from " + TABLE_CUSTOMER
					+ " left join SHARE_ENTRY on "
					+ TABLE_CUSTOMER + "." + FIELD_CUSTOMER_ID
					+ "=SHARE_ENTRY.ENTITY_ID";
		}
		// The module and share-type names are fixed enum names, so they are inlined as literals.
		// Only sid and the search pattern are bound through placeholders.
		sql += " where SHARE_ENTRY.SID=?"
				+ " and SHARE_ENTRY.MODULE='" + Module.customer.name()
				+ "'";
		ArrayList<String> argList = new ArrayList<String>();
		argList.add(String.valueOf(sid));

		// the search key is bound as an argument so quotes in it stay literal
		if (!TextUtils.isEmpty(searchKey)) {
			sql += " and " + TABLE_CUSTOMER + "." + FIELD_CUSTOMER_NAME
					+ " like ?";
			argList.add("%" + searchKey + "%");
		}
		// The argument array is fixed here because none of the clauses appended after this line
		// add placeholders. Any new bound value must be added to argList before this point.
		String[] args = argList.toArray(new String[argList.size()]);
		// loadDataType picks the share types and flags. Null or mine keeps belongs, creater and
		// primary entries that are not deleted. mineCreate keeps creater entries that are not
		// deleted, and mineManager keeps primary entries that are not deleted. newDistribution
		// keeps primary entries with UNREAD set to 1, deleted or not. allWithoutPermission and
		// deletor keep all three types but only deleted rows. Any other type returns the empty
		// list without running a query.
		if (loadDataType != null
				&& loadDataType != Constants.LoadDataType.mine) {
			if (loadDataType == Constants.LoadDataType.mineCreate) {
				sql += " and SHARE_ENTRY.SHARE_TYPE='"
						+ ShareType.creater.name() + "' and " + TABLE_CUSTOMER
						+ "." + FIELD_CUSTOMER_DELETED + "=0";
			} else if (loadDataType == Constants.LoadDataType.mineManager) {
				sql += " and SHARE_ENTRY.SHARE_TYPE='"
						+ ShareType.primary.name() + "' and " + TABLE_CUSTOMER
						+ "." + FIELD_CUSTOMER_DELETED + "=0";
			} else if (loadDataType == Constants.LoadDataType.newDistribution) {
				sql += " and SHARE_ENTRY.SHARE_TYPE='"
						+ ShareType.primary.name() + "' and " + TABLE_CUSTOMER
						+ "." + FIELD_CUSTOMER_UNREAD + "=1";
			} else if (loadDataType == Constants.LoadDataType.allWithoutPermission
					|| loadDataType == Constants.LoadDataType.deletor) {
				sql += " and SHARE_ENTRY.SHARE_TYPE in('"
						+ ShareType.belongs.name() + "','"
						+ ShareType.creater.name() + "','"
						+ ShareType.primary.name() + "') and " + TABLE_CUSTOMER
						+ "." + FIELD_CUSTOMER_DELETED + "=1";
			} else {
				return customers;
			}
		} else {
			sql += " and SHARE_ENTRY.SHARE_TYPE in('"
					+ ShareType.belongs.name() + "','"
					+ ShareType.creater.name() + "','" + ShareType.primary.name()
					+ "') and " + TABLE_CUSTOMER + "."
					+ FIELD_CUSTOMER_DELETED + "=0";
		}
		// Every sort key follows the same direction rule: a null, empty or exactly "DESC"
		// orderTpye sorts descending, and any other text sorts ascending. For example, "ASC" gives
		// ASC, but lower-case "desc" also gives ASC. An orderBy outside the listed keys adds no
		// ORDER BY clause.
		if (TextUtils.isEmpty(orderBy) || "default".equals(orderBy)) {
			sql += " ORDER BY " + FIELD_CUSTOMER_ORDER_TIME;
			if (!TextUtils.isEmpty(orderTpye) && !"DESC".equals(orderTpye)) {
				sql += " ASC";
			} else {
				sql += " DESC";
			}
		} else if ("name".equals(orderBy)) {
			sql += " ORDER BY " + FIELD_CUSTOMER_NAME;
			if (!TextUtils.isEmpty(orderTpye) && !"DESC".equals(orderTpye)) {
				sql += " ASC";
			} else {
				sql += " DESC";
			}
		} else if ("last_comment_time".equals(orderBy)) {
			sql += " ORDER BY " + FIELD_CUSTOMER_LAST_COMMENT_TIME;
			if (!TextUtils.isEmpty(orderTpye) && !"DESC".equals(orderTpye)) {
				sql += " ASC";
			} else {
				sql += " DESC";
			}
		} else if ("last_update_time".equals(orderBy)) {
			sql += " ORDER BY " + FIELD_CUSTOMER_LAST_UPDATE_TIME;
			if (!TextUtils.isEmpty(orderTpye) && !"DESC".equals(orderTpye)) {
				sql += " ASC";
			} else {
				sql += " DESC";
			}
		} else if ("create_time".equals(orderBy)) {
			sql += " ORDER BY " + FIELD_CUSTOMER_CREATE_TIME;
			if (!TextUtils.isEmpty(orderTpye) && !"DESC".equals(orderTpye)) {
				sql += " ASC";
			} else {
				sql += " DESC";
			}
		} else if ("manager".equals(orderBy)) {
			sql += " ORDER BY EMPLOYEE.USERNAME";
			if (!TextUtils.isEmpty(orderTpye) && !"DESC".equals(orderTpye)) {
				sql += " ASC";
			} else {
				sql += " DESC";
			}
		} 
		// Each row is mapped with isFull false. That still queries employees for the creator and
		// manager and the lookup table for the status.
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			customers.add(getCustomerFromCursor(cursor, false));
		}
		cursor.close();
		return customers;
	}

	/**
	 * Pages through the user's unread, undeleted customers, latest order time first. page is
	 * 1-based: page 3 with pageSize 20 adds limit 20 offset 40, and page 1 starts at offset 0.
	 * Both numbers are concatenated into the SQL; only sid is bound.
	 */
	@Override
	public ArrayList<Customer> loadAllUnreadCustomer(String sid, int page,
			int pageSize) {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select distinct " + TABLE_CUSTOMER + ".* from "
				+ TABLE_CUSTOMER + " left join SHARE_ENTRY on "
				+ TABLE_CUSTOMER + "." + FIELD_CUSTOMER_ID
				+ "=SHARE_ENTRY.ENTITY_ID"
				+ " where SHARE_ENTRY.SID=? and "
				+ "SHARE_ENTRY.MODULE='customer' and "
				+ "SHARE_ENTRY.SHARE_TYPE in('belongs','creater','primary') and "
				+ FIELD_CUSTOMER_UNREAD + "='1' and " + TABLE_CUSTOMER + "."
				+ FIELD_CUSTOMER_DELETED + "=0" + " ORDER BY "
				+ FIELD_CUSTOMER_ORDER_TIME + " DESC limit " + pageSize
				+ " offset " + pageSize * (page - 1);

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(sid) });
		while (cursor.moveToNext()) {
			customers.add(getCustomerFromCursor(cursor, false));
		}
		cursor.close();
		return customers;
	}

	/*****************
	 * customer操作结束
	 ********************/

	/*****************
	 * contact操作开始
	 ********************/
	@Override
	public synchronized long insertContact(Contact contact) {
		// Same upsert as insertCustomer, on CONTACT. Returns the update count for an existing ID,
		// otherwise the new row ID, and adds the ID column only when inserting.
		long rowId = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (isExistContact(contact.getId())) {
			rowId = db.update(TABLE_CONTACT, getContactContentValues(contact),
					FIELD_CONTACT_ID + "=?",
					new String[] { String.valueOf(contact.getId()) });
		} else {
			ContentValues values = getContactContentValues(contact);
			values.put(FIELD_CONTACT_ID, contact.getId());
			rowId = db.insert(TABLE_CONTACT, null, values);
		}

		return rowId;
	}

	/**
	 * Upserts contacts in one transaction. A failure on any contact rolls back the whole list. The
	 * inline count runs inside the transaction, so a repeated ID in the list updates the row
	 * inserted earlier.
	 */
	@Override
	public void insertContact(ArrayList<Contact> contacts) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Contact contact : contacts) {
				Cursor cursor = db.rawQuery("select count(*) from "
						+ TABLE_CONTACT + " where " + FIELD_CONTACT_ID + "=?",
						new String[] { String.valueOf(contact.getId()) });
				boolean isExist = false;
				if (cursor.moveToNext()) {
					isExist = cursor.getInt(0) > 0;
				}
				cursor.close();
				if (!isExist) {
					ContentValues values = getContactContentValues(contact);
					values.put(FIELD_CONTACT_ID, contact.getId());
					db.insert(TABLE_CONTACT, null, values);
				} else {
					db.update(TABLE_CONTACT, getContactContentValues(contact),
							FIELD_CONTACT_ID + "=?",
							new String[] { String.valueOf(contact.getId()) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the number of rows updated, which is 0 when the contact does not exist; no row is
	 * created.
	 */
	@Override
	public synchronized int updateContact(Contact contact) {
		int rowId = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContactContentValues(contact);
		if (isExistContact(contact.getId())) {
			rowId = db.update(TABLE_CONTACT, values, FIELD_CONTACT_ID + "=?",
					new String[] { String.valueOf(contact.getId()) });
		}
		return rowId;
	}

	/**
	 * Removes one contact by ID and returns the number of rows deleted. A null ID is bound as the
	 * text "null" through String.valueOf.
	 */
	@Override
	public synchronized int deleteContact(String contactId) {
		int rowId = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		rowId = db.delete(TABLE_CONTACT, FIELD_CONTACT_ID + "=?",
				new String[] { String.valueOf(contactId) });
		return rowId;
	}

	/**
	 * Deletes the contacts whose CUSTOMER column equals the argument, which clears one customer's
	 * contacts, and returns how many were removed.
	 */
	@Override
	public int clearContact(String sid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_CONTACT, FIELD_CONTACT_CUSTOMER + "=?",
				new String[] { String.valueOf(sid) });
	}

	/**
	 * Returns every contact of one customer. getContactFromCursor fully loads the owning customer
	 * for each row, so each contact costs a further customer query plus that customer's related
	 * lookups.
	 */
	@Override
	public ArrayList<Contact> loadContacts(String customerId) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select distinct * from " + TABLE_CONTACT
				+ " where " + FIELD_CONTACT_CUSTOMER + "=?",
				new String[] { String.valueOf(customerId) });
		while (cursor.moveToNext()) {
			contacts.add(getContactFromCursor(cursor));
		}
		cursor.close();
		return contacts;
	}

	/**
	 * Returns a single contact by ID, or null when none matches.
	 */
	@Override
	public Contact loadContact(String contactId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_CONTACT
				+ " where  " + FIELD_CONTACT_ID + "=?",
				new String[] { String.valueOf(contactId) });
		if (cursor.moveToFirst()) {
			Contact result = getContactFromCursor(cursor);
			cursor.close();
			return result;
		}
		cursor.close();
		return null;
	}

	/**
	 * Searches contacts whose username or pinyin contains searchKey. With an empty key there is no
	 * where clause and args stays null, so every contact is returned in the chosen order.
	 */
	@Override
	public List<Contact> loadFilteredContacts(int type, String searchKey,
			String orderBy) {
		List<Contact> contacts = new ArrayList<Contact>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// String.format turns each %% into a literal percent sign, so "li" gives "%li%". A null
		// key would give "%null%", but that value is never bound because of the emptiness check
		// below.
		String likeValue = String.format("%%%s%%", searchKey);
		String sql = "select distinct * from " + TABLE_CONTACT;
		// the search key is bound as an argument so quotes in it stay literal
		String[] args = null;
		if (!TextUtils.isEmpty(searchKey)) {
			sql += " where " + TABLE_CONTACT + "." + FIELD_CONTACT_USERNAME
					+ " like ? or " + TABLE_CONTACT + "."
					+ FIELD_CONTACT_PINYIN + " like ?";
			args = new String[] { likeValue, likeValue };
		}
		// orderBy cannot be bound as an argument, so it is inlined only when it consists solely of
		// letters, digits, underscores, dots, commas and spaces. For example, "USERNAME DESC" is
		// used as given, while "NAME;x" or an empty value falls back to PINYIN.
		sql += " ORDER BY "
				+ (TextUtils.isEmpty(orderBy)
						|| !orderBy.matches("[A-Za-z0-9_., ]+") ? FIELD_CONTACT_PINYIN
						: orderBy);
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			contacts.add(getContactFromCursor(cursor));
		}
		cursor.close();
		return contacts;
	}

	/**
	 * Returns contacts of the customers that SHARE_ENTRY links to userId with share type belongs
	 * in the customer module, ordered by pinyin. This subquery does not check the DELETED flag and
	 * does not include creater or primary entries.
	 */
	@Override
	public ArrayList<Contact> loadAllContactsByUserId(String userId) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select distinct * from "
								+ TABLE_CONTACT
								+ " where "
								+ TABLE_CONTACT
								+ "."
								+ FIELD_CONTACT_CUSTOMER
								+ " in(select "
								+ TABLE_CUSTOMER
								+ "."
								+ FIELD_CUSTOMER_ID
								+ " from "
								+ TABLE_CUSTOMER
								+ " left join SHARE_ENTRY on "
								+ TABLE_CUSTOMER
								+ "."
								+ FIELD_CUSTOMER_ID
								+ "=SHARE_ENTRY.ENTITY_ID"
								+ " where SHARE_ENTRY.SID=?"
								+ " and SHARE_TYPE='"
								+ ShareType.belongs.name()
								+ "' and SHARE_ENTRY.MODULE='"
								+ Module.customer.name()
								+ "') ORDER BY "
								+ FIELD_CONTACT_PINYIN,
						new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			contacts.add(getContactFromCursor(cursor));
		}
		cursor.close();
		return contacts;
	}

	/**
	 * The no-argument form returns every stored contact ordered by pinyin, with no share
	 * filtering.
	 */
	@Override
	public ArrayList<Contact> loadAllContactsByUserId() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select distinct * from " + TABLE_CONTACT
				+ " ORDER BY " + FIELD_CONTACT_PINYIN, null);
		while (cursor.moveToNext()) {
			contacts.add(getContactFromCursor(cursor));
		}
		cursor.close();
		return contacts;
	}

	/*****************
	 * contact操作结束
	 ********************/

	/*****************
	 * customerProperty操作开始
	 ********************/

	@Override
	public synchronized long insertCustomerProperty(CustomerPropery cpPropery) {
		// Inserts without an existence check. If the table rejects a repeated ID, insert returns
		// -1 and no update happens. The list form below does a real upsert.
		long rowId = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getCustomerPropertyContentValues(cpPropery);
		values.put(FIELD_CUSTOMER_PROPERTY_ID, cpPropery.getId());
		rowId = db.insert(TABLE_CUSTOMER_PROPERTY, null, values);
		return rowId;
	}

	/**
	 * Upserts a list of lookup values in one transaction, with the same rule as the other batch
	 * writers: any failure rolls back the whole list.
	 */
	@Override
	public void insertCustomerProperty(ArrayList<CustomerPropery> propertyList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (CustomerPropery propery : propertyList) {
				Cursor cursor = db.rawQuery("select count(*) from "
						+ TABLE_CUSTOMER_PROPERTY + " where "
						+ FIELD_CUSTOMER_PROPERTY_ID + "=?",
						new String[] { String.valueOf(propery.getId()) });
				boolean isExist = false;
				if (cursor.moveToNext()) {
					isExist = cursor.getInt(0) > 0;
				}
				cursor.close();
				if (!isExist) {
					ContentValues values = getCustomerPropertyContentValues(propery);
					values.put(FIELD_CUSTOMER_PROPERTY_ID, propery.getId());
					db.insert(TABLE_CUSTOMER_PROPERTY, null, values);
				} else {
					db.update(
							TABLE_CUSTOMER_PROPERTY,
							getCustomerPropertyContentValues(propery),
							FIELD_CUSTOMER_PROPERTY_ID + "=?",
							new String[] { String.valueOf(propery.getId()) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the number of rows updated, which is 0 when the ID is absent.
	 * getCustomerPropertyContentValues leaves out an empty mark value, so an update keeps any mark
	 * value stored earlier.
	 */
	@Override
	public synchronized int updateCustomerProperty(CustomerPropery cpPropery) {
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getCustomerPropertyContentValues(cpPropery);
		return db.update(TABLE_CUSTOMER_PROPERTY, values,
				FIELD_CUSTOMER_PROPERTY_ID + "=?",
				new String[] { String.valueOf(cpPropery.getId()) });
	}

	/**
	 * Deletes one lookup value by its ID and returns the number of rows removed.
	 */
	@Override
	public synchronized int deleteCustomerProperty(CustomerPropery cpPropery) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_CUSTOMER_PROPERTY, FIELD_CUSTOMER_PROPERTY_ID
				+ "=?", new String[] { String.valueOf(cpPropery.getId()) });
	}

	/**
	 * Deletes every lookup value of one type. PROPERTY_TYPE is matched against the type's getName,
	 * the same text getCustomerPropertyContentValues stores.
	 */
	public synchronized int deleteCustomerProperty(CustomerPropertyType type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_CUSTOMER_PROPERTY,
				FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE + "= ?",
				new String[] { String.valueOf(type.getName()) });
	}

	/**
	 * Turns a stored lookup ID into a CustomerPropery, or null when no row matches. The customer
	 * mapper calls it for status and, on full loads, for industry, region and type.
	 */
	@Override
	public CustomerPropery loadCustomerPropery(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "
				+ TABLE_CUSTOMER_PROPERTY + " where  "
				+ FIELD_CUSTOMER_PROPERTY_ID + "=?",
				new String[] { String.valueOf(id) });
		if (cursor.moveToFirst()) {
			CustomerPropery property = getCustomerProperyFromCursor(cursor);
			cursor.close();
			return property;
		}
		cursor.close();
		return null;
	}

	/**
	 * Returns all lookup values of one type, matched on the type's name.
	 */
	@Override
	public ArrayList<CustomerPropery> loadCustomerProperies(
			CustomerPropertyType type) {
		ArrayList<CustomerPropery> cps = new ArrayList<CustomerPropery>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select distinct * from "
				+ TABLE_CUSTOMER_PROPERTY + " where "
				+ FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE + "=?",
				new String[] { String.valueOf(type.getName()) });
		while (cursor.moveToNext()) {
			cps.add(getCustomerProperyFromCursor(cursor));
		}
		cursor.close();
		return cps;
	}

	/**
	 * Returns every lookup value, whatever its type.
	 */
	@Override
	public ArrayList<CustomerPropery> loadCustomerProperies() {
		ArrayList<CustomerPropery> cps = new ArrayList<CustomerPropery>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select distinct * from "
				+ TABLE_CUSTOMER_PROPERTY, null);
		while (cursor.moveToNext()) {
			cps.add(getCustomerProperyFromCursor(cursor));
		}
		cursor.close();
		return cps;
	}

	/*****************
	 * customerProperty操作结束
	 ********************/

	@Override
	public boolean isExistCustomer(String id) {
		// count(*) yields exactly one row, so isExist is true whenever at least one customer row
		// carries the ID. The single-row writers use this to choose between insert and update.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_CUSTOMER
				+ " where " + FIELD_CUSTOMER_ID + "=?",
				new String[] { String.valueOf(id) });
		boolean isExist = false;
		if (cursor.moveToNext()) {
			isExist = cursor.getInt(0) > 0;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Contact version of isExistCustomer, called by insertContact and updateContact.
	 */
	private boolean isExistContact(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_CONTACT
				+ " where " + FIELD_CONTACT_ID + "=?",
				new String[] { String.valueOf(id) });
		boolean isExist = false;
		if (cursor.moveToNext()) {
			isExist = cursor.getInt(0) > 0;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns a cursor in the column layout Android search suggestions use: the customer ID as
	 * _id, the name as suggest_text_1 and the SQLite rowid as suggest_intent_data_id. Rows are
	 * filtered to names containing the escaped content. The caller must close the cursor. Null
	 * comes back when the query throws.
	 */
	@Override
	public Cursor querySuggestionsByContent(String content) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "Select * "
					+ "from ( select rowid as suggest_intent_data_id, "
					+ FIELD_CUSTOMER_ID + " as _id, "
					+ FIELD_CUSTOMER_NAME + " as suggest_text_1 from "
					+ TABLE_CUSTOMER
					+ " ) suggestions where suggestions.suggest_text_1 like ?";
			cursor = db.rawQuery(sql,
					new String[] { "%" + Utility.sqliteEscape(content) + "%" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Maps every customer column except ID; insert paths add the ID and update paths use it in the
	 * where clause. A missing creator, industry, manager, region, status, type or exist time is
	 * stored as an empty string, and the reader treats an empty creator or manager as none.
	 * Deleted, unread and new-comment are stored as the strings "1" or "0", and the permission
	 * flags as the integers 1 or 0. MODULE is always the customer module name.
	 */
	private ContentValues getContentValues(Customer customer) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CUSTOMER_ADDRESS, customer.getAddress());
		values.put(FIELD_CUSTOMER_LAT, customer.getLat());
		values.put(FIELD_CUSTOMER_LNG, customer.getLon());
		values.put(FIELD_CUSTOMER_CREATE_TIME, customer.getCreateTime());
		values.put(FIELD_CUSTOMER_ORDER_TIME, customer.getOrderTime());
		values.put(FIELD_CUSTOMER_CREATOR,
				customer.getCreator() != null ? customer.getCreator().getId()
						: "");
		values.put(FIELD_CUSTOMER_DELETED, customer.isDeleted() ? "1" : "0");
		values.put(FIELD_CUSTOMER_UNREAD, customer.isUnread() ? "1" : "0");
		values.put(FIELD_CUSTOMER_NEWCOMMENT, customer.isNewConment() ? "1"
				: "0");
		values.put(FIELD_CUSTOMER_DESCRIPTION, customer.getDescription());
		values.put(FIELD_CUSTOMER_EMAIL, customer.getEmail());
		values.put(FIELD_CUSTOMER_FAX, customer.getFax());
		values.put(FIELD_CUSTOMER_INDUSTRY,
				customer.getIndustry() != null ? customer.getIndustry()
						.getId() : "");
		values.put(FIELD_CUSTOMER_LAST_CONTACT_TIME,
				customer.getLastContactTime());
		values.put(FIELD_CUSTOMER_LAST_UPDATE_TIME,
				customer.getLastUpdateTime());
		values.put(FIELD_CUSTOMER_LAST_COMMENT_TIME,
				customer.getLastCommentTime());
		values.put(FIELD_CUSTOMER_MANAGER,
				customer.getManager() != null ? customer.getManager().getId()
						: "");
		values.put(FIELD_CUSTOMER_NAME, customer.getName());
		values.put(FIELD_CUSTOMER_OPENSEANAME, customer.getOpenSeaName());
		values.put(FIELD_CUSTOMER_REGION,
				customer.getRegion() != null ? customer.getRegion().getId()
						: "");
		values.put(FIELD_CUSTOMER_SITE, customer.getSite());
		values.put(FIELD_CUSTOMER_STATUS,
				customer.getStatus() != null ? customer.getStatus().getId()
						: "");
		values.put(FIELD_CUSTOMER_TELPHONE, customer.getTelphone());
		values.put(FIELD_CUSTOMER_TYPE,
				customer.getType() != null ? customer.getType().getId()
						: "");
		values.put(FIELD_CUSTOMER_ZIP_CODE, customer.getZipCode());
		values.put(FIELD_CUSTOMER_MODULE, Module.customer.name());
		values.put(FIELD_CUSTOMER_PERMISSION, customer.getPermission());
		values.put(FIELD_CUSTOMER_EXISTTIME,
				customer.getExistTime() != null ? customer.getExistTime()
						: "");
		if (customer.isCanReceive()) {
			values.put(FIELD_CUSTOMER_CAN_RECEIVE, 1);
		} else {
			values.put(FIELD_CUSTOMER_CAN_RECEIVE, 0);
		}
		if (customer.isCanApplyReceive()) {
			values.put(FIELD_CUSTOMER_CAN_APPLY_RECEIVE, 1);
		} else {
			values.put(FIELD_CUSTOMER_CAN_APPLY_RECEIVE, 0);
		}

		if (customer.isCanRelease()) {
			values.put(FIELD_CUSTOMER_CAN_RELEASE, 1);
		} else {
			values.put(FIELD_CUSTOMER_CAN_RELEASE, 0);
		}
		if (customer.isCanDistribute()) {
			values.put(FIELD_CUSTOMER_CAN_DISTRIBUTE, 1);
		} else {
			values.put(FIELD_CUSTOMER_CAN_DISTRIBUTE, 0);
		}
		if (customer.isCanDelete()) {
			values.put(FIELD_CUSTOMER_CAN_DELETE, 1);
		} else {
			values.put(FIELD_CUSTOMER_CAN_DELETE, 0);
		}
		values.put(FIELD_CUSTOMER_HEADIMG, customer.getHeadImg());
		values.put(FIELD_CUSTOMER_HEADIMGSMALL, customer.getHeadImgSmall());

		return values;
	}

	/**
	 * Maps contact columns except ID. A missing manager or customer is stored as an empty string,
	 * and the status is stored by its name, which getContactFromCursor matches back. The contact
	 * type is written only when set, so updating a contact without a type keeps the stored one.
	 */
	private ContentValues getContactContentValues(Contact contact) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CONTACT_CALL, contact.getCall());
		values.put(FIELD_CONTACT_CONTENT, contact.getContent());
		values.put(FIELD_CONTACT_CREATE_TIME, contact.getCreateTime());
		values.put(FIELD_CONTACT_PINYIN, contact.getPinyin());

		EmployeeInfo manager = contact.getManager();
		values.put(FIELD_CONTACT_MANAGER, manager == null ? "" : manager
				.getId());
		values.put(FIELD_CONTACT_CUSTOMER,
				contact.getCustomer() != null ? contact.getCustomer().getId()
						: "");
		values.put(FIELD_CONTACT_EMAIL, contact.getEmail());
		values.put(FIELD_CONTACT_IM, contact.getIm());
		values.put(FIELD_CONTACT_IS_PRIMARY, contact.getIsPrimary() ? "1" : "0");
		values.put(FIELD_CONTACT_MOBILE, contact.getMobile());
		values.put(FIELD_CONTACT_ROLERELATION, contact.getRoleRelation());
		values.put(FIELD_CONTACT_CLOSELEVEL, contact.getCloseLevel());
		values.put(FIELD_CONTACT_SEX, contact.getSex());
		values.put(FIELD_CONTACT_INTEREST, contact.getInterest());
		values.put(FIELD_CONTACT_STATUS,
				contact.getStatus() != null ? contact.getStatus().getName()
						: "");
		values.put(FIELD_CONTACT_TELEPHONE, contact.getTelephone());
		values.put(FIELD_CONTACT_TITLE, contact.getTitle());
		values.put(FIELD_CONTACT_USERNAME, contact.getUsername());
		if (contact.getContactType() != null)
			values.put(FIELD_CONTACT_TYPE, contact.getContactType().getName());
		values.put(FIELD_CONTACT_PERMISSION, contact.getPermission());
		return values;
	}

	/**
	 * Unlike the other builders, this one includes the ID, so the same values serve both insert
	 * and update. hidden is put as a Boolean, which SQLite stores as 1 or 0, and
	 * loadCustomersDefaultKey reads it back as hidden == 1.
	 */
	private ContentValues getCustomerDefaultKeyValues(CustomerDefaultKey key) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CUSTOMER_DEFAULTKEY_FIELDNAME, key.getFieldName());
		values.put(FIELD_CUSTOMER_DEFAULTKEY_HIDDEN, key.isHidden());
		values.put(FIELD_CUSTOMER_DEFAULTKEY_MODULE, key.getModule());
		values.put(FIELD_CUSTOMER_DEFAULTKEY_ID, key.getId());
		return values;
	}

	/**
	 * The property type must be non-null, because its name is read unconditionally. An empty mark
	 * value is left out, so neither insert nor update writes a blank one.
	 */
	private ContentValues getCustomerPropertyContentValues(
			CustomerPropery cpPropery) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CUSTOMER_PROPERTY_NAME, cpPropery.getName());
		values.put(FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE, cpPropery
				.getPropertyType().getName());
		if (!TextUtils.isEmpty(cpPropery.getMarkValue())) {
			values.put(FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE_MARKVALUE,
					cpPropery.getMarkValue());
		}
		values.put(FIELD_CUSTOMER_PROPERTY_ORDERNUM, cpPropery.getOrderNum());
		return values;
	}

	/**
	 * Builds a Customer from the cursor's current row, finding each CUSTOMER column by name, so
	 * the query must select all of them. Creator and manager are resolved through employeeDao and
	 * set only when found. Status is resolved through loadCustomerPropery on every call. With
	 * isFull true it also reads address, location, contact fields, industry, region and type, and
	 * loads the related records, each with its own query.
	 */
	private Customer getCustomerFromCursor(Cursor cursor, boolean isFull) {
		Customer customer = new Customer();
		String customerId = cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_ID));
		customer.setId(customerId);
		customer.setCreateTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CUSTOMER_CREATE_TIME)));
		customer.setOrderTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CUSTOMER_ORDER_TIME)));
		String creatorId = cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_CREATOR));
		if (!TextUtils.isEmpty(creatorId)) {
			EmployeeInfo creator = employeeDao.loadUser(creatorId);
			if (creator != null) {
				customer.setCreator(creator);
			}
		}
		// getString returns null for a NULL column, and "1".equals(null) is false, so a missing
		// flag reads as false.
		customer.setDeleted("1".equals(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_DELETED))));
		customer.setUnread("1".equals(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_UNREAD))));
		customer.setNewConment("1".equals(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_NEWCOMMENT))));
		customer.setLastContactTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CUSTOMER_LAST_CONTACT_TIME)));
		customer.setLastUpdateTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CUSTOMER_LAST_UPDATE_TIME)));
		customer.setLastCommentTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CUSTOMER_LAST_COMMENT_TIME)));
		String manageId = cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_MANAGER));
		if (!TextUtils.isEmpty(manageId)) {
			EmployeeInfo manager = employeeDao.loadUser(manageId);
			if (manager != null) {
				customer.setManager(manager);
			}
		}
		customer.setName(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_NAME)));
		customer.setOpenSeaName(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_OPENSEANAME)));
		// Status is resolved even for list rows, so each list row costs a lookup-table query on
		// top of the employee lookups.
		customer.setStatus(loadCustomerPropery(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_STATUS))));

		// Each permission flag is set only when the stored value is 0 or 1. Any other value leaves
		// the flag as the new Customer had it.
		int canApplyReceive = cursor.getInt(cursor
				.getColumnIndex(FIELD_CUSTOMER_CAN_APPLY_RECEIVE));
		if (canApplyReceive == 0) {
			customer.setCanApplyReceive(false);
		} else if (canApplyReceive == 1) {
			customer.setCanApplyReceive(true);
		}

		int canReceive = cursor.getInt(cursor
				.getColumnIndex(FIELD_CUSTOMER_CAN_RECEIVE));
		if (canReceive == 0) {
			customer.setCanReceive(false);
		} else if (canReceive == 1) {
			customer.setCanReceive(true);
		}
		int canRelease = cursor.getInt(cursor
				.getColumnIndex(FIELD_CUSTOMER_CAN_RELEASE));
		if (canRelease == 0) {
			customer.setCanRelease(false);
		} else if (canRelease == 1) {
			customer.setCanRelease(true);
		}
		int canDistribute = cursor.getInt(cursor
				.getColumnIndex(FIELD_CUSTOMER_CAN_DISTRIBUTE));
		if (canDistribute == 0) {
			customer.setCanDistribute(false);
		} else if (canDistribute == 1) {
			customer.setCanDistribute(true);
		}
		int canDelete = cursor.getInt(cursor
				.getColumnIndex(FIELD_CUSTOMER_CAN_DELETE));
		if (canDelete == 0) {
			customer.setCanDelete(false);
		} else if (canDelete == 1) {
			customer.setCanDelete(true);
		}
		customer.setHeadImg(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_HEADIMG)));
		customer.setHeadImgSmall(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_HEADIMGSMALL)));
		if (isFull) {
			customer.setAddress(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_ADDRESS)));
			customer.setLat(cursor.getDouble(cursor
					.getColumnIndex(FIELD_CUSTOMER_LAT)));
			customer.setLon(cursor.getDouble(cursor
					.getColumnIndex(FIELD_CUSTOMER_LNG)));
			customer.setDescription(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_DESCRIPTION)));
			customer.setEmail(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_EMAIL)));
			customer.setFax(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_FAX)));
			customer.setIndustry(loadCustomerPropery(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_INDUSTRY))));
			customer.setRegion(loadCustomerPropery(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_REGION))));
			customer.setSite(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_SITE)));
			customer.setTelphone(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_TELPHONE)));
			customer.setType(loadCustomerPropery(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_TYPE))));
			customer.setZipCode(cursor.getString(cursor
					.getColumnIndex(FIELD_CUSTOMER_ZIP_CODE)));
			// In this class only loadCustomer asks for a full load. Each of these calls runs a
			// query against another DAO's table for this one customer.
			customer.setTags(tagDao.loadTagByTargetId(customerId));
			customer.setMainlines(mainLineDao
					.loadMainlinesByTargetId(customerId));
			customer.setRelevances(relevanceDao.loadRelevances(customerId));
			customer.setAttachments(attachmentDao
					.loadAttachmentsByRefId(customerId));
			customer.setShareEntrys(shareEntryDao
					.loadShareEntriesByTargetId(customerId));
		}
		customer.setModule(Module.customer);
		// PERMISSION is copied as a raw integer, with no mapping to a boolean.
		int canView = cursor.getInt(cursor
				.getColumnIndex(FIELD_CUSTOMER_PERMISSION));
		customer.setPermission(canView);
		customer.setExistTime(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_EXISTTIME)));
		return customer;
	}

	/**
	 * Fills a Contact from the current CONTACT row. The manager is looked up only for a non-empty
	 * ID, and is set even when employeeDao returns null. The customer is fully loaded through
	 * loadCustomer, so each contact also brings in its customer's related records.
	 */
	private Contact getContactFromCursor(Cursor cursor) {
		Contact contact = new Contact();
		contact.setId(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_ID)));
		String managerId = cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_MANAGER));
		if (!TextUtils.isEmpty(managerId)) {
			EmployeeInfo manager = employeeDao.loadUser(managerId);
			contact.setManager(manager);
		}
		contact.setCall(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_CALL)));
		contact.setContent(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_CONTENT)));
		contact.setCreateTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CONTACT_CREATE_TIME)));
		contact.setCustomer(loadCustomer(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_CUSTOMER))));
		contact.setEmail(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_EMAIL)));
		contact.setIm(cursor.getString(cursor.getColumnIndex(FIELD_CONTACT_IM)));
		contact.setIsPrimary("1".equals(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_IS_PRIMARY))));
		contact.setMobile(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_MOBILE)));
		contact.setRoleRelation(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_ROLERELATION)));
		contact.setCloseLevel(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_CLOSELEVEL)));
		contact.setSex(cursor.getInt(cursor.getColumnIndex(FIELD_CONTACT_SEX)));
		contact.setInterest(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_INTEREST)));
		contact.setTelephone(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_TELEPHONE)));
		contact.setTitle(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_TITLE)));
		contact.setUsername(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_USERNAME)));
		contact.setPinyin(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_PINYIN)));
		// An empty type falls back to handIn. Otherwise Contact.ContactType.valueOf needs the
		// exact constant name and throws IllegalArgumentException for any other text.
		String contactType = cursor.getString(cursor
				.getColumnIndex(FIELD_CONTACT_TYPE));
		if (TextUtils.isEmpty(contactType)) {
			contact.setContactType(Contact.ContactType.handIn);
		} else {
			contact.setContactType(Contact.ContactType.valueOf(contactType));
		}
		// The stored status text is compared with each ContactStatus getName, defaulting to
		// effective when nothing matches or the column is NULL. The column is read again for each
		// enum value checked.
		ContactStatus status = ContactStatus.effective;
		for (int i = 0; i < ContactStatus.values().length; i++) {
			if (ContactStatus.values()[i].getName().equals(
					cursor.getString(cursor.getColumnIndex(FIELD_CONTACT_STATUS)))) {
				status = ContactStatus.values()[i];
				break;
			}
		}

		int canView = cursor.getInt(cursor
				.getColumnIndex(FIELD_CONTACT_PERMISSION));
		contact.setPermission(canView);
		contact.setStatus(status);

		return contact;
	}

	/**
	 * Reads one lookup row. The type text is matched against each CustomerPropertyType getName,
	 * defaulting to status when no name matches. The mark value is set only when non-empty.
	 */
	private CustomerPropery getCustomerProperyFromCursor(Cursor cursor) {
		CustomerPropery property = new CustomerPropery();
		property.setId(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_PROPERTY_ID)));
		property.setOrderNum(cursor.getInt(cursor
				.getColumnIndex(FIELD_CUSTOMER_PROPERTY_ORDERNUM)));
		property.setName(cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_PROPERTY_NAME)));
		String typeValue = cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE));
		CustomerPropertyType propertyType = CustomerPropertyType.status;
		for (int i = 0; i < CustomerPropertyType.values().length; i++) {
			if (CustomerPropertyType.values()[i].getName().equals(typeValue)) {
				propertyType = CustomerPropertyType.values()[i];
				break;
			}
		}
		property.setPropertyType(propertyType);
		String markValue = cursor.getString(cursor
				.getColumnIndex(FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE_MARKVALUE));
		if (!TextUtils.isEmpty(markValue)) {
			property.setMarkValue(markValue);
		}
		return property;
	}

	/**
	 * Takes a comma-separated ID list, with or without quotes, and returns the undeleted customers
	 * among them with list-level fields only. Each piece is trimmed, stripped of one pair of
	 * surrounding single quotes and bound through its own placeholder: "'a1', 'b2'" becomes the
	 * arguments a1 and b2 with in(?,?). The lower-case table and column names still match
	 * CUSTOMER, ID and DELETED, because SQLite compares identifiers case-insensitively.
	 */
	public ArrayList<Customer> loadCustomersByIds(String ids) {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] idArray = TextUtils.isEmpty(ids) ? new String[0] : ids
				.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < idArray.length; i++) {
			String id = idArray[i].trim();
			// The length check keeps a lone quote from reaching substring(1, 0), which would throw
			// StringIndexOutOfBoundsException.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			idArray[i] = id;
			if (i > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
		}
		String sql = "select * from customer where id in(" + placeholders
				+ ") and deleted=0";
		Cursor cursor = db.rawQuery(sql, idArray);
		while (cursor.moveToNext()) {
			Customer customer = new Customer();
			customers.add(getCustomerFromCursor(cursor, false));
		}
		cursor.close();
		return customers;
	}

	/**
	 * Returns the customers linked to one main line through MAINLINE_LINK rows of the customer
	 * module, excluding deleted ones, latest order time first. The left join behaves as an inner
	 * join because the where clause tests columns of m.
	 */
	@Override
	public ArrayList<Customer> loadCustomersByMainline(String mainlineId) {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select distinct c.* from " + TABLE_CUSTOMER
				+ " c left join MAINLINE_LINK m on c."
				+ FIELD_CUSTOMER_ID + "=m.TARGET_ID"
				+ " where m.MAINLINE=?"
				+ " and m.MODULE='"
				+ Module.customer.name() + "' and c." + FIELD_CUSTOMER_DELETED
				+ "=0" + " order by c." + FIELD_CUSTOMER_ORDER_TIME + " desc";
		// Logs the query text. The main line ID is bound, not written into the text, so it does
		// not appear in the log.
		LogUtil.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(mainlineId) });
		while (cursor.moveToNext()) {
			Customer customer = getCustomerFromCursor(cursor, false);
			customers.add(customer);
		}
		cursor.close();
		return customers;
	}

	/**
	 * Finds the first visit-type lookup whose mark value equals the argument, or returns null. The
	 * visittype constant is concatenated into the SQL through its string form, while the mark
	 * value is bound.
	 */
	public CustomerPropery getVisitTypeByName(String markValue) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "
				+ TABLE_CUSTOMER_PROPERTY + " where  "
				+ FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE + "='"
				+ CustomerPropertyType.visittype + "' and "
				+ FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE_MARKVALUE
				+ " is not null and "
				+ FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE_MARKVALUE + "=?",
				new String[] { String.valueOf(markValue) });
		if (cursor.moveToFirst()) {
			CustomerPropery property = getCustomerProperyFromCursor(cursor);
			cursor.close();
			return property;
		}
		cursor.close();
		return null;
	}

	/*****************
	 * customerdefaultkey 列表字段 start
	 ********************/

	public void insertCustomerDefaultKey(ArrayList<CustomerDefaultKey> list) {
		// Upserts list-field settings in one transaction. Keys with an empty ID are skipped
		// without error, and any exception rolls back the whole batch.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (CustomerDefaultKey key : list) {
				if (!TextUtils.isEmpty(key.getId())) {
					Cursor cursor = db.rawQuery(
							"select count(*) from "
									+ TABLE_CUSTOMER_DEFAULT_KEY + " where "
									+ FIELD_CUSTOMER_DEFAULTKEY_ID + " =?",
							new String[] { String.valueOf(key.getId()) });
					boolean isExist = false;
					if (cursor.moveToNext()) {
						isExist = cursor.getInt(0) > 0;
					}
					cursor.close();
					if (!isExist) {

						ContentValues values = getCustomerDefaultKeyValues(key);
						db.insert(TABLE_CUSTOMER_DEFAULT_KEY, null, values);
					} else {
						db.update(TABLE_CUSTOMER_DEFAULT_KEY,
								getCustomerDefaultKeyValues(key),
								FIELD_CUSTOMER_DEFAULTKEY_ID + "=?",
								new String[] { String.valueOf(key.getId()) });
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads every stored list-field setting across all modules. HIDDEN maps to true only when the
	 * stored value is exactly 1.
	 */
	public ArrayList<CustomerDefaultKey> loadCustomersDefaultKey() {
		ArrayList<CustomerDefaultKey> list = new ArrayList<CustomerDefaultKey>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "SELECT * FROM CUSTOMER_DEFAULT_KEY";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			CustomerDefaultKey key = new CustomerDefaultKey();
			String filedName = cursor.getString(cursor
					.getColumnIndex(CustomerDao.FIELD_CUSTOMER_DEFAULTKEY_FIELDNAME));
			int hidden = cursor.getInt(cursor
					.getColumnIndex(CustomerDao.FIELD_CUSTOMER_DEFAULTKEY_HIDDEN));
			String id = cursor.getString(cursor
					.getColumnIndex(CustomerDao.FIELD_CUSTOMER_DEFAULTKEY_ID));
			String module = cursor.getString(cursor
					.getColumnIndex(CustomerDao.FIELD_CUSTOMER_DEFAULTKEY_MODULE));
			key.setFieldName(filedName);
			key.setHidden(hidden == 1 ? true : false);
			key.setId(id);
			key.setModule(module);
			list.add(key);
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes every list-field setting of one module, matching MODULE against the module's enum
	 * name.
	 */
	public void deleteCustomerDefaultKey(Module module) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "delete from CUSTOMER_DEFAULT_KEY where MODULE ='"
				+ module.name() + "'";
		db.execSQL(sql);
	}

	/*****************
	 * customerdefaultkey 列表字段 end
	 ********************/
	public static final String TABLE_CUSTOMER = "CUSTOMER";
	/**
	 * CUSTOMER column names. CONTACT, CUSTOMER_PROPERTY and CUSTOMER_DEFAULT_KEY also name their
	 * key column ID, so queries that join another table qualify it with the table name.
	 */
	public static final String FIELD_CUSTOMER_ID = "ID";
	public static final String FIELD_CUSTOMER_ADDRESS = "ADDRESS";
	public static final String FIELD_CUSTOMER_LAT = "LAT";
	public static final String FIELD_CUSTOMER_LNG = "LNG";
	public static final String FIELD_CUSTOMER_CREATE_TIME = "CREATE_TIME";
	public static final String FIELD_CUSTOMER_ORDER_TIME = "ORDER_TIME";
	public static final String FIELD_CUSTOMER_CREATOR = "CREATOR";
	public static final String FIELD_CUSTOMER_DELETED = "DELETED";
	public static final String FIELD_CUSTOMER_UNREAD = "UNREAD";
	public static final String FIELD_CUSTOMER_NEWCOMMENT = "NEW_COMMENT";
	public static final String FIELD_CUSTOMER_DESCRIPTION = "DESCRIPTION";
	public static final String FIELD_CUSTOMER_EMAIL = "EMAIL";
	public static final String FIELD_CUSTOMER_FAX = "FAX";
	public static final String FIELD_CUSTOMER_INDUSTRY = "INDUSTRY";
	public static final String FIELD_CUSTOMER_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	public static final String FIELD_CUSTOMER_LAST_CONTACT_TIME = "LAST_CONTACT_TIME";
	public static final String FIELD_CUSTOMER_LAST_COMMENT_TIME = "LAST_COMMENT_TIME";
	public static final String FIELD_CUSTOMER_MANAGER = "MANAGER";
	public static final String FIELD_CUSTOMER_NAME = "NAME";
	public static final String FIELD_CUSTOMER_OPENSEANAME = "OPENSEANAME";
	public static final String FIELD_CUSTOMER_REGION = "REGION";
	public static final String FIELD_CUSTOMER_SITE = "SITE";

	public static final String FIELD_CUSTOMER_STATUS = "STATUS";
	public static final String FIELD_CUSTOMER_TELPHONE = "TELPHONE";
	public static final String FIELD_CUSTOMER_ZIP_CODE = "ZIP_CODE";
	public static final String FIELD_CUSTOMER_TYPE = "TYPE";
	public static final String FIELD_CUSTOMER_TENANT_KEY = "TENANT_KEY";
	public static final String FIELD_CUSTOMER_MODULE = "MODULE";
	
	/**
	 * Permission flags, written as the integers 1 or 0 by getContentValues and read back only when
	 * they hold one of those two values.
	 */
	public static final String FIELD_CUSTOMER_CAN_RECEIVE="CAN_RECEIVE";
	public static final String FIELD_CUSTOMER_CAN_APPLY_RECEIVE="CAN_APPLY_RECEIVE";
	public static final String FIELD_CUSTOMER_CAN_RELEASE="CAN_RELEASE";
	public static final String FIELD_CUSTOMER_CAN_DISTRIBUTE="CAN_DISTRIBUTE";
	public static final String FIELD_CUSTOMER_CAN_DELETE="CAN_DELETE";
	/**
	 * PERMISSION holds the integer passed to Customer.setPermission. EXISTTIME is text, stored as
	 * an empty string when the model has none.
	 */
	public static final String FIELD_CUSTOMER_PERMISSION = "PERMISSION";
	public static final String FIELD_CUSTOMER_EXISTTIME = "EXISTTIME";
	
	public static final String FIELD_CUSTOMER_HEADIMG="HEADIMG";
	public static final String FIELD_CUSTOMER_HEADIMGSMALL="HEADIMGSMALL";

	/*****************
	 * contact 字段
	 ********************/
	public static final String TABLE_CONTACT = "CONTACT";
	/**
	 * CONTACT column names. CUSTOMER holds the owning customer's ID, which loadContacts,
	 * clearContact and loadAllContactsByUserId filter on.
	 */
	public static final String FIELD_CONTACT_ID = "ID";
	public static final String FIELD_CONTACT_CALL = "CALL";
	public static final String FIELD_CONTACT_CONTENT = "CONTENT";
	public static final String FIELD_CONTACT_CREATE_TIME = "CREATE_TIME";
	public static final String FIELD_CONTACT_MANAGER = "MANAGER";
	public static final String FIELD_CONTACT_CUSTOMER = "CUSTOMER";
	public static final String FIELD_CONTACT_EMAIL = "EMAIL";
	public static final String FIELD_CONTACT_IM = "IM";
	public static final String FIELD_CONTACT_IS_PRIMARY = "IS_PRIMARY";
	public static final String FIELD_CONTACT_MOBILE = "MOBILE";
	public static final String FIELD_CONTACT_ROLERELATION = "ROLERELATION";
	public static final String FIELD_CONTACT_CLOSELEVEL = "CLOSELEVEL";
	public static final String FIELD_CONTACT_SEX = "SEX";
	public static final String FIELD_CONTACT_INTEREST = "INTEREST";
	public static final String FIELD_CONTACT_STATUS = "STATUS";
	public static final String FIELD_CONTACT_TELEPHONE = "TELEPHONE";
	public static final String FIELD_CONTACT_TITLE = "TITLE";
	public static final String FIELD_CONTACT_USERNAME = "USERNAME";
	public static final String FIELD_CONTACT_TENANT_KEY = "TENANT_KEY";
	/**
	 * PINYIN is the default sort column for contact lists and one of the two search columns in
	 * loadFilteredContacts.
	 */
	public static final String FIELD_CONTACT_PINYIN = "PINYIN";
	/**
	 * Holds a ContactType name; a NULL or empty value reads back as handIn.
	 */
	public static final String FIELD_CONTACT_TYPE = "CONTACTTYPE";
	public static final String FIELD_CONTACT_PERMISSION = "PERMISSION";
	/*****************
	 * customerProperty 字段
	 ********************/
	public static final String TABLE_CUSTOMER_PROPERTY = "CUSTOMER_PROPERTY";
	/**
	 * Lookup table columns. PROPERTY_TYPE stores CustomerPropertyType names, and
	 * PROPERTY_TYPE_MARKVALUE the optional mark value that getVisitTypeByName searches.
	 */
	public static final String FIELD_CUSTOMER_PROPERTY_ID = "ID";
	public static final String FIELD_CUSTOMER_PROPERTY_NAME = "NAME";
	public static final String FIELD_CUSTOMER_PROPERTY_ORDERNUM = "ORDERNUM";
	public static final String FIELD_CUSTOMER_PROPERTY_TENANT_KEY = "TENANT_KEY";
	public static final String FIELD_CUSTOMER_PROPERTY_ADD_TIME = "ADD_TIME";
	public static final String FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE = "PROPERTY_TYPE";
	public static final String FIELD_CUSTOMER_PROPERTY_PROPERTY_TYPE_MARKVALUE = "PROPERTY_TYPE_MARKVALUE";

	/*****************
	 * customerDefaultKey 字段
	 ********************/
	public static final String TABLE_CUSTOMER_DEFAULT_KEY = "CUSTOMER_DEFAULT_KEY";
	/**
	 * Columns of the per-module list-field settings. ID is the upsert key, and MODULE is the
	 * filter deleteCustomerDefaultKey uses.
	 */
	public static final String FIELD_CUSTOMER_DEFAULTKEY_FIELDNAME = "FIELDNAME";
	public static final String FIELD_CUSTOMER_DEFAULTKEY_HIDDEN = "HIDDEN";
	public static final String FIELD_CUSTOMER_DEFAULTKEY_ID = "ID";
	public static final String FIELD_CUSTOMER_DEFAULTKEY_MODULE = "MODULE";

}
