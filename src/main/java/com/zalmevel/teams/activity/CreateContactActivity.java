/*
 * Lets the user fill in a new contact field by field, then saves it through CustomerManage and
 * handles the outcome. onCreate runs initialize, which finds the views, builds the adapters and
 * prefills from an intent Contact. It then runs initFromNetVCardRecog, which prefills from a
 * recognized card, and bindEvents, which attaches the listeners. Each field click starts a child
 * screen, and onActivityResult writes the answer back into the view and often into mCreateObject.
 * mCreateObject is the shared draft: whichever step needs it first creates it with a generated id,
 * prepareSave completes it and createContact sends it. Success from either save path ends in
 * onContactCreateSuccess, and endCreate then picks the next screen from mType_Operation.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.litesuits.android.async.AsyncTask;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactAddressAdapter;
import com.zalmevel.teams.adapter.ContactInformationAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.RecyclerViewItemDecoration;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.customer.contactinterface.RecyclerViewItemClick;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.impl.IFileManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Contact_Address;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Contact_Information;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Define_Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.HWCardResult;
import com.zalmevel.teams.model.InternetOperation;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.UsageRecord;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CreateContactActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so every
     * code here must differ from the others, including 1001 and 1002 declared further down.
     */
    private static final int REQUEST_CODE_NAME = 0;

    private static final int REQUEST_CODE_COMPANY = 1;

    private static final int REQUEST_CODE_GONGZUOTOUXIAN = 2;

    private static final int REQUEST_CODE_CHENGHU = 3;

    private static final int REQUEST_CODE_PHONE = 4;

    private static final int REQUEST_CODE_MOBILEPHONE = 5;

    private static final int REQUEST_CODE_IM = 6;

    private static final int REQUEST_CODE_EMAIL = 7;

    private static final int REQUEST_CODE_CUSTOMOR = 14;

    private static final int REQUEST_CODE_GETPHOTO = 15;

    private static final int REQUEST_CODE_TAKEPHOTO = 16;

    private static final int REQUEST_CODE_PHOTORESOULT = 17;

    private static final int REQUEST_CODE_SEX = 18;

    private static final int REQUEST_CODE_SEARCH_REPEAT = 1002;

    /**
     * MIME type set as the data type of the crop intent built in startPhotoZoom.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";

    private static final int REQUEST_CODE_CONTACT_INFORMATION_VALUE = 44;

    private static final int REQUEST_CODE_CONTACT_ADDRESS_VALUE = 45;

    private static final int REQUEST_CODE_CONTACT_TITLE = 43;

    private static final int REQUEST_CODE_CUSTOMER_ADDRESS = 46;

    /**
     * Avatar view; onActivityResult shows the picked or cropped image in it through setImageURI.
     */
    private FrescoView icon;

    /**
     * Local path of the picked avatar image; when non-empty, onContactCreateSuccess uploads this
     * file as the new contact's photo once the contact exists.
     */
    private String mIconPath;

    private RelativeLayout fv_avatar;

    /**
     * Intent flag; when true, onCreate hides mHideLinearlayout after the normal setup has run.
     */
    public final static String EXTRA_CREATE_BY_HAND = "EXTRA_CREATE_BY_HAND";

    /**
     * Intent extra giving the initial customerId the new contact is attached to.
     */
    public final static String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";

    private ImageView ivSearch;

    /**
     * Intent extra shown as the company field content; a missing extra becomes an empty string in
     * initData.
     */
    public final static String EXTRA_CONTACT_CUSTOMER_NAME = "EXTRA_CONTACT_CUSTOMER_NAME";

    /**
     * Id of the customer the contact belongs to. It comes from the intent, a picked relevance, a
     * search-repeat choice or the customer returned by createContactByNetScan. When it is empty
     * and a customer name is typed, createContact creates the customer as well.
     */
    private String customerId;

    /**
     * Set only by initFromNetVCardRecog when a card result is present; it makes
     * onContactCreateSuccess upload the scanned image and endCreate return to the capture screen
     * after a save-and-new.
     */
    private boolean fromHanWang = false;
    /**
     * Hint shown only while the last duplicate search found customers; clicking it reopens the
     * customer search.
     */
    private View customerPreviewRepeat;
    /**
     * Customer name used in card mode; filled by the card prefill, by typing, or by a
     * search-repeat result.
     */
    private EditText etCustomName;

    /**
     * Prefills the form from an HWCardResult parcelable stored under "OBJECT"; without it the
     * method returns before touching any view. Each list field feeds its first entry into the
     * matching single field. Extra telephone and mobile numbers (index 1 onward), and every fax
     * and home number, become rows of informationData. Every address becomes a row of addressData.
     * It runs after initialize, so the views, adapters and lists it uses already exist.
     */
    private void initFromNetVCardRecog() {
        if (getIntent() == null) {
            return;
        }
        HWCardResult cardResult = getIntent().getParcelableExtra("OBJECT");
        if (cardResult == null) {
            return;
        }

        // Card mode shows the customer block and hides the company picker, so the customer is
        // identified by etCustomName and customerId instead of mFieldView_Company.
        fromHanWang = true;
        findViewById(R.id.top_line).setVisibility(View.GONE);
        findViewById(R.id.custom_info_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.fv_company).setVisibility(View.GONE);
        // Opens the duplicate search with the typed name; the chosen customer comes back under
        // REQUEST_CODE_SEARCH_REPEAT and sets customerId.
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRepeatActivity.chooseCustomer(CreateContactActivity.this, etCustomName.getText().toString(), REQUEST_CODE_SEARCH_REPEAT);
            }
        });
        // The name is set before the watcher below is attached, so this prefill does not start a
        // duplicate query.
        if (cardResult.comp != null && !cardResult.comp.isEmpty()) {
            etCustomName.setText(cardResult.comp.get(0));
        }
        etCustomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries only while the field has focus, so text set from code (the search-repeat
                // result clears focus first) does not start a query; each typed change sends one
                // query.
                if (getCurrentFocus() == etCustomName) {
                    searchRepeat(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        customerPreviewRepeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat hint reuses the search icon's handler instead of opening the search
                // itself.
                ivSearch.performClick();
            }
        });

        // First address goes into the customer address field; the same value is set again further
        // down when the address rows are built.
        if (cardResult.addr != null && !cardResult.addr.isEmpty()) {
            fvCustomAddr.setContent(cardResult.addr.get(0));
        }
        fvCustomAddr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-line edit screen with the current address; the answer returns
                // under REQUEST_CODE_CUSTOMER_ADDRESS and replaces fvCustomAddr's content.
                OpenIntentUtilty.openEditActivity(CreateContactActivity.this
                        , REQUEST_CODE_CUSTOMER_ADDRESS
                        , fvCustomAddr.getContent().toString()
                        , getResourcesString(R.string.please_input_customer_address)
                        , 100);
            }
        });

        // A non-empty recognized name enables the save buttons, which initData left disabled
        // because the name field was empty at that point.
        if (cardResult.name != null && !cardResult.name.isEmpty()) {
            mFieldView_Name.setContent(cardResult.name.get(0));
            setEnableColor(!TextUtils.isEmpty(cardResult.name.get(0)));
        }
        if (cardResult.comp != null && !cardResult.comp.isEmpty()) {
            mFieldView_Company.setContent(cardResult.comp.get(0));
        }
        if (cardResult.tel != null && !cardResult.tel.isEmpty()) {
            mFieldView_Phone.setContent(cardResult.tel.get(0));
        }
        if (cardResult.mobile != null && !cardResult.mobile.isEmpty()) {
            mFieldView_MobilePhone.setContent(cardResult.mobile.get(0));
        }

        // Extra rows are needed only when there is more than one telephone or mobile, or any fax
        // or home number. Example: tel [A, B], mobile [M], no fax or htel: A went to the phone
        // field, M to the mobile field, and one officeTelephone row with B is added.
        if ((cardResult.tel != null && cardResult.tel.size() > 1)
                || (cardResult.mobile != null && cardResult.mobile.size() > 1)
                || (cardResult.fax != null && !cardResult.fax.isEmpty())
                || (cardResult.htel != null && !cardResult.htel.isEmpty())) {
            rv_contact_information.setVisibility(View.VISIBLE);
            if (cardResult.tel != null && cardResult.tel.size() > 1) {
                // Starts at 1 because index 0 already filled mFieldView_Phone.
                for (int i = 1; i < cardResult.tel.size(); i++) {
                    MemorialDayData data = new MemorialDayData();
                    data.setKey(Type_Define_Contact.contactNumber_officeTelephone.name());
                    data.setValue(cardResult.tel.get(i));
                    informationData.add(data);
                }
            }

            if (cardResult.mobile != null && cardResult.mobile.size() > 1) {
                // Starts at 1 because index 0 already filled mFieldView_MobilePhone.
                for (int i = 1; i < cardResult.mobile.size(); i++) {
                    MemorialDayData data = new MemorialDayData();
                    data.setKey(Type_Define_Contact.contactNumber_mobile.name());
                    data.setValue(cardResult.mobile.get(i));
                    informationData.add(data);
                }
            }

            if (cardResult.fax != null && !cardResult.fax.isEmpty()) {
                // Fax numbers have no single field, so every entry, including index 0, becomes a
                // row.
                for (int i = 0; i < cardResult.fax.size(); i++) {
                    MemorialDayData data = new MemorialDayData();
                    data.setKey(Type_Define_Contact.contactNumber_fax.name());
                    data.setValue(cardResult.fax.get(i));
                    informationData.add(data);
                }
            }

            if (cardResult.htel != null && !cardResult.htel.isEmpty()) {
                for (int i = 0; i < cardResult.htel.size(); i++) {
                    MemorialDayData data = new MemorialDayData();
                    data.setKey(Type_Define_Contact.contactNumber_homeTelephone.name());
                    data.setValue(cardResult.htel.get(i));
                    informationData.add(data);
                }
            }
            // One full refresh after all rows are appended, because the adapter shares the
            // informationData list.
            informationAdapter.notifyDataSetChanged();
        }

        // Every address becomes a row, including the first, so the first address appears both in
        // the customer address field and in the first address row.
        if (cardResult.addr != null && !cardResult.addr.isEmpty()) {
            fvCustomAddr.setContent(cardResult.addr.get(0));
            rv_contact_address.setVisibility(View.VISIBLE);
            for (String s : cardResult.addr) {
                MemorialDayData data = new MemorialDayData();
                data.setKey(Type_Define_Contact.contactAddress_officeAddress.name());
                data.setValue(s);
                addressData.add(data);
            }
            addressAdapter.notifyDataSetChanged();
        }

        // Creating the draft here is what carries the card's title and call into the saved
        // contact; setting only the two views would not.
        if (cardResult.title != null && !cardResult.title.isEmpty()) {
            if (mCreateObject == null) {
                mCreateObject = new Contact();
                mCreateObject.setId(String.valueOf(BaseManage.generateID()));
            }
            mFieldView_Work.setContent(cardResult.title.get(0));
            mCreateObject.setTitle(cardResult.title.get(0));
            // A second title entry is treated as the call.
            if (cardResult.title.size() > 1) {
                mFieldView_Chenghu.setContent(cardResult.title.get(1));
                mCreateObject.setCall(cardResult.title.get(1));
            }
        }

        if (cardResult.im != null && !cardResult.im.isEmpty()) {
            mFieldView_Ime.setContent(cardResult.im.get(0));
        }

        if (cardResult.email != null && !cardResult.email.isEmpty()) {
            mFieldView_Email.setContent(cardResult.email.get(0));
        }
    }

    /**
     * Asks CustomerManage for customers matching the keyword. Offline it shows a message and sends
     * nothing. The dialog shown here is hidden in onApiFinished, and the matches arrive in
     * onSearchRepeat.
     */
    private void searchRepeat(String keyword) {
        if (!Utility.isNetworkConnected(mContext)) {
            showMessage(R.string.can_not_connect_internet_please_try_again_later);
            return;
        }
        showProgressDialog(true);
        mCustomerManage.queryRepeatCustomer(keyword);
    }

    /**
     * Values of mType_Operation: TYPE_SAVE comes from the action-bar save, TYPE_SAVE_CREATE from
     * the save-and-new button and TYPE_SAVE_DETAIL from the detail button; endCreate branches on
     * them.
     */
    private static final int TYPE_SAVE = 1;

    private static final int TYPE_SAVE_CREATE = 2;

    private static final int TYPE_SAVE_DETAIL = 3;

    /**
     * Intent flag read into isFromNewBuilt; when set, onBackPressed asks for confirmation before
     * discarding typed fields.
     */
    public static final String mFromNewBuilt = "FROM_NEW_BUILT";

    /**
     * Last crop source shown in the avatar; set from logoImageCropUri when the crop result
     * returns.
     */
    private Uri imageUri;

    /**
     * Index of the information row whose title or value screen is open; set before launching and
     * read when the result returns, since the result handler has no other way to find the row.
     */
    private int mInfoPosition;
    /**
     * Index of the address row being edited, used the same way as mInfoPosition.
     */
    private int mAddressPosition;

    private BottomMenu mBottomMenu;

    /**
     * Contact returned by a successful create; its id drives the photo upload, the scan comment
     * and the detail launch, independent of the draft, which save-and-new clears.
     */
    private Contact mContact;

    /**
     * Source of the image to crop: picked image data or a file named from the draft id in the
     * images folder.
     */
    private Uri logoImageCropUri;

    /**
     * Information rows; the same list instance is handed to informationAdapter, so every change
     * must be followed by an adapter notify.
     */
    private ArrayList<MemorialDayData> informationData = new ArrayList<MemorialDayData>();

    /**
     * Address rows, shared with addressAdapter in the same way.
     */
    private ArrayList<MemorialDayData> addressData = new ArrayList<MemorialDayData>();

    /**
     * Extend properties of the prefilled contact; initData sorts them into addressData and
     * informationData by key.
     */
    private ArrayList<MemorialDayData> allData = new ArrayList<MemorialDayData>();

    private ContactInformationAdapter informationAdapter;

    private ContactAddressAdapter addressAdapter;

    private RoundTextView mButton_Detail;

    private RoundTextView mButton_Save;

    /**
     * Field rows of the form; clicking one opens an edit or picker screen, and onActivityResult
     * writes the answer back through setContent.
     */
    private CommonFieldView mFieldView_Chenghu;

    private CommonFieldView mFieldView_Company;

    private CommonFieldView mFieldView_Email;

    private CommonFieldView mFieldView_Ime;

    private CommonFieldView mFieldView_MobilePhone;

    private CommonFieldView mFieldView_Name;

    private CommonFieldView mFieldView_Phone;

    private CommonFieldView mFieldView_Sex;

    private CommonFieldView mFieldView_Work;

    private CommonFieldView fvCustomAddr;

    /**
     * Block hidden when the intent sets EXTRA_CREATE_BY_HAND.
     */
    private LinearLayout mHideLinearlayout;

    private CustomerManage mCustomerManage;

    /**
     * Save and detail buttons; initialize shows this block and hides mLayout_Menus.
     */
    private LinearLayout mLayout_Buttons;

    private LinearLayout mLayout_Menus;

    private RecyclerView rv_contact_information;

    private RecyclerView rv_contact_address;

    private ImageView iv_add_information;

    private ImageView iv_add_address;

    private ScrollView mScrollView;
    /**
     * Draft contact; null until a field result, an image pick, the card prefill, an intent contact
     * or prepareSave creates it with a generated id; save-and-new resets it to null so the next
     * contact gets a new id.
     */
    private Contact mCreateObject = null;

    /**
     * Handles the change-avatar list: item 0 calls the album or camera opener with false and item
     * 1 with true. Both results come back under REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO, and the
     * item indices follow R.array.card_info_image.
     */
    DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    OpenIntentUtilty.openAlbumOrCarmer(false, CreateContactActivity.this, REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
                    dialog.dismiss();
                    break;
                case 1:
                    OpenIntentUtilty.openAlbumOrCarmer(true, CreateContactActivity.this, REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
                    dialog.dismiss();
                    break;
                case 3:
                    dialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Default save mode; each save path overwrites it before calling createContact, and endCreate
     * reads it once creation has finished.
     */
    private int mType_Operation = TYPE_SAVE;

    private static final int REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO = 1001;

    /**
     * Listener on the CustomerManage instance. Every handler except onChangeUserPhotoSuccess and
     * onApiFinished compares the callback id with getCallbackId, so answers meant for other
     * listeners are ignored.
     */
    BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {
        @Override
        public void onCreateContactSuccess(long callbackId, Contact object) {
            super.onCreateContactSuccess(callbackId, object);
            if (callbackId != getCallbackId())
                return;
            // Same success path as the net-scan subscriber, so both save routes finish
            // identically.
            onContactCreateSuccess(object);
        }

        @Override
        public void onCreateContactFailed(long callbackId, Contact object) {
            if (callbackId != getCallbackId())
                return;
            // With the failing contact known, its local copy is deleted by id and the message
            // includes its user name; otherwise a generic failure message is shown.
            if (null != object) {
                mCustomerManage.deleteContact(object.getId());
                showMessage(object.getUsername() + getString(R.string.create_fail));
            } else {
                showMessage(R.string.ceate_contact_fail);
            }
            // In detail mode the screen closes only when the failed contact is the current draft;
            // a failure for an earlier contact leaves the form open.
            if (CreateContactActivity.this.mType_Operation == CreateContactActivity.TYPE_SAVE_DETAIL) {
                if (null != object && null != mCreateObject && object.getId().equals(mCreateObject.getId())) {
                    finish();
                    overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                }
            }
        }

        @Override
        public void onChangeUserPhotoSuccess() {
            // Broadcasts after the avatar upload, so receivers can refresh the contact's photo.
            sendContactsUpdateBroadcast();
        }

        @Override
        public void onSearchRepeat(List<Customer> repeatCustomer, List<Contact> repeatContact,
                                   long callbackId) {
            super.onSearchRepeat(repeatCustomer, repeatContact, callbackId);

            if (callbackId != getCallbackId()) {
                return;
            }

            // Only duplicate customers matter here; repeatContact is ignored, and a null or empty
            // list hides the hint.
            customerPreviewRepeat
                    .setVisibility(repeatCustomer == null || repeatCustomer.isEmpty() ? View.GONE
                            : View.VISIBLE);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Hides the dialog shown by searchRepeat or createContact; this handler has no
            // callback id check, so any finished call hides it.
            showProgressDialog(false);
        }
    };

    /**
     * Reacts to a finished upload of the scanned card image by attaching it to a comment, which
     * then ends creation.
     */
    private IFileManageCallback fileManageCallback = new BaseFileManegeCallback() {
        @Override
        public void onUploadSuccess(String ownerId, String filePath, Attachment attachment) {
            addVcardScanComment(attachment.getId());
        }
    };
    private FileManage fileManage;
    /**
     * Holds the net-scan create subscription; onDestroy unsubscribes it so the subscriber stops
     * receiving once the activity is gone.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Read from the CHOOSE_COMANY extra; only when true is the company field clickable and the
     * name field forced visible.
     */
    private boolean isChooseCompany = false;

    /**
     * On a touch down outside the focused input, as judged by Utility.isShouldHideInput, the
     * keyboard is hidden and the name field loses focus, but only when the name is non-empty; with
     * an empty name the keyboard stays up. The event is always passed on to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utility.isShouldHideInput(v, motionEvent)) {
                if (mFieldView_Name != null
                        && !TextUtils.isEmpty(mFieldView_Name.getContent().toString())) {
                    InputMethodManager im = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mFieldView_Name.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * The order matters: initialize finds the views and builds the adapters that
     * initFromNetVCardRecog fills, and bindEvents reads isChooseCompany, which initialize sets.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_create);
        initialize();
        initFromNetVCardRecog();
        bindEvents();
        if (getIntent().getBooleanExtra(EXTRA_CREATE_BY_HAND, false)) {
            mHideLinearlayout.setVisibility(View.GONE);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the change-avatar dialog from R.array.card_info_image; the chosen index goes to
     * onselect.
     */
    private void showPopwindow() {

        String[] strings = getResources()
                .getStringArray(R.array.card_info_image);
        String title = getString(R.string.change_head_image);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title).setItems(strings, onselect);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Lets a touch outside dismiss the dialog without picking an item.
        alertDialog.setCanceledOnTouchOutside(true);
    }

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            File file = new File(uri.getPath());
            Uri outPutUri = FileProvider.getUriForFile(this, mContext.getString(R.string.file_provider), file);
            intent.setDataAndType(outPutUri, IMAGE_UNSPECIFIED);
        } else {
            intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true"); // 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        Utility.getDisplayInfo(this).getWidthPixel();
        intent.putExtra("outputX", 320); // 输出图片大小
        intent.putExtra("outputY", 320);
        intent.putExtra("aspectX", 1); // 1:1 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 不启用面部识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_PHOTORESOULT);
    }

    /**
     * Writes the stream's bytes to path, replacing any existing file; any exception is printed and
     * swallowed, so the caller gets no failure signal.
     */
    private void saveImage(String path, ByteArrayOutputStream baos) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters both listeners so callbacks from the shared managers stop reaching this finished
     * activity, and cancels the pending Rx subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
        fileManage.unRegFileManageListener(fileManageCallback);
        subscriptions.unsubscribe();
    }

    /**
     * prepareSave runs first so the draft holds the current view values before anything is sent.
     * The dialog shown here is hidden by onApiFinished or by the net-scan subscriber.
     */
    private void createContact() {
        prepareSave();
        showProgressDialog(true);
        // Captures the draft in a local because save-and-new sets mCreateObject to null right
        // after this method returns, possibly before the worker runs.
        final Contact contactToInsert = mCreateObject;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mCustomerManage.insertContact(contactToInsert);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Thread.currentThread().interrupt();
                }
            }
        });

        // With no typed customer name, or with a chosen customer id, the contact alone is created,
        // and the outcome reaches mBaseCustomerManageCallback under its callback id. Example: card
        // mode with "X" typed but no customer chosen, so customerId is empty and the else branch
        // creates both.
        if (TextUtils.isEmpty(etCustomName.getText()) || !TextUtils.isEmpty(customerId)) {
            mCustomerManage.createContact(mBaseCustomerManageCallback.getCallbackId(),
                    customerId,
                    mCreateObject);
        } else {
            // a typed customer name without a chosen customer: create both from the scanned card
            Customer customer = new Customer();
            customer.setName(etCustomName.getText().toString());
            customer.setAddress(fvCustomAddr.getContent().toString());
            // Marks the contact as created from a network card scan before the combined create.
            mCreateObject.setContactType(Contact.ContactType.netCard);
            subscriptions.add(mCustomerManage
                    .createContactByNetScan(customer, mCreateObject)
                    .subscribe(new Subscriber<Contact>() {
                        @Override
                        public void onCompleted() {
                            showProgressDialog(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            showProgressDialog(false);
                            showMessage(R.string.ceate_contact_fail);
                        }

                        @Override
                        public void onNext(Contact contact) {
                            // Adopts the new customer's id so endCreate and the scan comment
                            // attach to the customer that was just created.
                            Customer mCustomer = contact.getCustomer();
                            if (mCustomer != null) {
                                customerId = mCustomer.getId();
                            }
                            onContactCreateSuccess(contact);
                        }
                    }));
        }
    }

    /**
     * Stores the created contact and logs a create usage record. When an avatar was picked it
     * uploads it on a plain thread, and the callback then broadcasts. In card mode with a
     * "FILE_PATH" extra it shows progress, uploads the scanned image and returns; endCreate then
     * runs later from addVcardScanComment after the upload succeeds. Otherwise it calls endCreate
     * at once.
     */
    private void onContactCreateSuccess(Contact object) {
        mContact = object;
        if (!TextUtils.isEmpty(mIconPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(mIconPath);
                    // Uses mContact's id rather than the draft's, because save-and-new may already
                    // have cleared the draft.
                    mCustomerManage.changeUserPhoto(mContact.getId(), file);
                }
            }).start();
        }
        UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(object.getId(),
                Module.contact, UsageRecord.Type.create);
        if (fromHanWang) {
            String imagePath = getIntent().getStringExtra("FILE_PATH");
            if (!TextUtils.isEmpty(imagePath)) {
                showProgressDialog(true);
                uploadVcardImage(imagePath);
                return;
            }
        }
        endCreate();
    }

    /**
     * Picks the next screen after a create. Save-and-new broadcasts and keeps the already-cleared
     * form open, except in card mode, where it reopens VCardCaptureActivity and closes this
     * screen. Detail mode opens the contact's detail with a customer built from customerId and the
     * company text, then closes. The default save broadcasts and closes.
     */
    private void endCreate() {
        if (mType_Operation == TYPE_SAVE_CREATE) {
            sendContactsUpdateBroadcast();
            if (fromHanWang) {
                VCardCaptureActivity.launch(CreateContactActivity.this);
                finish();
                overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
            }
        } else if (mType_Operation == TYPE_SAVE_DETAIL) {
            sendContactsUpdateBroadcast();
            Customer customer = new Customer();
            customer.setId(customerId);
            customer.setName(mFieldView_Company.getContent().toString());
            ContactsDetailActivity.launch(CreateContactActivity.this, mContact.getId(), customer, false, "");
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            finish();
            overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
        } else {
            sendContactsUpdateBroadcast();
            finish();
            overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
        }
    }

    /**
     * Uploads the scanned card image with a null owner id; success is handled by
     * fileManageCallback's onUploadSuccess.
     */
    private void uploadVcardImage(String imagePath) {
        FileManage.getInstance(this).uploadFile(null, imagePath);
    }

    /**
     * Posts an empty-text comment on the customer (target customerId) with the new contact as
     * subtarget and the uploaded scan as its only attachment, authored by the login user, and then
     * finishes through endCreate. mContact is always set by onContactCreateSuccess before the
     * upload starts.
     */
    private void addVcardScanComment(String attachmentId) {
        showProgressDialog(false);
        Comment comment = new Comment();
        comment.setAddTime(Calendar.getInstance().getTimeInMillis());
        comment.setContent("");
        comment.setTargetId(customerId);
        comment.setSubtargetId(mContact.getId());
        comment.setModule(com.zalmevel.teams.model.Module.customer);
        EmployeeInfo info = new EmployeeInfo();
        info.setId(mLoginUserId);
        comment.setCommentor(info);

        ArrayList<String> attachments = new ArrayList<>();
        attachments.add(attachmentId);
        CommentManage.getInstance(this).saveComment(-1L, comment, "", attachments, Module.customer);
        endCreate();
    }

    /**
     * Reuses mCreateObject if a field result or a prefilled Contact already created it, which
     * keeps its id stable across edits. Name, mobile, sex, email, telephone and IM are overwritten
     * from the views here. Title and call are not read here; they reach mCreateObject only through
     * their edit results or the card prefill.
     */
    private void prepareSave() {
        if (null == mCreateObject) {
            mCreateObject = new Contact();
            mCreateObject.setId(String.valueOf(BaseManage.generateID()));
        }

        mCreateObject.setUsername(mFieldView_Name.getContent().toString());
        mCreateObject.setMobile(mFieldView_MobilePhone.getContent().toString());

        // Maps the sex label back to a number by comparing localized strings: the male label gives
        // 1, the female label gives 2, and anything else, including empty or the unknown option,
        // gives 0.
        String sex = mFieldView_Sex.getContent().toString();
        int mSex = 0;
        if (getResourcesString(R.string.str_male).equals(sex)) {
            mSex = 1;
        } else if (getResourcesString(R.string.str_female).equals(sex)) {
            mSex = 2;
        } else {
            mSex = 0;
        }
        mCreateObject.setSex(mSex);
        mCreateObject.setEmail(mFieldView_Email.getContent().toString());
        mCreateObject.setTelephone(mFieldView_Phone.getContent().toString());
        mCreateObject.setIm(mFieldView_Ime.getContent().toString());

        // Attaches a customer carrying only customerId when none is set; a customer already set
        // from a relevance pick or an intent contact is kept as is.
        if (null == mCreateObject.getCustomer()) {
            Customer customer = new Customer();
            customer.setId(customerId);
            mCreateObject.setCustomer(customer);
        }
        mCreateObject.setCreateTime(System.currentTimeMillis());
        // Collects address rows first, then information rows, dropping null rows and rows with
        // empty values. If every row is empty the extend properties are left untouched, so a
        // prefilled contact keeps its previous list.
        ArrayList<MemorialDayData> totalData = new ArrayList<MemorialDayData>();
        for (MemorialDayData data : addressData) {
            if (data == null) {
                continue;
            }
            if (!TextUtils.isEmpty(data.getValue())) {
                totalData.add(data);
            }
        }
        for (MemorialDayData data1 : informationData) {
            if (data1 == null) {
                continue;
            }
            if (!TextUtils.isEmpty(data1.getValue())) {
                totalData.add(data1);
            }
        }
        if (totalData.size() > 0) {
            mCreateObject.setContactExtendProperties(totalData);
        }
    }

    /**
     * Reads the intent, registers the file and customer listeners, finds the views and builds the
     * adapters over the shared row lists. A contact under "BUILT_POPWINDOW" becomes the draft,
     * receives a generated id if it has none, and has its fields copied into the *_FormContact
     * strings. initData then puts those values into the views.
     */
    private void initialize() {
        fileManage = FileManage.getInstance(this);
        fileManage.regFileManageListener(fileManageCallback);
        customerId = getIntent().getStringExtra(EXTRA_CUSTOMER_ID);
        isFromNewBuilt = getIntent().getBooleanExtra(mFromNewBuilt, false);
        isChooseCompany = getIntent().getBooleanExtra(CHOOSE_COMANY,
                false);
        mBuiltContact = (Contact) getIntent().getSerializableExtra(
                "BUILT_POPWINDOW");
        if (mBuiltContact != null) {
            mCreateObject = mBuiltContact;
            if (TextUtils.isEmpty(mCreateObject.getId())) {
                mCreateObject.setId(String.valueOf(CustomerManage.getInstance(this)
                        .generateID()));
            }
            userName_FormContact = mBuiltContact.getUsername();
            userTitle_FormContact = mBuiltContact.getTitle();
            userMobile_FormContact = mBuiltContact.getMobile();
            userEmail_FormContact = mBuiltContact.getEmail();
            userIm_FormContact = mBuiltContact.getIm();
            userTelephone_FormContact = mBuiltContact.getTelephone();
            // Replaces the empty default list with the contact's own list, which may be null;
            // initData checks for that.
            allData = mBuiltContact.getContactExtendProperties();
            System.out.println("姓名：" + userName_FormContact);
        }
        isFromVcard = getIntent().getBooleanExtra(ISFROMVCARD, false);
        setCustomTitle(getString(R.string.str_contact_add));
        mCustomerManage = CustomerManage.getInstance(this);
        fv_avatar = (RelativeLayout) findViewById(R.id.fv_avatar);
        icon = (FrescoView) findViewById(R.id.icon);
        icon.setPadding(0, 0, Utility.dip2px(this, 10), 0);
        // This registration must be paired with the unregister in onDestroy.
        mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);

        mLayout_Menus = (LinearLayout) findViewById(R.id.ll_menus);
        mHideLinearlayout = (LinearLayout) findViewById(R.id.hide_linearlayout);
        mLayout_Buttons = (LinearLayout) findViewById(R.id.ll_newcontact_layout);

        // The menu block is hidden and the save and detail buttons are shown.
        mLayout_Menus.setVisibility(View.GONE);
        mLayout_Buttons.setVisibility(View.VISIBLE);

        mBottomMenu = (BottomMenu) findViewById(R.id.bottomMenu1);

        mButton_Detail = (RoundTextView) findViewById(R.id.btn_newcontact_detail);
        mButton_Save = (RoundTextView) findViewById(R.id.btn_newcontact_save);

        mFieldView_Name = (CommonFieldView) findViewById(R.id.fv_name);
        mFieldView_Name.setLabel(getResources().getString(
                R.string.str_contact_detail_name));
        mFieldView_Name.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Company = (CommonFieldView) findViewById(R.id.fv_company);
        mFieldView_Company.setLabel(getResources().getString(
                R.string.str_contact_detail_company));
        mFieldView_Company.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Work = (CommonFieldView) findViewById(R.id.fv_gongzuotouxian);
        mFieldView_Work.setLabel(getResources().getString(
                R.string.str_contact_detail_gongzuotouxian));
        mFieldView_Work.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Chenghu = (CommonFieldView) findViewById(R.id.fv_chenghu);
        mFieldView_Chenghu.setLabel(getResources().getString(
                R.string.str_contact_detail_chenghu));
        mFieldView_Chenghu.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Phone = (CommonFieldView) findViewById(R.id.fv_phone);
        mFieldView_Phone.setLabel(getResources().getString(
                R.string.str_contact_detail_phone));
        mFieldView_Phone.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_MobilePhone = (CommonFieldView) findViewById(R.id.fv_mobile);
        mFieldView_MobilePhone.setLabel(getResources().getString(
                R.string.str_contact_detail_mobilephone));

        mFieldView_Sex = (CommonFieldView) findViewById(R.id.fv_sex);
        mFieldView_Sex.setLabel(getResourcesString(R.string.str_contact_create_lable_sex));

        mFieldView_Ime = (CommonFieldView) findViewById(R.id.fv_imnumber);
        mFieldView_Ime.setLabel(getResources().getString(
                R.string.str_contact_detail_ime));
        mFieldView_Ime.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Email = (CommonFieldView) findViewById(R.id.fv_email);
        mFieldView_Email.setLabel(getResources().getString(
                R.string.str_contact_detail_email));

        rv_contact_information = (RecyclerView) findViewById(R.id.recyclerview_information);
        rv_contact_information.setLayoutManager(new LinearLayoutManager(
                mContext));
        rv_contact_information.setItemAnimator(new DefaultItemAnimator());
        // The adapters hold the activity's lists themselves, not copies, which is why row edits
        // elsewhere are only followed by notify calls.
        informationAdapter = new ContactInformationAdapter(mContext,
                informationData);
        rv_contact_information.setAdapter(informationAdapter);

        rv_contact_address = (RecyclerView) findViewById(R.id.recyclerview_address);
        rv_contact_address.setLayoutManager(new LinearLayoutManager(mContext));
        rv_contact_address.setItemAnimator(new DefaultItemAnimator());
        addressAdapter = new ContactAddressAdapter(mContext, addressData);
        rv_contact_address.setAdapter(addressAdapter);

        rv_contact_address.addItemDecoration(new RecyclerViewItemDecoration(mContext,
                1));
        rv_contact_information.addItemDecoration(new RecyclerViewItemDecoration(mContext,
                1));

        iv_add_information = (ImageView) findViewById(R.id.iv_add_information);
        iv_add_information.setColorFilter(ThemeUtils.getColorPrimary(this));

        iv_add_address = (ImageView) findViewById(R.id.iv_add_address);
        iv_add_address.setColorFilter(ThemeUtils.getColorPrimary(this));

        customerPreviewRepeat = findViewById(R.id.preview_repeat);
        etCustomName = (EditText) findViewById(R.id.et_custom_name);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        fvCustomAddr = (CommonFieldView) findViewById(R.id.fv_custom_addr);

        // Runs last because it writes into the views and adapters set up above.
        initData();
    }

    /**
     * Fills the form from the intent. The company shows the extra or empty text, and the other
     * fields show the prefilled contact's values, which are null without one. The save buttons are
     * enabled only when a name is present. allData is sorted into address and information rows by
     * key: a key matching neither enum's names is dropped, and a key matching both would be added
     * to both lists.
     */
    private void initData() {

        String mContactCustomerName = getIntent().getStringExtra(
                EXTRA_CONTACT_CUSTOMER_NAME);
        if (mContactCustomerName == null) {
            mContactCustomerName = "";
        }
        mFieldView_Company.setContent(mContactCustomerName);
        // In choose-company mode the name field is forced visible and the company field gets a
        // hint, since it then acts as a picker.
        if (isChooseCompany) {
            mFieldView_Name.setVisibility(View.VISIBLE);
            mFieldView_Company
                    .setContentHint(R.string.str_contact_detail_company_hint);
        }
        mFieldView_Name.setContent(userName_FormContact);
        mFieldView_Work.setContent(userTitle_FormContact);
        mFieldView_MobilePhone.setContent(userMobile_FormContact);
        mFieldView_Ime.setContent(userIm_FormContact);
        mFieldView_Email.setContent(userEmail_FormContact);
        mFieldView_Phone.setContent(userTelephone_FormContact);

        if (!TextUtils.isEmpty(mFieldView_Name.getContent().toString())) {
            setEnableColor(true);
        } else {
            setEnableColor(false);
        }

        if (allData != null) {
            for (MemorialDayData data : allData) {
                Type_Contact_Address[] newData = Type_Contact_Address
                        .values();
                for (Type_Contact_Address memorialDay : newData) {
                    if (memorialDay.name().equals(data.getKey())) {
                        addressData.add(data);
                    }
                }

                Type_Contact_Information[] newInfomation = Type_Contact_Information
                        .values();
                for (Type_Contact_Information memorialDay : newInfomation) {
                    if (memorialDay.name().equals(data.getKey())) {
                        informationData.add(data);
                    }
                }
            }
        }
        if (addressData.size() > 0) {
            rv_contact_address.setVisibility(View.VISIBLE);
        }
        if (informationData.size() > 0) {
            rv_contact_information.setVisibility(View.VISIBLE);
        }
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * Routes every field click to this activity's onClick. The company field is clickable only in
     * choose-company mode, so otherwise it stays display-only.
     */
    private void bindEvents() {
        fv_avatar.setOnClickListener(this);
        icon.setOnClickListener(this);
        mButton_Detail.setOnClickListener(this);
        mButton_Save.setOnClickListener(this);
        mFieldView_Name.setOnClickListener(this);
        if (isChooseCompany) {
            mFieldView_Company.setOnClickListener(this);
        }
        mFieldView_Chenghu.setOnClickListener(this);
        mFieldView_Email.setOnClickListener(this);
        mFieldView_Ime.setOnClickListener(this);
        mFieldView_MobilePhone.setOnClickListener(this);
        mFieldView_Sex.setOnClickListener(this);
        mFieldView_Phone.setOnClickListener(this);
        mFieldView_Work.setOnClickListener(this);
        iv_add_information.setOnClickListener(this);
        iv_add_address.setOnClickListener(this);

        // A title click lists the localized descriptions of every Type_Contact_Information with
        // the current title preselected. The flag and position ride on the intent, so the shared
        // REQUEST_CODE_CONTACT_TITLE result can tell which list and row to update. The clicked
        // view is kept so its text can be replaced when the answer returns.
        informationAdapter.setItemClickListener(new RecyclerViewItemClick() {

            @Override
            public void onTitleItemClick(TextView title, int position) {
                ArrayList<String> data = new ArrayList<String>();
                mInfoPosition = position;
                Type_Contact_Information[] mData = Type_Contact_Information
                        .values();
                for (Type_Contact_Information information : mData) {
                    data.add(getResourcesString(information.getDescribe()));
                }
                Intent intent = gotoSelectDataList(
                        getResourcesString(R.string.str_contact_detail_information),
                        data, title.getText().toString());
                intent.putExtra("IS_FROM_CONTACT_INFORMATION", true);
                intent.putExtra("CONTACT_ITME_POSITION", position);
                currentTitleView = title;
                startActivityForResult(intent, REQUEST_CODE_CONTACT_TITLE);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }

            // A value click opens a text edit screen prefilled with the row's value; the view and
            // position are remembered for the REQUEST_CODE_CONTACT_INFORMATION_VALUE result.
            @Override
            public void onValueItemClick(TextView title, TextView value,
                                         int position) {
                currentValueView = value;
                mInfoPosition = position;
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this,
                        REQUEST_CODE_CONTACT_INFORMATION_VALUE,
                        value.getText().toString(),
                        InputType.TYPE_CLASS_TEXT, (getString(R.string.work_flow_widget_input_hint) + title
                                .getText()), (getString(R.string.work_flow_widget_input_hint) + title
                                .getText()), -1);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }

            @Override
            public void onItemClick(int position) {
            }

            // Removes a row after confirmation. A row with an id also gets a DELETE request
            // through updateContactExtendProperty; a row with no id is only removed from the list.
            // The position is the one captured when the dialog opened.
            @Override
            public void onDeleteItemClick(final int position) {
                Utility.showConfirmCancelDialog(
                        mContext,
                        getResourcesString(R.string.alertTitle),
                        getResourcesString(R.string.confirm_delete),
                        getResourcesString(R.string.confirm),
                        getResourcesString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (informationData.get(position) != null) {
                                    if (!TextUtils.isEmpty(informationData.get(position)
                                            .getId())) {
                                        mCustomerManage
                                                .updateContactExtendProperty(
                                                        mBaseCustomerManageCallback.getCallbackId(),
                                                        informationData.get(position),
                                                        InternetOperation.DELETE);
                                    }
                                }
                                informationData.remove(position);
                                informationAdapter.closeMenu();
                                informationAdapter.notifyItemRemoved(position);
                            }
                        });
            }
        });

        // Address rows use the same title, value and delete handling as information rows, with the
        // address enum, the IS_FROM_CONTACT_ADDRESS flag and mAddressPosition.
        addressAdapter.setItemClickListener(new RecyclerViewItemClick() {

            @Override
            public void onTitleItemClick(TextView title, int position) {
                ArrayList<String> data = new ArrayList<String>();
                Type_Contact_Address[] mData = Type_Contact_Address.values();
                for (Type_Contact_Address information : mData) {
                    data.add(getResourcesString(information.getDescribe()));
                }
                Intent intent = gotoSelectDataList(
                        getResourcesString(R.string.str_contact_detail_address),
                        data, title.getText().toString());
                intent.putExtra("IS_FROM_CONTACT_ADDRESS", true);
                intent.putExtra("CONTACT_ITME_POSITION", position);
                currentTitleView = title;
                mAddressPosition = position;
                startActivityForResult(intent, REQUEST_CODE_CONTACT_TITLE);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }

            @Override
            public void onValueItemClick(TextView title, TextView value,
                                         int position) {
                currentValueView = value;
                mAddressPosition = position;
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this,
                        REQUEST_CODE_CONTACT_ADDRESS_VALUE,
                        value.getText().toString(),
                        InputType.TYPE_CLASS_TEXT, (getString(R.string.work_flow_widget_input_hint) + title
                                .getText()), (getString(R.string.work_flow_widget_input_hint) + title
                                .getText()), -1);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDeleteItemClick(final int position) {
                Utility.showConfirmCancelDialog(
                        mContext,
                        getResourcesString(R.string.alertTitle),
                        getResourcesString(R.string.confirm_delete),
                        getResourcesString(R.string.confirm),
                        getResourcesString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (addressData.get(position) != null) {
                                    if (!TextUtils.isEmpty(addressData.get(position)
                                            .getId())) {
                                        mCustomerManage
                                                .updateContactExtendProperty(
                                                        mBaseCustomerManageCallback.getCallbackId(),
                                                        addressData.get(position),
                                                        InternetOperation.DELETE);
                                    }
                                }
                                addressData.remove(position);
                                addressAdapter.notifyItemRemoved(position);
                                addressAdapter.closeMenu();
                            }
                        });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the single right-hand menu item as a save action with the theme's save icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_right).setVisible(true).setTitle(R.string.save).setIcon(ThemeUtils.getSaveIcon());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                onBackPressed();
                break;

            // The action-bar save needs a non-empty name; it uses TYPE_SAVE, so endCreate
            // broadcasts and closes the screen.
            case R.id.menu_right:
                if (TextUtils.isEmpty(mFieldView_Name.getContent())) {
                    showMessage(R.string.name_can_not_empty);
                } else {
                    mType_Operation = TYPE_SAVE;
                    createContact();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Enables or disables both buttons and recolors them. Enabled, save is an outline (white fill,
     * primary stroke and text) and detail is filled with the primary color and white text.
     * Disabled, both use the divider color with white text. The delegate null checks skip the
     * recoloring of a missing delegate but still set the text color.
     */
    private void setEnableColor(boolean isEnable) {
        mButton_Save.setEnabled(isEnable);
        mButton_Detail.setEnabled(isEnable);
        if (isEnable) {
            RoundViewDelegate delegate = mButton_Save.getDelegate();
            if (delegate != null) {
                delegate.setBackgroundColor(ContextCompat.getColor(CreateContactActivity.this, R.color.white));
                delegate.setStrokeColor(ThemeUtils.getColorPrimary(CreateContactActivity.this));
            }
            RoundViewDelegate delegate1 = mButton_Detail.getDelegate();
            if (delegate1 != null) {
                delegate1.setBackgroundColor(ThemeUtils.getColorPrimary(CreateContactActivity.this));
                delegate1.setStrokeColor(ThemeUtils.getColorPrimary(CreateContactActivity.this));
            }
            mButton_Save.setTextColor(ThemeUtils.getColorPrimary(CreateContactActivity.this));
            mButton_Detail.setTextColor(ContextCompat.getColor(CreateContactActivity.this, R.color.white));
        } else {
            RoundViewDelegate delegate = mButton_Save.getDelegate();
            if (delegate != null) {
                delegate.setBackgroundColor(ContextCompat.getColor(CreateContactActivity.this, R.color.divider_color));
                delegate.setStrokeColor(ContextCompat.getColor(CreateContactActivity.this, R.color.divider_color));
            }
            RoundViewDelegate delegate1 = mButton_Detail.getDelegate();
            if (delegate1 != null) {
                delegate1.setBackgroundColor(ContextCompat.getColor(CreateContactActivity.this, R.color.divider_color));
                delegate1.setStrokeColor(ContextCompat.getColor(CreateContactActivity.this, R.color.divider_color));
            }
            mButton_Save.setTextColor(ContextCompat.getColor(CreateContactActivity.this, R.color.white));
            mButton_Detail.setTextColor(ContextCompat.getColor(CreateContactActivity.this, R.color.white));
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // The image picker result is handled first and returns early, so it never reaches the
        // switch below.
        if (resultCode == RESULT_OK && imageReturnedIntent != null && requestCode == REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO) {
            List<LocalMedia> images =
                    (List<LocalMedia>) imageReturnedIntent.getSerializableExtra("extra_result_media");
            // Only the first selected media item is used; its final path becomes both the icon
            // shown and the draft's icon path.
            if (images != null && images.size() > 0) {
                mIconPath = getFinalPath(images.get(0));
                File file = new File(getFinalPath(images.get(0)));
                Uri uri = Uri.fromFile(file);
                icon.setImageURI(uri);
                if (mCreateObject == null) {
                    mCreateObject = new Contact();
                    mCreateObject.setId(String.valueOf(CustomerManage
                            .generateID()));
                }
                mCreateObject.setIconPath(mIconPath);
            }
            return;
        }
        // Every other request is handled only on RESULT_OK; a cancel just logs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SEARCH_REPEAT:
                    if (imageReturnedIntent != null) {
                        Customer customer = (Customer) imageReturnedIntent.getSerializableExtra("EXTRA_CUSTOMER_OBJECT");
                        if (customer != null) {
                            customerPreviewRepeat.setVisibility(View.GONE);
                            // Focus is cleared before setText so the text watcher does not start
                            // another duplicate search.
                            etCustomName.clearFocus();
                            etCustomName.setText(customer.getName());
                            customerId = customer.getId();
                        }
                    }
                    break;

                // Edit results come back under "TASK_TITLE". A null intent yields an empty string,
                // which clears the field. The name result also decides whether the save buttons
                // are enabled.
                case REQUEST_CODE_NAME:
                    String mTaskManName = "";
                    if (null != imageReturnedIntent) {
                        mTaskManName = imageReturnedIntent
                                .getStringExtra("TASK_TITLE");
                    }
                    mFieldView_Name.setContent(mTaskManName);
                    if (mCreateObject == null) {
                        mCreateObject = new Contact();
                        mCreateObject.setId(String.valueOf(mCustomerManage
                                .generateID()));
                    }
                    mCreateObject.setUsername(mTaskManName);

                    setEnableColor(!TextUtils.isEmpty(mTaskManName));
                    break;

                // Nothing to do here; the company is chosen through REQUEST_CODE_CUSTOMOR instead.
                case REQUEST_CODE_COMPANY:
                    break;

                // Title and call results are written to the draft here because prepareSave does
                // not read these two views.
                case REQUEST_CODE_GONGZUOTOUXIAN:
                    String mWorkTilte = "";
                    if (null != imageReturnedIntent) {
                        mWorkTilte = imageReturnedIntent
                                .getStringExtra("TASK_TITLE");
                    }
                    mFieldView_Work.setContent(mWorkTilte);
                    if (mCreateObject == null) {
                        mCreateObject = new Contact();
                        mCreateObject.setId(String.valueOf(mCustomerManage
                                .generateID()));
                    }
                    mCreateObject.setTitle(mWorkTilte);
                    break;

                case REQUEST_CODE_CHENGHU:
                    String mCall = "";
                    if (null != imageReturnedIntent) {
                        mCall = imageReturnedIntent.getStringExtra("TASK_TITLE");
                    }
                    mFieldView_Chenghu.setContent(mCall);
                    if (mCreateObject == null) {
                        mCreateObject = new Contact();
                        mCreateObject.setId(String.valueOf(CustomerManage
                                .generateID()));
                    }
                    mCreateObject.setCall(mCall);

                    break;

                case REQUEST_CODE_PHONE:
                    String mPhone = "";
                    if (null != imageReturnedIntent) {
                        mPhone = imageReturnedIntent.getStringExtra("TASK_TITLE");
                    }
                    mFieldView_Phone.setContent(mPhone);
                    if (mCreateObject == null) {
                        mCreateObject = new Contact();
                        mCreateObject.setId(String.valueOf(CustomerManage
                                .generateID()));
                    }
                    mCreateObject.setTelephone(mPhone);
                    break;

                case REQUEST_CODE_MOBILEPHONE:
                    String mMobliePhone = "";
                    if (null != imageReturnedIntent) {
                        mMobliePhone = imageReturnedIntent
                                .getStringExtra("TASK_TITLE");
                    }
                    mFieldView_MobilePhone.setContent(mMobliePhone);
                    if (mCreateObject == null) {
                        mCreateObject = new Contact();
                        mCreateObject.setId(String.valueOf(CustomerManage
                                .generateID()));
                    }
                    mCreateObject.setMobile(mMobliePhone);
                    break;

                case REQUEST_CODE_IM:
                    String mIM = "";
                    if (null != imageReturnedIntent) {
                        mIM = imageReturnedIntent.getStringExtra("TASK_TITLE");
                    }
                    mFieldView_Ime.setContent(mIM);
                    if (mCreateObject == null) {
                        mCreateObject = new Contact();
                        mCreateObject.setId(String.valueOf(CustomerManage
                                .generateID()));
                    }
                    mCreateObject.setIm(mIM);
                    break;

                case REQUEST_CODE_EMAIL:
                    String mEmail = "";
                    if (null != imageReturnedIntent) {
                        mEmail = imageReturnedIntent.getStringExtra("TASK_TITLE");
                    }
                    mFieldView_Email.setContent(mEmail);
                    if (mCreateObject == null) {
                        mCreateObject = new Contact();
                        mCreateObject.setId(String.valueOf(CustomerManage
                                .generateID()));
                    }
                    mCreateObject.setEmail(mEmail);
                    break;

                // Accepts the pick only when exactly one relevance came back. The company text and
                // customerId always follow it, but the draft's customer is replaced only when the
                // target module is customer.
                case REQUEST_CODE_CUSTOMOR:
                    ArrayList<Relevance> relevances = (ArrayList<Relevance>) imageReturnedIntent
                            .getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
                    if (null != relevances
                            && relevances.size() == 1) {
                        contact_relevance = relevances.get(0);
                        if (null != contact_relevance) {
                            mFieldView_Company.setContent(contact_relevance.getTargetName());
                            customerId = contact_relevance.getTargetId();
                        }
                        if (null == mCreateObject) {
                            mCreateObject = new Contact();
                            mCreateObject
                                    .setId(String.valueOf(mCustomerManage
                                            .generateID()));
                        }
                        if (null != contact_relevance
                                && null != contact_relevance.getTargetModule()
                                && contact_relevance.getTargetModule() == Module.customer) {
                            Customer customer = new Customer();
                            customer.setId(customerId);
                            customer.setName(contact_relevance.getTargetName());
                            mCreateObject.setCustomer(customer);
                        }
                    }
                    break;

                // A picked gallery image goes straight into the crop screen.
                case REQUEST_CODE_GETPHOTO:
                    logoImageCropUri = imageReturnedIntent.getData();
                    startPhotoZoom(logoImageCropUri);
                    break;

                // The camera path is named after the draft's id with a .png suffix in the images
                // folder, and that file is sent to the crop screen.
                case REQUEST_CODE_TAKEPHOTO:
                    String mImageName = mCreateObject.getId() + ".png";
                    logoImageCropUri = Uri.fromFile(new File(FileUtils.getImagesPath(), mImageName));
                    startPhotoZoom(logoImageCropUri);
                    break;

                case REQUEST_CODE_PHOTORESOULT:
                    // The crop result's own data is not read; the avatar shows the source URI
                    // remembered before cropping.
                    imageUri = logoImageCropUri;
                    if (imageUri != null) {
                        if (mCreateObject == null) {
                            mCreateObject = new Contact();
                            mCreateObject
                                    .setId(String.valueOf(mCustomerManage
                                            .generateID()));
                        }
                        icon.setImageURI(imageUri);
                    }
                    break;

                case REQUEST_CODE_SEX:
                    if (null != imageReturnedIntent) {
                        String mViewContent = imageReturnedIntent
                                .getStringExtra("DATA_SELECT");
                        // An empty selection leaves the current sex label unchanged.
                        if (!TextUtils.isEmpty(mViewContent)) {
                            mFieldView_Sex.setContent(mViewContent);
                        }
                    }
                    break;

                // Maps the chosen description back to an enum name by comparing localized strings,
                // and the first match sets the row's key. With no match the key stays as it was
                // but the title view still shows the chosen text. The row index comes from the
                // intent and defaults to 0.
                case REQUEST_CODE_CONTACT_TITLE:
                    if (null != imageReturnedIntent) {
                        String mContactTile = imageReturnedIntent
                                .getStringExtra("DATA_SELECT");
                        boolean isFormContactInformation = imageReturnedIntent
                                .getBooleanExtra(
                                        "IS_FROM_CONTACT_INFORMATION",
                                        false);
                        boolean isFromContactAddress = imageReturnedIntent
                                .getBooleanExtra("IS_FROM_CONTACT_ADDRESS",
                                        false);
                        int position_ContactItem = imageReturnedIntent.getIntExtra(
                                "CONTACT_ITME_POSITION", 0);
                        if (isFormContactInformation) {
                            mInfoPosition = position_ContactItem;
                            Type_Contact_Information[] newData = Type_Contact_Information
                                    .values();
                            for (Type_Contact_Information memorialDay : newData) {
                                if (mContactTile.equals(getResourcesString(memorialDay
                                        .getDescribe()))) {
                                    informationData.get(position_ContactItem).setKey(
                                            memorialDay.name());
                                    break;
                                }
                            }
                        } else if (isFromContactAddress) {
                            mAddressPosition = position_ContactItem;
                            Type_Contact_Address[] newData = Type_Contact_Address
                                    .values();
                            for (Type_Contact_Address memorialDay : newData) {
                                if (mContactTile.equals(getResourcesString(memorialDay
                                        .getDescribe()))) {
                                    addressData.get(position_ContactItem).setKey(
                                            memorialDay.name());
                                    break;
                                }
                            }
                        }
                        if (currentTitleView != null) {
                            currentTitleView.setText(mContactTile);
                        }
                    }
                    break;

                case REQUEST_CODE_CUSTOMER_ADDRESS:
                    if (null != imageReturnedIntent) {
                        String address = imageReturnedIntent.getStringExtra("TASK_TITLE");
                        fvCustomAddr.setContent(address);
                    }
                    break;

                // Writes the returned text into the row at mInfoPosition when the list is
                // non-empty, and into the value view remembered when the edit screen was opened.
                case REQUEST_CODE_CONTACT_INFORMATION_VALUE:
                    if (null != imageReturnedIntent) {
                        String mTitile = imageReturnedIntent.getStringExtra("TASK_TITLE");
                        if (informationData.size() > 0) {
                            if (informationData.get(mInfoPosition) != null) {
                                if (!TextUtils.isEmpty(informationData.get(mInfoPosition)
                                        .getValue())) {
                                    informationData.get(mInfoPosition).setValue(mTitile);
                                } else {
                                    informationData.get(mInfoPosition).setValue(mTitile);
                                }
                            }
                        }
                        if (currentValueView != null) {
                            currentValueView.setText(mTitile);
                        }
                    }
                    break;

                // Same handling as information values, for the address row at mAddressPosition.
                case REQUEST_CODE_CONTACT_ADDRESS_VALUE:
                    if (null != imageReturnedIntent) {
                        String mTitile = imageReturnedIntent.getStringExtra("TASK_TITLE");
                        if (addressData.size() > 0) {
                            if (addressData.get(mAddressPosition) != null) {
                                if (!TextUtils.isEmpty(addressData.get(mAddressPosition)
                                        .getValue())) {
                                    addressData.get(mAddressPosition).setValue(mTitile);
                                } else {
                                    addressData.get(mAddressPosition).setValue(mTitile);
                                }
                            }
                        }
                        if (currentValueView != null) {
                            currentValueView.setText(mTitile);
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            Log.i(TAG, "cancel select result");
        }
    }

    private boolean isFromNewBuilt = false;

    private boolean isFromVcard = false;

    /**
     * Intent extra key for the value read into isFromVcard.
     */
    private String ISFROMVCARD = "ISFROMVCARD";

    /**
     * Values copied from the prefilled contact in initialize and written into the views by
     * initData; null without an intent contact.
     */
    private String userTitle_FormContact = null;

    private String userName_FormContact = null;

    private String userMobile_FormContact = null;

    private String userEmail_FormContact = null;

    private String userIm_FormContact = null;

    private String userTelephone_FormContact = null;

    private String userTitle_FormVcard = null;

    private String userName_FormVcard = null;

    private String userMobile_FormVcard = null;

    private String userEmail_FormVcard = null;

    private String userTelephone_FormVcard = null;

    /**
     * Last relevance picked for the company, kept between the pick and later use of its target
     * name and id.
     */
    private Relevance contact_relevance;

    /**
     * Contact passed under "BUILT_POPWINDOW"; when present it becomes the draft itself, so edits
     * update that same object.
     */
    Contact mBuiltContact;

    /**
     * Title view of the row whose title screen is open; replaced with the chosen text when
     * REQUEST_CODE_CONTACT_TITLE returns.
     */
    private TextView currentTitleView;

    /**
     * Value view of the row whose edit screen is open; shared by information and address rows.
     */
    private TextView currentValueView;

    /**
     * Dispatches clicks by view id. Most fields open OpenIntentUtilty.openEditActivity with the
     * current content, an input type, a hint and a title, and the answer comes back in
     * onActivityResult under the matching request code.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        String intentContentKey = "";
        String title = "";
        int captialMode = 1;
        switch (v.getId()) {
            case R.id.fv_avatar:
            case R.id.icon:
                showPopwindow();
                break;
            // The person-name input variation is the only value ever given to captialMode; its
            // initial 1 is otherwise unused.
            case R.id.fv_name:
                intentContentKey = mFieldView_Name.getContent().toString();
                title = getString(R.string.please_input_contact_name);
                captialMode = InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this, REQUEST_CODE_NAME,
                        intentContentKey,
                        captialMode, getString(R.string.please_input_contact_name), title, -1);
                break;
            // Opens relevance selection in select mode over the user's own data; the choice
            // returns under REQUEST_CODE_CUSTOMOR.
            case R.id.fv_company:
                intent = new Intent(this, SelectRelevanceActivity.class);
                intent.putExtra("SELECTMODE", true);
                intent.putExtra("SELECTMODULE", true);
                intent.putExtra("SELECTLOADTYPE",
                        Constants.LoadDataType.mine);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMOR);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.fv_gongzuotouxian:
                title = getString(R.string.please_input_contact_work_title);
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this,
                        REQUEST_CODE_GONGZUOTOUXIAN,
                        mFieldView_Work.getContent().toString(),
                        InputType.TYPE_CLASS_TEXT,
                        getString(R.string.input_contact_work_title), title, -1);
                break;
            case R.id.fv_chenghu:
                title = getString(R.string.please_input_contact_call);
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this,
                        REQUEST_CODE_CHENGHU,
                        mFieldView_Chenghu.getContent().toString(),
                        InputType.TYPE_CLASS_TEXT,
                        getString(R.string.input_contact_call), title, -1);
                break;
            case R.id.fv_phone:
                title = getString(R.string.please_input_contact_phone_number);
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this,
                        REQUEST_CODE_PHONE,
                        mFieldView_Phone.getContent().toString(),
                        InputType.TYPE_CLASS_PHONE,
                        getString(R.string.input_contact_phone_number),
                        title, -1);
                break;

            case R.id.fv_mobile:
                title = getString(R.string.please_input_contact_telephone_number);
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this,
                        REQUEST_CODE_MOBILEPHONE,
                        mFieldView_MobilePhone.getContent()
                                .toString(),
                        InputType.TYPE_CLASS_PHONE,
                        getString(R.string.input_contact_telephone_number), title, -1);
                break;

            case R.id.fv_imnumber:
                title = getString(R.string.please_input_contact_im_number);
                OpenIntentUtilty.openEditActivity(CreateContactActivity.this,
                        REQUEST_CODE_IM, mFieldView_Ime.getContent()
                                .toString(), InputType.TYPE_CLASS_NUMBER,
                        getString(R.string.input_contact_im_number), title,
                        -1);
                break;

            case R.id.fv_email:
                title = getString(R.string.please_input_contact_email_box);
                OpenIntentUtilty.openEditActivity(
                        CreateContactActivity.this, REQUEST_CODE_EMAIL,
                        mFieldView_Email.getContent().toString(),
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        getString(R.string.input_contact_email_box),
                        title, -1);
                break;
            // The three options are male, female and unknown; prepareSave turns the unknown label
            // into 0.
            case R.id.fv_sex:
                ArrayList<String> sexData = new ArrayList<String>();
                sexData.add(getResourcesString(R.string.str_male));
                sexData.add(getResourcesString(R.string.str_female));
                sexData.add(getResourcesString(R.string.select_user_unknow));

                String mViewSexContent = TextUtils.isEmpty(mFieldView_Sex.getContent().toString()) ?
                        "" : mFieldView_Sex.getContent().toString();
                startActivityForResult(gotoSelectDataList(getResourcesString(R.string.str_contact_detail_sex), sexData, mViewSexContent),
                        REQUEST_CODE_SEX);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;

            // Save-and-new: createContact captures the draft first, then the draft is dropped and
            // the fields and lists are cleared, so the next contact starts empty with a new id.
            // The lists are cleared in place because the adapters hold these same instances. The
            // company and customerId are kept for the next contact. The buttons stay disabled
            // until a name is entered again.
            case R.id.btn_newcontact_save:
                mType_Operation = TYPE_SAVE_CREATE;
                createContact();
                mCreateObject = null;
                mFieldView_Name.setContent("");
                mFieldView_Work.setContent("");
                mFieldView_Chenghu.setContent("");
                mFieldView_Email.setContent("");
                mFieldView_Ime.setContent("");
                mFieldView_MobilePhone.setContent("");
                mFieldView_Phone.setContent("");
                mFieldView_Sex.setContent("");
                setEnableColor(false);
                if (allData != null) {
                    allData.clear();
                }
                if (informationData != null) {
                    informationData.clear();
                }
                if (addressData != null) {
                    addressData.clear();
                }
                if (informationAdapter != null) {
                    informationAdapter.notifyDataSetChanged();
                }
                if (addressAdapter != null) {
                    addressAdapter.notifyDataSetChanged();
                }

                break;

            // Detail mode keeps the form as it is; endCreate opens the new contact's detail screen
            // and closes this one.
            case R.id.btn_newcontact_detail:
                mType_Operation = TYPE_SAVE_DETAIL;
                createContact();
                break;

            // Appends an empty office-telephone row and shows the list; a row left empty is
            // dropped by prepareSave.
            case R.id.iv_add_information:
                rv_contact_information.setVisibility(View.VISIBLE);
                MemorialDayData dataInformation = new MemorialDayData();
                dataInformation
                        .setKey(CusAdvancedSearchEntity.Type_Define_Contact.contactNumber_officeTelephone
                                .name());
                dataInformation.setValue("");
                informationData.add(dataInformation);
                informationAdapter
                        .notifyItemInserted(informationData.size() - 1);
                break;

            // Appends an empty office-address row; like information rows, it is saved only once it
            // has a value.
            case R.id.iv_add_address:
                rv_contact_address.setVisibility(View.VISIBLE);
                MemorialDayData dataAddress = new MemorialDayData();
                dataAddress
                        .setKey(CusAdvancedSearchEntity.Type_Define_Contact.contactAddress_officeAddress
                                .name());
                dataAddress.setValue("");
                addressData.add(dataAddress);
                addressAdapter.notifyItemInserted(addressData.size() - 1);
                break;

            default:
                break;
        }
    }

    /**
     * Broadcasts that a contact was created, with the draft's id and the draft itself. When the
     * draft is null, for example after save-and-new cleared it, the id extra is empty.
     */
    private void sendContactsUpdateBroadcast() {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_CREATE_CUSTOMER_CONTACT");
        String contactId = mCreateObject == null ? "" : mCreateObject.getId();
        intent.putExtra("EXTRA_CONTACT_ID", contactId);
        intent.putExtra("EXTRA_CONTACT_OBJECT", mCreateObject);
        sendBroadcast(intent);
    }

    /**
     * Sends the back key through onBackPressed so the discard prompt applies to it as well, and
     * reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before discarding only when the screen was opened as new-built and a text field holds
     * something. Only the name is trimmed, and sex and the row lists are not checked. Example: a
     * name of only spaces with all other fields empty counts as empty, so back leaves without
     * asking.
     */
    @Override
    public void onBackPressed() {
        if (isFromNewBuilt) {
            if (!TextUtils.isEmpty(mFieldView_Name.getContent().toString().trim()) ||
                    !TextUtils.isEmpty(mFieldView_Work.getContent().toString()) ||
                    !TextUtils.isEmpty(mFieldView_Chenghu.getContent().toString()) ||
                    !TextUtils.isEmpty(mFieldView_Email.getContent().toString()) ||
                    !TextUtils.isEmpty(mFieldView_Ime.getContent().toString()) ||
                    !TextUtils.isEmpty(mFieldView_MobilePhone.getContent().toString()) ||
                    !TextUtils.isEmpty(mFieldView_Phone.getContent().toString())
                    ) {
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.alertTitle))
                        .setMessage(
                                getString(R.string.message_cancel_contact_create))
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        CreateContactActivity.this.finish();
                                        overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_right_out
                                        );
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds an intent for SelectListDataActivity with a title, the options and the current
     * selection; the chosen option comes back under "DATA_SELECT".
     */
    private Intent gotoSelectDataList(String mTitle, ArrayList<String> data,
                                      String mSelectKey) {
        Intent intent = new Intent();
        intent.setClass(mContext, SelectListDataActivity.class);
        intent.putExtra("TITLE", mTitle);
        intent.putExtra("DATA_LIST", data);
        intent.putExtra("DATA_SELECT", mSelectKey);
        return intent;
    }

    private String ISFROMCONTACT = "ISFROMCONTACT";

    /**
     * Intent extra key read in initialize into isChooseCompany.
     */
    private String CHOOSE_COMANY = "CHOOSE_COMANY";

}
