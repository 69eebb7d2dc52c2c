/*
 * Runs a toolbar under a text field: it shows emoji, relevance and sound-recording panels inside
 * one shared frame, and its buttons open location, photo, doodle, file and @-mention pickers in
 * the host activity. The host must call setTargetActivity and setTargetEditText before the enable
 * builders, the clicks and detach, because those use the activity, the permission helper, the
 * keyboard listener and the edit text. Picker results only arrive if the host forwards its
 * onActivityResult here. The view sorts them by request code: files, location and voice recordings
 * go to a CommonEditCallback, while mentions and recognized speech are written straight into the
 * edit text. The panels and the soft keyboard take turns: a showing keyboard hides any open panel,
 * and a panel asked for while the keyboard is up waits until the keyboard hides.
 */
package com.zalmevel.teams.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.model.LatLng;
import com.lordedor.view.CloudEditText;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.DoodleActivity;
import com.zalmevel.teams.activity.MyLocationActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.JsonParser;
import com.zalmevel.teams.common.KeyboardChangeListener;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.util.AtUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

import rx.functions.Action1;

public class CommonEditToolView extends LinearLayout {
    @BindView(R.id.btn_emoji)
    ImageView btnEmoji;
    @BindView(R.id.btn_doodle)
    ImageView btnDoodle;
    @BindView(R.id.btn_file)
    ImageView btnFile;
    @BindView(R.id.btn_at)
    ImageView btnAt;
    @BindView(R.id.btn_recorder)
    ImageView btnRecorder;
    @BindView(R.id.btn_voice_input)
    ImageView btnVoiceInput;
    @BindView(R.id.btn_picture)
    ImageView btnPicture;
    @BindView(R.id.btn_relevant)
    ImageView btnRelevant;
    @BindView(R.id.panel_layout)
    FrameLayout panelLayout;
    @BindView(R.id.btn_location)
    ImageView btnLocation;

    /**
     * The three panels stay null until their enable method is called with true; each one is added
     * hidden to panelLayout.
     */
    private EmojiInputLayout mEmojiInputLayout;
    private AddRelevanceLayout mAddRelevanceLayout;
    private SoundWaveView mSoundWaveView;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Panel waiting to appear once the keyboard hides; it is cleared as soon as it has been shown.
     */
    private View mPanelView;
    /**
     * Last state the keyboard listener reported; it is false until the first report.
     */
    private boolean isKeyboardShowing;
    private Context mContext;
    private Activity mTargetActivity;
    private CloudEditText mTargetEditText;
    private CommonEditCallback mCallback;
    private RxPermissions mRxPermissions;

    /**
     * Path of the current recording, built in startRecording and reused by stopRecording to make
     * the File it reports.
     */
    private String resultFileName;
    /**
     * Set at the end of startRecording even when the recorder failed to start; it is used for the
     * one-second minimum.
     */
    private long startTimeMs;
    /**
     * Non-null only between a successful startRecording and the next stopRecording.
     */
    private MediaRecorder mRecorder;

    /**
     * Request codes tell onActivityResult which picker answered; photos and doodles share
     * REQUEST_CODE_GET_PHOTO.
     */
    private static final int REQUEST_CODE_LOCATION = 1101;
    private static final int REQUEST_CODE_GET_PHOTO = 1102;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1103;
    private static final int REQUEST_CODE_PICK_FILE = 1104;
    private static final int REQUEST_CODE_ADD_AT = 1105;

    /**
     * Set only when the context is a TransparentEditActivity; otherwise it stays null and the
     * location screen opens without a preset.
     */
    private TransparentEditActivity.TempLocation locationData = null;

    /**
     * Handed to the @ picker to choose whether departments can be selected.
     */
    private boolean needAtDepartment;

    /**
     * Collects partial speech results until the last one arrives; it is emptied on the last
     * result, on error and on cancel.
     */
    private StringBuffer mResultStringBuffer = new StringBuffer();
    private RecognizerDialog recognizerDialog;

