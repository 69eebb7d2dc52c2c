package com.zalmevel.teams.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.activity.BatchSendMessageActivity;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.activity.CustomerTotalContactReminderActivity;
import com.zalmevel.teams.activity.EditWorkflowBatchActivity;
import com.zalmevel.teams.activity.OthersModuleActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.screens.LaidOut;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A contact reminder made from the reminder list's add button, and a batch SMS to two customers. */
@RunWith(RobolectricTestRunner.class)
public class ContactReminderAndSmsJobTest extends BackendTestCase {

    /** The reminder is made for the customer at the day and time picked, and the list shows it as to come. */
    @Test
    public void reminderMadeFromReminderList() throws Exception {
        Utility.dismissDialog();
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Remind Co");
        // the customer tab lists it (and keeps it in the local database, where the reminder list reads it)
        OthersModuleActivity customers = Robolectric.buildActivity(OthersModuleActivity.class,
                new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                        .putExtra("EXTRA_FRAGMENT_NAME", "CustomerFragment")).setup().get();
        await(() -> row(laidOut(customers), "Remind Co") != null);

        Intent intent = new Intent(app, ContactReminderListActivity.class)
                .putExtra("EXTRA_ITEM_TARGET_ID", customer.id).putExtra("EXTRA_TARGET_TITLE", "Remind Co");
        ContactReminderListActivity list = Robolectric.buildActivity(ContactReminderListActivity.class, intent)
                .setup().get();
        View add = list.findViewById(R.id.fab);
        LaidOut.touch(laidOut(list), add);
        ContactRemindActivity remind = Robolectric.buildActivity(ContactRemindActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        View content = find(remind.findViewById(android.R.id.content), ScrollView.class, 0);
        LaidOut.touch(LaidOut.screen(remind), find(content, TextView.class, 0));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        LaidOut.tap(LaidOut.screen(date.getWindow().getDecorView()), date.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        LaidOut.tap(LaidOut.screen(time.getWindow().getDecorView()), time.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(content, EditText.class, 0)).setText("Ask about the order");
        LaidOut.tap(LaidOut.screen(remind), remind.getString(R.string.ok));
        await(remind::isFinishing);

        assertEquals(1, store.records(demo.tenantKey, "contactRemind").size());
        BackendStore.Record stored = store.records(demo.tenantKey, "contactRemind").get(0);
        assertEquals(customer.id, stored.data.getString("customerId"));
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        String shown = list.getString(R.string.file_ctimer_closing_date)
                + Utility.getDateTimeYYYYMMDDHHMMDisplay(when.getTimeInMillis());
        await(() -> row(laidOut(list), shown) != null);

        // Drawn open, its row's "Flag finish" opens the reminder's finish screen: it shows the reminder,
        // and OK records the contact and finishes it; the list then lists it under "Done".
        View root = laidOut(list);
        swipeOpen(root, row(root, shown));
        LaidOut.tap(laidOut(list), list.getString(R.string.flag_finish));
        Intent finishing = shadowOf(list).getNextStartedActivity();
        assertEquals(ContactRemindActivity.ContactRemindTypeDo.ondone.name(), finishing.getStringExtra("CONTACTREMINDTYPEDO"));
        ContactRemindActivity finish = Robolectric.buildActivity(ContactRemindActivity.class, finishing).setup().get();
        View finishContent = find(finish.findViewById(android.R.id.content), ScrollView.class, 0);
        TextView info = (TextView) find(finishContent, TextView.class, 0);
        assertTrue(String.valueOf(info.getText()), info.getText().toString().contains("Ask about the order"));
        assertTrue(LaidOut.visible(LaidOut.screen(finish), info));
        ((EditText) find(finishContent, EditText.class, 0)).setText("Called: order placed");
        LaidOut.tap(LaidOut.screen(finish), finish.getString(R.string.ok));
        await(finish::isFinishing);
        assertEquals(1, stored.data.getInt("status"));
        assertTrue(stored.finished);
        String done = list.getString(R.string.str_done) + "(1)";
        await(() -> LaidOut.shows(laidOut(list), done));
        LaidOut.tap(laidOut(list), done);
        await(() -> row(laidOut(list), shown) != null);
    }

    /** Finishing a reminder that the server no longer has: the finish screen says it failed and stays open. */
    @Test
    public void finishingAReminderGoneFromTheServerSaysItFailed() throws Exception {
        Utility.dismissDialog();
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Gone Co");
        BackendStore.Record remind = store.addRecord("contactRemind", demo);
        remind.managerId = demo.id;
        remind.data.put("customerId", customer.id).put("status", 0).put("description", "Ask about the bill")
                .put("contactTime", System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        OthersModuleActivity customers = Robolectric.buildActivity(OthersModuleActivity.class,
                new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                        .putExtra("EXTRA_FRAGMENT_NAME", "CustomerFragment")).setup().get();
        await(() -> row(laidOut(customers), "Gone Co") != null);
        ContactReminderListActivity list = Robolectric.buildActivity(ContactReminderListActivity.class,
                new Intent(app, ContactReminderListActivity.class).putExtra("EXTRA_ITEM_TARGET_ID", customer.id)
                        .putExtra("EXTRA_TARGET_TITLE", "Gone Co")).setup().get();
        String shown = list.getString(R.string.file_ctimer_closing_date)
                + Utility.getDateTimeYYYYMMDDHHMMDisplay(remind.data.getLong("contactTime"));
        await(() -> row(laidOut(list), shown) != null);
        View root = laidOut(list);
        swipeOpen(root, row(root, shown));
        LaidOut.tap(laidOut(list), list.getString(R.string.flag_finish));
        ContactRemindActivity finish = Robolectric.buildActivity(ContactRemindActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        store.records.remove(remind.id);
        LaidOut.tap(LaidOut.screen(finish), finish.getString(R.string.ok));
        await(() -> finish.getString(R.string.sigh_faild).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(finish.isFinishing());
    }

    /** The reminder list opened offline and left at once, before its lists are read from the phone: nothing breaks. */
    @Test
    public void reminderListLeftWhileReadingOfflineDoesNotBreak() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Leave Co");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // the phone's store is busy with a write: the tabs' reads wait for it, and the user leaves meanwhile
        android.database.sqlite.SQLiteDatabase db = com.zalmevel.teams.db.DBOpenHelper.getInstance(app).getWritableDatabase();
        db.beginTransaction();
        org.robolectric.android.controller.ActivityController<ContactReminderListActivity> list;
        try {
            list = Robolectric.buildActivity(ContactReminderListActivity.class, new Intent(app, ContactReminderListActivity.class)
                    .putExtra("EXTRA_ITEM_TARGET_ID", customer.id).putExtra("EXTRA_TARGET_TITLE", "Leave Co")).setup();
            list.get().finish();
            list.pause().stop().destroy();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(list.get().isDestroyed());
    }

    /**
     * "Contact reminders" of the customer drop-down: each day's tab, touched, slides its page into view
     * with that day's reminder, however soon the list's answer comes.
     */
    @Test
    public void eachDayTabShowsItsReminders() throws Exception {
        BackendStore.User demo = loginDemo();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long now = System.currentTimeMillis(), tomorrow = midnight.getTimeInMillis(), day = 24 * 3600 * 1000L;
        String[] customers = {"Today Co", "Tomorrow Co", "Later Co", "Overdue Co"};
        long[] times = {(now + tomorrow) / 2, tomorrow + day / 2, tomorrow + 3 * day, now - 3600 * 1000L};
        for (int i = 0; i < customers.length; i++) {
            BackendStore.Record customer = store.addRecord("customer", demo);
            customer.data.put("name", customers[i]);
            store.addRecord("contactRemind", demo).data.put("customerId", customer.id).put("status", 0).put("contactTime", times[i]);
        }
        CustomerTotalContactReminderActivity reminds = Robolectric.buildActivity(CustomerTotalContactReminderActivity.class,
                new Intent(app, CustomerTotalContactReminderActivity.class)).setup().get();
        int[] tabs = {R.string.task_group_today, R.string.task_group_tomorrow, R.string.task_group_future, R.string.task_group_delay};
        for (int i : new int[] {1, 2, 3, 0}) {
            TextView label = LaidOut.row(LaidOut.screen(reminds), reminds.getString(tabs[i]));
            assertTrue(label.getHeight() >= label.getLineHeight()); // the tab's word shows whole
            LaidOut.tap(LaidOut.screen(reminds), reminds.getString(tabs[i]));
            await(() -> LaidOut.shows(drawn(reminds), customers[i]));
            for (int other = 0; other < customers.length; other++) {
                assertEquals(customers[other], other == i, LaidOut.shows(drawn(reminds), customers[other]));
            }
        }
    }

    /** The laid-out screen, drawn as its next frame is (a pager slides over the frames drawn). */
    private static View drawn(Activity activity) {
        View root = LaidOut.screen(activity);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        return root;
    }

    /** Two customers picked in the customer tab's batch edit get the message, and the team's balance drops by two. */
    @Test
    public void batchMessageToTwoCustomers() throws Exception {
        Utility.dismissDialog();
        BackendStore.User demo = loginDemo();
        store.addRecord("customer", demo).data.put("name", "North Co").put("telphone", "13700001111");
        store.addRecord("customer", demo).data.put("name", "South Co").put("telphone", "13700002222");
        BackendStore.Record balance = store.addRecord("smsBalance", demo);
        balance.managerId = null;
        balance.data.put("count", 10);

        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "CustomerFragment");
        OthersModuleActivity customers = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        await(() -> row(laidOut(customers), "South Co") != null);
        LaidOut.tap(LaidOut.screen(customers), app.getString(R.string.label_batch_edit));
        EditWorkflowBatchActivity batch = Robolectric.buildActivity(EditWorkflowBatchActivity.class,
                shadowOf(customers).getNextStartedActivity()).setup().get();
        pick(batch, "North Co");
        pick(batch, "South Co");
        LaidOut.tap(laidOut(batch), batch.getString(R.string.batch_message));
        BatchSendMessageActivity send = Robolectric.buildActivity(BatchSendMessageActivity.class,
                shadowOf(batch).getNextStartedActivity()).setup().get();
        String counted = send.getString(R.string.customer_text) + "  2";
        await(() -> row(laidOut(send), counted) != null);
        ((EditText) send.findViewById(R.id.et_sms_content)).setText("Our new range is out");
        // the line under the text counts what goes out, as a sentence
        String counting = String.valueOf(((TextView) send.findViewById(R.id.send_hint_info)).getText());
        assertTrue(counting, counting.matches("Includes \\d+ characters \\(70 per message\\), about 1 message\\(s\\)"));
        // the send item stands in the action bar
        LaidOut.tap(laidOut(send), send.getString(R.string.send));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // two numbers to send, ten left
        String message = String.valueOf(((TextView) confirm.findViewById(android.R.id.message)).getText());
        assertTrue(message, message.startsWith("To send: 2 messages"));
        LaidOut.tap(LaidOut.screen(confirm.getWindow().getDecorView()), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        await(send::isFinishing);
        assertEquals(8, balance.data.getInt("count"));
    }

    /** A message of exactly 70 characters, signature included, is counted as one message. */
    @Test
    public void seventyCharacterMessageCountsAsOne() throws Exception {
        Utility.dismissDialog();
        BackendStore.User demo = loginDemo();
        store.addRecord("customer", demo).data.put("name", "North Co").put("telphone", "13700001111");
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "CustomerFragment");
        OthersModuleActivity customers = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        await(() -> row(laidOut(customers), "North Co") != null);
        LaidOut.tap(LaidOut.screen(customers), app.getString(R.string.label_batch_edit));
        EditWorkflowBatchActivity batch = Robolectric.buildActivity(EditWorkflowBatchActivity.class,
                shadowOf(customers).getNextStartedActivity()).setup().get();
        pick(batch, "North Co");
        LaidOut.tap(laidOut(batch), batch.getString(R.string.batch_message));
        BatchSendMessageActivity send = Robolectric.buildActivity(BatchSendMessageActivity.class,
                shadowOf(batch).getNextStartedActivity()).setup().get();
        String counted = send.getString(R.string.customer_text) + "  1";
        await(() -> row(laidOut(send), counted) != null);
        EditText text = send.findViewById(R.id.et_sms_content);
        TextView hint = send.findViewById(R.id.send_hint_info);
        text.setText("a");
        // the signature and name around the text make up the rest of the 70
        int around = Integer.parseInt(String.valueOf(hint.getText()).replaceAll("^Includes (\\d+) .*$", "$1")) - 1;
        text.setText(new String(new char[70 - around]).replace('\0', 'a'));
        assertEquals("Includes 70 characters (70 per message), about 1 message(s)", String.valueOf(hint.getText()));
    }

    /** A finger drawn from the row's right end to its left, as a user opens its menu. */
    private static void swipeOpen(View root, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 1000 - 90 * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Taps the batch list's row that shows the text. */
    private static void pick(EditWorkflowBatchActivity batch, String text) {
        LaidOut.tap(laidOut(batch), text);
    }

    /** The n-th view of the type in the tree, depth first. */
    private static View find(View view, Class<? extends View> type, int n) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(view, type, found);
        return found.get(n);
    }

    private static void collect(View view, Class<? extends View> type, java.util.List<View> found) {
        if (type.isInstance(view) && !(view instanceof EditText && type == TextView.class)
                && !(view instanceof Button && type == TextView.class)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The shown text view of that text that the laid-out screen gives a height. */
    private static TextView row(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0
                && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
