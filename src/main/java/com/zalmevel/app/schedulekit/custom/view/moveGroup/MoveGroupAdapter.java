/*
 * Lists note groups as radio-button rows for choosing a destination group, with the current group
 * shown checked. A tap on a row's title, or a radio change routed through that title, reports the
 * row's adapter position to the listener set by setOnItemClickListener. When any entry carries the
 * archive id, the item count leaves out one row, so the last list entry is then not shown.
 */
package com.zalmevel.app.schedulekit.custom.view.moveGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.domain.NoteGroup;

import java.util.ArrayList;
import java.util.List;

public class MoveGroupAdapter extends RecyclerView.Adapter<MoveGroupAdapter.ViewHolder> {

    private final Context context;

    private List<NoteGroup> noteGroups;

    private OnMoveGroupListener finishListener;

    /**
     * Group shown as checked; when it is null, the first row is checked instead.
     */
    private final NoteGroup noteGroup;

    public MoveGroupAdapter(Context context, List<NoteGroup> data, NoteGroup noteGroup) {
        this.noteGroups = data;
        this.context = context;
        this.noteGroup = noteGroup;
        // A null list is replaced by an empty one so that counting and binding never dereference
        // null.
        if (data == null) {
            this.noteGroups = new ArrayList<>();
        }
    }

    public void setOnItemClickListener(OnMoveGroupListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public MoveGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coop_item_move_group_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoveGroupAdapter.ViewHolder h, int position) {
        try {
            NoteGroup group = noteGroups.get(position);
            if (group != null) {
                h.tvGroupTitle.setText(group.getName());
            }
            h.ivGroup.setColorFilter(ContextCompat.getColor(context, R.color.coop_color_999999));
            // Cleared before setChecked so that changing a recycled row's checked state does not
            // fire the previous lambda and report a click.
            h.rbGroup.setOnCheckedChangeListener(null);
            if (noteGroup != null) {
                // A row is checked when its group equals the current group by NoteGroup.equals; a
                // null row group keeps its old title but still gets a radio state.
                h.rbGroup.setChecked(noteGroup.equals(group));
                h.rbGroup.setVisibility(View.VISIBLE);
            } else {
                h.rbGroup.setChecked(position == 0);
                h.rbGroup.setVisibility(View.VISIBLE);
            }
            // Any check change, in either direction, is forwarded as a title click, so both
            // controls share one path to the listener.
            h.rbGroup.setOnCheckedChangeListener((buttonView, isChecked) -> {
                h.tvGroupTitle.performClick();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Example: five groups with one archive entry give a count of four, so RecyclerView binds
        // positions 0 to 3 and never reaches the last list entry.
        return isCludeArchiveTeam() ? noteGroups.size() -1 : noteGroups.size();
    }

    // The archive group is marked by the id Long.MAX_VALUE - 1
    private boolean isCludeArchiveTeam() {
        for (NoteGroup noteGroup : noteGroups) {
            if (noteGroup == null) {
                continue;
            }
            if (9223372036854775806L == noteGroup.getId()) {
                return true;
            }
        }
        return false;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupTitle;
        RadioButton rbGroup;
        ImageView ivGroup;

        ViewHolder(View itemView) {
            super(itemView);
            tvGroupTitle = itemView.findViewById(R.id.tv_group_title);
            ivGroup = itemView.findViewById(R.id.iv_group);
            rbGroup = itemView.findViewById(R.id.rb_group);
            // The position is read at click time and can be RecyclerView.NO_POSITION while the
            // holder is detached.
            tvGroupTitle.setOnClickListener(v -> {
                if (finishListener != null) {
                    finishListener.onClickGroupListener(getAdapterPosition());
                }
            });
        }
    }
}
