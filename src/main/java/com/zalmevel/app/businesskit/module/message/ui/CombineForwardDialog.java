/*
 * Shows a confirmation dialog for forwarding a set of messages as one combined record to one or
 * more chat targets. show() packs the source target, the destination list and the messages into
 * the fragment arguments, and onCreate reads them back. onViewCreated wires the buttons and starts
 * getTargetDetailInfo, which splits the targets into users and group ids, asks EmployeeManager for
 * their display details, and draws the avatars when the Rx result arrives. The host gets choices
 * through Listener: tapping an avatar asks it to pick targets again, which it hands back through
 * reselectTarget, and OK dismisses the dialog and passes the typed note to onConfirm. The lookup
 * subscription is cleared in onDestroyView.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.imkit.fragment.BaseDialogFragment;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombineForwardDialog extends BaseDialogFragment {

    public static final String TAG = "CombineForwardDialog";

    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";

    public static final String EXTRA_TARGET_LIST = "EXTRA_TARGET_LIST";

    public static final String EXTRA_MESSAGE_LIST = "EXTRA_MESSAGE_LIST";

    private TextView tvTargetInfo;
    private EditText etInput;
    private RecyclerView avatarList;
    private Listener mListener;
    /**
     * These three fields are filled only from the arguments in onCreate, and chatTargetList is
     * later replaced by reselectTarget.
     */
    private ChatTarget sourceTarget;
    private List<ChatTarget> chatTargetList;
    private List<UIMessage> selectedList;
    private final CompositeCallbackWrapper callbackWrapper = new CompositeCallbackWrapper();
    /**
     * Holds the detail lookup so that onDestroyView can stop a late result from being drawn into
     * views that no longer exist.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Reuses any fragment already registered under TAG, so repeated calls never stack two dialogs.
     * A reused instance keeps the arguments it was first given, and the lists passed here are then
     * ignored.
     */
    public static CombineForwardDialog show(
        @NotNull FragmentManager fragmentManager,
        @NotNull final ChatTarget sourceTarget,
        @NotNull final List<ChatTarget> chatTargetList,
        @NotNull final List<UIMessage> selectedList) {
        String tag = TAG;
        CombineForwardDialog dialog = (CombineForwardDialog) fragmentManager.findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new CombineForwardDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_CHAT_TARGET, sourceTarget);
            // putParcelableArrayList needs an ArrayList, so the incoming lists are copied into new
            // ones.
            bundle.putParcelableArrayList(EXTRA_TARGET_LIST, new ArrayList<>(chatTargetList));
            bundle.putParcelableArrayList(EXTRA_MESSAGE_LIST, new ArrayList<>(selectedList));
            dialog.setArguments(bundle);
        }
        // Any exception from showing is printed and swallowed, and the dialog is still returned to
        // the caller.
        try {
            // An instance that is already attached is only made visible again, not added a second
            // time.
            if (dialog.isAdded()) {
                fragmentManager.beginTransaction().show(dialog).commitAllowingStateLoss();
            } else {
                dialog.show(fragmentManager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Arguments are null only when the fragment was not built through show, so there is
        // nothing to display.
        if (arguments == null) {
            throw new IllegalArgumentException("chat target or msg object is null!");
        }
        sourceTarget = arguments.getParcelable(EXTRA_CHAT_TARGET);
        chatTargetList = arguments.getParcelableArrayList(EXTRA_TARGET_LIST);
        selectedList = arguments.getParcelableArrayList(EXTRA_MESSAGE_LIST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog, because the dialog takes its theme
        // when it is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        // A transparent window background leaves only what the inflated layout draws itself.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_combine_forward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView tvChatRecord = view.findViewById(R.id.tvChatRecord);
        // Opens the message preview as a child fragment, using the same source target and message
        // list.
        tvChatRecord.setOnClickListener(v -> CombineMessageListDialog.show(getChildFragmentManager(), sourceTarget, selectedList));
        // The label reads as the bracketed forward string followed by the combined-message title
        // for the source target.
        tvChatRecord.setText("[" + ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_pack_forward) + "]" + MessageCreator.getInstance().getCombineMessageTitle(sourceTarget));
        tvTargetInfo = view.findViewById(R.id.tvTargetInfo);
        etInput = view.findViewById(R.id.etInput);
        avatarList = view.findViewById(R.id.avatarList);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnOK).setOnClickListener(v -> confirmForward());

        // Runs after every view is bound, because renderTargetDetailInfo writes to tvTargetInfo
        // and avatarList.
        getTargetDetailInfo();
    }

    private void getTargetDetailInfo() {
        List<User> users = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();
        // A target of any other conversation type matches neither branch, so it is left out of the
        // lookup and gets no avatar.
        for (ChatTarget chatTarget : chatTargetList) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
                || chatTarget.getConversationType() == ConversationType.HELPER) {
                users.add(new User(chatTarget.getCid(), chatTarget.getUid()));
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                groupIds.add(String.valueOf(chatTarget.getGroupId()));
            }
        }


        // Adding the disposable to subscriptions lets onDestroyView cut off the callback.
        subscriptions.add(EmployeeManager.getInstance().rxGetSelectedItemDetail(false, null, groupIds, users)
            .subscribe(new Consumer<List<SelectedUserListItem>>() {
                @Override
                public void accept(List<SelectedUserListItem> selectedUserListItems) {
                    renderTargetDetailInfo(selectedUserListItems);
                }
            }));
    }

    /**
     * Up to maxCount items (6) are laid out left to right without overlap, and a single item also
     * shows its name at 16sp. Above that, at most 10 avatars are drawn overlapping. For example, 8
     * items gives 8 folded avatars with the label hidden, and 14 items gives 10 folded avatars
     * with the label "+4".
     */
    private void renderTargetDetailInfo(List<SelectedUserListItem> itemList) {
        AvatarAdapter adapter;
        if (itemList.size() <= maxCount()) {
            if (itemList.size() == 1) {
                final SelectedUserListItem info = itemList.get(0);
                tvTargetInfo.setVisibility(View.VISIBLE);
                tvTargetInfo.setTextSize(16f);
                tvTargetInfo.setText(info.displayName);
            }
            avatarList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            adapter = new AvatarAdapter(itemList, false);
            avatarList.setAdapter(adapter);
        } else {
            // Too many targets: show up to 10 overlapping avatars, laid out from the right
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
            avatarList.setLayoutManager(layoutManager);
            // subList is a view over itemList, so reversing it also reorders the first ten
            // elements of itemList. Together with the reversed layout, adapter position 0 sits at
            // the right edge and the on-screen order runs left to right as the list arrived.
            List<SelectedUserListItem> temp = itemList.subList(0, Math.min(itemList.size(), 10));
            Collections.reverse(temp);
            adapter = new AvatarAdapter(temp, true);
            avatarList.setAdapter(adapter);
        }

        // More than 10 shows the overflow count. Exactly one keeps the name set above, and every
        // other count hides the label.
        if (10 < itemList.size()) {
            tvTargetInfo.setVisibility(View.VISIBLE);
            tvTargetInfo.setText("+" + (itemList.size() - 10));
        } else if (itemList.size() != 1) {
            tvTargetInfo.setVisibility(View.GONE);
        }

        // The avatar is registered as a clickable child in convert, so tapping any avatar hands
        // the whole current target list to the host for reselection.
        adapter.setOnItemChildClickListener((baseAdapter, itemView, position) -> {
            if (mListener != null) {
                mListener.reselectTarget(chatTargetList);
            }
        });
    }

    /**
     * The host calls this with the new selection. It replaces the list and runs the lookup again,
     * which redraws the avatars and the label, so the views must already exist.
     */
    public void reselectTarget(List<ChatTarget> chatTargetList) {
        this.chatTargetList = chatTargetList;
        getTargetDetailInfo();
    }

    /**
     * The EditText reference is still held after dismiss(), so the note can still be read. A null
     * text is sent as an empty string.
     */
    private void confirmForward() {
        dismiss();
        final Editable text = etInput.getText();
        if (mListener != null) {
            mListener.onConfirm(text == null ? "" : text.toString());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        callbackWrapper.cancelAll();
    }

    @Override
    public void onDestroyView() {
        // Clears the subscription before the view is torn down, so a pending result cannot touch
        // views that are gone.
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * The listener lives only in this field and not in the arguments, so a recreated dialog has
     * none until the host sets it again.
     */
    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {

        void reselectTarget(List<ChatTarget> chatTargetList);

        void onConfirm(String msg);
    }

    private static class AvatarAdapter extends BaseQuickAdapter<SelectedUserListItem, BaseViewHolder> {

        /**
         * True only for the overflow layout. In that layout avatars after the first get a negative
         * right margin.
         */
        private final boolean fold;

        AvatarAdapter(@NotNull List<SelectedUserListItem> data, boolean fold) {
            super(R.layout.list_item_combine_forward_avatar, data);
            this.fold = fold;
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, SelectedUserListItem item) {
            // Registering the avatar as a child click target is what makes the adapter's child
            // click listener fire.
            final ImageView avatar = helper.addOnClickListener(R.id.avatar).getView(R.id.avatar);
            GlideApp.with(avatar).load(item.avatar).circleCrop().into(avatar);
            if (fold) {
                // Negative margin makes folded avatars overlap
                final boolean isNotFirstItem = helper.getAdapterPosition() != 0;
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
                lp.rightMargin = DensityUtils.dp2px(isNotFirstItem ? -16.0f : 0.0f);
            }
        }
    }

    /**
     * Threshold between the plain avatar row and the folded, capped row. With 7 or more targets
     * the folded layout is used.
     */
    private int maxCount() {
        return 6;
    }

}
