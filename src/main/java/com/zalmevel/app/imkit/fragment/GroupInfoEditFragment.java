/*
 * Screen for editing a group's name or the user's own remark for that group in one text field,
 * returning the trimmed text under the key "EXTRA_RESULT". onCreate reads the arguments.
 * onViewCreated binds the views and then runs initData, which applies the editable or read-only
 * state, the name or remark labels, and the shared setup of length limit, prefilled text, avatar,
 * buttons and text watcher. The confirm button starts disabled and becomes enabled on the first
 * text change seen after the watcher is attached. Saving or going back hands control to the host
 * activity when it runs in activity launch mode, and otherwise to AppFragmentInterfaceManager.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.flyco.roundview.RoundTextView;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.network.R;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.widget.roundimageview.HeaderImageView;

public class GroupInfoEditFragment extends BaseFragment {

    /**
     * Edit type values, matched against the "EXTRA_EDIT_TYPE" argument in initData and
     * isEditNameOrRemark; EXTRA_GROUP_INFO is the key of the parcelable GroupInfo.
     */
    public static final String EDIT_TYPE_REMARK = "EDIT_TYPE_REMARK";
    public static final String EXTRA_GROUP_INFO = "EXTRA_GROUP_INFO";
    public static final String EDIT_TYPE_NAME = "EDIT_TYPE_NAME";

    private String mEditType;
    private String mDefaultText;
    private String mHintText;
    /**
     * The default of true only holds without arguments; initArguments reads this key with no
     * default, so a bundle that lacks it gives false.
     */
    private boolean mCanEmpty = true;
    private String mEmptyRemindText;
    /**
     * Zero or a negative value means no length filter is installed in handleNumberLimit.
     */
    private int mMaxCharacter;
    private boolean mCanEdit = true;
    /**
     * Chooses the exit path in handleSaveClick and quit; it stays false unless the host is a
     * BaseUIActivity in activity launch mode.
     */
    private boolean isActivityMode;

    /**
     * Set by the first afterTextChanged call and never cleared; handleSaveState enables the
     * confirm button only when it is true.
     */
    private boolean mIsUserInput;
    /**
     * Set once the fill-in link is tapped, but only read while initEditRemark runs during setup.
     */
    private boolean mIsOperateFillIn;
    private GroupInfo mGroupInfo;

    private TextView mTvMainHint;
    private TextView mTvSubHint;
    private HeaderImageView mIvAvatar;
    private EditText mEtInput;
    private TextView mTvNameHint;
    private TextView mTvFillIn;
    private RoundTextView mTvSave;
    private ImageView mIvClear;

    /**
     * Every option comes from the bundle keys read in initArguments, so a caller has to use those
     * exact key strings.
     */
    public static GroupInfoEditFragment newInstance(Bundle bundle) {
        GroupInfoEditFragment groupNameEditFragment = new GroupInfoEditFragment();
        groupNameEditFragment.setArguments(bundle);
        return groupNameEditFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so initData can rely on these fields.
        initArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData dereferences the views bound in initView, so this order must be kept.
        initData();
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mEditType = arguments.getString("EXTRA_EDIT_TYPE");
            mDefaultText = arguments.getString("EXTRA_DEFAULT_TEXT");
            mHintText = arguments.getString("EXTRA_DEFAULT_HINT");
            mCanEmpty = arguments.getBoolean("EXTRA_CAN_EMPTY");
            mEmptyRemindText = arguments.getString("EXTRA_CAN_NOT_EMPTY_REMIND");
            mMaxCharacter = arguments.getInt("EXTRA_MAX_CHARACTER");
            // Unlike the other booleans, a missing key here falls back to editable.
            mCanEdit = arguments.getBoolean("EXTRA_CAN_EDIT", true);
            mGroupInfo = arguments.getParcelable(EXTRA_GROUP_INFO);
        }
    }

    private void initView(View view) {
        if (getActivity() instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) getActivity()).isActivityLaunchMode();
        }

        getTopBar().setBackgroundColor(Color.WHITE);
        getTopBar().setDefaultBack(false);
        ImmersionBarUtils.statusBarDarkFontWithKeyboardEnable(this, Color.WHITE);
        if (themeUtils != null) {
            getTopBar().setColorFilterRes(R.color.black);
        }

        if (view != null) {
            mTvMainHint = view.findViewById(com.zalmevel.app.imkit.R.id.tv_main_hint);
            mTvSubHint = view.findViewById(com.zalmevel.app.imkit.R.id.tv_sub_hint);
            mIvAvatar = view.findViewById(com.zalmevel.app.imkit.R.id.iv_avatar);
            mEtInput = view.findViewById(com.zalmevel.app.imkit.R.id.et_input);
            mEtInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEtInput.setSingleLine(false);
            mTvNameHint = view.findViewById(com.zalmevel.app.imkit.R.id.tv_name_hint);
            mTvFillIn = view.findViewById(com.zalmevel.app.imkit.R.id.tv_fill_in);
            mTvSave = view.findViewById(com.zalmevel.app.imkit.R.id.tv_save);
            mIvClear = view.findViewById(com.zalmevel.app.imkit.R.id.iv_clear);
        }

        // Only the left (back) button is handled; other toolbar types are ignored.
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBack();
            }
        });
    }

    private void initData() {
        if (mCanEdit) {
            mEtInput.setEnabled(true);
            mTvSave.setVisibility(View.VISIBLE);
            // The keyboard request is delayed 200 ms so that it follows the focus request above
            // rather than running in the same pass.
            mEtInput.requestFocus();
            mEtInput.setFocusable(true);
            // 启动软键盘
            mEtInput.postDelayed(() -> KeyboardUtils.showSoftInput(), 200);
        } else {
            // Read-only mode hides the action views. initEditRemark runs afterwards and may still
            // show the fill-in link when a group name exists.
            mEtInput.setEnabled(false);
            mTvFillIn.setVisibility(View.GONE);
            mTvSave.setVisibility(View.GONE);
            mIvClear.setVisibility(View.GONE);
        }

        // Any other value, including null, falls back to the name layout.
        if (EDIT_TYPE_NAME.equals(mEditType)) {
            initEditName();
        } else if (EDIT_TYPE_REMARK.equals(mEditType)) {
            initEditRemark();
        } else {
            initEditName();
        }
        initCommonView();
    }

    private void initEditName() {
        mTvMainHint.setText(LanguageUtil.getTextFromId("311869", "修改群聊名称"));
        mTvSubHint.setText(LanguageUtil.getTextFromId("311870", "修改群聊名称后，将在群内通知其他成员。"));
        mTvNameHint.setVisibility(View.GONE);
        mTvFillIn.setVisibility(View.GONE);
    }

    private void initEditRemark() {
        mTvMainHint.setText(LanguageUtil.getTextFromId("102463", "备注"));
        mTvSubHint.setText(LanguageUtil.getTextFromId("311871", "群聊的备注仅自己可见"));
        mTvNameHint.setVisibility(View.VISIBLE);
        // The group-name line is shown in remark mode, and the fill-in link only when a non-empty
        // group name is present.
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.groupName)) {
            mTvNameHint.setText(String.format("%s：%s", LanguageUtil.getTextFromId("124148", "群聊名称"), mGroupInfo.groupName));
            if (!mIsOperateFillIn) {
                mTvFillIn.setVisibility(View.VISIBLE);
                mTvFillIn.setText(LanguageUtil.getTextFromId("312083", "填入"));
                if (themeUtils != null) {
                    mTvFillIn.setTextColor(themeUtils.getColorPrimary());
                }
                // Copies the group name into the field and moves the cursor to its end; the
                // setText fires the watcher, so the confirm button becomes enabled.
                RxBindingUtils.setViewClicks(mTvFillIn, v -> {
                    mIsOperateFillIn = true;
                    mEtInput.setText(mGroupInfo.groupName);
                    if (mEtInput.getText() != null) {
                        mEtInput.setSelection(mEtInput.getText().length());
                    }
                });
            }
        }
    }

    private void initCommonView() {
        // The filter is installed before the default text because setText passes through input
        // filters; with a limit of 10, a 15-character default is cut to its first 10 characters.
        handleNumberLimit();

        // Prefilling happens before the watcher is added, so the default text does not count as
        // user input and confirm stays disabled until an edit.
        if (!TextUtils.isEmpty(mDefaultText)) {
            mEtInput.setText(mDefaultText);
        }

        if (!TextUtils.isEmpty(mHintText)) {
            mEtInput.setHint(mHintText);
        }

        // A null avatar skips loading, so the image view keeps whatever its layout gives it.
        if (mGroupInfo != null && mGroupInfo.avatar != null) {
            GlideApp.with(this).load(mGroupInfo.avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_group_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F))).into(mIvAvatar);
        }

        // At this point mIsUserInput is still false, so this shows the disabled style.
        handleSaveState();
        handleSaveClick();
        handleClearLoadAndClick();
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Programmatic changes such as clear or fill-in also mark user input, because
                    // the watcher cannot tell them apart from typing.
                    mIsUserInput = true;
                    handleSaveState();
                    // Text made only of whitespace counts as empty and hides the clear icon.
                    if (s == null || StringUtil.isEmpty(s.toString().trim())) {
                        mIvClear.setVisibility(View.GONE);
                    } else {
                        if (mCanEdit) {
                            mIvClear.setVisibility(View.VISIBLE);
                        } else {
                            mIvClear.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void handleSaveState() {
        // Colours and the enabled state change only when the delegate, theme and context all
        // exist; otherwise only the label is set.
        mTvSave.setText(LanguageUtil.getTextFromId("40060", "确定"));
        if (mTvSave.getDelegate() != null && themeUtils != null && mContext != null) {
            if (mIsUserInput) {
                mTvSave.getDelegate().setBackgroundColor(themeUtils.getColorPrimary());
                mTvSave.setTextColor(Color.WHITE);
                mTvSave.setEnabled(true);
            } else {
                mTvSave.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_F2F2F2));
                mTvSave.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_C2C2C2));
                mTvSave.setEnabled(false);
            }
        }
    }

    private void handleClearLoadAndClick() {
        // Sets the initial clear-icon state from the prefilled text; after this the watcher keeps
        // it updated.
        if (mEtInput.getText() != null && StringUtil.isNotEmpty(mEtInput.getText().toString().trim()) && mCanEdit) {
            mIvClear.setVisibility(View.VISIBLE);
        }
        RxBindingUtils.setViewClicks(mIvClear, v -> {
            // Clearing fires the watcher, which also hides the icon and enables confirm, so an
            // emptied field can be submitted.
            mEtInput.setText("");
            mIvClear.setVisibility(View.GONE);
        });
    }

    private void handleSaveClick() {
        RxBindingUtils.setViewClicks(mTvSave, v -> {
            try {
                // Leading and trailing spaces are dropped, so "  abc " is returned as "abc".
                String content = mEtInput.getText().toString().trim();
                // Empty input is blocked only when emptiness is disallowed and a reminder text was
                // supplied; with an empty reminder, empty content is still returned.
                if (!mCanEmpty && TextUtils.isEmpty(content) && !TextUtils.isEmpty(mEmptyRemindText)) {
                    AppToast.toastShort(mEmptyRemindText);
                    return;
                }

                // 收起软键盘
                KeyboardUtils.hideSoftInput(mEtInput);

                // Both branches deliver the content under the same "EXTRA_RESULT" key, so callers
                // read it the same way in either mode.
                if (isActivityMode) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_RESULT", content);
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    finishAnimation();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_RESULT", content);
                    AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
                }
            } catch (Exception e) {
            }
        });
    }

    private void handleNumberLimit() {
        if (mMaxCharacter > 0) {
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCharacter)});
        }
    }

    /**
     * True only for the two edit type constants; null or any other string gives false.
     */
    public static boolean isEditNameOrRemark(String editType) {
        return EDIT_TYPE_NAME.equals(editType) || EDIT_TYPE_REMARK.equals(editType);
    }

    @Override
    protected int getLayoutId() {
        return com.zalmevel.app.imkit.R.layout.fragment_group_info_edit_layout;
    }

    public void onBack() {
        quit();
    }

    /**
     * Returns true when the field differs from a non-empty default, or when it is non-empty and
     * differs from the default. For example, default "A" with text "" gives true, and a null
     * default with text "" gives false.
     */
    private boolean hasChange() {
        try {
            String editName = mEtInput.getText().toString();
            if (!TextUtils.isEmpty(mDefaultText) && !mDefaultText.equals(editName)) {
                return true;
            }

            if (!TextUtils.isEmpty(editName) && !editName.equals(mDefaultText)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Hides the keyboard first and closes 300 ms later. In fragment mode the result bundle is
     * null, which sets backing out apart from a save.
     */
    private void quit() {
        KeyboardUtils.hideSoftInput(mEtInput);
        mEtInput.postDelayed(() -> {
            if (isActivityMode) {
                finishAnimation();
            } else {
                AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, null);
            }
        }, 300);
    }

    /**
     * Closes the host and plays the left-in/right-out animation, using overrideActivityTransition
     * on Android 14 and later and overridePendingTransition before that.
     */
    private void finishAnimation() {
        if (getActivity() != null) {
            getActivity().finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                getActivity().overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, com.zalmevel.app.basekit.R.anim.animation_left_in, com.zalmevel.app.basekit.R.anim.animation_right_out);
            } else {
                getActivity().overridePendingTransition(com.zalmevel.app.basekit.R.anim.animation_left_in, com.zalmevel.app.basekit.R.anim.animation_right_out);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mEtInput stays null until initView has run, so the check guards a pause that happens
        // before the view is bound.
        if (mEtInput != null) {
            KeyboardUtils.hideSoftInput(mEtInput);
        }
    }
}
