/*
 * Edits how many recent chat messages new group members can see, within MIN_LIMIT to MAX_LIMIT (0
 * to 500). The three factories pick a mode. In setting mode the group comes from AppCache, and
 * only a host or admin can edit and save to the server. In input-only mode with a group id the
 * value is saved to the server and then returned to the caller. In input-only mode without a group
 * id the value is only returned. The field shows a stored -1 as 0, and confirming 0 sends -1. A
 * TextWatcher clamps typed values, a NoticeHandler refreshes the field on server changes, and back
 * asks before discarding edits.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.downloadmanager.utils.ToastUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * 新成员可查看聊天记录设置
 *
 */
public class GroupChatRecordLimitFragment extends BaseFragment {
    /**
     * Reads 0 when no group id argument is given; in input-only mode, 0 selects the local path
     * that skips the server.
     */
    private long groupId;
    private IGetBusinessKitService service;
    private TextView tvLimit;
    private EditText etInput;
    /**
     * The text first shown in the field; onBackClick compares against it to decide whether to ask
     * before leaving.
     */
    private String originContent;
    private NoticeHandler noticeHandler;
    /**
     * Starts as an empty placeholder so groupInfo is never null when no cached group exists; its
     * history then holds the limit handed in.
     */
    private GroupInfo groupInfo = new GroupInfo();
    /**
     * Used only on the input-only path without a group id, to choose between an activity result
     * and a fragment result. If it is null, confirming on that path does nothing.
     */
    private IAppLandModeService landModeService;
    /**
     * 打开方式 查看后设置/设置后直接返回值
     */
    public static final String EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE";
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_LIMIT_VALUE = "EXTRA_LIMIT_VALUE";
    /**
     * Together with MIN_LIMIT, bounds the clamp in checkInput and fills the range hint.
     */
    private static final int MAX_LIMIT = 500;
    private static final int MIN_LIMIT = 0;
    public static final String OPEN_TYPE_SETTING = "OPEN_TYPE_SETTING";
    public static final String OPEN_TYPE_ONLY_INPUT = "OPEN_TYPE_ONLY_INPUT";
    private String openType;
    private int limitValue;

    /**
     * Setting mode passes no limit, so limitValue reads 0, and an uncached group gets history 0.
     */
    public static GroupChatRecordLimitFragment newInstance(long groupId) {
        GroupChatRecordLimitFragment fragment = new GroupChatRecordLimitFragment();
        Bundle args = new Bundle();
        args.putString(GroupChatRecordLimitFragment.EXTRA_OPEN_TYPE, OPEN_TYPE_SETTING);
        args.putLong(GroupChatRecordLimitFragment.EXTRA_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 只作为限制数字输入框 返回输入值 不和服务器交互
     * @param limitValue 设置的值
     * @return fragment
     */
    public static GroupChatRecordLimitFragment newInstance(int limitValue) {
        GroupChatRecordLimitFragment fragment = new GroupChatRecordLimitFragment();
        Bundle args = new Bundle();
        args.putString(GroupChatRecordLimitFragment.EXTRA_OPEN_TYPE, OPEN_TYPE_ONLY_INPUT);
        args.putInt(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE, limitValue);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 只有输入框 输入完成后点设置与服务器交互
     * @param groupId 群ID
     * @param limitValue 原本已设置的值
     * @return fragment 实例
     */
    public static GroupChatRecordLimitFragment newInstance(long groupId, int limitValue) {
        GroupChatRecordLimitFragment fragment = new GroupChatRecordLimitFragment();
        Bundle args = new Bundle();
        args.putString(GroupChatRecordLimitFragment.EXTRA_OPEN_TYPE, OPEN_TYPE_ONLY_INPUT);
        args.putLong(GroupChatRecordLimitFragment.EXTRA_GROUP_ID, groupId);
        args.putInt(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE, limitValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_chat_record_limit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        if (getArguments() != null) {
            groupId = getArguments().getLong(GroupChatRecordLimitFragment.EXTRA_GROUP_ID);
            // A cached group replaces the placeholder, bringing its roleType and history with it.
            // Otherwise only history is taken from the limit argument.
            GroupInfo group = AppCache.getCachedGroup(groupId);
            if (group != null) {
                groupInfo = group;
            } else {
                groupInfo.history = getArguments().getInt(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE);
            }
            openType = getArguments().getString(GroupChatRecordLimitFragment.EXTRA_OPEN_TYPE);
            limitValue = getArguments().getInt(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE);
        }
        etInput = view.findViewById(R.id.et_input);
        tvLimit = view.findViewById(R.id.tv_limit);
        // With an open type other than these two, the field stays empty.
        if (OPEN_TYPE_SETTING.equals(openType)) {
            handleInputShow(groupInfo.history);
        } else if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
            handleInputShow(limitValue);
        }
        // Captured after the initial fill, so leaving without edits skips the quit dialog.
        originContent = etInput.getText().toString();
        etInput.setHint(LanguageUtil.getTextFromId("86092", "请输入"));
        // The placeholders are filled with 0 and 500, giving a hint such as "range: 0-500".
        tvLimit.setText(LanguageUtil.getTextFromIdFormat(requireActivity(), "86149", "可设置范围：%d-%d", MIN_LIMIT, MAX_LIMIT));
        getTopBar().setTitle(LanguageUtil.getTextFromId("85737", "新成员可查看聊天记录"));
        service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // 未设置过只传值不设置的需要跳确定
        if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
            if (service != null) {
                getTopBar().setRight1Drawable(service.getConfirmIcon());
            }
            etInput.setEnabled(true);
        } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType)) {
            if (service != null) {
                getTopBar().setRight1Drawable(service.getConfirmIcon());
            }
            etInput.setEnabled(true);
        } else {
            etInput.setEnabled(false);
        }
        initListener();
    }