    /**
     * Each constructor only inflates and binds the toolbar through init; the activity and edit
     * text still have to be set afterwards.
     */
    public CommonEditToolView(Context context) {
        super(context);
        init(context);
    }

    public CommonEditToolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonEditToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the permission helper and keyboard listener for this activity, so it must run before
     * any button click and before the view is detached.
     */
    public void setTargetActivity(Activity activity) {
        mTargetActivity = activity;
        mRxPermissions = new RxPermissions(mTargetActivity);
        mKeyboardChangeListener = new KeyboardChangeListener(activity);

        mKeyboardChangeListener.addKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Stored for switchPanelVisibility and for the @ result, which both act
                // differently while the keyboard is up.
                isKeyboardShowing = isShow;
                // When the keyboard hides, shows the deferred panel and clears it so a later hide
                // does not show it again.
                if (!isShow) {
                    if (mPanelView != null) {
                        mPanelView.setVisibility(VISIBLE);
                        mPanelView = null;
                    }
                } else {
                    // When the keyboard appears, hides whichever panel is open so the panel and
                    // keyboard are not shown together.
                    if (mEmojiInputLayout != null && mEmojiInputLayout.isShown()) {
                        mEmojiInputLayout.setVisibility(GONE);
                    }
                    if (mAddRelevanceLayout != null && mAddRelevanceLayout.isShown()) {
                        mAddRelevanceLayout.setVisibility(GONE);
                    }
                    if (mSoundWaveView != null && mSoundWaveView.isShown()) {
                        mSoundWaveView.setVisibility(GONE);
                    }
                }
            }
        });
    }

    public void setTargetEditText(CloudEditText editText) {
        mTargetEditText = editText;
    }

    public void setCommonEditCallback(CommonEditCallback callback) {
        mCallback = callback;
    }

    public void setNeedAtDepartment(boolean needAtDepartment) {
        this.needAtDepartment = needAtDepartment;
    }

    /**
     * Inflates the toolbar layout into this view, binds the buttons, then prepares the speech
     * dialog.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_common_edit_toolbar, this);
        // Full width and as tall as its content, whatever the parent's XML asked for.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        setOrientation(LinearLayout.VERTICAL);
        // Binding must follow inflation, or the @BindView ids would not be found.
        ButterKnife.bind(this);
        initRecognizer();
    }

    private void initRecognizer() {
        // The speech utility is set up with the app id before the dialog is created, because the
        // dialog depends on it.
        SpeechUtility.createUtility(mContext, "appid=YOUR_IFLYTEK_APP_ID");
        recognizerDialog = new RecognizerDialog(mContext, null);
        recognizerDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Each callback appends its parsed text; the boolean marks the last piece of the
                // utterance.
                mResultStringBuffer.append(JsonParser.parseGrammarResult(recognizerResult.getResultString()));
                if (b) {
                    try {
                        // Inserts the whole utterance at the cursor. Example: "ab|c" with the
                        // cursor at 2 and result "xy" gives "abxyc". setText then rebuilds the
                        // text with emoji expressions and resets the cursor, so it is put back at
                        // 2 + 2 = 4.
                        int index = mTargetEditText.getSelectionStart();
                        Editable edit = mTargetEditText.getEditableText();
                        edit.insert(index, mResultStringBuffer.toString());
                        String txt = edit.toString();
                        mTargetEditText.setText(EmojiConversionUtil.getInstace(mContext)
                                .getExpressionString(mContext,
                                        txt));
                        mTargetEditText.setSelection(index + mResultStringBuffer.toString().length());
                        // Emptied so the next utterance does not repeat this one.
                        mResultStringBuffer.setLength(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // A recognition error throws away the partial text.
                mResultStringBuffer.setLength(0);
            }
        });
        recognizerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog also throws away the partial text.
                mResultStringBuffer.setLength(0);
            }
        });
    }

    /**
     * Like the other enable methods, it only toggles the button and returns this so calls can be
     * chained.
     */
    public CommonEditToolView enableLocation(boolean enable) {
        if (enable) {
            btnLocation.setVisibility(VISIBLE);
        } else {
            btnLocation.setVisibility(GONE);
        }
        return this;
    }

    public CommonEditToolView enablePicture(boolean enable) {
        if (enable) {
            btnPicture.setVisibility(VISIBLE);
        } else {
            btnPicture.setVisibility(GONE);
        }
        return this;
    }

    /**
     * The emoji panel is tied to the edit text now, so setTargetEditText must come first.
     */
    public CommonEditToolView enableEmoji(boolean enable) {
        if (enable) {
            btnEmoji.setVisibility(VISIBLE);
            mEmojiInputLayout = new EmojiInputLayout(mContext);
            mEmojiInputLayout.setVisibility(GONE);
            mEmojiInputLayout.setTargetView(mTargetEditText);
            panelLayout.addView(mEmojiInputLayout);
        } else {
            btnEmoji.setVisibility(GONE);
        }

        return this;
    }

    public CommonEditToolView enableRecorder(boolean enable) {
        if (enable) {
            btnRecorder.setVisibility(VISIBLE);
            // The recording panel is fixed at 170dp high and full width.
            mSoundWaveView = new SoundWaveView(mContext);
            mSoundWaveView.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    Utility.dip2px(mContext, 170f)));
            mSoundWaveView.setRecordListener(new SoundWaveView.RecordListener() {
                // True while the finger sits in the cancel zone; reset each time recording starts.
                private boolean cancelled;

                @Override
                public void onStartRecord() {
                    cancelled = false;
                    startRecording();
                }

                @Override
                public void willCancelled() {
                    cancelled = true;
                }

                @Override
                public void continueCancelled() {
                    cancelled = false;
                }

                @Override
                public void onStopRecord() {
                    // Passes the cancel state on, so a cancelled recording is released but never
                    // reported.
                    stopRecording(cancelled);
                }
            });
            mSoundWaveView.setVisibility(GONE);
            panelLayout.addView(mSoundWaveView);
        } else {
            btnRecorder.setVisibility(GONE);
        }

        return this;
    }

    public CommonEditToolView enableDoodle(boolean enable) {
        if (enable) {
            btnDoodle.setVisibility(VISIBLE);
        } else {
            btnDoodle.setVisibility(GONE);
        }

        return this;
    }

    public CommonEditToolView enableFile(boolean enable) {
        if (enable) {
            btnFile.setVisibility(VISIBLE);
        } else {
            btnFile.setVisibility(GONE);
        }

        return this;
    }

    public CommonEditToolView enableAt(boolean enable) {
        if (enable) {
            btnAt.setVisibility(VISIBLE);
        } else {
            btnAt.setVisibility(GONE);
        }

        return this;
    }

    public CommonEditToolView enableVoiceInput(boolean enable) {
        if (enable) {
            btnVoiceInput.setVisibility(VISIBLE);
        } else {
            btnVoiceInput.setVisibility(GONE);
        }

        return this;
    }

    /**
     * Adds the relevance panel hidden; it also receives every activity result in onActivityResult.
     */
    public CommonEditToolView enableRelevance(boolean enable) {
        if (enable) {
            btnRelevant.setVisibility(VISIBLE);
            mAddRelevanceLayout = new AddRelevanceLayout(mContext);
            mAddRelevanceLayout.setVisibility(GONE);
            panelLayout.addView(mAddRelevanceLayout);
        } else {
            btnRelevant.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Returns null unless enableRelevance(true) was called.
     */
    public AddRelevanceLayout getRelevanceLayout() {
        return mAddRelevanceLayout;
    }


    @OnClick(R.id.btn_location)
    void getLocation() {
        // When location data exists, tells the location screen not to find its own position and
        // passes the coordinates through Utility.bd_encrypt together with the place name.
        Intent intent = new Intent(mTargetActivity, MyLocationActivity.class);

        if (getContext() instanceof TransparentEditActivity) {
            locationData = (((TransparentEditActivity)getContext()).getLocationData());
        }

        if (locationData != null) {
            intent.putExtra("EXTRA_IS_NEED_LOCATION", false);
            LatLng latLng = Utility.bd_encrypt(locationData.latitude, locationData.longitude);
            intent.putExtra("LATITUDE", latLng.latitude);
            intent.putExtra("LONGITUDE", latLng.longitude);
            intent.putExtra("LOCATION", locationData.loncation);
        }

        // The chosen place comes back through the host's onActivityResult under
        // REQUEST_CODE_LOCATION.
        mTargetActivity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
        mTargetActivity.overridePendingTransition(
                R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @OnClick(R.id.btn_picture)
    void showPhotoLoadDialog() {
        // Item 0 opens the multi-photo picker, item 1 asks for storage permission before opening
        // the photo picker under REQUEST_CODE_TAKE_PHOTO, and item 2 only shows the keyboard.
        Utility.showSelectDialog(
                mContext,
                R.string.please_select_upload,
                R.array.card_info_image, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                OpenIntentUtilty.selectMultiPhoto(mTargetActivity,
                                        REQUEST_CODE_GET_PHOTO, 0, false);
                                break;
                            case 1:
                            // The permission answer arrives asynchronously; a refusal only shows a
                            // toast.
                            mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                    if (granted) {
                                            OpenIntentUtilty.selectPhotot(mTargetActivity,
                                                    REQUEST_CODE_TAKE_PHOTO, true, true, false, true);
                                        } else {
                                            showMessage(R.string.permission_camera);
                                        }
                                    }
                                });
                                    break;
                            case 2:
                                showKeyboard(mTargetEditText);
                                break;
                        }
                    }
                }).show();

    }

    @OnClick(R.id.btn_emoji)
    void toggleEmojiVisible() {
        // Needs enableEmoji(true) first, because switchPanelVisibility dereferences the panel.
        switchPanelVisibility(mEmojiInputLayout);
    }

    @OnClick(R.id.btn_doodle)
    void startDoodle() {
        // Uses REQUEST_CODE_GET_PHOTO, so a doodle is delivered to the callback like a picked
        // photo.
        mTargetActivity.startActivityForResult(new Intent(mTargetActivity,
                DoodleActivity.class), REQUEST_CODE_GET_PHOTO);
    }

    @OnClick(R.id.btn_file)
    void startSelectFile() {
        // Casts the view's context to Activity, so the view must be created with an Activity
        // context.
        OpenIntentUtilty.selectFile((Activity) mContext, REQUEST_CODE_PICK_FILE, false);
        mTargetActivity.overridePendingTransition(
                R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @OnClick(R.id.btn_at)
    public void addAtPeople() {
        // getSelectionStart returns -1 when the field has no cursor; then "@" is appended at the
        // end and the picker opens. Otherwise "@" is only inserted at the cursor.
        int index = mTargetEditText.getSelectionStart();
        if (index == -1) {
            mTargetEditText.append("@");
            gotoAddAtPeople();
        } else {
            mTargetEditText.getEditableText().insert(index, "@");
        }
    }

    public void gotoAddAtPeople() {
        // The picker result comes back under REQUEST_CODE_ADD_AT, where AtUtils writes the chosen
        // names into the edit text.
        OpenIntentUtilty.openSelectAtUsers(
                mTargetActivity,
                REQUEST_CODE_ADD_AT,
                false,
                needAtDepartment,
                mContext.getString(R.string.title_activity_select_user_at),
                true);
        mTargetActivity.overridePendingTransition(
                R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @OnClick(R.id.btn_recorder)
    void voiceRecorder() {
        // The recording panel opens only once microphone permission is granted.
        mRxPermissions.request(
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            switchPanelVisibility(mSoundWaveView);
                        } else {
                            showMessage(R.string.permission_recorder);
                        }
                    }
                });
    }

    @OnClick(R.id.btn_voice_input)
    void voiceInput() {
        // The speech dialog opens only after microphone permission; its results are handled by the
        // listener set in initRecognizer.
        mRxPermissions.request(
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            recognizerDialog.show();
                        } else {
                            showMessage(R.string.permission_recorder);
                        }
                    }
                });
    }

    @OnClick(R.id.btn_relevant)
    void addRelevance() {
        switchPanelVisibility(mAddRelevanceLayout);
    }

    /**
     * The view must be an enabled, non-null panel. If it is already showing, it is hidden and the
     * keyboard comes back. With the keyboard down it shows this panel and hides the others. With
     * the keyboard up it hides the keyboard and remembers the panel, for example emoji, for the
     * keyboard listener to show.
     */
    private void switchPanelVisibility(View view) {
        if (view.isShown()) {
            view.setVisibility(GONE);
            showKeyboard(mTargetEditText);
        } else {
            if (!isKeyboardShowing) {
                // Only one child of panelLayout is visible at a time.
                for (int i = 0; i < panelLayout.getChildCount(); i++) {
                    View childAt = panelLayout.getChildAt(i);
                    childAt.setVisibility(childAt == view ? VISIBLE : GONE);
                }
            } else {
                // the panel is shown once the keyboard has been hidden
                hideKeyboard(mTargetEditText);
                mPanelView = view;
            }
        }
    }

    /**
     * The host must forward its results here; a null intent or any result other than RESULT_OK is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The relevance panel sees every accepted result first, whatever the request code, and
        // picks out its own.
        if(mAddRelevanceLayout != null) {
            mAddRelevanceLayout.onActivityResult(requestCode,resultCode,data);
        }

        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // Coordinates default to 0.0 when an extra is missing; the name may be null.
                double lat = data.getDoubleExtra("LATITUDE", 0.0d);
                double lon = data.getDoubleExtra("LONGITUDE", 0.0d);
                String location = data.getStringExtra("LOCATION");

                if (mCallback != null) {
                    mCallback.onLocationReturn(lat, lon, location);
                }
                break;

            case REQUEST_CODE_GET_PHOTO:
                // Each picked path gets its own onPictureAdd call, in the picker's order.
                ArrayList<String> photoPaths = BaseActivity.getPickedPaths(data);
                if (photoPaths != null && !photoPaths.isEmpty()) {
                    for (String path : photoPaths) {
                        if (mCallback != null) {
                            mCallback.onPictureAdd(new File(path));
                        }
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                // The picture is the one the picker's camera answered; without one, the camera paths
                // are read from preferences keyed by the logged-in user, for example
                // "takephotopath_42" for user id 42. The original path is added to the
                // shared Constants.mTakPhotoPathList at most once.
                String filePath = SharedPreferencesUtil
                        .getString(
                                mContext, "takephotopath_" + SharedPreferencesUtil
                                        .getLoginUserId(mContext));
                ArrayList<String> takenPaths = BaseActivity.getPickedPaths(data);
                if (takenPaths != null && !takenPaths.isEmpty()) {
                    filePath = takenPaths.get(0);
                }
                String orginPhotoPath = SharedPreferencesUtil
                        .getString(
                                mContext, "takephotopath_orgin_path_" + SharedPreferencesUtil
                                        .getLoginUserId(mContext));
                if (!TextUtils.isEmpty(orginPhotoPath)) {
                    if (Constants.mTakPhotoPathList == null) {
                        Constants.mTakPhotoPathList = new ArrayList<String>();
                    }
                    if (!Constants.mTakPhotoPathList.contains(orginPhotoPath)) {
                        Constants.mTakPhotoPathList.add(orginPhotoPath);
                    }
                }
                if (mCallback != null) {
                    mCallback.onPictureAdd(new File(filePath));
                }
                break;

            case REQUEST_CODE_PICK_FILE:
                ArrayList<String> selectedPaths = data
                        .getStringArrayListExtra("EXTRA_SELECTED_PATH");
                // Returning here has the same effect as break, because nothing follows the switch.
                if (selectedPaths == null || selectedPaths.isEmpty()) {
                    return;
                }

                for (String path : selectedPaths) {
                    if (mCallback != null) {
                        mCallback.onFileAdd(new File(path));
                    }
                }
                break;

            case REQUEST_CODE_ADD_AT:
                // The id lists may be null; they are passed to AtUtils as they are, together with
                // the dynamic-member flag.
                ArrayList<String> atUserIds = data.getStringArrayListExtra("USER_IDS");
                ArrayList<String> atDepartmentIds = data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
                ArrayList<String> atChatIds = data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
                boolean isSelectDynamic = data.getBooleanExtra("EXTRA_SELECT_MEMBER_MATTER", false);

                AtUtils.insertAtUsers(mContext, atUserIds, atDepartmentIds, atChatIds,
                        isSelectDynamic, mTargetEditText);

                // Brings the keyboard back after the picker closes so typing can go on after the
                // inserted mention.
                if (!isKeyboardShowing) {
                    showKeyboard(mTargetEditText);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Short toast for permission and recording messages.
     */
    protected void showMessage(@StringRes int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the given view's window token to close the keyboard.
     */
    protected void hideKeyboard(View editText) {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    protected void showKeyboard(View view) {
        // Sets the activity window to keep the keyboard visible and resize the layout before
        // asking for it, so it needs setTargetActivity.
        mTargetActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).
                showSoftInput(view, 0);
    }

    private void startRecording() {
        try {
            // The file goes in the download directory and is named after the current milliseconds,
            // for example "vm_123456.amr" when the clock reads 123456.
            resultFileName = String.format(
                    FileUtils.getDownload() + "/vm_%s.amr",
                    System.currentTimeMillis() + "");
            mRecorder = new MediaRecorder();
            /**以下设置顺序不能乱**/
            // 第一步：设置录音的设备
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 第二步：在录音过程中设置输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 第三步：录音文件设置输出文件名
            mRecorder.setOutputFile(resultFileName);
            // 第四步：在录音过程中设置音频编码;
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 第五步：准备录音
            mRecorder.prepare();
            // 第六步：开始录音
            mRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and nulled, so stopRecording reports nothing for
            // this attempt.
            LogUtil.e(resultFileName, "prepare() failed");
            e.printStackTrace();
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
        // Timing starts even after a failure, so a quick stop still shows the too-short toast.
        startTimeMs = System.currentTimeMillis();
    }

    private void stopRecording(boolean willCancelled) {
        // Read before the recorder is released and nulled, because the report below depends on
        // whether recording really started.
        boolean recorded = mRecorder != null;
        try {
            if (mRecorder != null) {
                // stop can throw, for example when hardly any audio was captured; the finally
                // block still releases the recorder.
                mRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mRecorder != null) {
                mRecorder.release();
            }
        }

        mRecorder = null;

        // 如果时长小于1秒
        if (System.currentTimeMillis() - startTimeMs < 1000) {
            showMessage(R.string.time_too_short_to_talk);
        } else if (!willCancelled && recorded) {
            if (mCallback != null) {
                mCallback.onVoiceRecord(new File(resultFileName));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the keyboard listener created in setTargetActivity, which must have been called
        // before detach.
        mKeyboardChangeListener.destroy();
    }

    /**
     * Every method is an empty default, so callers override only what they need; with no callback
     * set, results are dropped.
     */
    public static class CommonEditCallback {

        public void onLocationReturn(double lat, double lon, String location) {
        }
        public void onFileAdd(File file) {
        }

        public void onPictureAdd(File file) {
        }

        public void onVoiceRecord(File file) {
        }
    }
}
