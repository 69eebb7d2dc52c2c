/*
 * Shows a popup list of note groups wrapped by three built-in entries: "all" first, "no group"
 * second and "archive" last, each with its own id constant. The caller's groups are copied into a
 * private list, the built-in entries are added around them, and that list is given to a
 * GroupSelectAdapter. notifyDataSetChanged rebuilds that same list in place. A row tap is
 * forwarded to the listener as an offset index plus flags, and tapping the root layout dismisses
 * the popup.
 */
package com.zalmevel.app.schedulekit.custom.view.groupSelect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectPopupWindow extends PopupWindow {

    /**
     * Ids for the built-in entries made in createDefaultGroup, so they can be told apart from real
     * groups.
     */
    public static final long GROUP_ENTITY_ALL_GROUP = 100;
    public static final long GROUP_ENTITY_NO_GROUP = 102;
    public static final long GROUP_ENTITY_ARCHIVE_GROUP = 101;

    private final List<NoteGroup> noteGroups;
    private final Context context;
    private GroupSelectAdapter adapter;
    RecyclerView recyclerView;
    private OnGroupSelectListener selectListener;
    LinearLayout llRoot;

    public GroupSelectPopupWindow(Context context, List<NoteGroup> noteGroups) {
        this.context = context;
        // A null list gives a popup with only the three built-in entries.
        this.noteGroups = new ArrayList<>();
        if (noteGroups != null) {
            this.noteGroups.addAll(noteGroups);
        }
        initialize();
        // bindEvents uses the adapter and llRoot that initialize creates, so this order must hold.
        bindEvents();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.coop_popup_group_select_layout, null);
        recyclerView = root.findViewById(R.id.rv_group);
        llRoot = root.findViewById(R.id.ll_root);
        setContentView(root);

        setWidth(Utils.dip2px(context, Utils.getScreenWidth(context)));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.coop_popupWindowAnimation_fade);
        setOutsideTouchable(true);


        createDefaultGroup();
        adapter = new GroupSelectAdapter(noteGroups);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.coop_common_divider))
                .size(1)
                .margin(Utils.dip2px(context, 15.0f), 0)
                .build());
    }


    private void bindEvents() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            boolean isSelectAll = false;
            boolean isSelectArchive = false;
            boolean isSelectNoGroup = false;
            if (position == 0) {
                isSelectAll = true;
            } else if (position == noteGroups.size() - 1) {
                isSelectArchive = true;
            } else if (position == 1) {
                isSelectNoGroup = true;
            }
            if (selectListener != null) {
                // position - 2 maps a real group back to its index in the caller's list: with
                // groups A and B the rows are all, no group, A, B, archive, so tapping B (row 3)
                // gives 1. The built-in rows give -2, -1 and the real-group count, so only the
                // flags identify them.
                selectListener.onSelectListener(position - 2, isSelectAll, isSelectArchive, isSelectNoGroup);
            }
        });

        llRoot.setOnClickListener(v -> dismiss());
    }

    public void setOnGroupSelectListener(OnGroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Clears first, so the built-in entries appear once instead of piling up on each refresh.
     */
    public void notifyDataSetChanged(List<NoteGroup> noteGroups) {
        this.noteGroups.clear();
        this.noteGroups.addAll(noteGroups);
        createDefaultGroup();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects the list to hold only real groups: it inserts at 0 and 1 and appends at the end, so
     * a second call without clearing adds duplicates.
     */
    private void createDefaultGroup() {
        NoteGroup allNote = new NoteGroup();
        allNote.setId(GROUP_ENTITY_ALL_GROUP);
        allNote.setName(LanguageUtil.getTextFromId("52310", "全部"));
        noteGroups.add(0, allNote);
        NoteGroup noGroup = new NoteGroup();
        noGroup.setId(GROUP_ENTITY_NO_GROUP);
        noGroup.setName(LanguageUtil.getTextFromId("66301", "未分组"));
        noteGroups.add(1, noGroup);
        NoteGroup archive = new NoteGroup();
        archive.setId(GROUP_ENTITY_ARCHIVE_GROUP);
        //归档
        archive.setName(LanguageUtil.getTextFromId("66332","归档"));
        noteGroups.add(archive);
    }

    @Override
    public void dismiss(){
        super.dismiss();
        if (context instanceof Activity) {
            Utils.setBackgroundAlpha((Activity) context, 1.00f);
        }
    }



}
