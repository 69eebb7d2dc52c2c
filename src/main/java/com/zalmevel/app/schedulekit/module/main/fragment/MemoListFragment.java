/*
 * Shows the memo list with a header-driven group filter, swipe actions and a completion sound.
 * init builds the group popup, sound pool, adapter, LiveData observers and click listeners in that
 * order. A new note list triggers notifyGroupType, and each groupTypeLiveData value filters the
 * notes and sets the header title. notifyNoteList then either shows the empty view or sorts and
 * submits the notes. Taps open memo detail, swipes toggle the finished flag, and the modify dialog
 * moves a note to a group or creates a new one.
 */
package com.zalmevel.app.schedulekit.module.main.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.custom.decoration.HorizontalDividerItemDecoration;
import com.zalmevel.app.schedulekit.custom.view.editGroup.EditGroupDialog;
import com.zalmevel.app.schedulekit.custom.view.groupSelect.GroupSelectPopupWindow;
import com.zalmevel.app.schedulekit.custom.view.moveGroup.MoveGroupDialog;
import com.zalmevel.app.schedulekit.custom.view.moveGroup.OnMoveGroupListener;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentMemoListLayoutBinding;
import com.zalmevel.app.schedulekit.listener.IMainItemListener;
import com.zalmevel.app.schedulekit.module.main.adapter.MemoListAdapter;
import com.zalmevel.app.schedulekit.module.main.viewModel.MemoListViewModel;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 备忘列表fragment
 */
