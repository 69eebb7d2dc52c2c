/*
 * Shows a note from the shared DetailViewModel on the detail screen. It fills the text field from
 * viewModel.noteLiveData and sends bottom-sheet menu picks to private handlers. Grouping opens a
 * MoveGroupDialog over the note group list; it either assigns the picked group and saves with
 * updateNote, or opens an EditGroupDialog to create a new group. Converting copies the note's
 * fields into a Schedule and navigates to the date-time screen. A Schedule that comes back under
 * KEY_BACK_AND_CREATE_SCHEDULE goes to convertSchedule before the screen closes, and picture,
 * camera and attachment picks pass their file paths to uploadAttachments. Each overridden init
 * method calls its super version before adding its own setup.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.navigation.fragment.NavHostFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.editGroup.EditGroupDialog;
import com.zalmevel.app.schedulekit.custom.view.moveGroup.MoveGroupDialog;
import com.zalmevel.app.schedulekit.custom.view.moveGroup.OnMoveGroupListener;
import com.zalmevel.app.schedulekit.module.detail.viewModel.DetailViewModel;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.CooperateModule;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.Collections;
import java.util.List;

public class MemoDetailFragment extends DetailBaseFragment {
    @Override
    protected void initView() {
        super.initView();
        // The memo screen hides the floating action layout, the location row and the top layer
        // that the shared detail layout contains.
        binding.fabLayout.setVisibility(View.GONE);
        binding.includeLocation.locationView.setVisibility(View.GONE);
        binding.layerTop.setVisibility(View.GONE);
    }

    @Override
    protected void initObserver() {
        super.initObserver();

        // The observer is registered with the view lifecycle owner, so it stops receiving updates
        // when the fragment's view is destroyed.
        viewModel.noteGroupList.observe(getViewLifecycleOwner(),
                noteGroups -> {
                });
        viewModel.noteLiveData.observe(getViewLifecycleOwner(), note -> {
            // A null note leaves the current field contents as they are.
            if (null == note) {
                return;
            }
            // Notes whose source module counts as chat get a different hint from other notes. In
            // both cases the field text is the note name with leading and trailing whitespace
            // removed.
            if (null != note.getOfficeSourceDomain() && CooperateModule.isChat(note.getOfficeSourceDomain().getModule())) {
                binding.etDetail.setHint(LanguageUtil.getTextFromId("96778", "快来添加详情吧！"));
                if (CooperateKitUtil.judgeNoteDetailIsEmpty(requireActivity(), note)) {
                    binding.etDetail.setText(note.getName().trim());
                } else {
                    binding.etDetail.setText(note.getName().trim());
                }
            } else {
                binding.etDetail.setHint(LanguageUtil.getTextFromId("96772", "准备做什么?"));
                binding.etDetail.setText(note.getName().trim());
            }

            if (binding.etDetail.getText() != null) {
                // This puts the cursor at the end of the text. The field was just set to a trimmed
                // name, so the trimmed length matches the full length.
                binding.etDetail.setSelection(binding.etDetail.getText().toString().trim().length());
            }

            // The source view is only filled when the note has a source domain, so a note without
            // one keeps whatever the view showed before.
            if (note.getOfficeSourceDomain() != null) {
                binding.sourceLocateView.setOfficeSourceDomain(note.getOfficeSourceDomain());
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The listener returns true for every click, including a null entry or an id it does not
        // handle, so the sheet treats each click as consumed.
        sweetSheet.setOnMenuItemClickListener((position, menuEntity) -> {
            if (menuEntity != null) {
                if (menuEntity.menuId == R.id.coop_menu_do_grouping) {
                    doGrouping();
                } else if (menuEntity.menuId == R.id.coop_menu_delete) {
                    doDelete();
                } else if (menuEntity.menuId == R.id.coop_menu_to_arrange) {
                    doConvertArrange();
                } else if (menuEntity.menuId == R.id.coop_menu_picture) {
                    doPicture();
                } else if (menuEntity.menuId == R.id.coop_menu_camera) {
                    doCamera();
                } else if (menuEntity.menuId == R.id.coop_menu_attachment) {
                    doAttachment();
                } else if (menuEntity.menuId == R.id.coop_menu_source) {
                    doCheckSourceBase(viewModel.getNote().getOfficeSourceDomain());
                } else if (menuEntity.menuId == R.id.coop_menu_share) {
                    doShareBase();
                }
            }

            return true;
        });
    }

    private void doGrouping() {
        // With no note loaded there is no current group or note to update, so no dialog is shown.
        if (viewModel.getNote() == null) {
            return;
        }
        MoveGroupDialog.Builder mBuilder = new MoveGroupDialog.Builder(requireActivity());
        // The dialog is built with the note's current group and the view model's group list, so it
        // can show the choices and the current selection.
        Dialog dialog = mBuilder.createDialog(viewModel.getNote().getGroup(), viewModel.getNoteGroupList());
        mBuilder.setOnMoveGroupListener(new OnMoveGroupListener() {
            @Override
            public void onClickGroupListener(int position) {
                // Handling happens only while the dialog is still showing, so a second tap after
                // dismissal does nothing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    // The size check skips positions outside the list. For example, position 3
                    // with three groups leaves the note unchanged.
                    if (viewModel.getNoteGroupList().size() > position) {
                        viewModel.getNote().setGroup(viewModel.getNoteGroupList().get(position));
                        viewModel.updateNote(256L, viewModel.getNote());
                    }
                }
            }

            @Override
            public void onAddGroupListener() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    EditGroupDialog editGroupDialog = createEditGroupDialog();
                    editGroupDialog.setTitle(LanguageUtil.getTextFromId("96789", "+ 新建分组"));
                    editGroupDialog.setOnRenameListener((name, color) -> {
                        KeyboardUtils.hideSoftInput(editGroupDialog.getWindow());
                        // The new group's name and colour go to createNoteGroup together with the
                        // current note, and the view model handles creating the group.
                        viewModel.createNoteGroup(viewModel.getNote(), name, color);
                    });
                    editGroupDialog.show();
                    // The default colour is the current group's colour, or -1 when the note has no
                    // group.
                    editGroupDialog.setDefaultText("", viewModel.getNote().getGroup() != null ? viewModel.getNote().getGroup().getColor() : -1);
                    // While the create-group dialog is open, the activity background is dimmed to
                    // half opacity.
                    Utils.setBackgroundAlpha(requireActivity(), 0.5f);
                }
            }
        });
        mBuilder.notifyDataSetChanged();
        dialog.show();
    }

    private EditGroupDialog createEditGroupDialog() {
        EditGroupDialog editGroupDialog = new EditGroupDialog(requireActivity(), R.style.coop_edit_group_dialog);
        // requestWindowFeature must run before the dialog's content is set, so it is called here
        // before the dialog is returned and shown.
        editGroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (editGroupDialog.getWindow() != null) {
            // Clearing these two flags lets the dialog window take focus and talk to the input
            // method. With SOFT_INPUT_STATE_VISIBLE, the keyboard then opens when the dialog
            // appears.
            editGroupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            editGroupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return editGroupDialog;
    }

    @Override
    protected void onFragmentResult() {
        super.onFragmentResult();

        // A non-null returned Schedule is converted first. The screen goes back whether or not a
        // Schedule was returned.
        setReturnDataListener("KEY_BACK_AND_CREATE_SCHEDULE",
                (Schedule schedule) -> {
                    if (schedule != null) {
                        viewModel.convertSchedule(schedule);
                    }
                    back();
                });
    }

    private void doDelete() {
        DialogUtils.showNomalDialogNew(requireActivity(), LanguageUtil.getTextFromId("40291", "提示"),
                LanguageUtil.getTextFromId("96437", "确定要删除吗？"), sureDialog -> {
                    if (viewModel.getNote() != null) {
                        // deleteNote takes a list, so the single note is wrapped in an immutable
                        // one-element list.
                        viewModel.deleteNote(Collections.singletonList(viewModel.getNote()));
                    }
                    // After confirmation the screen goes back, even when no note was loaded and
                    // nothing was deleted.
                    back();
                }, null);
    }

    private void doConvertArrange() {
        if (viewModel.getNote() == null) {
            return;
        }

        EnterDateTimeParam param = new EnterDateTimeParam();
        Schedule schedule = new Schedule();
        // The schedule reuses the note's id, name, content, creation time, attachments, source and
        // extend data, so the date-time screen works with the same item.
        schedule.setId(viewModel.getNote().getId());
        schedule.setName(viewModel.getNote().getName());
        schedule.setContent(viewModel.getNote().getContent());
        schedule.setCreateTime(viewModel.getNote().getCreateTime());
        // Start and end both default to the current time, read by two separate calls. The user
        // then picks the real times on the next screen.
        schedule.setStartTime(System.currentTimeMillis());
        schedule.setEndTime(System.currentTimeMillis());
        schedule.setAttachments(viewModel.getNote().getAttachmentList());
        schedule.setOfficeSourceDomain(viewModel.getNote().getOfficeSourceDomain());
        schedule.setExtend(viewModel.getNote().getExtend());
        param.setSchedule(schedule);
        // This source tag tells the date-time screen that it was entered to turn a memo into a
        // schedule.
        param.setSource("SOURCE_MEMO_CONVERT_ARRANGE");

        NavHostFragment.findNavController(this).navigate(
                CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(param)
        );
    }

    private void doPicture() {
        doPictureBase(new CommonCallback<List<String>, Throwable>() {
            @Override
            public void onSuccess(List<String> strings) {
                uploadAttachments(strings);
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    private void doCamera() {
        doCameraBase((requestCode, resultCode, data) -> {
            if (data != null) {
                // The captured file path is read from the result Intent. A missing or empty path
                // uploads nothing, and a valid one is wrapped in a one-element list.
                String filePath = data.getStringExtra("EXTRA_MEDIA_PATH");
                if (!TextUtils.isEmpty(filePath)) {
                    uploadAttachments(Collections.singletonList(filePath));
                }
            }
        });
    }

    private void doAttachment() {
        doAttachmentBase(new CommonCallback<List<String>, Throwable>() {
            @Override
            public void onSuccess(List<String> strings) {
                uploadAttachments(strings);
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }
}
