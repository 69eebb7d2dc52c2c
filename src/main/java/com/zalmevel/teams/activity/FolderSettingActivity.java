/*
 * Shows and edits one folder's permission settings: who may download its documents, and who may
 * create documents or subfolders in it. onCreate starts three loads through DocumentManage. The
 * two create settings, and the people lists of the download setting, are cached in parallel
 * SparseArrayCompat maps keyed by a KEY_ constant; the download type lives only in the checked
 * state of its three rows. Clicks and SelectUserActivity results rewrite those maps and set dirty
 * flags. OK starts one save per set flag, and the screen finishes with RESULT_OK once successful
 * saves have cleared every flag.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.DocumentCreateAuthSetting;
import com.zalmevel.teams.model.DocumentDownloadSetting;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class FolderSettingActivity extends SwipeBaseActivity {

    public static final String EXTRA_FOLDER = "EXTRA_FOLDER";
    /**
     * Request codes sent to SelectUserActivity and matched again in onActivityResult, which
     * accepts only the range 0 to 3. They are not map keys; getKeyFromRequestCode translates them.
     */
    public static final int REQUEST_CODE_SELECT_ALLOW_CREATE_DOC_USERS = 0;
    public static final int REQUEST_CODE_SELECT_ALLOW_DELETE_DOC_USERS = 1;
    public static final int REQUEST_CODE_SELECT_ALLOW_CREATE_FOLDER_USERS = 2;
    public static final int REQUEST_CODE_SELECT_ALLOW_DOWNLOAD_USERS = 3;

    /**
     * Keys of the per-setting maps below. They differ from the request codes: for example, request
     * code 2 (create folder) maps to key 3.
     */
    private static final int KEY_DOC_CREATE_AUTH = 0;
    private static final int KEY_DOC_DELETE_AUTH = 1;
    private static final int KEY_DOC_DOWNLOAD_AUTH = 2;
    private static final int KEY_FOLDER_CREATE_AUTH = 3;

    @BindView(R.id.allow_creator_delete_document)
    CommonFieldView allowCreatorDelete;
    @BindView(R.id.allow_delete_document)
    CommonFieldView allowTheseDeleteDocument;
    @BindView(R.id.allow_create_folder)
    CommonFieldView allowCreateFolder;
    @BindView(R.id.allow_create_document)
    CommonFieldView allowCreateDocument;
    @BindView(R.id.field_allow_download)
    CommonFieldView fieldAllowDownload;
    @BindView(R.id.field_disallow_download)
    CommonFieldView fieldDisallowDownload;
    @BindView(R.id.field_authorized_download)
    CommonFieldView fieldAuthorizedDownload;
    @BindView(R.id.sync_create_document_auth_to_subfolder)
    CommonFieldView syncCreateDocumentAuthToSubfolder;
    @BindView(R.id.retain_create_doc_origin_auth)
    CommonFieldView retainCreateDocOriginAuth;
    @BindView(R.id.sync_create_folder_auth_to_subfolder)
    CommonFieldView syncCreateFolderAuthToSubfolder;
    @BindView(R.id.retain_create_folder_origin_auth)
    CommonFieldView retainCreateFolderOriginAuth;
    @BindView(R.id.sync_delete_document_auth_to_subfolder)
    CommonFieldView syncDeleteDocumentAuthToSubfolder;
    @BindView(R.id.retain_delete_doc_origin_auth)
    CommonFieldView retainDeleteDocOriginAuth;

    private Folder mFolder;
    /**
     * Dirty flags. Only settings whose flag is set are saved on OK. A save clears its flag on
     * success and keeps it on error, and the screen closes once all three are false.
     */
    private boolean docCreateSettingChanged = false;
    private boolean folderCreateSettingChanged = false;
    private boolean docDownloadSettingChanged = false;
    private DocumentManage mDocumentManage;
    /**
     * An entry is absent until a load or a selection fills that key, so get returns null for it.
     * The maps store the lists they are given.
     */
    private SparseArrayCompat<ArrayList<String>> mUserIdsMap = new SparseArrayCompat<>();
    private SparseArrayCompat<ArrayList<String>> mDepartmentIdsMap = new SparseArrayCompat<>();
    private SparseArrayCompat<ArrayList<String>> mOrgGroupIdsMap = new SparseArrayCompat<>();
    /**
     * A missing entry is read as false by selectUsers and saveFolderSetting.
     */
    private SparseArrayCompat<Boolean> mSelectAllMap = new SparseArrayCompat<>();
    /**
     * In this class, sync and retain entries are written only for KEY_DOC_CREATE_AUTH and
     * KEY_FOLDER_CREATE_AUTH.
     */
    private SparseArrayCompat<Boolean> mSyncSubfolderMap = new SparseArrayCompat<>();
    private SparseArrayCompat<Boolean> mRetainOriginAuthMap = new SparseArrayCompat<>();
    private EmployeeManage mEmployeeManage;
    /**
     * Holds every load and save subscription so onDestroy can stop them all at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * A null folder throws before any intent is built. onCreate reads the folder back with
     * getSerializableExtra under EXTRA_FOLDER.
     */
    public static Intent getFolderSettingIntent(Context context, Folder folder) {
        if (folder == null) {
            throw new IllegalArgumentException();
        }
        Intent intent = new Intent(context, FolderSettingActivity.class);
        intent.putExtra(EXTRA_FOLDER, folder);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_setting);
        ButterKnife.bind(this);
        mDocumentManage = DocumentManage.getInstance(mContext);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        setCustomTitle(R.string.document_folder_setting_title);
        // mFolder must be set here, before the three loads below, because each of them is passed
        // the folder.
        mFolder = (Folder) getIntent().getSerializableExtra(EXTRA_FOLDER);
        // The three loads are independent and may finish in any order; each one writes only its
        // own keys and rows. Only this subscriber hides the progress dialog, on completion or on
        // error.
        subscriptions.add(mDocumentManage.getFolderDownloadSetting(mFolder)
                .subscribe(new Subscriber<DocumentDownloadSetting>() {
                    @Override
                    public void onCompleted() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showProgressDialog(false);
                    }

                    @Override
                    public void onNext(DocumentDownloadSetting documentDownloadSetting) {
                        // renderSetting always receives all three lists, but it reads them only
                        // when the type is allowPeople.
                        renderSetting(documentDownloadSetting.getAllowType(), documentDownloadSetting.getAllowPeopleList(),
                                documentDownloadSetting.getAllowDeptList(), documentDownloadSetting.getAllowGroupList(),
                                documentDownloadSetting.isAllowAll());
                    }
                }));
        // On error the failure is only logged, so the KEY_DOC_CREATE_AUTH entries stay absent and
        // its rows keep their layout state.
        subscriptions.add(mDocumentManage.getCreateDocAuth(mFolder).subscribe(new Subscriber<DocumentCreateAuthSetting>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(DocumentCreateAuthSetting documentCreateAuthSetting) {
                renderCreateAuthSetting(documentCreateAuthSetting, KEY_DOC_CREATE_AUTH);
            }
        }));
        subscriptions.add(mDocumentManage.getCreateFolderAuth(mFolder).subscribe(new Subscriber<DocumentCreateAuthSetting>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(DocumentCreateAuthSetting documentCreateAuthSetting) {
                renderCreateAuthSetting(documentCreateAuthSetting, KEY_FOLDER_CREATE_AUTH);
            }
        }));
    }

    /**
     * Caches a loaded create setting under key and mirrors its sync and retain values into that
     * key's two rows. A null setting changes nothing. The retain row is shown only while sync is
     * on, but it is still checked from retainOriginAuth when hidden. No dirty flag is set, so
     * loaded values alone are never saved.
     */
    private void renderCreateAuthSetting(DocumentCreateAuthSetting setting, int key) {
        if (setting == null) {
            return;
        }
        mUserIdsMap.put(key, setting.userIds);
        mDepartmentIdsMap.put(key, setting.deptIds);
        mOrgGroupIdsMap.put(key, setting.groupIds);
        mSelectAllMap.put(key, setting.selectAll);
        mSyncSubfolderMap.put(key, setting.syncSubfolder);
        mRetainOriginAuthMap.put(key, setting.retainOriginAuth);
        if (key == KEY_DOC_CREATE_AUTH) {
            syncCreateDocumentAuthToSubfolder.setChecked(setting.syncSubfolder);
            syncCreateDocumentAuthToSubfolder.showLine(setting.syncSubfolder);
            retainCreateDocOriginAuth.setVisibility(!setting.syncSubfolder ? View.GONE : View.VISIBLE);
            retainCreateDocOriginAuth.setChecked(setting.retainOriginAuth);
        } else if (key == KEY_FOLDER_CREATE_AUTH) {
            syncCreateFolderAuthToSubfolder.setChecked(setting.syncSubfolder);
            syncCreateFolderAuthToSubfolder.showLine(setting.syncSubfolder);
            retainCreateFolderOriginAuth.setVisibility(!setting.syncSubfolder ? View.GONE : View.VISIBLE);
            retainCreateFolderOriginAuth.setChecked(setting.retainOriginAuth);
        }
    }

    /**
     * This only opens the selector. The dirty flag is set later, in dealActivityResult, and only
     * if the selector returns RESULT_OK.
     */
    @OnClick({R.id.allow_create_document})
    public void addAllowCreateDocumentUsers() {
        selectUsers(REQUEST_CODE_SELECT_ALLOW_CREATE_DOC_USERS);
    }

    @OnClick({R.id.allow_create_folder})
    public void addAllowCreateFolderUsers() {
        selectUsers(REQUEST_CODE_SELECT_ALLOW_CREATE_FOLDER_USERS);
    }

    /**
     * The three download rows act as a radio group through toggleDownloadSettingType.
     */
    @OnClick({R.id.field_disallow_download})
    public void disallowDownload() {
        toggleDownloadSettingType(fieldDisallowDownload);
    }

    @OnClick({R.id.field_allow_download})
    public void allowDownload() {
        toggleDownloadSettingType(fieldAllowDownload);
    }

    /**
     * The authorized row is selected before the selector opens. If the row was unchecked,
     * cancelling the selector still leaves the authorized type chosen and the download flag set,
     * and the cached lists stay unchanged.
     */
    @OnClick({R.id.field_authorized_download})
    public void addAllowDownloadUsers() {
        toggleDownloadSettingType(fieldAuthorizedDownload);
        selectUsers(REQUEST_CODE_SELECT_ALLOW_DOWNLOAD_USERS);
    }

    /**
     * The flag is set on every click, even if the user toggles back to the loaded value.
     */
    @OnClick({R.id.sync_create_document_auth_to_subfolder})
    public void syncCreateDocumentAuth2Subfolder() {
        docCreateSettingChanged = true;
        syncAuth2Subfolder(KEY_DOC_CREATE_AUTH);
    }

    @OnClick({R.id.sync_create_folder_auth_to_subfolder})
    public void syncCreateFolderAuth2Subfolder() {
        folderCreateSettingChanged = true;
        syncAuth2Subfolder(KEY_FOLDER_CREATE_AUTH);
    }

    /**
     * Flips the key's sync row and stores its new state, then shows or hides the retain row to
     * match. The stored retain value is sync AND the retain row's check. For example, with retain
     * checked, turning sync off stores false, and turning it back on stores true again, because
     * the row keeps its check while hidden.
     */
    private void syncAuth2Subfolder(int key) {
        CommonFieldView commonFieldView;
        if (key == KEY_DOC_CREATE_AUTH) {
            commonFieldView = syncCreateDocumentAuthToSubfolder;
        } else {
            commonFieldView = syncCreateFolderAuthToSubfolder;
        }
        // The isChecked reads below see the state after this toggle.
        commonFieldView.toggle(true);
        commonFieldView.showLine(commonFieldView.isChecked());
        mSyncSubfolderMap.put(key, commonFieldView.isChecked());
        CommonFieldView retainOriginAuth;
        if (key == KEY_DOC_CREATE_AUTH) {
            retainOriginAuth = retainCreateDocOriginAuth;
        } else {
            retainOriginAuth = retainCreateFolderOriginAuth;
        }
        retainOriginAuth.setVisibility(commonFieldView.isChecked() ? View.VISIBLE : View.GONE);
        mRetainOriginAuthMap.put(key, commonFieldView.isChecked() && retainOriginAuth.isChecked());
    }

    @OnClick({R.id.retain_create_doc_origin_auth})
    public void retainCreateDocOriginAuth() {
        retainOriginAuth(KEY_DOC_CREATE_AUTH);
    }

    @OnClick({R.id.retain_create_folder_origin_auth})
    public void retainCreateFolderOriginAuth() {
        retainOriginAuth(KEY_FOLDER_CREATE_AUTH);
    }

    /**
     * Any key other than KEY_DOC_CREATE_AUTH takes the folder-create branch.
     */
    private void retainOriginAuth(int key) {
        CommonFieldView retainCommonField;
        if (key == KEY_DOC_CREATE_AUTH) {
            retainCommonField = retainCreateDocOriginAuth;
            docCreateSettingChanged = true;
        } else {
            retainCommonField = retainCreateFolderOriginAuth;
            folderCreateSettingChanged = true;
        }
        // The dirty flag for the key is set above, so a retain change alone is saved on OK.
        retainCommonField.toggle(true);
        // The raw row state is stored without ANDing it with sync. The row is GONE while sync is
        // off, and a GONE view gets no clicks.
        mRetainOriginAuthMap.put(key, retainCommonField.isChecked());
    }

    /**
     * Checks exactly one of the three download rows for the loaded type. Only allowPeople fills
     * the download maps, by taking the id of each returned employee, department and group. For
     * allow and disallow those entries stay absent, so the selector later opens with nothing
     * preselected. No dirty flag is set here.
     */
    private void renderSetting(DocumentDownloadSetting.AllowType type, List<EmployeeInfo> employeeInfos, List<Department> departments, List<OrgGroup> groups, boolean allAllowed) {
        switch (type) {
            case allow:
                fieldAllowDownload.setChecked(true);
                fieldDisallowDownload.setChecked(false);
                fieldAuthorizedDownload.setChecked(false);
                break;
            case disallow:
                fieldAllowDownload.setChecked(false);
                fieldDisallowDownload.setChecked(true);
                fieldAuthorizedDownload.setChecked(false);
                break;
            case allowPeople:
                fieldAllowDownload.setChecked(false);
                fieldDisallowDownload.setChecked(false);
                fieldAuthorizedDownload.setChecked(true);
                ArrayList<String> userIds = new ArrayList<>();
                ArrayList<String> deptIds = new ArrayList<>();
                ArrayList<String> groupIds = new ArrayList<>();
                // For the allowPeople type, the three lists must be non-null, because they are
                // iterated directly.
                for (EmployeeInfo employeeInfo : employeeInfos) {
                    userIds.add(employeeInfo.getId());
                }
                for (Department department : departments) {
                    deptIds.add(department.getId());
                }
                for (OrgGroup group : groups) {
                    groupIds.add(group.getId());
                }
                mUserIdsMap.put(KEY_DOC_DOWNLOAD_AUTH, userIds);
                mDepartmentIdsMap.put(KEY_DOC_DOWNLOAD_AUTH, deptIds);
                mOrgGroupIdsMap.put(KEY_DOC_DOWNLOAD_AUTH, groupIds);
                mSelectAllMap.put(KEY_DOC_DOWNLOAD_AUTH, allAllowed);
                break;
        }
    }


    /**
     * Radio-style switch. Clicking the row that is already checked does nothing and does not mark
     * the setting dirty. Otherwise the other two rows are unchecked, the clicked row is checked,
     * and the download flag is set.
     */
    private void toggleDownloadSettingType(CommonFieldView commonFieldView) {
        if (!commonFieldView.isChecked()) {
            docDownloadSettingChanged = true;
            if (fieldAllowDownload != commonFieldView) {
                fieldAllowDownload.setChecked(false, fieldAllowDownload.isChecked());
            }
            if (fieldDisallowDownload != commonFieldView) {
                fieldDisallowDownload.setChecked(false, fieldDisallowDownload.isChecked());
            }
            if (fieldAuthorizedDownload != commonFieldView) {
                fieldAuthorizedDownload.setChecked(false, fieldAuthorizedDownload.isChecked());
            }
            commonFieldView.setChecked(true, true);
        }
    }

    /**
     * Opens the selector preloaded with the cached selection for the matching key; absent lists
     * are passed as null and an absent select-all as false. The request code comes back in
     * onActivityResult.
     */
    private void selectUsers(int requestCode) {
        int key = getKeyFromRequestCode(requestCode);
        SelectUserActivity.launchSelectUserActivity(this,
                false,
                mUserIdsMap.get(key),
                mDepartmentIdsMap.get(key),
                mOrgGroupIdsMap.get(key),
                mSelectAllMap.get(key) == null ? false : mSelectAllMap.get(key),
                getString(R.string.document_select_allow_users),
                3,
                requestCode
        );
    }

    /**
     * 根据请求码获取mUserIdsMap中对应的Key值
     *
     * @param requestCode
     * @return
     */
    private int getKeyFromRequestCode(int requestCode) {
        // Any code other than 0, 2 or 3 returns -1.
        if (requestCode == REQUEST_CODE_SELECT_ALLOW_CREATE_DOC_USERS) {
            return KEY_DOC_CREATE_AUTH;
        } else if (requestCode == REQUEST_CODE_SELECT_ALLOW_CREATE_FOLDER_USERS) {
            return KEY_FOLDER_CREATE_AUTH;
        } else if (requestCode == REQUEST_CODE_SELECT_ALLOW_DOWNLOAD_USERS) {
            return KEY_DOC_DOWNLOAD_AUTH;
        }
        return -1;
    }

    /**
     * Inflates a single right-hand action and titles it OK; onOptionsItemSelected handles it as
     * menu_right.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_right);
        menuItem.setVisible(true);
        menuItem.setTitle(getResourcesString(R.string.ok));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home cancels without saving, whatever the dirty flags say. OK starts each dirty save
        // independently, so they run at the same time and the last one to succeed closes the
        // screen. If no flag is set, OK starts nothing and the screen stays open.
        switch (item.getItemId()) {
            case android.R.id.home:
                doCancel();
                break;
            case R.id.menu_right:
                if (docDownloadSettingChanged) {
                    saveFolderSetting();
                }
                if (docCreateSettingChanged) {
                    saveDocumentFolderSetting(KEY_DOC_CREATE_AUTH);
                }
                if(folderCreateSettingChanged){
                    saveDocumentFolderSetting(KEY_FOLDER_CREATE_AUTH);
                }
                break;
        }
        return true;
    }

    /**
     * Turns the checked row into a type string: allow gives "true", disallow gives "false", and
     * authorized gives "user". For the first two, usersSave stays empty, so only the type save
     * runs.
     */
    private void saveFolderSetting() {
        String settingType = "";
        Observable<Boolean> usersSave = Observable.<Boolean>empty();
        if (fieldAllowDownload.isChecked()) {
            settingType = "true";
        } else if (fieldDisallowDownload.isChecked()) {
            settingType = "false";
        } else {
            settingType = "user";
            Boolean selectAll = mSelectAllMap.get(KEY_DOC_DOWNLOAD_AUTH);
            // The people lists are sent in their own request, before the type save below. If it
            // fails, the type save does not run and the error reaches the subscriber below.
            usersSave = mDocumentManage.saveFolderDownloadAllowedUsers(mFolder, mUserIdsMap.get(KEY_DOC_DOWNLOAD_AUTH),
                    mDepartmentIdsMap.get(KEY_DOC_DOWNLOAD_AUTH), mOrgGroupIdsMap.get(KEY_DOC_DOWNLOAD_AUTH),
                    selectAll == null ? false : selectAll);
        }
        // concatWith subscribes to the type save only after usersSave completes. The dialog is
        // shown after the subscription is added.
        subscriptions.add(usersSave.concatWith(mDocumentManage.saveFolderDownloadSettingType(mFolder, settingType))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // This runs once, after both parts have succeeded. It clears only the
                        // download flag and then checks whether the other saves are done.
                        docDownloadSettingChanged = false;
                        notifyProgressDialogDismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The download flag stays set, so pressing OK again retries this whole
                        // save, including the people lists.
                        showProgressDialog(false);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                }));
        showProgressDialog(true);
    }

    /**
     * 保存文件夹设置
     * @param key
     */
    private void saveDocumentFolderSetting(final int key) {
        // The second argument is true only for the folder-create key. The cached sync, retain, id
        // lists and select-all values for that key are all sent in one request.
        showProgressDialog(true);
        Observable<Boolean> observable = mDocumentManage.saveDocumentCreateSetting(mFolder,
                key == KEY_FOLDER_CREATE_AUTH,
                mSyncSubfolderMap.get(key),
                mRetainOriginAuthMap.get(key),
                mUserIdsMap.get(key),
                mDepartmentIdsMap.get(key),
                mOrgGroupIdsMap.get(key),
                mSelectAllMap.get(key));
        subscriptions.add(observable.subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                // Only the flag of the saved key is cleared, so two create saves running at once
                // cannot clear each other's flag.
                if(key == KEY_DOC_CREATE_AUTH){
                    docCreateSettingChanged = false;
                }
                if(key == KEY_FOLDER_CREATE_AUTH){
                    folderCreateSettingChanged = false;
                }
                notifyProgressDialogDismiss();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Errors keep the flag, so the screen stays open and OK saves it again.
                showProgressDialog(false);
            }

            @Override
            public void onNext(Boolean b) {

            }
        }));
    }

    private void notifyProgressDialogDismiss() {
        // Finishes only when every started save has succeeded. The result is then RESULT_OK.
        if (!docCreateSettingChanged
                && !folderCreateSettingChanged
                && !docDownloadSettingChanged) {
            // The dialog is hidden here only when the last save finishes. Earlier completions
            // leave it up while other saves are still running.
            showProgressDialog(false);
            doOK();
        }
    }

    /**
     * Differs from doCancel only in the result code; both use the same exit animation.
     */
    private void doOK() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(
                R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    private void doCancel() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(
                R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled selections are ignored, leaving maps and flags untouched. The extras are read
        // by fixed key names, and data is used without a null check once RESULT_OK is seen.
        if (resultCode == RESULT_OK && requestCode >= 0 && requestCode < 4) {
            dealActivityResult(requestCode, data.getStringArrayListExtra("USER_IDS"),
                    data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
                    data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
                    data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false));
        }
    }

    /**
     * Replaces, rather than merges, all four cached values for the key with the returned
     * selection, then sets the matching dirty flag. For example, a result for code 3 is stored
     * under key 2 and sets docDownloadSettingChanged. The download type is not changed here,
     * because it was chosen when the row was clicked.
     */
    private void dealActivityResult(int requestCode, ArrayList<String> userIds,
                                    ArrayList<String> departmentIds, ArrayList<String> groupIds,
                                    boolean selectAll) {
        int key = getKeyFromRequestCode(requestCode);
        mUserIdsMap.put(key, userIds);
        mDepartmentIdsMap.put(key, departmentIds);
        mOrgGroupIdsMap.put(key, groupIds);
        mSelectAllMap.put(key, selectAll);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_ALLOW_DOWNLOAD_USERS:
                docDownloadSettingChanged = true;
                break;
            case REQUEST_CODE_SELECT_ALLOW_CREATE_DOC_USERS:
                docCreateSettingChanged = true;
                break;
            case REQUEST_CODE_SELECT_ALLOW_CREATE_FOLDER_USERS:
                folderCreateSettingChanged = true;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, pending loads and saves no longer call back into the finished activity. A
        // save still in flight cannot clear its flag or close the screen.
        subscriptions.unsubscribe();
    }
}
