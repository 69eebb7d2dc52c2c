/*
 * Shows the note groups in a list and lets the user create, edit and delete them through dialogs.
 * init builds the adapter, then an observer that feeds viewModel.noteGroupList into it, then the
 * add button. Each user action calls the SettingViewModel rather than changing the list directly.
 * The view model comes from the coop_navigation_setting back stack entry, so this screen shares
 * one instance with other fragments scoped to that graph, such as the main settings screen. Create
 * and edit share one dialog factory that prepares the window for keyboard input.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.custom.decoration.HorizontalDividerItemDecoration;
import com.zalmevel.app.schedulekit.custom.view.editGroup.EditGroupDialog;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentGroupSettingLayoutBinding;
import com.zalmevel.app.schedulekit.module.setting.adapter.NoteGroupSettingAdapter;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;

/**
 * @describe 分组设置界面
 */
public class GroupSettingFragment extends BaseMVVMFragment<CoopFragmentGroupSettingLayoutBinding,
        SettingViewModel> {

    private NoteGroupSettingAdapter adapter;

    @Override
    public void initTopBar(TopBar topBar) {
        super.initTopBar(topBar);
        getTopBar().setTitle(LanguageUtil.getTextFromId("66306", "分组设置"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_group_setting_layout;
    }

    @Override
    public void init(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter must exist before initObserver registers, since the list callback hands data
        // straight to it.
        initAdapter();
        initObserver();
        initListener();
    }

    private void initAdapter() {
        binding.rvGroup.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Each row gets a divider in the common divider color, with a margin of 15dp converted to
        // pixels through Utils.dip2px.
        binding.rvGroup.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(requireActivity()).color(ContextCompat.getColor(requireActivity(),
                        R.color.coop_common_divider)).size(1).margin(Utils.dip2px(requireActivity(), 15.0F), 0).build());

        adapter = new NoteGroupSettingAdapter();
        binding.rvGroup.setAdapter(adapter);

        adapter.setNoteGroupSettingListener(new NoteGroupSettingAdapter.NoteGroupSettingListener() {
            @Override
            public void onDelete(NoteGroup noteGroup) {
                // Both dialog buttons can delete the group. The confirm button calls
                // deleteNoteGroup with false. The cancel button calls it with true, but only when
                // the dialog reports its checked flag; an unchecked cancel just closes the dialog.
                new EMobileDialog(requireActivity())
                        .setContentText(LanguageUtil.getTextFromId("96813", "同时删除该分组下备忘? 保留备忘将自动移动到未分组"))
                        .setConfirmText(LanguageUtil.getTextFromId("66302", "保留"))
                        .setConfirmClickListener(eMobileDialog -> {
                            viewModel.deleteNoteGroup(noteGroup, false);
                            eMobileDialog.dismissWithAnimation();
                        })
                        .setCancelText(LanguageUtil.getTextFromId("56819", "删除"))
                        .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog eMobileDialog, boolean checked) {
                                if (checked) {
                                    viewModel.deleteNoteGroup(noteGroup, true);
                                }
                                eMobileDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }

            @Override
            public void onClick(NoteGroup noteGroup) {
                EditGroupDialog editGroupDialog = createEditGroupDialog();
                editGroupDialog.setTitle(LanguageUtil.getTextFromId("96440", "编辑分组"));
                // The row's NoteGroup is changed in place with the new name and color and then
                // passed to updateNoteGroup; no copy is made here.
                editGroupDialog.setOnRenameListener((name, color) -> {
                    // The keyboard is hidden through the dialog's window before the view model
                    // call.
                    KeyboardUtils.hideSoftInput(editGroupDialog.getWindow());
                    noteGroup.setName(name);
                    noteGroup.setColor(color);
                    viewModel.updateNoteGroup(noteGroup);
                });
                editGroupDialog.show();
                // Defaults are applied after show(), filling in the group's current name and
                // color, so saving without changes writes the same values back.
                editGroupDialog.setDefaultText(noteGroup.getName(), noteGroup.getColor());
                Utils.setBackgroundAlpha(requireActivity(), 0.5F);
            }
        });
    }

    private void initObserver() {
        // The observer is bound to the view lifecycle, so it is dropped when the view is
        // destroyed, and a recreated view registers a fresh one without duplicates.
        viewModel.noteGroupList.observe(getViewLifecycleOwner(), list -> {
            if (adapter != null) {
                adapter.submitList(list);
            }
        });
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(binding.fabAdd, view -> {
            EditGroupDialog editGroupDialog = createEditGroupDialog();
            editGroupDialog.setTitle(LanguageUtil.getTextFromId("96789", "+ 新建分组"));
            // This is the same dialog as editing, but the callback creates a group from the
            // entered name and color instead of changing an existing one.
            editGroupDialog.setOnRenameListener((name, color) -> {
                KeyboardUtils.hideSoftInput(editGroupDialog.getWindow());
                viewModel.createNoteGroup(name, color);
            });
            editGroupDialog.show();
            // New groups open with an empty name and the color value -1.
            editGroupDialog.setDefaultText("", -1);
            Utils.setBackgroundAlpha(requireActivity(), 0.5F);
        });
    }

    private EditGroupDialog createEditGroupDialog() {
        EditGroupDialog editGroupDialog = new EditGroupDialog(requireActivity(),
                R.style.coop_edit_group_dialog);
        // requestWindowFeature only works before the window content is set up, which is why it
        // runs right after construction and before any caller shows the dialog.
        editGroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If getWindow() returns null, the dialog is returned without these window adjustments.
        if (editGroupDialog.getWindow() != null) {
            // Allow the dialog's input field to take focus and show the soft keyboard
            editGroupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Asks the system to show the keyboard as soon as the dialog window gains focus.
            editGroupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return editGroupDialog;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public SettingViewModel initViewModel() {
        // getViewModelStoreOwner throws IllegalArgumentException when coop_navigation_setting is
        // not on the back stack, so this fragment has to be reached inside that graph.
        NavController navController = NavHostFragment.findNavController(GroupSettingFragment.this);
        ViewModelStoreOwner navBackStateEntry = navController.getViewModelStoreOwner(R.id.coop_navigation_setting);
        // ViewModelProvider returns the existing SettingViewModel for that owner if there is one,
        // which gives this screen and SettingMainFragment one shared instance.
        return new ViewModelProvider(navBackStateEntry).get(SettingViewModel.class);
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }
}
