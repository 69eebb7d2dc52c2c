/*
 * Binds Note items to swipe-to-delete rows, showing each note's group colour and name, creation
 * time and attachment icon. Clicks, edits, deletes and swipe changes are reported to an
 * IMainItemListener. DiffUtil matches rows by id and rebinds them when equals differs. The adapter
 * remembers the last row whose swipe menu opened, so updateMenuState can close it when another row
 * is touched.
 */
package com.zalmevel.app.schedulekit.module.main.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMListAdapter;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.databinding.CoopItemMemoListLayoutBinding;
import com.zalmevel.app.schedulekit.listener.IMainItemListener;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * MemoListAdapter
 *
 * @ClassName MemoListAdapter
 */
public class MemoListAdapter extends BaseMVVMListAdapter<CoopItemMemoListLayoutBinding, Note> {
    /**
     * May be null; every callback checks it before use.
     */
    private final IMainItemListener<Note> mainItemListener;
    /**
     * Last opened swipe row; it is kept after closing, so updateMenuState re-checks isOpen.
     */
    private SwipeDeleteLayout currentSwipeLayout;

    public MemoListAdapter(IMainItemListener<Note> mainItemListener) {
        super(R.layout.coop_item_memo_list_layout, new DiffUtil.ItemCallback<Note>() {
            @Override
            public boolean areItemsTheSame(@NonNull Note oldItem, @NonNull Note newItem) {
                // Notes with the same id count as the same row, and equals then decides whether
                // that row is rebound.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull Note oldItem, @NonNull Note newItem) {
                return oldItem.equals(newItem);
            }
        });
        this.mainItemListener = mainItemListener;
    }

    @Override
    protected void handleData(CoopItemMemoListLayoutBinding binding, Note itemData, int position) {
        if (binding != null && itemData != null) {
            binding.circleView.setNoForeGround(true);
            // Gap above the first finished note after an unfinished one; for [open, done, done] it
            // shows only at position 1.
            binding.layerTopMargin.setVisibility((position > 0) && itemData.isFinish() && !getCurrentList().get(position - 1).isFinish() ? View.VISIBLE : View.GONE);
            if (binding.layerTopMargin != null) {
                // The inner margin copies the outer one's visibility, the reverse direction of the
                // schedule adapter.
                binding.layerContentTopMargin.setVisibility(binding.layerTopMargin.getVisibility());
            }
            // The group name layer is always shown, with empty text when there is no group or no
            // name.
            binding.layerGroupName.setVisibility(View.VISIBLE);
            NoteGroup group = itemData.getGroup();
            if (group != null) {
                // A colour value of 0 hides the dot; both branches set visibility because row
                // views are reused.
                if (group.getColor() != 0) {
                    binding.circleView.setVisibility(View.VISIBLE);
                    binding.circleView.setBackgroundColor(group.getColor());
                } else {
                    binding.circleView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(group.getName())) {
                    binding.tvGroupName.setText(group.getName());
                } else {
                    binding.tvGroupName.setText("");
                }
            } else {
                binding.circleView.setVisibility(View.GONE);
                binding.tvGroupName.setText("");
            }

            // Finished notes are drawn in the swipe layout's deleted state.
            binding.swipeDeleteLayout.setDeleted(itemData.isFinish());
            // The delete icon is forced visible on every bind.
            binding.ivDelete.setVisibility(View.VISIBLE);
            binding.tvTitle.setMaxLines(3);
            // getName must not return null here, or trim throws.
            binding.tvTitle.setText(itemData.getName().trim());
            // The shown time is the note's creation time, formatted by CooperateKitUtil.
            binding.tvTime.setText(CooperateKitUtil.getTimeSpecialDisplay(context, itemData.getCreateTime()));
            if (itemData.getAttachmentList() != null && itemData.getAttachmentList().size() > 0) {
                binding.ivAttachment.setVisibility(View.VISIBLE);
            } else {
                binding.ivAttachment.setVisibility(View.GONE);
            }

            // The attachment icon dims to 30% opacity for finished notes.
            binding.ivAttachment.setAlpha(itemData.isFinish() ? 0.3F : 1);
            // Each bind installs a fresh listener, so the captured note and position follow the
            // current binding.
            binding.swipeDeleteLayout.setSwipeListener(new SwipeDeleteLayout.SwipeListener() {

                @Override
                public void onSwipeToggled(boolean isOpen) {
                    super.onSwipeToggled(isOpen);
                    if (mainItemListener != null) {
                        mainItemListener.onSwipeListener(itemData, position, isOpen);
                    }
                }

                @Override
                public void onSwipeOpen(@NonNull SwipeDeleteLayout swipeDeleteLayout) {
                    super.onSwipeOpen(swipeDeleteLayout);
                    if (mainItemListener != null) {
                        // The listener gets the newly opened layout and the previous one before
                        // the record is updated.
                        mainItemListener.onSwipeOpen(swipeDeleteLayout, currentSwipeLayout);
                    }
                    currentSwipeLayout = swipeDeleteLayout;
                }

                @Override
                public void onSwipeClose(@NonNull SwipeDeleteLayout swipeDeleteLayout) {
                    super.onSwipeClose(swipeDeleteLayout);
                    if (mainItemListener != null) {
                        mainItemListener.onSwipeClose();
                    }
                }
            });
            RxBindingUtils.setViewClicks(binding.rootContent, unit -> {
                if (mainItemListener != null) {
                    mainItemListener.onItemClickListener(binding.rootContent, itemData, position);
                }
            });
            // Modify and delete both close the swipe menu after reporting to the listener.
            RxBindingUtils.setViewClicks(binding.ivModify, unit -> {
                if (mainItemListener != null) {
                    mainItemListener.onModify(itemData, position);
                }
                binding.swipeDeleteLayout.close();
            });
            RxBindingUtils.setViewClicks(binding.ivDelete, unit -> {
                if (mainItemListener != null) {
                    mainItemListener.onDelete(itemData, position);
                }
                binding.swipeDeleteLayout.close();
            });
        }
    }


    /**
     * Closes the last opened menu when a different view is selected; passing that same layout
     * leaves it open.
     */
    public void updateMenuState(View newSelected) {
        if (currentSwipeLayout != null && currentSwipeLayout.isOpen() && currentSwipeLayout != newSelected) {
            currentSwipeLayout.close();
        }
    }
}
