package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A subform row (FormDataTableDetailActivity, as the request form's "add row" opens it): the row is laid
 * out from the subform's layout, a value typed into its text field becomes the row's next index, and
 * saving hands the subform's rows back with the new one; an empty row is not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FormDataTableDetailJobTest extends BackendTestCase {

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen hands its rows back through process-wide fields: leave them as a fresh start has them. */
    @After
    public void dropHandedBackRows() {
        Constants.mReturnFormDataDetailList = null;
        Constants.mMapDetail = null;
    }

    @Test
    public void typedRowIsAddedAfterTheExistingOnesAndAnEmptyRowIsRefused() throws Exception {
        loginDemo();
        // What the request form hands over (through Constants, as it does): the subform's layout and its rows so far.
        Constants.mTempLayoutString = new JSONArray().put(new JSONObject().put("componentKey", "Text")
                .put("fieldId", "item").put("title", "Item")).toString();
        FormDataDetail pens = FormDataDetail.newInstance();
        FormField item = FormField.newInstance();
        item.setId("item");
        pens.setField(item);
        pens.setContent("Pens");
        pens.setDataIndex(1);
        Constants.mFormDataDetailList = new ArrayList<>(List.of(pens));

        Intent intent = new Intent(app, FormDataTableDetailActivity.class).putExtra("EXTRA_EIDTABLE", true)
                .putExtra("EXTRA_ISCREATE", true).putExtra("EXTRA_TITLE", "Items").putExtra("EXTRA_SUBFORMID", "sub-1")
                .putExtra("EXTRA_FORMID", "form-1");
        FormDataTableDetailActivity row = Robolectric.buildActivity(FormDataTableDetailActivity.class, intent)
                .setup().get();
        EditText value = editText(row.findViewById(R.id.layout));

        com.zalmevel.teams.screens.LaidOut.menu(row, row.getString(R.string.save));
        assertEquals(row.getString(R.string.form_datatable_no_data_save), ShadowToast.getTextOfLatestToast());
        assertFalse(row.isFinishing());

        value.setText("Paper");
        com.zalmevel.teams.screens.LaidOut.menu(row, row.getString(R.string.save));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertTrue(row.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(row).getResultCode());
        List<FormDataDetail> rows = Constants.mReturnFormDataDetailList;
        assertEquals(2, rows.size());
        assertEquals("Pens", rows.get(0).getContent());
        FormDataDetail added = rows.get(1);
        assertEquals("Paper", added.getContent());
        assertEquals(2, added.getDataIndex());
        assertEquals("item", added.getField().getId());
        assertEquals("sub-1", added.getSubForm().getId());
    }
}
