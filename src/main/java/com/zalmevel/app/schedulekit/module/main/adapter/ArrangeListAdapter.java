/*
 * Binds Schedule items to swipe-to-delete rows and forwards row events to an IMainItemListener. A
 * static pair of selected times decides whether DiffUtil may match old and new rows.
 * setCurrentSelectedTime shifts the previous value into lastSelectedTime, and while the two differ
 * every row counts as new, so all rows rebind with time text formatted for the new day. handleData
 * styles each row from the item's flags and wires its swipe and click callbacks.
 * currentSwipeLayout and updateMenuState track the last opened row so its menu can be closed.
 */
package com.zalmevel.app.schedulekit.module.main.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMListAdapter;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.databinding.CoopItemArrangeListLayoutBinding;
import com.zalmevel.app.schedulekit.listener.IMainItemListener;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleImportantLevel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * ArrangeListAdapter
 *
 * @ClassName ArrangeListAdapter
 */
public class ArrangeListAdapter extends BaseMVVMListAdapter<CoopItemArrangeListLayoutBinding, Schedule> {
    /**
     * Receives row clicks, edits, deletes and swipe changes; every call through it is
     * null-checked, so it may be null.
     */
    private final IMainItemListener<Schedule> mainItemListener;
    /**
     * Last row whose swipe menu opened; it is not cleared on close, so updateMenuState checks
     * isOpen before closing it.
     */
    private SwipeDeleteLayout currentSwipeLayout;
    /**
     * Static, so both times are shared by every instance of this adapter. Example: after
     * setCurrentSelectedTime(a) then setCurrentSelectedTime(b) with a != b, lastSelectedTime is a
     * and currentSelectedTime is b, so the diff callbacks report no matches.
     */
    private static long lastSelectedTime;
    private static long currentSelectedTime;

    public ArrangeListAdapter(IMainItemListener<Schedule> mainItemListener) {
        super(R.layout.coop_item_arrange_list_layout, new DiffUtil.ItemCallback<Schedule>() {
            @Override
            public boolean areItemsTheSame(@NonNull Schedule oldItem, @NonNull Schedule newItem) {
                // When the selected time has just changed, no old item matches any new one, which
                // forces a full rebind even for unchanged ids.
                return lastSelectedTime == currentSelectedTime &&
                        oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull Schedule oldItem, @NonNull Schedule newItem) {
                // Same rule for contents: equal only when the selected time is unchanged and
                // equals agrees.
                if (lastSelectedTime == currentSelectedTime) {
                    return oldItem.equals(newItem);
                } else {
                    return false;
                }
            }
        });
        this.mainItemListener = mainItemListener;
    }

    @Override
    protected void handleData(CoopItemArrangeListLayoutBinding binding, Schedule itemData, int position) {
        if (binding != null && itemData != null) {
            // Shows a gap above the first finished item that follows an unfinished one. Example:
            // for [open, done, done], position 1 shows it, position 2 does not, and position 0
            // never does.
            binding.layerContentTopMargin.setVisibility((position > 0) && itemData.isFinish() && !getCurrentList().get(position - 1).isFinish() ? View.VISIBLE : View.GONE);
            if (binding.layerContentTopMargin != null) {
                // The outer margin mirrors the inner one, so both appear or hide together.
                binding.layerTopMargin.setVisibility(binding.layerContentTopMargin.getVisibility());
            }
            // Each indicator sets visibility in both branches because row views are reused for
            // other items.
            if (itemData.getRemindObj() != null && !TextUtils.isEmpty(itemData.getRemindObj().getRemind())) {
                binding.ivRemind.setVisibility(View.VISIBLE);
            } else {
                binding.ivRemind.setVisibility(View.GONE);
            }
            // Finished items dim their indicator icons to 30% opacity.
            binding.ivRemind.setAlpha(itemData.isFinish() ? 0.3F : 1);

            if (itemData.getRepeatParam() != null) {
                binding.ivRepeat.setVisibility(View.VISIBLE);
            } else {
                binding.ivRepeat.setVisibility(View.GONE);
            }
            binding.ivRepeat.setAlpha(itemData.isFinish() ? 0.3F : 1);

            if (itemData.getAttachments() != null && itemData.getAttachments().size() > 0) {
                binding.ivAttachment.setVisibility(View.VISIBLE);
            } else {
                binding.ivAttachment.setVisibility(View.GONE);
            }
            binding.ivAttachment.setAlpha(itemData.isFinish() ? 0.3F : 1);

            if (itemData.getScheduleAddressList() != null && itemData.getScheduleAddressList().size() > 0) {
                binding.ivAddress.setVisibility(View.VISIBLE);
            } else {
                binding.ivAddress.setVisibility(View.GONE);
            }

            binding.ivAddress.setAlpha(itemData.isFinish() ? 0.3F : 1);

            if (itemData.isAllDay()) {
                // All-day items show a localized label instead of a time range.
                binding.tvTime.setText(LanguageUtil.getTextFromId("66371", "全天"));
            } else {
                // The range is formatted against the currently selected day held in the static
                // field.
                binding.tvTime.setText(CooperateKitUtil.getFormatTimeStrForCal(context, itemData.getStartTime(), itemData.getEndTime(), currentSelectedTime));
            }
            binding.swipeDeleteLayout.setDeleted(itemData.isFinish());
            // System schedules cannot be deleted by swiping, and their modify button is hidden.
            binding.swipeDeleteLayout.setDeleteEnable(!itemData.isSystemSchedule());
            binding.ivModify.setVisibility(itemData.isSystemSchedule() ? View.GONE : View.VISIBLE);
            // getName must not return null here, or trim throws.
            binding.tvTitle.setText(itemData.getName().trim());
            binding.tvTitle.setMaxLines(3);
            // Compares the enum name with the stored urgency string; the transparent fallback
            // clears any colour left over from a previously bound row.
            if (ScheduleImportantLevel.veryImportant.name().equals(itemData.getUrgencyLevel())) {
                binding.viewUrgency.setBackgroundColor(Color.RED);
            } else if (ScheduleImportantLevel.important.name().equals(itemData.getUrgencyLevel())) {
                binding.viewUrgency.setBackgroundColor(ContextCompat.getColor(context, R.color.coop_yellow));
            } else {
                binding.viewUrgency.setBackgroundColor(ContextCompat.getColor(context, R.color.coop_transparent));
            }

            // Each bind installs a new listener, so the captured itemData and position match the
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
                        // Hands the listener the newly opened layout together with the previously
                        // opened one before replacing the record, so it can close the old menu.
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
            // Modify and delete both report to the listener first and then close this row's swipe
            // menu.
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
     * Call once per date change; calling again with the same time makes the two fields equal,
     * which restores normal id-based diffing.
     */
    public void setCurrentSelectedTime(long time) {
        lastSelectedTime = currentSelectedTime;
        currentSelectedTime = time;
    }

    /**
     * Closes the last opened menu when a different view is touched; passing that same layout
     * leaves it open.
     */
    public void updateMenuState(View newSelected) {
        if (currentSwipeLayout != null && currentSwipeLayout.isOpen() && currentSwipeLayout != newSelected) {
            currentSwipeLayout.close();
        }
    }
}
