package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.logic.CheckVersionManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.CreateModule;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A document's sharer added from its screen, targets picked in the relevance picker, and a tag's items. */
@RunWith(RobolectricTestRunner.class)
public class SharerRelevanceTagJobTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        Singletons.reset(DocumentManage.class, CheckVersionManage.class, FileManage.class);
        demo = loginDemo();
    }

    private Intent createDocument(String title) throws Exception {
        CreateDocumentActivity activity = Robolectric.buildActivity(CreateDocumentActivity.class,
                new Intent(app, CreateDocumentActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.tv_new_document_title)).setText(title);
        activity.findViewById(R.id.btn_newdocument_detail).performClick();
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The colleague picked as sharer is kept on the server, and the document shows one sharer when opened again. */
    @Test
    public void sharerAddedToDocument() throws Exception {
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        Intent opened = createDocument("Handbook");
        String id = opened.getStringExtra("FILEID");
        store.records.get(id).data.put("docFile", new JSONObject().put("id", store.nextId()).put("name", "handbook.txt"));
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().get();
        TextView name = detail.findViewById(R.id.tv_document_filename);
        await(() -> "Handbook".contentEquals(name.getText()));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ann.id);
        detail.onActivityResult(5, Activity.RESULT_OK, new Intent().putStringArrayListExtra("USER_IDS", picked));
        await(() -> store.records.get(id).data.optJSONArray("sharers") != null);
        assertEquals(ann.id, store.records.get(id).data.getJSONArray("sharers").getString(0));

        DocumentDetailActivity again = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().get();
        CommonFieldView sharers = again.findViewById(R.id.fv_document_shares);
        await(() -> "1".contentEquals(sharers.getContent()));
    }

    /** Picks the row of that module and text in the relevance picker opened by the intent; returns the picker's result. */
    private Intent pickRelevance(Intent opened, int module, String text) throws Exception {
        SelectRelevanceActivity picker = Robolectric.buildActivity(SelectRelevanceActivity.class, opened).setup().get();
        ListView list = picker.findViewById(R.id.lv_relevances);
        await(() -> picker.findViewById(module).isEnabled());
        picker.findViewById(module).performClick();
        await(() -> row(laidOut(picker), list, text) >= 0);
        int position = row(laidOut(picker), list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        shadowOf(picker).clickMenuItem(R.id.menu_right);
        return shadowOf(picker).getResultIntent();
    }

    /** A customer picked for the company field of a contact made from Quick create lands in the field. */
    @Test
    public void customerPickedForContactCompany() throws Exception {
        store.addRecord("customer", demo).data.put("name", "Sunrise Trading");
        CreateContactActivity contact = Robolectric.buildActivity(CreateContactActivity.class,
                new Intent(app, CreateContactActivity.class).putExtra("CHOOSE_COMANY", true)
                        .putExtra("FROM_NEW_BUILT", true)).setup().get();
        CommonFieldView company = contact.findViewById(R.id.fv_company);
        company.performClick();
        Intent opened = shadowOf(contact).getNextStartedActivity();
        Intent result = pickRelevance(opened, R.id.btn_customer, "Sunrise Trading");
        shadowOf(contact).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals("Sunrise Trading", company.getContent().toString());
    }

    /** The target row of a visit record or feedback made from Quick create, filled through the picker. */
    private TextView chosen(CreateModule item, int module, String text) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        item.getListener().onClick(host);
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.rl_chose_customer).performClick();
        Intent opened = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, pickRelevance(opened, module, text));
        return editor.findViewById(R.id.tv_chose_customer);
    }

    /** A customer picked for a visit record and a task picked for a feedback land in their target rows. */
    @Test
    public void targetsPickedForVisitRecordAndFeedback() throws Exception {
        store.addRecord("customer", demo).data.put("name", "Sunrise Trading");
        BackendStore.Record task = store.addRecord("task", demo);
        task.managerId = demo.id;
        task.data.put("name", "Print the handbook");
        TextView customer = chosen(CreateModule.customerContact, R.id.btn_customer, "Sunrise Trading");
        assertEquals("[Customer] Sunrise Trading", customer.getText().toString());
        TextView matter = chosen(CreateModule.new_feedback, R.id.btn_task, "Print the handbook");
        assertEquals("[Task] Print the handbook", matter.getText().toString());
    }

    /** A tag's items screen lists the records the tag is linked to, not the others. */
    @Test
    public void tagItemsListed() throws Exception {
        BackendStore.Record tagged = store.addRecord("task", demo);
        tagged.managerId = demo.id;
        tagged.data.put("name", "Print the handbook");
        BackendStore.Record other = store.addRecord("task", demo);
        other.managerId = demo.id;
        other.data.put("name", "Order paper");
        BackendStore.Record tag = store.addRecord("tag", demo);
        tag.data.put("name", "Print").put("privacy", false).put("targets", new JSONObject().put(tagged.id, "task"));
        Intent intent = new Intent(app, TagItemsActivity.class).putExtra("SELECTED_IDS", tag.id)
                .putExtra("TAG_NAMES", "Print");
        TagItemsActivity activity = Robolectric.buildActivity(TagItemsActivity.class, intent).setup().get();
        await(() -> shows(laidOut(activity), "Print the handbook"));
        assertTrue(shows(laidOut(activity), "Tag: Print"));
        assertEquals(false, shows(laidOut(activity), "Order paper"));
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static int row(View laidOut, ListView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getHeight() > 0 && shows(list.getChildAt(i), text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