public class MemoListFragment extends BaseMVVMFragment<CoopFragmentMemoListLayoutBinding, MemoListViewModel> {
    /**
     * Created in initView from the view model's group list and refreshed by the noteGroupList
     * observer. initListener and getPopupHeight both use it.
     */
    private GroupSelectPopupWindow groupSelectPopupWindow;
    /**
     * Set only when the user picks a concrete group in the popup. If the picked position is out of
     * range, it keeps its previous value.
     */
    private NoteGroup selectedNoteGroup;
    /**
     * Null until initAdapter runs, which is why the callbacks and notifyNoteList check it.
     */
    private MemoListAdapter adapter;

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_memo_list_layout;
    }

    @Override
    public boolean needTopBar() {
        return false;
    }

    @Override
    public TopBar obtainTopBar() {
        return null;
    }

    @Override
    public MemoListViewModel initViewModel() {
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with other fragments.
        return new ViewModelProvider(this).get(MemoListViewModel.class);
    }

    @Override
    public void init(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView();
        initSoundPool();
        initAdapter();
        initObserver();
        initListener();
    }

    private void initView() {
        groupSelectPopupWindow = new GroupSelectPopupWindow(requireActivity(), viewModel.getNoteGroupList());
        groupSelectPopupWindow.setBackgroundDrawable(new ColorDrawable());
        binding.emptyView.setEmptyImage(R.drawable.coop_ic_memo_empty);
        binding.emptyView.setEmptyText(LanguageUtil.getTextFromId("96805", "还没备忘，放松一下"));
    }

    private void initAdapter() {
        binding.rvList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.rvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(), R.color.coop_common_divider))
                .size(1)
                .margin(Utils.dip2px(requireActivity(), 15), 0)
                .build()
        );
        adapter = new MemoListAdapter(new IMainItemListener<Note>() {
            @Override
            public void onItemClickListener(View view, Note itemData, int position) {
                // Builds a memo-typed EnterDetailParam around the tapped note. The memo-detail
                // factory would throw on a null parameter, and this null check keeps it from
                // receiving one.
                if (itemData != null) {
                    EnterDetailParam enterDetailParam = new EnterDetailParam();
                    enterDetailParam.setParamType("PARAM_TYPE_MEMO");
                    enterDetailParam.setNote(itemData);
                    startFragment(MainFragmentDirections.actionMainFragmentToMemoDetailFragment(enterDetailParam));
                }
            }

            @Override
            public void onSwipeOpen(SwipeDeleteLayout deleteLayout, SwipeDeleteLayout shouldCloseLayout) {
                if (adapter != null) {
                    // Passes the newly opened swipe layout to the adapter. The second layout
                    // argument is not used here.
                    adapter.updateMenuState(deleteLayout);
                }
            }

            @Override
            public void onDelete(Note itemData, int position) {
                if (itemData != null) {
                    // Deletion goes through the view model as a one-element list. This fragment
                    // refreshes the adapter only from the groupTypeLiveData observer.
                    viewModel.deleteNote(Collections.singletonList(itemData));
                }
            }

            @Override
            public void onModify(Note itemData, int position) {
                if (itemData == null) {
                    return;
                }
                // The dialog is created before its listener is attached. The listener closes over
                // modifyDialog and itemData, and notifyDataSetChanged runs before the dialog is
                // shown.
                MoveGroupDialog.Builder modifyBuilder = new MoveGroupDialog.Builder(requireActivity());
                Dialog modifyDialog = modifyBuilder.createDialog(itemData.getGroup(), viewModel.getNoteGroupList());
                modifyBuilder.setOnMoveGroupListener(new OnMoveGroupListener() {
                    @Override
                    public void onClickGroupListener(int position) {
                        // Acting only while the dialog is showing turns a second tap after
                        // dismissal into a no-op.
                        if (modifyDialog.isShowing()) {
                            modifyDialog.dismiss();
                            // The position is bounds-checked against the current group list. An
                            // out-of-range position just closes the dialog and leaves the note
                            // unchanged.
                            if (viewModel.getNoteGroupList().size() > position) {
                                itemData.setGroup(viewModel.getNoteGroupList().get(position));
                                viewModel.updateNote(256L, itemData);
                            }
                        }
                    }

                    @Override
                    public void onAddGroupListener() {
                        if (modifyDialog.isShowing()) {
                            modifyDialog.dismiss();
                            // Replaces the move dialog with a new-group dialog. The entered name
                            // and colour are handed, together with the note, to createNoteGroup.
                            EditGroupDialog editGroupDialog = createEditGroupDialog();
                            editGroupDialog.setTitle(LanguageUtil.getTextFromId("96789", "+ 新建分组"));
                            editGroupDialog.setOnRenameListener((groupName, color) -> viewModel.createNoteGroup(itemData, groupName, color));
                            editGroupDialog.show();
                            // The default text is empty, and the default colour is the note's
                            // current group colour, or -1 when the note has no group.
                            editGroupDialog.setDefaultText("", itemData.getGroup() != null ? itemData.getGroup().getColor() : -1);
                            Utils.setBackgroundAlpha(requireActivity(), 0.5f);
                        }
                    }
                });
                modifyBuilder.notifyDataSetChanged();
                modifyDialog.show();
            }

            @Override
            public void onSwipeListener(Note itemData, int position, boolean isSelect) {
                if (itemData != null) {
                    // isSelect becomes the finish flag, so the same swipe can mark a note finished
                    // or unfinished. The sound plays in either direction whenever the finish-voice
                    // setting is on.
                    itemData.setFinish(isSelect);
                    viewModel.updateNote(4L, itemData);
                    if (CooperateSPUtil.getInstance().isFinishVoice()) {
                        playSound();
                    }
                }
            }

            @Override
            public void onSwipeClose() {

            }
        });
        binding.rvList.setAdapter(adapter);
    }

    private EditGroupDialog createEditGroupDialog() {
        EditGroupDialog editGroupDialog = new EditGroupDialog(requireActivity(), R.style.coop_edit_group_dialog);
        // requestWindowFeature has to run before the dialog is shown, which the caller does
        // afterwards. Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take
        // focus for text input, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog
        // opens.
        editGroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (editGroupDialog.getWindow() != null) {
            editGroupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            editGroupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return editGroupDialog;
    }

    private void initObserver() {
        // Each new note list calls notifyGroupType instead of filtering here; the filtering
        // happens in the groupTypeLiveData observer.
        viewModel.noteList.observe(getViewLifecycleOwner(), noteList -> viewModel.notifyGroupType());
        viewModel.noteGroupList.observe(getViewLifecycleOwner(), groupList -> groupSelectPopupWindow.notifyDataSetChanged(groupList));
        viewModel.groupTypeLiveData.observe(getViewLifecycleOwner(), groupType -> {
            // Rebuilt from getNoteList on every emission. For example, take note A (finished, no
            // group) and note B (group id 3): ARCHIVE yields [A], NO_GROUP yields [A], and a
            // specific selection of group 3 yields [B]. Any other type with no selected group
            // leaves the list empty and the header text unchanged.
            List<Note> noteList = new ArrayList<>();
            if ("GROUP_TYPE_ALL".equals(groupType)) {
                noteList.addAll(viewModel.getNoteList());
                binding.tvHeaderTitle.setText(LanguageUtil.getTextFromId("52310", "全部"));
            } else if ("GROUP_TYPE_ARCHIVE".equals(groupType)) {
                for (Note itemData : viewModel.getNoteList()) {
                    // Every branch except ALL skips null entries; ALL copies the list as it is.
                    if (itemData != null &&itemData.isFinish()) {
                        noteList.add(itemData);
                    }
                }
                binding.tvHeaderTitle.setText(LanguageUtil.getTextFromId("66332", "归档"));
            } else if ("GROUP_TYPE_NO_GROUP".equals(groupType)) {
                for (Note itemData : viewModel.getNoteList()) {
                    if (itemData != null && itemData.getGroup() == null) {
                        noteList.add(itemData);
                    }
                }
                binding.tvHeaderTitle.setText(LanguageUtil.getTextFromId("66301", "未分组"));
            } else if (selectedNoteGroup != null) {
                for (Note itemData : viewModel.getNoteList()) {
                    if (itemData != null && itemData.getGroup() != null && itemData.getGroup().getId() == selectedNoteGroup.getId()) {
                            noteList.add(itemData);
                    }
                }
                binding.tvHeaderTitle.setText(selectedNoteGroup.getName());
            }
            notifyNoteList(noteList);
        });
    }

    /**
     * Released and nulled in onDestroyView, which is why playSound checks for null.
     */
    private SoundPool soundPool;
    /**
     * Sound id returned by load; it is meaningful only for the pool that loaded it.
     */
    private int soundResource;

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        // At most two sounds play at once. The legacy STREAM_MUSIC type ties playback to the media
        // volume.
        builder.setMaxStreams(2);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());

        soundPool = builder.build();
        soundResource = soundPool.load(requireActivity(), R.raw.coop_task_finish_recover_sound, 1);
    }

    public void playSound() {
        if (soundPool != null) {
            // Plays at full volume on both channels, with priority 0, no looping and normal rate.
            soundPool.play(soundResource, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pool is tied to the view; init builds a new one when the view is created again.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void notifyNoteList(List<Note> noteList) {
        // For a null or empty list the adapter is not updated, so it keeps its previous items
        // hidden behind the empty view.
        if (noteList == null || noteList.isEmpty()) {
            binding.rvList.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.rvList.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
            // Sorting happens before submitList, so the adapter receives the list in the view
            // model's order.
            viewModel.sortNoteList(noteList);
            if (adapter != null) {
                adapter.submitList(noteList);
            }
        }
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(binding.rlHeaderRoot, v -> {
            // The height is recomputed on every click, so it uses the current header height and
            // screen height.
            groupSelectPopupWindow.setHeight(getPopupHeight());
            groupSelectPopupWindow.showAsDropDown(binding.rlHeaderRoot);
        });
        // The flags are checked in priority order: all, archive, no group, then a specific group
        // by position. setValue notifies the observer even when the value is unchanged, so picking
        // the same entry again refilters the list.
        groupSelectPopupWindow.setOnGroupSelectListener((position, isAllSelect, isArchiveSelect, isNoGroupSelect) -> {
            if (isAllSelect) {
                viewModel.groupTypeLiveData.setValue("GROUP_TYPE_ALL");
            } else if (isArchiveSelect) {
                viewModel.groupTypeLiveData.setValue("GROUP_TYPE_ARCHIVE");
            } else if (isNoGroupSelect) {
                viewModel.groupTypeLiveData.setValue("GROUP_TYPE_NO_GROUP");
            } else {
                if (viewModel.getNoteGroupList().size() > position) {
                    selectedNoteGroup = viewModel.getNoteGroupList().get(position);
                }
                viewModel.groupTypeLiveData.setValue("GROUP_TYPE_SPECIFIC");
            }
            groupSelectPopupWindow.dismiss();
        });
    }

    private int getPopupHeight() {
        // Example: with a screen height of 2000, a dip2px result of 150, a header height of 120
        // and a statusBarHeight of 60, the popup gets 2000-150-120-60 = 1670.
        int dpSpaceHeight = 50;
        return CooperateKitUtil.getScreenHeight(requireActivity())
                - Utils.dip2px(requireActivity(), dpSpaceHeight)
                - binding.rlHeaderRoot.getHeight()
                - statusBarHeight;
    }
}
