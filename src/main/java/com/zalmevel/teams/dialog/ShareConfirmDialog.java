/*
 * Shows a confirmation dialog before message objects are shared to one chat target. The top shows
 * the target's avatar and name, the middle a preview of what is shared, and there is a field for
 * an extra message. The static show method packs the target and objects into fragment arguments,
 * and onCreate unpacks them into fields. onViewCreated binds the views and calls renderUI, which
 * starts asynchronous name lookups and picks a text, image or file preview from the message types.
 * OK and cancel clicks go to the ShareConfirmListener set through setShareConfirmListener, and
 * onDestroyView releases pending lookups.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.custom.MaskWithTextDrawable;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;

public class ShareConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "ShareConfirmDialog";

    /**
     * Argument keys under which show stores the target and the message objects for onCreate to
     * read back.
     */
    public static final String EXTRA_SHARE_TARGET = "EXTRA_SHARE_TARGET";
    public static final String EXTRA_MSG_OBJECT = "EXTRA_MSG_OBJECT";

    private TextView viewOk;
    private View viewCancel;
    private FrescoView fvAvatar;
    private TextView tvName;
    private TextView tvSubtitle;
    private View imagePreviewLayout;
    private FrescoView file1;
    private FrescoView file2;
    private FrescoView file3;
    private View file3Layout;
    private View filePreviewLayout;
    private View file3Mask;
    private TextView tvPreview;
    private TextView tvFileName;
    private TextView tvFileCount;

    private EditText etLeaveMessage;

    private ChatTarget chatTarget;
    private MsgObject[] msgObjects;

    /**
     * Collects the IM client requests started in renderUI so that onDestroyView can cancel them
     * together.
     */
    private CompositeCallbackWrapper callbackWrapper = new CompositeCallbackWrapper();

    /**
     * Set only for private chats whose cid matches the stored IM cid; unsubscribed in
     * onDestroyView.
     */
    private Subscription employeeSubscription;

    /**
     * Held only in this field and not in the arguments, so a fragment instance recreated by the
     * fragment manager has no listener until it is set again.
     */
    private ShareConfirmListener confirmListener;

    /**
     * Reuses a dialog already registered under TAG, and in that case its existing arguments stay,
     * so the target and objects passed here are not applied. An added dialog is made visible with
     * a show transaction that tolerates state loss; otherwise it is shown normally. Any exception
     * is printed and the instance is still returned.
     */
    public static ShareConfirmDialog show(FragmentManager fm, ChatTarget target, MsgObject... objects) {
        ShareConfirmDialog dialog = (ShareConfirmDialog) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new ShareConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_SHARE_TARGET, target);
            bundle.putParcelableArray(EXTRA_MSG_OBJECT, objects);
            dialog.setArguments(bundle);
        }
        try {
            if(dialog.isAdded()) {
                fm.beginTransaction().show(dialog).commitAllowingStateLoss();
            } else {
                dialog.show(fm, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required, so a dialog created without going through show fails at once
        // here.
        if (bundle == null) {
            throw new IllegalArgumentException("chat target or msg object is null!");
        }
        chatTarget = bundle.getParcelable(EXTRA_SHARE_TARGET);
        Parcelable[] parcelables = bundle.getParcelableArray(EXTRA_MSG_OBJECT);
        // getParcelableArray yields a Parcelable[], which cannot be cast to MsgObject[];
        // Arrays.copyOf with the target type builds a real MsgObject[] and throws
        // ArrayStoreException if an element is of another type. A missing array leaves msgObjects
        // null, which renderUI treats as nothing to preview.
        msgObjects = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, MsgObject[].class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super.onCreateDialog, which builds the dialog with the
        // chosen theme.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        // A fully transparent window background, so only the inflated layout's own background is
        // drawn. Because the dialog is cancelable it can also close without a button click, and
        // then neither listener method is called.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.dialog_system_share_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fvAvatar = (FrescoView) view.findViewById(R.id.fv_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle_department);

        imagePreviewLayout = view.findViewById(R.id.image_preview_layout);
        file1 = (FrescoView) view.findViewById(R.id.fv_file1);
        file2 = (FrescoView) view.findViewById(R.id.fv_file2);
        file3 = (FrescoView) view.findViewById(R.id.fv_file3);
        file3Layout = view.findViewById(R.id.file3_layout);
        file3Mask = view.findViewById(R.id.file3_mask);

        filePreviewLayout = view.findViewById(R.id.file_preview_layout);
        tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
        tvFileCount = (TextView) view.findViewById(R.id.tv_file_count);

        tvPreview = (TextView) view.findViewById(R.id.txt_preview_layout);

        etLeaveMessage = (EditText) view.findViewById(R.id.tv_leave_message);

        viewOk = (TextView) view.findViewById(R.id.tv_ok);
        viewOk.setTextColor(ThemeUtils.getColorPrimary(getContext()));
        viewCancel = view.findViewById(R.id.tv_cancel);

        viewOk.setOnClickListener(this);
        viewCancel.setOnClickListener(this);

        renderUI();
    }

    /**
     * Fills the header by conversation type. A private target gets its personal avatar, then its
     * name from the employee store when its cid equals the stored IM cid, or from the IM client's
     * user lookup otherwise. A group target gets the group avatar, then the group name. Lookup
     * errors are ignored and leave the layout's initial text, and other conversation types leave
     * the header untouched.
     */
    private void renderUI() {
        if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
            AvatarDisplay.displayPersonalAvatar(fvAvatar, new UserInfo(chatTarget.getrCid(), chatTarget.getrUid(), "", null));
            if (TextUtils.equals(chatTarget.getrCid(), SharedPreferencesUtil.getImCid())) {
                employeeSubscription = EmployeeManage.getInstance(getContext()).rxLoadUser(chatTarget.getrUid()).subscribe(new Subscriber<EmployeeInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(EmployeeInfo info) {
                        Department department = info.getDepartment();
                        // Without a department the subtitle keeps its layout visibility and only
                        // the name is set.
                        if (department != null) {
                            tvSubtitle.setVisibility(View.VISIBLE);
                            tvSubtitle.setText(department.getName());
                        }
                        tvName.setText(info.getName());
                    }
                });
            } else {
                callbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(new User(chatTarget.getrCid(), chatTarget.getrUid()), new ResultCallback<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail detail) {
                        tvName.setText(detail.getName());
                        // Users outside the stored cid never show a subtitle, even when the lookup
                        // succeeds.
                        tvSubtitle.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                    }
                }));
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP){
            GroupInfo info = new GroupInfo();
            info.groupId = chatTarget.getGroupId();
            info.type = chatTarget.getGroupType();
            AvatarDisplay.displayGroupAvatar(fvAvatar, info);
            callbackWrapper.add(WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupType(), chatTarget.getGroupId(), new ResultCallback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo info) {
                    tvName.setText(info.groupName);
                    tvSubtitle.setVisibility(View.GONE);
                }

                @Override
                public void onError(ErrorMsg msg) {
                }
            }));
        }

        // With nothing to share, the preview views keep the visibility set in the layout.
        if (msgObjects == null || msgObjects.length == 0) {
            return;
        }

        // 1001: text message, 2001: image message
        if (msgObjects.length == 1 && msgObjects[0].getMsgType() == 1001) {
            // Exactly one text message shows its content as text. Several text messages fall
            // through to the file preview below.
            MsgObject msgObject = msgObjects[0];
            tvPreview.setText(msgObject.getContent());

            tvPreview.setVisibility(View.VISIBLE);
            imagePreviewLayout.setVisibility(View.GONE);
            filePreviewLayout.setVisibility(View.GONE);
        } else if (msgObjects[0].getMsgType() == 2001) {
            boolean isAllImage = true;
            // This local array shadows the field and holds at most the first three objects, the
            // only ones type-checked. The thumbnail code below reads the full field again.
            MsgObject[] msgObjects = Arrays.copyOfRange(this.msgObjects, 0, Math.min(this.msgObjects.length, 3));
            for (MsgObject msgObject : msgObjects) {
                if (msgObject.getMsgType() != 2001) {
                    isAllImage = false;
                }
            }
            if (isAllImage) {
                imagePreviewLayout.setVisibility(View.VISIBLE);
                filePreviewLayout.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                if (this.msgObjects.length > 0) {
                    renderMsgImage(file1, this.msgObjects[0]);
                    if (this.msgObjects.length > 1) {
                        renderMsgImage(file2, this.msgObjects[1]);
                        if (this.msgObjects.length > 2) {
                            renderMsgImage(file3, this.msgObjects[2]);
                            // Objects past the third are counted onto a mask over the third
                            // thumbnail; for example five images show three thumbnails and "+2".
                            // With exactly three images the mask stays as in the layout.
                            int remain = this.msgObjects.length - 3;
                            if (remain > 0) {
                                MaskWithTextDrawable drawable = new MaskWithTextDrawable(getContext());
                                drawable.setText("+" + remain);
                                file3Mask.setBackground(drawable);
                            }
                        } else {
                            // Two images: the third slot is hidden.
                            file3Layout.setVisibility(View.GONE);
                        }
                    } else {
                        // One image: the second and third slots are hidden.
                        file2.setVisibility(View.GONE);
                        file3Layout.setVisibility(View.GONE);
                    }
                }
            } else {
                renderFileObject();
            }
        } else {
            renderFileObject();
        }
    }

    /**
     * Prefers the local file, loaded through a file URI built from its path, and otherwise uses
     * the thumbnail URL that the IM client's generator makes from the file id. With neither, the
     * view keeps whatever it showed before.
     */
    private void renderMsgImage(FrescoView v, MsgObject msgObject) {
        if (msgObject.getFile() != null) {
            v.setImageURI("file:///" + msgObject.getFile().getPath());
        } else if (!TextUtils.isEmpty(msgObject.getFileId())){
            v.setImageURI(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(msgObject.getFileId()));
        }
    }

    /**
     * Shows the first object's name, taken from its local file if present and otherwise from its
     * stored file name, with the total object count; for example three files show the first file's
     * name and a count of 3.
     */
    private void renderFileObject() {
        imagePreviewLayout.setVisibility(View.GONE);
        filePreviewLayout.setVisibility(View.VISIBLE);
        tvPreview.setVisibility(View.GONE);

        MsgObject msgObject = msgObjects[0];
        File file = msgObject.getFile();
        if (file != null) {
            tvFileName.setText(file.getName());
        } else {
            tvFileName.setText(msgObject.getFileName());
        }
        tvFileCount.setText(getContext().getString(R.string.altogether_file_count, msgObjects.length));
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is set, and the dialog then stays open.
        if (confirmListener != null) {
            if (view == viewOk) {
                Editable editable = etLeaveMessage.getText();
                // A null Editable is passed on as an empty string. The whole msgObjects array is
                // handed over, not only the previewed objects, and the dialog is dismissed after
                // the listener returns.
                confirmListener.doOk(editable == null ? "" : editable.toString(), msgObjects);
                dismiss();
            } else if (view == viewCancel) {
                confirmListener.doCancel();
                dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending IM lookups and the employee subscription, so results arriving after the
        // views are gone do not reach them.
        callbackWrapper.cancelAll();
        if (employeeSubscription != null) {
            employeeSubscription.unsubscribe();
        }
    }

    public void setShareConfirmListener(ShareConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * doOk receives the typed message and all shared objects; doCancel is called only for the
     * cancel button.
     */
    public interface ShareConfirmListener {
        void doOk(String leaveMessage, MsgObject... msgObjects);
        void doCancel();
    }
}
