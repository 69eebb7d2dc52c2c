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

import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.screens.LaidOut;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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

    /** A new row of the subform laid out from one field, opened as the request form's "add row" opens it. */
    private FormDataTableDetailActivity newRow(JSONObject field) {
        Constants.mTempLayoutString = new JSONArray().put(field).toString();
        Constants.mFormDataDetailList = new ArrayList<>();
        Intent intent = new Intent(app, FormDataTableDetailActivity.class).putExtra("EXTRA_EIDTABLE", true)
                .putExtra("EXTRA_ISCREATE", true).putExtra("EXTRA_TITLE", "Items").putExtra("EXTRA_SUBFORMID", "sub-1")
                .putExtra("EXTRA_FORMID", "form-1");
        return Robolectric.buildActivity(FormDataTableDetailActivity.class, intent).setup().get();
    }

    /**
     * Three files chosen for the row's file field, the first one the server will not take: after its retries it
     * is given up, and the other two go up one after the other, each once.
     */
    @Test
    public void filesLeftAfterOneIsGivenUpGoUpOnceEach() throws Exception {
        loginDemo();
        List<String> taken = Collections.synchronizedList(new ArrayList<>());
        server.on("app/base/upload.json", (call, session) -> {
            String name = String.valueOf(call.files.values().iterator().next()[0]);
            if (name.equals("scan.txt")) {
                throw new BackendStandIn.Refused(503);
            }
            taken.add(name);
            return new JSONObject().put("fileObj", new JSONObject().put("id", "file-" + taken.size()).put("name", name)
                    .put("size", name.length()));
        });
        FormDataTableDetailActivity row = newRow(new JSONObject().put("componentKey", "FileComponent")
                .put("fieldId", "receipt").put("title", "Receipt"));
        LaidOut.touch(LaidOut.screen(row), row.findViewById(R.id.form_file_bottom_relativelayout));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                app.getResources().getStringArray(R.array.form_drop_select_file_menu)[2]);
        ShadowActivity.IntentForResult chooser = shadowOf(row).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"scan.txt", "bill2.txt", "bill3.txt"}) {
            File file = new File(app.getFilesDir(), name);
            Files.write(file.toPath(), name.getBytes());
            paths.add(file.getAbsolutePath());
        }
        shadowOf(row).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PATH", paths).putExtra("EXTRA_FORMFIELDID", "receipt"));

        await(() -> taken.size() >= 2);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("bill2.txt", "bill3.txt"), new ArrayList<>(taken));
    }

    /**
     * A required two-level pick, its second level to be filled: "other" picked there with a text, then another
     * first level chosen: the other box goes, and saving asks for the second level again.
     */
    @Test
    public void otherTextOfASecondLevelGoesWhenTheFirstLevelChanges() throws Exception {
        loginDemo();
        JSONArray options = new JSONArray()
                .put(new JSONObject().put("name", "Asia").put("selectionId", "asia").put("fieldId", "region")
                        .put("children", new JSONArray()
                                .put(new JSONObject().put("name", "China").put("selectionId", "cn").put("parent", "asia")
                                        .put("fieldId", "country"))
                                .put(new JSONObject().put("name", "Elsewhere").put("selectionId", "asia-other")
                                        .put("parent", "asia").put("other", true).put("fieldId", "country"))))
                .put(new JSONObject().put("name", "Europe").put("selectionId", "eu").put("fieldId", "region")
                        .put("children", new JSONArray().put(new JSONObject().put("name", "France")
                                .put("selectionId", "fr").put("parent", "eu").put("fieldId", "country"))));
        FormDataTableDetailActivity row = newRow(new JSONObject().put("componentKey", "ComboSelect")
                .put("fieldId", "place").put("title", "Place").put("required", true).put("componentLevel", "2")
                .put("selectIds", new JSONArray().put("region").put("country")).put("options", options));
        View first = row.findViewById(R.id.firstTextView);
        View second = row.findViewById(R.id.secondTextView);
        EditText other = row.findViewById(R.id.spinner02_input_edittext);

        LaidOut.touch(LaidOut.screen(row), first);
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Asia");
        LaidOut.touch(LaidOut.screen(row), second);
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Elsewhere");
        other.setText("Tibet");
        assertTrue(LaidOut.visible(LaidOut.screen(row), other));
        LaidOut.touch(LaidOut.screen(row), first);
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Europe");

        assertFalse(other.isShown());
        LaidOut.menu(row, row.getString(R.string.save));
        assertEquals("Place" + row.getString(R.string.message_input_empty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(row.isFinishing());
    }
}
