/*
 * Lets the user take or pick a picture of a business card, shows a downscaled preview, uploads the
 * chosen JPEG file through SiteVcardManage and turns the returned vCard text into a Contact that
 * is handed to CreateContactActivity. onCreate registers both callbacks with the manager instances
 * and onDestroy unregisters them, so results are handled only while the activity lives. The camera
 * or gallery result arrives in onActivityResult, which fills picPath, and the OK button uploads
 * only when picPath ends in .jpg. When isFromPop is false the parsed contact is also stored
 * locally and created remotely for mCustomerId, and the create callback replaces the local row
 * with the returned contact.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.CardParse;
import com.zalmevel.teams.common.ImageCompressUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseSiteVcardManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.SiteVcardManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Vcard;
import com.zalmevel.teams.util.LogUtil;

import java.io.File;

import rx.functions.Action1;

/**
 * 扫描实时名片
 *
 */
public class SiteVcardActivity extends Activity implements
        View.OnClickListener {

    protected static final String TAG = "VCARD_RECONGISE";
    /**
     * Request codes for startActivityForResult; doPhoto tests only for the pick code, so any other
     * OK result is handled as a camera shot using photoUri.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Intent extra key for the customer id, read in onCreate and forwarded to
     * CreateContactActivity on the non-pop path.
     */
    public final static String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";


    /**
     * Bounds passed to ImageCompressUtil.compressBySize when building the preview bitmap.
     */
    public static final int IMAGE_WIDTH = 1024;
    public static final int IMAGE_HEIGHT = 768;
    /**
     * Passed as the second argument of ImageCompressUtil.compressByQuality for the preview.
     */
    public static final int IMAGE_SIZE = 50;
    /**
     * 图片上传及分析
     */
    private ProgressDialog mProgressDialog;
    /**
     * 扫描到的名片信息
     */
    private Contact mContact;
    /**
     * Read from the "isFromPopCreate" extra; when true nothing is saved and the parsed contact is
     * only passed on to the next screen.
     */
    private boolean isFromPop = false;
    /**
     * Set either by takePhoto to a freshly inserted MediaStore row the camera writes into, or by
     * doPhoto from the gallery result; doPhoto queries it for the file path.
     */
    private Uri photoUri;
    /**
     * File path resolved in doPhoto; the OK button uploads this file, not the compressed preview
     * bitmap.
     */
    private String picPath;
    private SiteVcardManage mSiteVcardManage;
    private CustomerManage mCustomerManage;
    private String mCustomerId;
    /**
     * Forwarded to CreateContactActivity only when the extra was present.
     */
    private String mCustomerName;
    private ImageView mImageView_Image;
    private Button mButton_Camera;
    private Button mButton_Local;
    private Button mButton_Cancel;
    private Button mButton_OK;

    /**
     * Preview bitmap shown in the image view and recycled in onDestroy.
     */
    private Bitmap mBitmap;

    private RxPermissions mRxPermissions;

    /**
     * Receives the result of the createContact request made after a successful recognition on the
     * non-pop path.
     */
    BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {

        public void onApiFinished() {
            super.onApiFinished();
            // The dialog exists only after the OK button was pressed, so both the null and the
            // showing checks are needed.
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        ;

        public void onCreateContactSuccess(long callbackId, Contact info) {
            super.onCreateContactSuccess(callbackId, info);
            // Results tagged with a different callback id belong to other requests and are
            // ignored.
            if (callbackId != getCallbackId()) {
                return;
            }
            // Replaces the local row stored under the locally generated id with the contact
            // returned by the create call.
            if(!isFromPop){
                mCustomerManage.deleteContact(mContact.getId());
                mCustomerManage.insertContact(info);
            }

            Intent intent = new Intent(SiteVcardActivity.this,
                    CreateContactActivity.class);
            if(!isFromPop){
                intent.putExtra(EXTRA_CUSTOMER_ID,
                        mCustomerId);
            }else{
                intent.putExtra("CHOOSE_COMANY", true);
                intent.putExtra("ISFROMCONTACT",true);
                intent.putExtra("BUILT_POPWINDOW",mContact);
                LogUtil.i("VCARD_RECONGISE","联系人姓名"+mContact.getUsername()+"联系人电话"+mContact.getMobile()+
                        "联系人邮箱"+mContact.getEmail()+"联系人手机"+mContact.getTelephone());
            }
            // Passes the id of the returned contact, not the generated local one.
            intent.putExtra("EXTRA_CONTACT_ID", info.getId());
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        }
    };
    /**
     * Receives the recognition text for the uploaded picture.
     */
    BaseSiteVcardManageCallback mBaseSiteVcardManageCallback = new BaseSiteVcardManageCallback() {

        public void onGetVcfFileSuccess(String vcfFile) {
            super.onGetVcfFileSuccess(vcfFile);
            System.out.print(vcfFile);
            // Text holding both ErrorCode and ErrorMsg is a failure, text holding BEGIN and END is
            // parsed as a vCard, and any other text is ignored with no message shown.
            if (vcfFile.contains("ErrorCode") && vcfFile.contains("ErrorMsg")) {
                // 表示分析失败
                String[] errorInfo = vcfFile.split("\n");
                String code = "";
                String msg = "";
                if (errorInfo.length > 0) {
                    // Each line's value is the trimmed text after its first colon, so "ErrorCode:
                    // 12" gives "12"; a line without a colon keeps the whole trimmed line.
                    for (String s : errorInfo) {
                        if (s.contains("ErrorCode")) {
                            code = s.substring(s.indexOf(":") + 1).trim();
                        } else if (s.contains("ErrorMsg")) {
                            msg = s.substring(s.indexOf(":") + 1).trim();
                        }
                    }
                    // The error dialog shows only when both a code and a message were found.
                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(msg)) {
                        RecoginzeErrorDialogInfo(msg);
                    }
                }
            } else if (vcfFile.contains("BEGIN") && vcfFile.contains("END")) {
                Vcard temp = CardParse.getVcardFromVcardFormatterByVersion(vcfFile);
                // A parse with no name but an error is rejected with a toast and no contact is
                // built.
                if(TextUtils.isEmpty(temp.getName()) && !TextUtils.isEmpty(temp.getError())){
                    Toast.makeText(SiteVcardActivity.this,R.string.analyse_error_please_upload_picture_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                LogUtil.w("SiteVcardActivity", vcfFile);
                mContact = new Contact();
                // Temporary id from the manager; on the non-pop path it is later swapped for the
                // server's contact by onCreateContactSuccess.
                mContact.setId(String.valueOf(mCustomerManage
                        .getGenerateID()));
                mContact.setEmail(temp.getEmail());
                mContact.setContent(temp.getNote());
                mContact.setIm(temp.getIm());
                // Phone numbers are joined with commas, e.g. ["1","2"] gives "1,2"; a null or
                // empty list gives "".
                if (temp.getTelePhones() != null && temp.getTelePhones().size() > 0) {
                    String tips = "";
                    for (int i = 0; i < temp.getTelePhones().size(); i++) {
                        tips += temp.getTelePhones().get(i);
                        if (i < temp.getTelePhones().size() - 1)
                            tips += ",";
                    }

                    mContact.setTelephone(tips);
                } else {
                    mContact.setTelephone("");
                }
                mContact.setTitle(temp.getTitle());
                // Mobiles are joined the same way as the phone numbers.
                if (temp.getMobiles() != null && temp.getMobiles().size() > 0) {
                    String mobile = "";
                    for (int i = 0; i < temp.getMobiles().size(); i++) {
                        mobile += temp.getMobiles().get(i);
                        if (i < temp.getMobiles().size() - 1)
                            mobile += ",";
                    }
                    mContact.setMobile(mobile);
                } else {
                    mContact.setMobile("");
                }
                mContact.setUsername(temp.getName());
                mContact.setContactType(Contact.ContactType.netCard);
                // Non-pop path: attach the customer, save locally first, then ask for remote
                // creation tagged with the customer callback's id so its success handler accepts
                // the result.
                if(!isFromPop){
                    mContact.setCustomer(mCustomerManage
                            .loadCustomer(mCustomerId));
                    mCustomerManage.insertContact(mContact);
                    mCustomerManage.createContact(
                            mBaseCustomerManageCallback.getCallbackId(),
                            mCustomerId, mContact);
                }
                // The next screen opens immediately with mContact under "BUILT_POPWINDOW" in both
                // modes, without waiting for the remote create.
                Intent intent = new Intent(SiteVcardActivity.this,
                        CreateContactActivity.class);
                if(!isFromPop){
                    intent.putExtra(EXTRA_CUSTOMER_ID,
                            mCustomerId);
                }else{
                    intent.putExtra("CHOOSE_COMANY", true);
                    intent.putExtra("ISFROMCONTACT",true);
                    LogUtil.i("VCARD_RECONGISE","联系人姓名"+mContact.getUsername()+"联系人电话"+mContact.getMobile()+
                            "联系人邮箱"+mContact.getEmail()+"联系人手机"+mContact.getTelephone());
                }
                intent.putExtra("BUILT_POPWINDOW",mContact);
                if (mCustomerName != null)
                    intent.putExtra(
                            "EXTRA_CONTACT_CUSTOMER_NAME",
                            mCustomerName);
                System.out.println("客户联系人详情" + mContact.toString());
                // Passes the locally generated id.
                intent.putExtra("EXTRA_CONTACT_ID",
                        mContact.getId());
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
                finish();
            }
        }

        // Dismisses the upload dialog once the request ends, whatever its outcome.
        public void onApiFinished() {
            super.onApiFinished();
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        ;
    };

    /**
     * Reads the customer id and registers both callbacks before initialize and bindEvents set up
     * the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intsig);
        mRxPermissions = new RxPermissions(this);
        mCustomerId = getIntent().getStringExtra(
                EXTRA_CUSTOMER_ID);
        mSiteVcardManage = SiteVcardManage
                .getInstance(SiteVcardActivity.this);
        mSiteVcardManage
                .regSiteVcardManageListener(mBaseSiteVcardManageCallback);
        mCustomerManage = CustomerManage.getInstance(this);
        mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
        initialize();
        bindEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters the callbacks so the managers stop calling into this finished activity, then
     * recycles the preview bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSiteVcardManage != null) {
            mSiteVcardManage
                    .unRegSiteVcardManageListener(mBaseSiteVcardManageCallback);
        }
        if (mCustomerManage != null) {
            mCustomerManage
                    .unRegCustomerManageListener(mBaseCustomerManageCallback);
        }
        Utility.recycleBitmap(mBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                // The camera opens only after the CAMERA permission is granted; a denial shows a
                // toast.
                mRxPermissions.request(android.Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            takePhoto();
                            // Clears the old preview once the camera has been launched.
                            mImageView_Image.setImageBitmap(null);
                        } else {
                            Toast.makeText(SiteVcardActivity.this, R.string.permission_camera, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btn_local:
                mImageView_Image.setImageBitmap(null);
                pickPhoto();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // Only the file extension is checked: "a.jpg" and "a.JPG" pass, "a.jpeg" or
                // "a.png" are rejected.
                if (picPath != null && (picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
                    File file = new File(picPath);
                    // The dialog is cancelable, and cancelling it calls uploadIntsigCancel on the
                    // manager.
                    mProgressDialog = ProgressDialog.show(SiteVcardActivity.this,
                            getString(R.string.picture_uploading_and_analysing),
                            "Please wait...", true, true);
                    // Starts the upload; the outcome arrives in onGetVcfFileSuccess and
                    // onApiFinished dismisses the dialog.
                    mSiteVcardManage.networkingVcard(file);
                    mProgressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    mSiteVcardManage.uploadIntsigCancel();
                                }
                            });
                } else {
                    Toast.makeText(SiteVcardActivity.this, "This picture is not a jpg image.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Looks up the views and reads the pop flag and customer name extras.
     */
    private void initialize() {
        mImageView_Image = (ImageView) findViewById(R.id.iv_image);
        mButton_Camera = (Button) findViewById(R.id.btn_camera);
        mButton_Local = (Button) findViewById(R.id.btn_local);
        mButton_Cancel = (Button) findViewById(R.id.btn_cancel);
        mButton_OK = (Button) findViewById(R.id.btn_ok);
        isFromPop = getIntent().getBooleanExtra("isFromPopCreate", false);
        mCustomerName = getIntent().getStringExtra(
                "EXTRA_CONTACT_CUSTOMER_NAME");
    }

    private void bindEvents() {
        mButton_Camera.setOnClickListener(this);
        mButton_Cancel.setOnClickListener(this);
        mButton_Local.setOnClickListener(this);
        mButton_OK.setOnClickListener(this);
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        // Needs mounted external storage; an empty MediaStore image row is inserted so the camera
        // has a uri to write its output to.
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            Toast.makeText(this, R.string.memory_card_not_exist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 读取图库图片
     */
    private void pickPhoto() {
        // Opens any app that returns an image; its uri comes back in the result intent's data.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * 获取图片路径
     *
     * @param requestCode
     * @param data
     */
    private void doPhoto(int requestCode, Intent data) {
        // Only gallery results carry the uri in data; camera results rely on photoUri set in
        // takePhoto, so data may be null there.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO)  //从相册取图片
        {
            if (data == null) {
                Toast.makeText(this, R.string.select_picture_error, Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, R.string.select_picture_error, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Resolves the uri to a file path through the DATA column. A null cursor leaves picPath
        // unchanged; a null column value, a cursor without the DATA column or without rows sets it
        // to null.
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(pojo[0]);
            picPath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            cursor.close();
        }

        // Decoding with inSampleSize 8 reads each side at one eighth, e.g. a 4000x3000 photo gives
        // about 500x375, before both compressions shrink it further for display.
        if (picPath != null) {
            if (mBitmap != null) {

                mBitmap = null;
            }
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();  //分配信息位图
            bmpFactoryOptions.inSampleSize = 8;
            mBitmap = BitmapFactory.decodeFile(picPath, bmpFactoryOptions);


            mBitmap = ImageCompressUtil.compressBySize(mBitmap, IMAGE_WIDTH, IMAGE_HEIGHT);
            mBitmap = ImageCompressUtil.compressByQuality(mBitmap, IMAGE_SIZE);
            mImageView_Image.setImageBitmap(mBitmap);
        } else {
            Toast.makeText(this, R.string.select_picture_incorrect, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the previous picPath and preview untouched.
        if (resultCode == RESULT_OK) {
            doPhoto(requestCode, data);
        }
    }

    /**
     * Shows the recognition error text with an OK button that only closes the dialog.
     */
    private void RecoginzeErrorDialogInfo(String err) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alertTitle).setMessage(err).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

}