    /**
     * 处理输入框展示的值
     *
     * @param value 已有的值
     */
    private void handleInputShow(int value) {
        // The value -1 is shown as 0, matching the confirm handler, which sends 0 as -1.
        int res = value == -1 ? 0 : value;
        etInput.setText(String.valueOf(res));
    }

    /**
     * In activity mode the value goes out in the activity result intent. Otherwise it goes through
     * AppFragmentInterfaceManager, with "fragment_result" set to true. This method does not finish
     * the screen; callers call finish afterwards.
     */
    protected void setResultOk(int limitValue) {
        if (mIsActivityMode) {
            Intent intent = new Intent();
            intent.putExtra(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE, limitValue);
            mActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fragment_result", true);
            bundle.putInt(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE, limitValue);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
        }
    }


    private void initListener() {
        noticeHandler = new NoticeHandler() {
            @Override
            public void onGroupInfoChanged(GroupInfo group, int changeFlag) {
                super.onGroupInfoChanged(group, changeFlag);
                //修改成功后的回调
                if (changeFlag == 8 && group!=null) {
                    groupInfo.history = group.history;
                    handleInputShow(groupInfo.history);
                }
            }
        };
        WeaverIMClient.registerNoticeHandler(noticeHandler);

        getTopBar().setDefaultBack(false).setToolBarClickListener((view, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                String result = etInput.getText().toString().trim();
                hideKeyboard(etInput);
                // Empty input, or input equal to the current history, just closes the screen. For
                // example, with history 20 and "20" typed, nothing is sent.
                if (TextUtils.isEmpty(result) || groupInfo.history == NumberUtil.parseInt(result)) {
                    finish();
                    return;
                }
                // Non-digit text keeps the screen open without a request; the TextWatcher has
                // already shown a toast for it.
                if (!TextUtils.isDigitsOnly(result)) {
                    return;
                }
                int history = Integer.parseInt(result);
                // A typed 0 is sent to the server as -1.
                if (history == 0) {
                    history = -1;
                }
                // The server is called in setting mode, and in input-only mode when a group id was
                // given.
                if (OPEN_TYPE_SETTING.equals(openType) || (OPEN_TYPE_ONLY_INPUT.equals(openType) && groupId != 0)) {
                    int finalHistory = history;
                    WeaverIMClient.getInstance().modifyChatRecordLimit(groupId, finalHistory)
                            .compose(RxThreadUtils.completableToMain())
                            .as(autoBindLifecycle()).subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // Stores the typed value, not the sent one, so entering 0 sends -1 but
                            // records and returns 0.
                            groupInfo.history = Integer.parseInt(result);
                            if (OPEN_TYPE_ONLY_INPUT.equals(openType) && groupId != 0) {
                                setResultOk(groupInfo.history);
                            } else {
                                // Setting mode uses the inherited no-argument setResultOk, so no
                                // value goes back to the caller.
                                setResultOk();
                            }
                            finish();
                            AppToast.toastShort(LanguageUtil.getTextFromId("40312","修改成功"));
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("86309","修改失败"));
                        }
                    });
                } else if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
                    IAppLandModeService service = landModeService;
                    if (service != null) {
                        // Activity mode sets the result, finishes, then replaces the close
                        // animation. API 34 and above uses overrideActivityTransition; older
                        // versions use overridePendingTransition.
                        if (landModeService.isActivityMode(requireActivity())) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_LIMIT_VALUE, Integer.parseInt(result));
                            requireActivity().setResult(Activity.RESULT_OK, intent);
                            finish();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                requireActivity().overrideActivityTransition(
                                        Activity.OVERRIDE_TRANSITION_CLOSE,
                                        com.zalmevel.app.basekit.R.anim.animation_left_in,
                                        com.zalmevel.app.basekit.R.anim.animation_right_out);
                            } else {
                                requireActivity().overridePendingTransition(
                                        com.zalmevel.app.basekit.R.anim.animation_left_in,
                                        com.zalmevel.app.basekit.R.anim.animation_right_out);
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(EXTRA_LIMIT_VALUE, Integer.parseInt(result));
                            // Fragment mode hands the bundle to the manager, which delivers it and
                            // finishes this fragment.
                            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
                        }
                    }
                }
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newTextStr = s.toString();
                // An empty field is allowed while typing, so the user can clear it before entering
                // a new number.
                if (TextUtils.isEmpty(newTextStr)) {
                    return;
                }
                // Clamps as the user types. For example, typing "600" replaces the text with "500"
                // and moves the cursor to the end; the replaced text triggers this watcher again
                // and then passes.
                checkInput(newTextStr);
            }
        });
    }

    @Override
    public boolean onBackClick() {
        String s = etInput.getText().toString().trim();
        // Trimmed text that is empty or unchanged from the initial value exits at once; any other
        // text asks first.
        if (TextUtils.isEmpty(s) || s.equals(originContent)) {
            finish();
        } else {
            showQuitDialog();
        }
        return true;
    }

    private void showQuitDialog() {
        DialogUtils.showNomalDialog(
                requireActivity(),
                LanguageUtil.getTextFromId("40291", "提示"),
                LanguageUtil.getTextFromId("40059","确定放弃本次设置?"),
                dialog -> {
                    finish();
                },
                null
        );
    }

    /**
     * 检查当前输入的值是否合法
     *
     * @param result 当前输入框的值
     * @return 是否符合规格
     */
    private boolean checkInput(String result) {
        // Text with a sign or a decimal point, such as "-5" or "1.5", fails this check and leaves
        // the field as typed.
        if (!TextUtils.isDigitsOnly(result)) {
            // 数据请输入纯数字
            ToastUtils.showToast(
                    getActivity(),
                    LanguageUtil.getTextFromId("86162","修改失败，请输入纯数字")
            );
            return false;
        } else if (NumberUtil.parseInt(result, Integer.MAX_VALUE) < MIN_LIMIT) {
            // 最小值提示
            handleInputShow(MIN_LIMIT);
            // Moves the cursor to the end, since setText in handleInputShow would otherwise leave
            // it at the start.
            etInput.setSelection(etInput.getText().length());
            ToastUtils.showToast(
                    getActivity(),
                    LanguageUtil.getTextFromId("145879","可查看最近聊天记录条数下限为0，已为您修改为0")
            );
            return false;
        } else if (NumberUtil.parseInt(result, Integer.MAX_VALUE) > MAX_LIMIT) {
            // A number too long for an int counts as above MAX_LIMIT.
            // 最大值提示
            handleInputShow(MAX_LIMIT);
            etInput.setSelection(etInput.getText().length());
            ToastUtils.showToast(
                    getActivity(),
                    LanguageUtil.getTextFromId("145878","可查看最近聊天记录条数上限为" + MAX_LIMIT + "，已为您修改为" + MAX_LIMIT)
            );
            return false;
        }
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops group-change callbacks from writing to the field after the view is
        // gone.
        if (noticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(noticeHandler);
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
