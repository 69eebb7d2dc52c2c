/*
 * Stores FormView objects in the SUB_FORM table, where a view is kept as only its ID, a delete
 * flag and its parent form ID. Writes turn a view into ISDELETE and PARENTID through
 * getContentValues, then update or insert depending on whether isExists finds the ID. Reads
 * rebuild each view with getFormViewFromCursor and load its parent form through FormDao. Callers
 * share one instance obtained from getInstance, which builds a new one when none exists or
 * isNeedReSetup() reports true.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormViewService;
import com.zalmevel.teams.model.form.FormView;

import java.util.ArrayList;

public class FormViewDao extends BaseDao implements IFormViewService {
    private DBOpenHelper mHelper;
    private static FormViewDao formViewDao = null;

    public FormViewDao(Context context) {
        super(context);
        mHelper = DBOpenHelper.getInstance(context);
    }

    public static FormViewDao getInstance(Context context) {
        if (formViewDao == null || formViewDao.isNeedReSetup()) {
            synchronized (FormViewDao.class) {
                if (formViewDao == null || formViewDao.isNeedReSetup()) {
                    formViewDao = new FormViewDao(context);
                }
            }
        }
        return formViewDao;
    }

    @Override
    public long insertFormView(FormView formView) {
        long result = -1;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Polls every 10 ms until no other thread holds the database lock. An interrupt is printed
        // and polling continues.
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (isExists(formView.getId())) {
            result = db.update("SUB_FORM",
                    getContentValues(formView), "ID=?",
                    new String[]{String.valueOf(formView.getId())});
        } else {
            ContentValues values = getContentValues(formView);
            // The ID is put only on insert, because getContentValues leaves it out and an update
            // must keep the key.
            values.put("ID", formView.getId());
            result = db.insert("SUB_FORM", null, values);
        }
        return result;
    }

    @Override
    public void insertFormViews(ArrayList<FormView> formViews) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (FormView formView : formViews) {
                String sql = "select count(*) from SUB_FORM where ID=?";
                Cursor res = db.rawQuery(sql,
                        new String[]{String.valueOf(formView.getId())});
                boolean exist = false;
                if (res.moveToNext()) {
                    if (res.getInt(0) > 0) {
                        exist = true;
                    }
                }
                res.close();
                if (exist) {
                    db.update(
                            "SUB_FORM",
                            getContentValues(formView),
                            "ID=?",
                            new String[]{String.valueOf(formView.getId())});
                } else {
                    ContentValues values = getContentValues(formView);
                    values.put("ID", formView.getId());
                    db.insert("SUB_FORM", null, values);

                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int deleteFormView(String id) {
        return mHelper.getWritableDatabase().delete(
                "SUB_FORM",
                "ID=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int deleteFormViews(String where) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null or empty clause deletes every row in SUB_FORM. Otherwise the clause is used
        // without bound arguments.
        if (TextUtils.isEmpty(where)) {
            return db.delete("SUB_FORM", null, null);
        }
        return db.delete("SUB_FORM", where, null);
    }

    @Override
    public int updateFormView(FormView formView) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getContentValues(formView);
        if (isExists(formView.getId())) {
            return db.update("SUB_FORM", values,
                    "ID=?", new String[]{String.valueOf(formView.getId())});
        }
        return 0;
    }

    @Override
    public FormView loadFormView(String id) {
        FormView formView = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from SUB_FORM where ID=?";
        Cursor res = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (res.moveToFirst()) {
            formView = getFormViewFromCursor(res);
            res.close();
            return formView;
        }
        res.close();
        return null;
    }


    @Override
    public ArrayList<FormView> loadFormViews(String where) {
        ArrayList<FormView> formViews = new ArrayList<FormView>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from SUB_FORM"
                + where;
        Cursor res = db.rawQuery(sql, null);
        while (res.moveToNext()) {
            formViews.add(this.getFormViewFromCursor(res));
        }
        res.close();
        return formViews;
    }

    private boolean isExists(String id) {
        boolean result = false;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select count(*) from SUB_FORM where ID=?";
        Cursor res = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (res.moveToNext()) {
            result = res.getInt(0) > 0;
        }
        res.close();
        return result;
    }

    private ContentValues getContentValues(FormView formModel) {
        ContentValues values = new ContentValues();
        // ISDELETE is always written as 1 or 0, so an update always overwrites it. PARENTID is
        // written only when the parent has a non-empty ID, so an update never clears a stored
        // parent.
        values.put("ISDELETE",
                formModel.isDelete() ? 1 : 0);
        if (formModel.getParentForm() != null
                && !TextUtils.isEmpty(formModel.getParentForm().getId())) {
            values.put("PARENTID", formModel
                    .getParentForm().getId());
        }
        return values;
    }

    private FormView getFormViewFromCursor(Cursor res) {
        FormView formView = FormView.newInstance();
        formView.setId(res.getString(res
                .getColumnIndex("ID")));
        // Only a stored value of exactly 1 reads as deleted. Any other value, including 0, reads
        // as not deleted.
        formView.setDelete(res.getInt(res
                .getColumnIndex("ISDELETE")) == 1);
        String parentId = res.getString(res
                .getColumnIndex("PARENTID"));
        formView.setParentForm(!TextUtils.isEmpty(parentId) ? FormDao
                .getInstance(mContext).loadForm(parentId) : null);

        return formView;
    }
}
