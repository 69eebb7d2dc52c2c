/*
 * Shows a dialog that lists the messages being forwarded together, under a title built from the
 * source chat target. show() reuses an existing instance by tag or creates one with the target and
 * messages in its arguments, and onCreate reads them back. onViewCreated sets the title, wires the
 * back button to dismiss, and binds the messages through a ChatRecordAdapter. onDestroyView
 * releases that adapter.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.adapter.ChatRecordAdapter;
import com.zalmevel.app.imkit.fragment.BaseDialogFragment;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.MessageCreator;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CombineMessageListDialog extends BaseDialogFragment {

    public static final String TAG = "CombineMessageListDialog";

    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";

    public static final String EXTRA_MESSAGE_LIST = "EXTRA_MESSAGE_LIST";

    private ChatTarget chatTarget;
    /**
     * Declared as ArrayList to match what getParcelableArrayList returns.
     */
    private ArrayList<UIMessage> selectedList;

    private ChatRecordAdapter chatRecordAdapter;

    /**
     * Like the forward dialog, this returns any instance already under TAG, and that instance
     * keeps its original target and messages.
     */
    public static CombineMessageListDialog show(
        @NotNull FragmentManager fragmentManager,
        @NotNull final ChatTarget target,
        @NotNull final List<UIMessage> selectedList) {
        String tag = TAG;
        CombineMessageListDialog dialog = (CombineMessageListDialog) fragmentManager.findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new CombineMessageListDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_CHAT_TARGET, target);
            bundle.putParcelableArrayList(EXTRA_MESSAGE_LIST, new ArrayList<>(selectedList));
            dialog.setArguments(bundle);
        }
        // Show failures are printed and ignored, and the caller still gets the instance.
        try {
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
        // There are no arguments only if the fragment was not created through show.
        if (arguments == null) {
            throw new IllegalArgumentException("chat target or msg object is null!");
        }
        chatTarget = arguments.getParcelable(EXTRA_CHAT_TARGET);
        selectedList = arguments.getParcelableArrayList(EXTRA_MESSAGE_LIST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style has to be set before the dialog is built in super.onCreateDialog to take
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_combine_message_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(MessageCreator.getInstance().getCombineMessageTitle(chatTarget));
        view.findViewById(R.id.ivBack).setOnClickListener(v -> dismiss());
        RecyclerView messageList = view.findViewById(R.id.message_list);
        messageList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // The adapter works directly on the list read from the arguments.
        chatRecordAdapter = new ChatRecordAdapter(selectedList, null, null);
        messageList.setAdapter(chatRecordAdapter);
    }

    @Override
    public void onDestroyView() {
        // The adapter exists only after onViewCreated. Destroying it and then clearing the field
        // means a later onDestroyView cannot destroy it twice.
        if (chatRecordAdapter != null) {
            chatRecordAdapter.destroy();
            chatRecordAdapter = null;
        }
        super.onDestroyView();
    }

}
