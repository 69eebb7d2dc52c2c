/*
 * Binds each NoteGroup to a row of the note group settings list, filling its colour swatch and
 * name, and passes taps on the row and on its delete icon to one listener set from outside. Rows
 * are matched across list updates by group id.
 */
package com.zalmevel.app.schedulekit.module.setting.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMListAdapter;
import com.zalmevel.app.schedulekit.databinding.CoopItemNoteGroupSettingLayoutBinding;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * description: 笔记分组adapter
 */
public class NoteGroupSettingAdapter extends BaseMVVMListAdapter<CoopItemNoteGroupSettingLayoutBinding, NoteGroup> {
    
    /**
     * Optional. The click handlers read it when the tap happens, so a listener set after binding
     * still gets clicks, and taps are ignored while it is null.
     */
    private NoteGroupSettingListener noteGroupSettingListener;
    
    public NoteGroupSettingAdapter() {
        super(R.layout.coop_item_note_group_setting_layout, new DiffUtil.ItemCallback<NoteGroup>() {
            @Override
            public boolean areItemsTheSame(NoteGroup oldItem, NoteGroup newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(NoteGroup oldItem, NoteGroup newItem) {
                // Always false, so DiffUtil treats every matched group as changed and calls
                // handleData again. Name and colour therefore stay current without comparing them
                // field by field.
                return false;
            }
        });
    }
    
    public void setNoteGroupSettingListener(NoteGroupSettingListener noteGroupSettingListener) {
        this.noteGroupSettingListener = noteGroupSettingListener;
    }
    
    @Override
    protected void handleData(CoopItemNoteGroupSettingLayoutBinding binding, NoteGroup data, int index) {
        // A missing binding or item leaves the row as it is rather than failing.
        if (binding == null || data == null) return;
        binding.circleViewColor.setBackgroundColor(data.getColor());
        binding.tvGroupName.setText(data.getName());
        // Each bind registers handlers that capture this row's data, so a recycled view reports
        // the group it now shows.
        RxBindingUtils.setViewClicks(binding.rlNoteGroup, view -> {
            if (noteGroupSettingListener != null) {
                noteGroupSettingListener.onClick(data);
            }
        });
        RxBindingUtils.setViewClicks(binding.ivDelete, view -> {
            if (noteGroupSettingListener != null) {
                noteGroupSettingListener.onDelete(data);
            }
        });
    }
    
    public interface NoteGroupSettingListener {
        
        void onClick(NoteGroup noteGroup);
        
        void onDelete(NoteGroup noteGroup);
    }
}
