/*
 * Shows a contact's birthdays and memorial days as an editable list and keeps each row in step
 * with CustomerManage. Rows are filtered from the contact's extended properties at startup. Name
 * and date edits go out to other screens by request code, and mTempPosition records which row
 * started each one. onActivityResult writes the result into that row, then sends an update when
 * the row has an id, or sends an add and queues the row in mPendingAdds until the manager's
 * callback supplies its id. On back, the activity returns the row count and the contact.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MemorialDayListAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.impl.IMemorialDayManageCallback;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.MemorialDayActionMessage;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.theme.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 重要纪念日列表
 *
 */
public class MemorialDayListActivity extends SwipeBaseActivity implements
        View.OnClickListener {

    /**
     * Add button, which lives in the inflated footer view rather than in the activity layout.
     */
    private ImageView img_add;

    /**
     * Request codes that route results in onActivityResult: name edit, memorial date pick and
     * birthday date pick.
     */
    private static final int MEMORIALDAY_NAME = 1;

    private static final int MEMORIALDAY_DATE = 2;

    private static final int BRITHDAY_DATE = 3;

    private ListView mListView;

    /**
     * Rows shown by the adapter: the birthday and memorial-day entries taken from
     * contactExtendProperties, plus rows added with the add button.
     */
    private ArrayList<MemorialDayData> dataList;

    private MemorialDayListAdapter mAdapter;

    /**
     * The list read from the contact, or a new list set on the contact when it had none;
     * onBackPressed counts it.
     */
    private ArrayList<MemorialDayData> contactExtendProperties;

    /**
     * Index of the row whose name or date screen is open, read back when that screen returns its
     * result.
     */
    private int mTempPosition;

    /**
     * Rows whose add request has been sent but not answered, oldest first; each reply takes the
     * head of this queue.
     */
    private ArrayList<MemorialDayData> mPendingAdds = new ArrayList<MemorialDayData>();

    private Contact mContact;

    /**
     * Stays null when the intent carries no contact.
     */
    private String mContactId;

    /**
     * Type the add button creates, either the memorial-day or the birthday key name, driven by the
     * switch.
     */
    private String checkName;

    private CustomerManage mCustomerManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memorial_day_list_activity);
        setCustomTitle(getString(R.string.contact_memorial_day));

        // getIntentData must run first because init passes mContact to initUIFromData, and init
        // must come before bindEvent because it assigns img_add.
        getIntentData();
        init();
        bindEvent();
    }

    private void getIntentData() {
        // initUIFromData dereferences this contact, so the screen needs this extra to open.
        mContact = (Contact) getIntent().getSerializableExtra(
                "EXTRA_CONTACT_OBJECT");
        if (mContact != null) {
            mContactId = mContact.getId();
        }
    }

    /**
     * 从联系人扩展属性中筛选出生日和纪念日并显示
     */
    private void initUIFromData(Contact contact) {

        dataList = new ArrayList<MemorialDayData>();

        contactExtendProperties = contact.getContactExtendProperties();
        // Attaching a new list to the contact lets later adds reach the contact object that
        // onBackPressed returns.
        if (contactExtendProperties == null) {
            contactExtendProperties = new ArrayList<MemorialDayData>();
            contact.setContactExtendProperties(contactExtendProperties);
        }

        if (contactExtendProperties != null) {
            for (MemorialDayData data : contactExtendProperties) {
                // Only birthday and memorial-day keys are shown; entries with other keys stay in
                // contactExtendProperties untouched.
                if (data != null
                        && (CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday.name()
                        .equals(data.getKey()) || CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay
                        .name().equals(data.getKey()))) {
                    dataList.add(data);
                }
            }
        }

        mAdapter = new MemorialDayListAdapter(this, dataList);
        // The adapter reports row name, date and delete clicks through this callback.
        mAdapter.setMemorialNameImpl(mMemorialNameImpl);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in init.
        mCustomerManage.unRegCustomerManageListener(mBaseMemorialdayManageCallback);
    }

    /**
     * One listener for add, update and delete replies: code 0 means success and 100 means failure;
     * any other code shows nothing.
     */
    IMemorialDayManageCallback mBaseMemorialdayManageCallback = new IMemorialDayManageCallback() {

        @Override
        public long getCallbackId() {
            return 0;
        }

        @Override
        public void onUpDateSuccess(MemorialDayActionMessage message) {
            if (message.getCode() == 0) {
                Toast.makeText(getApplicationContext(),
                        getResourcesString(R.string.modify_success),
                        Toast.LENGTH_SHORT).show();
            } else if (message.getCode() == 100) {
                Toast.makeText(getApplicationContext(), getResourcesString(R.string.modify_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccesss(MemorialDayActionMessage message) {
            if (message.getCode() == 0) {
                Toast.makeText(getApplicationContext(), getResourcesString(R.string.add_success),
                        Toast.LENGTH_SHORT).show();
                // The returned id goes to the oldest row whose add request is still pending.
                if (!mPendingAdds.isEmpty()) {
                    mPendingAdds.remove(0).setId(message.getData());
                }
            } else if (message.getCode() == 100) {
                Toast.makeText(getApplicationContext(), getResourcesString(R.string.add_fail),
                        Toast.LENGTH_SHORT).show();
                // On failure the oldest pending row is dropped from the queue but stays in the
                // lists with an empty id, so a later name or date change for it is sent as another
                // add.
                if (!mPendingAdds.isEmpty()) {
                    mPendingAdds.remove(0);
                }
            }
        }

        @Override
        public void onDeleteSuccess(MemorialDayActionMessage message) {
            if (message.getCode() == 0) {
                Toast.makeText(getApplicationContext(),
                        getResourcesString(R.string.delete_success),
                        Toast.LENGTH_SHORT).show();
            } else if (message.getCode() == 100) {
                Toast.makeText(getApplicationContext(),
                        getResourcesString(R.string.delete_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }

    };

    private void init() {
        // Inflated without a parent and attached below the rows as a list footer carrying the add
        // button and the type switch.
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.memorialday_footview, null);
        // The default matches switch position 0, the memorial-day tab.
        checkName = CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay.name();
        mCustomerManage = CustomerManage.getInstance(this);
        // Registered here and removed in onDestroy; replies arrive through
        // mBaseMemorialdayManageCallback.
        mCustomerManage.regCustomerManageListener(mBaseMemorialdayManageCallback);
        mListView = (ListView) findViewById(R.id.list);

        img_add = (ImageView) headerView.findViewById(R.id.img_add);
        img_add.setColorFilter(ThemeUtils.getColorPrimary(this));
        SwitchMultiButton mexicoSwitchs = (SwitchMultiButton) headerView.findViewById(R.id.memory_switchButton);
        // Tab order is memorial day then birthday, which the positions in onSwitch rely on.
        mexicoSwitchs.setText(getResources().getString(R.string.str_memorial_day), getResources().getString(R.string.str_birthday));
        mexicoSwitchs.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {

                switch (position) {
                    case 0:
                        checkName = CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay.name();
                        break;
                    case 1:
                        checkName = CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday.name();
                        break;
                }
            }
        });
        // Added before initUIFromData calls setAdapter, which older Android versions require for
        // list footers.
        mListView.addFooterView(headerView);
        initUIFromData(mContact);
    }

    private void bindEvent() {
        img_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Adds a local row only; nothing is sent until the row's date, and for memorial days also
        // its name, has been set.
        if (v.getId() == R.id.img_add) {
            if (CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday
                    .name().equals(checkName)) {
                MemorialDayData data = new MemorialDayData();
                // Birthday rows get a default name, so only a date is needed before they are sent;
                // memorial rows start without a name.
                data.setDescription(getResourcesString(R.string.str_birthday));
                data.setKey(CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday
                        .name());
                mAdapter.addData(data);
                mAdapter.notifyDataSetChanged();
            } else {
                MemorialDayData data = new MemorialDayData();
                data.setKey(CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay
                        .name());
                mAdapter.addData(data);
                mAdapter.notifyDataSetChanged();
            }

        }

    }

    // 列表条目的名称、日期点击及删除回调
    private MemorialDayListAdapter.MemorialNameImpl mMemorialNameImpl = new MemorialDayListAdapter.MemorialNameImpl() {

        @Override
        public void onClickName(View v, int Position) {
            // Saved for onActivityResult, which applies the edited name to this row.
            mTempPosition = Position;
            MemorialDayData data = dataList.get(Position);
            if (data != null) {
                if (TextUtils.isEmpty(data.getDescription())) {
                    // Both branches open the same name editor with MEMORIALDAY_NAME; they differ
                    // only in the prefilled text, which is empty for an unnamed row.
                    OpenIntentUtilty.openEditActivity(
                            MemorialDayListActivity.this, MEMORIALDAY_NAME,
                            "", getString(R.string.contact_memorial_day_name),
                            getString(R.string.please_input_contact_memorial_day_name),
                            10);
                } else {
                    OpenIntentUtilty.openEditActivity(
                            MemorialDayListActivity.this,
                            MEMORIALDAY_NAME,
                            data.getDescription(),
                            getString(R.string.contact_memorial_day_name),
                            getString(R.string.please_input_contact_memorial_day_name),
                            10);
                }
            }
        }

        @Override
        public void onClickDate(CommonFieldView name, int position) {
            // Saved so the picked date lands on this row when the picker returns.
            mTempPosition = position;
            Intent intent;
            String string = name.getContent().toString();
            if (TextUtils.isEmpty(string)) {
                // A row with no date opens the picker at today's date.
                string = Utility.getDateDisplay(System.currentTimeMillis());
            }
            // The request code comes from the row's own key. That code decides whether the result
            // is saved as a memorial day or a birthday.
            if (CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay
                    .name().equals(dataList.get(position).getKey())) {// 纪念日



                intent = new Intent();
                intent.setClass(MemorialDayListActivity.this,
                        SelectDateActivity.class);
                intent.putExtra("SELECT_DATE", string);
                startActivityForResult(intent, MEMORIALDAY_DATE);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            } else if (CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday
                    .name().equals(dataList.get(position).getKey())) {

                intent = new Intent();
                intent.setClass(MemorialDayListActivity.this,
                        SelectDateActivity.class);
                intent.putExtra("SELECT_DATE", string);
                // Birthday rows return under BRITHDAY_DATE, where a name is not needed before
                // syncing.
                startActivityForResult(intent, BRITHDAY_DATE);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }

        }

        @Override
        public void onDelete(final int position) {
            final MemorialDayData memorialDayData = dataList
                    .get(position);
            final  ArrayList<MemorialDayData> tempList = new ArrayList<>();
            // A row with an id is stored remotely, so deleting it needs confirmation and a delete
            // request; a row without an id is only removed from the screen.
            if (!TextUtils.isEmpty(memorialDayData.getId())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MemorialDayListActivity.this);
                builder.setMessage(R.string.question_confirm_to_delete);
                builder.setTitle(getResourcesString(R.string.delete));
                builder.setPositiveButton(
                        getResourcesString(R.string.confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Runs only on confirm, using the position captured when delete
                                // was tapped.
                                dataList.remove(position);

                                // 按 id 从扩展属性中移除被删除的条目
                                for (MemorialDayData memorialDayData2 : contactExtendProperties) {
                                    // Keeps every entry whose id differs; for ids [a, b, c],
                                    // deleting b leaves [a, c].
                                    if(!memorialDayData.getId().equals(memorialDayData2.getId())){
                                        tempList.add(memorialDayData2);
                                    }
                                }
                                // Refills the same list object rather than replacing the field, so
                                // the list stays the one read from or set on the contact.
                                contactExtendProperties.clear();
                                contactExtendProperties.addAll(tempList);
                                mAdapter.notifyDataSetChanged();
                                // The row is removed locally before the reply; a failed delete
                                // only shows a toast.
                                mCustomerManage.deleteMemorialDay(mContactId,memorialDayData.getId());
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(
                        getResourcesString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                // Unsaved row: no request is sent.
                dataList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        }

    };

    // 编辑名称或选择日期后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled screens leave the row unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MEMORIALDAY_NAME:
                    // The edit screen returns the entered name under this key.
                    String mMemorialName = intent.getStringExtra("TASK_TITLE");
                    dataList.get(mTempPosition).setDescription(mMemorialName);
                    mAdapter.notifyDataSetChanged();
                    // 同步修改纪念日名称
                    MemorialDayData memoryName = dataList.get(mTempPosition);
                    // A memorial row is synced only once it has both a name and a date, so
                    // whichever of the two is set second triggers the request.
                    if (memoryName != null
                            && !TextUtils.isEmpty(memoryName.getDescription())
                            && !TextUtils.isEmpty(memoryName.getValue())) {
                        // An id means the row is already stored, so it is updated; without one an
                        // add is sent. Both calls pass the memorial-day key string.
                        if (!TextUtils.isEmpty(memoryName.getId())) {//修改
                            mCustomerManage.upDataMemorialDay(mContactId,
                                    memoryName.getId(),
                                    "importantDay_remeberDay",
                                    memoryName.getValue(),
                                    memoryName.getDescription());
                        } else {//添加
                            mCustomerManage.getAddMemorialDay(mContactId,
                                    "importantDay_remeberDay",
                                    memoryName.getValue(),
                                    memoryName.getDescription());
                            // Added to the properties so onBackPressed counts it, and queued so
                            // the add reply can set its id.
                            contactExtendProperties.add(memoryName);
                            mPendingAdds.add(memoryName);
                        }
                    }
                    break;

                case MEMORIALDAY_DATE:
                    // 纪念日的更改日期
                    long memTimer = intent.getLongExtra("DATE", 0);
                    if (memTimer != 0) {//得到选中日期
                        dataList.get(mTempPosition).setValue(
                                Utility.getDateDisplay(memTimer));
                        mAdapter.notifyDataSetChanged();

                        MemorialDayData memorialDayData = dataList
                                .get(mTempPosition);
                        if (memorialDayData != null
                                && !TextUtils.isEmpty(memorialDayData
                                .getDescription())
                                && !TextUtils.isEmpty(memorialDayData.getValue())) {
                            // Same update-or-add choice as for a name edit, made once both name
                            // and date are present.
                            if (!TextUtils.isEmpty(memorialDayData.getId())) {//既有纪念内容日期，修改
                                mCustomerManage.upDataMemorialDay(
                                        mContactId,
                                        memorialDayData.getId(),
                                        "importantDay_remeberDay",
                                        memorialDayData.getValue(),
                                        memorialDayData.getDescription());
                            } else {//添加新纪念日
                                mCustomerManage.getAddMemorialDay(
                                        mContactId,
                                        "importantDay_remeberDay",
                                        memorialDayData.getValue(),
                                        memorialDayData.getDescription());
                                // Tracked as in the name case so the reply's id reaches this row.
                                contactExtendProperties.add(memorialDayData);
                                mPendingAdds.add(memorialDayData);
                            }
                        }

                    }
                    break;

                case BRITHDAY_DATE:
                    long timer = intent.getLongExtra("DATE", 0);
                    String date = new SimpleDateFormat("yyyy")
                            .format(new Date(System.currentTimeMillis()));

                    if (timer != 0) {
                        dataList.get(mTempPosition).setValue(
                                Utility.getDateDisplay(timer));
                        mAdapter.notifyDataSetChanged();
                        MemorialDayData memorialDayData = dataList
                                .get(mTempPosition);
                        // Birthdays need only a date, and they are sent with a null description.
                        if (memorialDayData != null
                                && !TextUtils.isEmpty(memorialDayData.getValue())) {
                            if (!TextUtils.isEmpty(memorialDayData.getId())) {
                                mCustomerManage.upDataMemorialDay(
                                        mContactId,
                                        memorialDayData.getId(),
                                        "importantDay_birthday",
                                        memorialDayData.getValue(), null);
                            } else {
                                // An unsaved birthday is added under the birthday key and queued
                                // for its id like a memorial add.
                                mCustomerManage.getAddMemorialDay(
                                        mContactId,
                                        "importantDay_birthday",
                                        memorialDayData.getValue(), null);
                                contactExtendProperties.add(memorialDayData);
                                mPendingAdds.add(memorialDayData);
                            }
                        }

                    }

                    break;
            }

        }
    }

    /* Click BACK */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press goes through onBackPressed so the result is set; repeats from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the shared menu's right-hand item on this screen.
        menu.findItem(R.id.menu_right).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // 得到当前纪念日的数量
        int count = 0;
        // Counts only rows in contactExtendProperties, which gains a row only when its add request
        // is sent; two stored rows plus one fully entered new row gives 3, while a new empty row
        // is not counted.
        if (contactExtendProperties != null) {
            for (MemorialDayData data : contactExtendProperties) {
                if (data != null
                        && (CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday.name()
                        .equals(data.getKey()) || CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay
                        .name().equals(data.getKey()))) {
                    count = count + 1;
                }
            }
        }
        intent.putExtra("memorialday", count);
        // Returns the contact that holds the extended-property changes made here.
        intent.putExtra("EXTRA_CONTACT_OBJECT", mContact);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button ends the screen the same way as the back key, with a result
            // set.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
