/*
 * Shows the phone's contacts in a list and lets the user invite one of them by email or mobile
 * number. On creation the activity registers a callback with the EmployeeManage instance and
 * builds the list. It then asks for contact permissions and loads local contacts into the adapter.
 * Only after that does it ask the server for the invited list, so each row's invite status can be
 * filled in. Tapping a row's invite control goes through inviteSelectDialog to sendServer, and the
 * server's answers come back to the same callback, matched by its callback id. Two flags,
 * isDataLoading and isInvitedListLoading, stop a second send or list request while one is pending;
 * onApiFinished clears both, and the callback is unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.InviteContactAdapter;
import com.zalmevel.teams.adapter.InviteContactAdapter.InviteContactListener;
import com.zalmevel.teams.common.ContactsRetrieve.ContactEntity;
import com.zalmevel.teams.common.ContactsRetrieve.InviteStatus;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.InviteEntity;
import com.zalmevel.teams.model.InviteEntity.InviteType;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public class InviteContactListActivity extends
        BaseActivity {

    private ListView mListView;

    private TextView mEmptyView;

    private InviteContactAdapter mAdapter;

    private SideBar mSideBar;
    /**
     * TextView handed to the SideBar in initialize; despite its name it is not a Dialog.
     */
    private TextView dialog;

    private EmployeeManage mEmployeeManage;

    /**
     * True from sendServer until onApiFinished; while set, inviteSelectDialog returns early and a
     * choice made in an open picker is ignored.
     */
    private boolean isDataLoading = false;

    /**
     * True from getInvitedList until onApiFinished, so repeated calls send only one list request
     * at a time.
     */
    private boolean isInvitedListLoading = false;

    /**
     * Contact of the most recent invite, kept so that onNewInvitePersonSuccess knows which row to
     * update when the answer arrives.
     */
    private ContactEntity tempContactEntity;

    /**
     * Dialog opened by sendServer and dismissed in onApiFinished.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Single listener for every EmployeeManage answer this activity waits for; its callback id
     * tags each request, and both result methods drop answers whose request id differs.
     */
    private BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback() {

        // Runs when a request ends; it hides both progress indicators and clears both loading
        // flags together, so a finished invite also unlocks the invited-list request and the
        // reverse.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            isDataLoading = false;
            isInvitedListLoading = false;
        }

        // A success result only shows a message, leaving the row in the unreceived state set
        // before sending. Any other non-null result shows the server's message and sets the last
        // invited contact to unreceived again. A null result shows the generic failure text.
        public void onNewInvitePersonSuccess(long requestId, InviteEntity entity) {
            super.onNewInvitePersonSuccess(requestId, entity);
            if (requestId != getCallbackId()) {
                return;
            }
            if (entity != null && entity.getMsgType() == InviteType.success) {
                showMessage(getResourcesString(R.string.invite_success) + "！");
            } else if (entity != null) {
                showMessage(entity.getMessage());
                if (tempContactEntity != null && mAdapter != null) {
                    tempContactEntity.setInviteStatus(InviteStatus.unreceived);
                    mAdapter.updateItem(tempContactEntity);
                }
            } else {
                showMessage(getResourcesString(R.string.invite_fail) + "!");
            }
        }

        public void onGetInvitedList(long requestId, ArrayList<InviteEntity> resultList) {
            super.onGetInvitedList(requestId, resultList);
            // Proceeds only for this activity's request, a non-empty result and an adapter that
            // already holds contacts, which is why getContactsFromLocal asks for this list only
            // after loading contacts.
            if (requestId == getCallbackId() && resultList != null && !(resultList.size() < 1)) {
                if (mAdapter != null && null != mAdapter.getItems() && mAdapter.getItems().size() >= 1) {
                    List<ContactEntity> items = mAdapter.getItems();
                    for (ContactEntity contactEntity : items) {
                        // All addresses of the contact, emails first and then mobiles, that each
                        // invite's contact field is matched against.
                        List<String> contacts = new ArrayList<>();
                        if (contactEntity != null) {
                            if (contactEntity.getEmails() != null) {
                                contacts.addAll(contactEntity.getEmails());
                            }
                            if (contactEntity.getMobiles() != null) {
                                contacts.addAll(contactEntity.getMobiles());
                            }
                        }
                        // Each matching invite overwrites the status, so the last match wins
                        // unless one is accepted, which stops the scan. Example: for a contact
                        // with addresses a and b, results [a: unreceived, b: other status] end as
                        // none, while [a: accepted, b: unreceived] end as accepted.
                        for (int i = 0; i < resultList.size(); i++) {
                            if (resultList.get(i) != null && !TextUtils.isEmpty(resultList.get(i).getContact()) && contacts.contains(resultList.get(i).getContact())) {
                                if (InviteStatus.accepted.name().equals(resultList.get(i).getStatus())) {
                                    contactEntity.setInviteStatus(InviteStatus.accepted);
                                    break;
                                } else if (InviteStatus.unreceived.name().equals(resultList.get(i).getStatus())) {
                                    contactEntity.setInviteStatus(InviteStatus.unreceived);
                                    continue;
                                }
                                contactEntity.setInviteStatus(InviteStatus.none);
                            }
                        }
                    }
                    // Pushes the same list back so the adapter redraws with the new statuses.
                    mAdapter.updateListView(items);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact_list);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.address_list_invite));

        // Registered before initialize, because initialize starts the loading chain whose server
        // answers arrive through this callback.
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(callback);

        // 初始化
        initialize();

        // 绑定事件
        bindEvents();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering releases the listener held by the shared EmployeeManage instance, so it
        // stops calling into this finished activity.
        if (mEmployeeManage != null) {
            mEmployeeManage.unRegEmployeeManageListener(callback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back; the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialize() {
        mListView = (ListView) findViewById(R.id.lv_users);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.tv_catalog);
        mAdapter = new InviteContactAdapter(mContext);
        // The empty view first shows a loading text; getContactsFromLocal replaces it with the
        // no-data text if no contacts arrive.
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);
        mEmptyView.setText(R.string.loading_telephone_address_list);
        mEmptyView.setVisibility(View.VISIBLE);
        mSideBar.setTextView(dialog);
        reLoadData();
    }

    private void bindEvents() {
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(int position, String s) {
                // Finds the first row whose section starts with the touched letter; -1 means there
                // is no such row, and the list stays where it is.
                int i = mAdapter.getPositionForSection(s.charAt(0));
                if (i != -1) {
                    mListView.setSelection(i);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mAdapter.setInviteContactListener(new InviteContactListener() {
            @Override
            public void onInviteContactClick(ContactEntity contactEntity) {
                inviteSelectDialog(contactEntity);
            }
        });
    }

    /**
     * Nothing happens for a null contact, an accepted contact, or while an invite is in flight.
     * Addresses are joined emails first; a single address is sent at once, several open a picker,
     * and none shows a message asking for input.
     */
    private void inviteSelectDialog(final ContactEntity contactEntity) {
        final String[] items;
        if (contactEntity == null || contactEntity.getInviteStatus() == InviteStatus.accepted || isDataLoading) {
            return;
        }
        ArrayList<String> stringArrayList = new ArrayList<>();
        if (contactEntity.getEmails() != null && contactEntity.getEmails().size() > 0) {
            stringArrayList.addAll(contactEntity.getEmails());
        }
        if (contactEntity.getMobiles() != null && contactEntity.getMobiles().size() > 0) {
            stringArrayList.addAll(contactEntity.getMobiles());
        }
        if (stringArrayList.size() == 1) {
            InviteEntity entity = new InviteEntity();
            // The row is marked unreceived before the request so the user sees the change at once;
            // tempContactEntity keeps it for the answer.
            contactEntity.setInviteStatus(InviteStatus.unreceived);
            mAdapter.updateItem(contactEntity);
            tempContactEntity = contactEntity;
            entity.setInviteNo(1);
            entity.setInvitee(contactEntity.getUserName());
            entity.setContact(stringArrayList.get(0));
            sendServer(entity);
        } else if (stringArrayList.size() > 1) {
            // The array keeps the list order, so items[which] below maps the chosen position back
            // to its address.
            items = stringArrayList.toArray(new String[stringArrayList.size()]);
            Utility.showSelectDialog(this, getResourcesString(R.string.please_select), items,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is read again at the moment of choice, not only when the
                            // picker opened.
                            if (isDataLoading) {
                                return;
                            }
                            contactEntity.setInviteStatus(InviteStatus.unreceived);
                            mAdapter.updateItem(contactEntity);
                            tempContactEntity = contactEntity;
                            InviteEntity entity = new InviteEntity();
                            entity.setInviteNo(1);
                            entity.setInvitee(contactEntity.getUserName());
                            entity.setContact(items[which]);
                            sendServer(entity);
                        }
                    }).show();
        } else {
            showMessage(contactEntity.getUserName()
                    + getString(R.string.no_email_or_telephone_please_input));
        }
    }

    //重新加载手机联系人
    private void reLoadData() {
        //申请权限
        mRxPermissions.request(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // Contacts load only when the permission request reports granted;
                        // otherwise a message about the contacts permission is shown and the list
                        // keeps its loading text.
                        if (granted) {
                            showProgressDialog(true);
                            getContactsFromLocal();//获取本地手机联系人
                        } else {
                            showMessage(R.string.permission_contacts);
                        }
                    }
                });
    }

    /**
     * The subscription is added to compositeSubscription. Both the error path and the data path
     * end in getInvitedList, so invite statuses are requested only after the adapter holds
     * whatever contacts were found.
     */
    private void getContactsFromLocal() {
        //加载手机联系人
        compositeSubscription.add(mEmployeeManage.rxLoadSystemContacts()
                .subscribe(new Subscriber<ArrayList<ContactEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        showProgressDialog(false);
                        mEmptyView.setText(R.string.telephone_address_list_no_data);
                        mEmptyView.setVisibility(View.VISIBLE);
                        getInvitedList();
                    }

                    @Override
                    public void onNext(ArrayList<ContactEntity> contactEntities) {
                        showProgressDialog(false);
                        // A null or empty list leaves the adapter as it was and switches the empty
                        // view to the no-data text.
                        if (contactEntities != null && contactEntities.size() > 0) {
                            mAdapter.updateListView(contactEntities);
                            mEmptyView.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setText(R.string.telephone_address_list_no_data);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        getInvitedList();
                    }
                }));

    }

    /**
     * Only one invite is sent at a time; a call while isDataLoading is set is dropped without
     * notice. The dialog is indeterminate and cancelable, so the user can close it, but the flag
     * stays set until onApiFinished.
     */
    private void sendServer(InviteEntity info) {
        if (!isDataLoading) {
            isDataLoading = true;
            mProgressDialog = ProgressDialog.show(this, getString(R.string.sending_invate), "Please wait...", true, true);
            mEmployeeManage.Invitepersonnel(callback.getCallbackId(), info);
        }
    }

    /**
     * Shows the progress indicator and asks for the invites sent so far; the answer arrives in
     * onGetInvitedList.
     */
    private void getInvitedList() {
        if (!isInvitedListLoading) {
            isInvitedListLoading = true;
            showProgressDialog(true);
            mEmployeeManage.getInvitedList(callback.getCallbackId());
        }
    }

}
