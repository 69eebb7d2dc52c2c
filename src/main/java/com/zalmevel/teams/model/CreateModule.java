/*
 * Catalogue of "create new" shortcuts. Each constant pairs a string resource title, a drawable
 * icon and an OnClickListener that, given the current Activity, opens the screen, dialog, web page
 * or broadcast for creating that kind of item. Callers read the constants through the getters and
 * through the two static lists, which fix which shortcuts are grouped together and in what order.
 * fromName turns a stored name back into a constant. Several listeners start activities for a
 * result with fixed request codes (1, 19, 100, 101), so the calling activity's onActivityResult
 * has to recognise those codes.
 */
package com.zalmevel.teams.model;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BlogDetailActivity;
import com.zalmevel.teams.activity.CreateContactActivity;
import com.zalmevel.teams.activity.CreateCustomerActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.PlacardDetialActivity;
import com.zalmevel.teams.activity.ScheduleCreatandDetailActivity;
import com.zalmevel.teams.activity.SelectFolderActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.VCardCaptureActivity;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.attendance.AttendanceHomeActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.popwindow.BuiltPopWindow;
import com.zalmevel.teams.scan.CaptureActivity;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public enum CreateModule {

    //日志
    blog(R.string.shortcuts_blog, R.drawable.ic_newcreate_blog, (Activity activity) -> {
        // Launched for a result with request code 1, so the outcome returns to onActivityResult of
        // the activity passed in, not to this enum.
        Intent writeIntent = BlogDetailActivity.getWriteBlogIntent(activity);
        activity.startActivityForResult(writeIntent, 1);
    }),
    //日程
    calendar(R.string.shortcuts_schedlue, R.drawable.ic_newcreate_schedule, (Activity activity) -> {
        Intent calendar = new Intent(activity, ScheduleCreatandDetailActivity.class);
        // The "isFromPopCreate" extra tells the schedule screen it was opened from this create
        // entry; two_dimension passes the same key.
        calendar.putExtra("isFromPopCreate", true);
        activity.startActivity(calendar);
    }),
    //流程
    workflow(R.string.shortcuts_workflow, R.drawable.ic_newcreate_workflow, (Activity activity) -> {
        Intent createWorkflowIntent = new Intent(activity, CreateWorkflowActivity.class);
        // Most entries here set "FROM_NEW_BUILT" to true; document and workreport put it into a
        // Bundle instead of onto the Intent directly.
        createWorkflowIntent.putExtra("FROM_NEW_BUILT", true);
        activity.startActivity(createWorkflowIntent);
    }),
    //客户
    customer(R.string.shortcuts_customer, R.drawable.ic_newcreate_company, activity -> {
        // The static flag is read on every click, not when the enum is built, so changing
        // BuiltPopWindow.isCustomerQuicklyCreate switches later clicks between the native form and
        // the web form.
        if (BuiltPopWindow.isCustomerQuicklyCreate) {
            Intent createCustomerIntent = new Intent(activity, CreateCustomerActivity.class);
            createCustomerIntent.putExtra("FROM_NEW_BUILT", true);
            activity.startActivity(createCustomerIntent);
        } else {
            // The URL is the host from APIConst.getHost followed by a fixed relative path with no
            // separator added, so the host value must supply its own trailing slash.
            OpenIntentUtilty.switchToH5Mode(activity, APIConst.getHost(activity) + "mobile/crms?module=key_customer&info=view_CustomerNonFastCreateView", "");
            // overridePendingTransition applies to the activity start just requested, so it must
            // come right after it; the manual_create web branch does not call it and keeps the
            // default animation.
            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }),
    //联系人
    contact(R.string.shortcuts_contactor, R.drawable.ic_newcreate_customer, activity -> {

    }),
    //客户联系记录（联系人）
    customerContact(R.string.shortcuts_contact_record, R.drawable.ic_newcreate_customer_and_contact, activity -> {
        // Reuses the transparent editor in feedback mode with customer-contact options switched
        // on; its result comes back with request code 100.
        Intent fbIntent = new Intent();
        fbIntent.setClass(activity, TransparentEditActivity.class);
        fbIntent.putExtra("TASK_TEXT", "");
        fbIntent.putExtra("NEED_ATTACHMENT", true);
        fbIntent.putExtra("EXTRA_IS_FEEDBACK", true);
        //形态
        fbIntent.putExtra("contact_form_id", SharedPreferencesUtil.getCustomerContactFormId());
        fbIntent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", true);
        fbIntent.putExtra("EXTRA_IS_NEED_RECORD", true);
        fbIntent.putExtra("EXTRA_IS_EMOJI", true);
        fbIntent.putExtra("FROM_NEW_BUILT", true);
        fbIntent.putExtra("TITLE", activity.getResources().getString(R.string.new_create_customer_contact_record));
        fbIntent.putExtra("STRING_MAX_LENGTH", 2000);
        fbIntent.putExtra("EXTRA_CHOSE_CUSTOMER", true);
        activity.startActivityForResult(fbIntent, 100);
    }),
    //任务
    task(R.string.shortcuts_task, R.drawable.ic_newcreate_task, activity -> {
        OpenIntentUtilty.createTask(activity, true);
    }),
    //文档
    document(R.string.shortcuts_upload, R.drawable.ic_newcreate_document, activity -> {
        Intent documentIntent = new Intent();
        documentIntent.setClass(activity, SelectFolderActivity.class);
        Bundle documentBundle = new Bundle();
        documentBundle.putBoolean("UPLOADDOCUMENT", true);
        documentBundle.putBoolean("FROM_NEW_BUILT", true);
        documentIntent.putExtras(documentBundle);
        activity.startActivity(documentIntent);
    }),
    //目标
    mainline(R.string.shortcuts_mainline, R.drawable.ic_newcreate_target, activity -> {
        // The dialog items come from R.array.create_target_choice and the switch maps their
        // positions: 0 creates a target directly, 1 goes through templates, any other position
        // only dismisses. Reordering the array changes which action each item runs.
        final String[] items = activity.getResources().getStringArray(R.array.create_target_choice);
        String realityWay = activity.getString(R.string.target_template_create_way);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(realityWay)
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            OpenIntentUtilty.createTarget(activity, null, true);
                            break;
                        case 1:
                            Utility.gotoCreateTargetByTemplate(activity);
                            break;
                    }
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
        // Touching outside the dialog cancels it without running either action.
        alert.setCanceledOnTouchOutside(true);
    }),

    /**
     * Placeholders with an empty title, a transparent icon and a listener that does nothing;
     * unknown is the fallback that fromName returns.
     */
    NULL(R.string.empty, R.drawable.transparent, activity -> {
    }), unknown(R.string.empty, R.drawable.transparent, activity -> {
    }),

    //工作汇报
    workreport(R.string.shortcuts_workreport, R.drawable.ic_newcreate_report, (Activity activity) -> {
        Intent createWorkReportIntent = new Intent(activity, AppActivity.class);
        Bundle workReportBundle = new Bundle();
        // Module.workreport is passed as a Serializable under "SELECTED_APP", which selects the
        // module AppActivity opens.
        workReportBundle.putSerializable("SELECTED_APP", Module.workreport);
        workReportBundle.putBoolean("FROM_NEW_BUILT", true);
        createWorkReportIntent.putExtras(workReportBundle);
        activity.startActivity(createWorkReportIntent);
    }),
    //公告
    placard(R.string.shortcuts_placard, R.drawable.ic_newcreate_notice, activity -> {
        Intent placardIntent = new Intent(activity, PlacardDetialActivity.class);
        placardIntent.putExtra("ISCREATE", true);
        activity.startActivity(placardIntent);
    }),
    //考勤
    attendance(R.string.shortcuts_attendance, R.drawable.ic_newcreate_attendace, activity -> {
        Intent attendanceIntent = new Intent(activity, AttendanceHomeActivity.class);
        activity.startActivity(attendanceIntent);

    }),
    //新版反馈
    new_feedback(R.string.shortcuts_feedback, R.drawable.ic_newcreate_newfeedback, activity -> {
        // Same editor as customerContact but for matter feedback: it asks for a target instead of
        // a customer, sets no contact type or record flags, and returns with request code 101.
        Intent feedbackIntent = new Intent(activity, TransparentEditActivity.class);
        feedbackIntent.putExtra("NEED_ATTACHMENT", true);
        feedbackIntent.putExtra("EXTRA_IS_FEEDBACK", true);
        feedbackIntent.putExtra("TITLE", activity.getResources().getString(R.string.new_create_matter_feedback));
        feedbackIntent.putExtra("STRING_MAX_LENGTH", 2000);
        //标识从新建入口
        feedbackIntent.putExtra("FROM_NEW_BUILT", true);
        feedbackIntent.putExtra("EXTRA_CHOSE_TARGET", true);
        activity.startActivityForResult(feedbackIntent, 101);
    }),

    manual_create(R.string.shortcuts_create_contact_manual, R.drawable.ic_newcreate_manual, (Activity activity) -> {
        // Mirrors the customer entry but reads BuiltPopWindow.isContactQuicklyCreate; the native
        // screen is also passed "CHOOSE_COMANY" set to true.
        if (BuiltPopWindow.isContactQuicklyCreate) {
            Intent createIntent = new Intent(activity, CreateContactActivity.class);
            createIntent.putExtra("CHOOSE_COMANY", true);
            createIntent.putExtra("FROM_NEW_BUILT", true);
            activity.startActivity(createIntent);
        } else {
            OpenIntentUtilty.switchToH5Mode(activity, APIConst.getHost(activity) + "mobile/crms?module=key_contact&info=view_ContactNonFastCreateView", "");
        }
    }),
    address_book_import(R.string.shortcuts_create_contact_import, R.drawable.ic_newcreate_contact_import,
            (Activity activity) -> {
                // RxPermissions asks for READ_CONTACTS if it is not yet granted; the callback
                // receives true when granted and false when refused.
                RxPermissions mRxPermission = new RxPermissions(activity);
                mRxPermission
                        .request(Manifest.permission.READ_CONTACTS)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_PICK);
                                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                                    // Opens the system contact picker; the chosen contact comes
                                    // back to onActivityResult with request code 19.
                                    activity.startActivityForResult(intent, 19);
                                } else {
                                    // On refusal only a short toast is shown and nothing is
                                    // launched.
                                    Toast.makeText(activity, R.string.permission_contacts, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }),
    two_dimension(R.string.shortcuts_create_contact_two_dimension, R.drawable.ic_newcreate_qr,
            (Activity activity) -> {
                Intent intent = new Intent();
                intent.setClass(activity, CaptureActivity.class);
                intent.putExtra("isFromPopCreate", true);
                activity.startActivity(intent);
            }),
    card_identify(R.string.shortcuts_create_contact_card, R.drawable.ic_newcreate_card, activity -> {
        // Nothing is started here: a broadcast with the action "APP_CARD_INTENT" is sent and any
        // receiver registered for that action reacts; with none registered the click has no
        // visible effect.
        Intent intent3 = new Intent("APP_CARD_INTENT");
        activity.sendBroadcast(intent3);
    }),
    /**
     * The method reference serves as the listener, so VCardCaptureActivity.launch must accept the
     * Activity argument of onClick.
     */
    net_identify(R.string.shortcuts_create_contact_net_card, R.drawable.ic_newcreate_network, VCardCaptureActivity::launch);

    /**
     * Order of the general shortcut list. Arrays.asList gives a fixed-size list, so set works but
     * add or remove throw UnsupportedOperationException; the field is not final and can be
     * replaced by another list.
     */
    public static List<CreateModule> originList = Arrays.asList(blog, task, calendar, mainline, workflow, customer, document, workreport, placard, attendance, customerContact, contact, new_feedback);

    /**
     * Contact creation options in display order; card_identify is not among them, and this list is
     * fixed-size as well.
     */
    public static List<CreateModule> createContactList = Arrays.asList(manual_create, address_book_import, two_dimension, net_identify);

    @StringRes
    private int title;
    @DrawableRes
    private int icon;
    private OnClickListener listener;

    CreateModule(@StringRes int title, @DrawableRes int icon, OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public OnClickListener getListener() {
        return listener;
    }

    /**
     * "record" is translated first because no constant has that name. Other names go to valueOf,
     * which is case-sensitive: "blog" gives blog, while "Blog" throws and yields unknown after a
     * printed stack trace. A null name also ends in unknown, since valueOf throws
     * NullPointerException for it.
     */
    public static CreateModule fromName(String name) {
        try {
            if ("record".equals(name)) {
                return customerContact;
            }
            return valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unknown;
    }

    /**
     * A single abstract method, which lets every constant above supply a lambda or a method
     * reference.
     */
    public interface OnClickListener {
        void onClick(Activity activity);
    }
}
