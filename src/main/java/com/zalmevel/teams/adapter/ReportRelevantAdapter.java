/*
 * Shows report-linked items (tasks, calendar entries, contact reminders and others) as swipeable
 * list rows with a delete action. generateView inflates each row and stores a ViewHolder in its
 * tag. fillValues reads that holder back every time a row is shown and fills in the avatar, title,
 * creator, progress and date. The adapter-wide flags isNext and canEdit are read at bind time and
 * decide whether swiping and progress taps are enabled. Taps are forwarded to an optional Callback
 * along with the bound item.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.Report.ReportDomain;
import com.zalmevel.teams.model.Report.ReportEntityType;

import java.math.BigDecimal;
import java.util.List;

public class ReportRelevantAdapter extends BaseSwipeAdapter {

    private List<ReportDomain> mList;
    /**
     * Used with canEdit to decide swipe and progress-tap availability; rows already on screen keep
     * their old state until they are rebound.
     */
    private boolean isNext;
    private boolean canEdit;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private Callback mCallback;

    public ReportRelevantAdapter(List<ReportDomain> list) {
        mList = list;
    }

    public void setIsNext(boolean isNext){
        this.isNext = isNext;
    }

    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
    }

    public void setCallback(Callback callback){
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ReportDomain getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout id inside list_item_report_relevance, which ViewHolder also
        // looks up.
        return R.id.swipe_menu_layout;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // fillValues casts the tag back to ViewHolder, so every row passed to it must come from
        // this method.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_report_relevance, parent, false);
        v.setTag(new ViewHolder(v));
        return v;
    }

    @Override
    public void fillValues(final int position, final View view) {
        Resources res = view.getContext().getResources();
        final Context mContext = view.getContext();
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final ReportDomain item = getItem(position);
        final boolean isExtraAdd = item.getReportEntity().getType() == ReportEntityType.extra;
        // Swiping needs canEdit plus either the isNext list or an extra-type entry; for example
        // isNext=false with an extra entry and canEdit=true still allows swipe-to-delete.
        viewHolder.swipeLayout.setSwipeEnabled((isNext || isExtraAdd) && canEdit);
        // Listeners are reassigned on every bind because rows are recycled, and each closure
        // captures the item for this position.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onRelevanceClick(item);
            }
        });

        EmployeeInfo creator = item.getCreator();

        // Contact reminders take their creator from getCreater instead of getCreator.
        if (item.getModule() == Module.contactRemind) {
            creator = item.getCreater();
        }

        String creatorName;
        // A null creator or an empty name falls back to the "unknown" string, but the avatar call
        // below still receives the possibly null creator.
        if (creator != null && !TextUtils.isEmpty(creator.getName())) {
            creatorName = creator.getName();
        } else {
            creatorName = res.getString(R.string.select_user_unknow);
        }

        FrescoView.displayUserAvatarP3(viewHolder.fvAvatar, creator);
        // Both the format string and the name inserted into it are chosen by module.
        viewHolder.tvTitle.setText(res.getString(getTitleString(item.getModule()), getNameString(item)));

        // Finished tasks, and contact reminders whose status is "1", are greyed and struck
        // through.
        if ((item.getModule() == Module.task && item.isFinished()) || (item.getModule() == Module.contactRemind && "1".equals(item.getStatus()))) {
            viewHolder.tvTitle.setTextColor(res.getColor(R.color.common_text_content));
            // setFlags replaces the whole flag set, so anti-aliasing is passed again alongside
            // strike-through.
            viewHolder.tvTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            viewHolder.tvTitle.setTextColor(res.getColor(R.color.common_text_title));
            // Clears only the strike-through bit, which a recycled row may still carry from a
            // finished item.
            viewHolder.tvTitle.getPaint().setFlags(viewHolder.tvTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        viewHolder.tvCreator.setText(creatorName);

        if (item.getModule() == Module.task) {
            viewHolder.llProgress.setVisibility(View.VISIBLE);
            // Progress is held as a fraction and scaled to a truncated percent: 0.756 becomes 75.
            viewHolder.tvActualProgress.setText(res.getString(R.string.report_relevance_progress, BigDecimal.valueOf(item.getProgress()).movePointRight(2).intValue()));
            if (item.getProgress() != 0d) {
                Utility.setPrecentColor(BigDecimal.valueOf(item.getProgress()).movePointRight(2).intValue(), viewHolder.tvActualProgress,mContext);
            } else {
                // Restores the colours cached when the row was created, because a recycled row may
                // still show another item's percent colour.
                viewHolder.tvActualProgress.setTextColor(viewHolder.actualProgressDefaultColors);
            }
            // The target value is used as is, without the ×100 scaling applied to the actual
            // progress.
            viewHolder.tvTargetProgress.setText(res.getString(R.string.report_relevance_progress, item.getReportEntity().getTargetProgress()));
            if (item.getReportEntity().getTargetProgress() != 0) {
                Utility.setPrecentColor(item.getReportEntity().getTargetProgress(), viewHolder.tvTargetProgress,mContext);
            } else {
                viewHolder.tvTargetProgress.setTextColor(viewHolder.targetProgressDefaultColors);
            }
            if (isNext && canEdit) {
                viewHolder.llProgress.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null)
                            mCallback.onProcessClick(item);
                    }
                });
            } else {
                // setOnClickListener marks a view clickable even when given null, so clickable is
                // reset afterwards to stop a recycled row from taking taps.
                viewHolder.llProgress.setOnClickListener(null);
                viewHolder.llProgress.setClickable(false);
            }
        } else
            viewHolder.llProgress.setVisibility(View.GONE);

        if (item.getModule() == Module.customer) {
            // Customer rows show the contact time; all other modules show the creation time.
            viewHolder.tvDisplayDate.setText(Utility.getMonthDayDisplay(item.getContactTime()));
        } else {
            viewHolder.tvDisplayDate.setText(Utility.getMonthDayDisplay(item.getCreateTime()));
        }

        // The swipe layout is passed along so the callback can close or animate the row it deleted
        // from.
        viewHolder.vDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onRelevanceDelete(viewHolder.swipeLayout, item);
            }
        });
    }

    @StringRes
    private int getTitleString(Module module) {
        if (module == Module.task) {
            return R.string.report_relevant_task_pre;
        } else if (module == Module.calendar)
            return R.string.report_relevant_schedule_pre;
        else
            return R.string.report_relevant_remind_pre;
    }

    /**
     * The text source depends on the module: calendar uses the title, contact reminders use the
     * remind name, and everything else uses the name.
     */
    private String getNameString(ReportDomain item) {
        Module module = item.getModule();
        if (module == Module.calendar) {
            return item.getTitle();
        } else if (module == Module.contactRemind) {
            return item.getRemindName();
        } else
            return item.getName();
    }

    /**
     * Finds the row's views once per inflated row so they are not looked up again on each rebind.
     */
    static class ViewHolder {
        View vType;
        FrescoView fvAvatar;
        TextView tvTitle;
        TextView tvCreator;
        LinearLayout llProgress;
        TextView tvActualProgress;
        TextView tvTargetProgress;
        ColorStateList actualProgressDefaultColors;
        ColorStateList targetProgressDefaultColors;
        TextView tvDisplayDate;
        SwipeLayout swipeLayout;

        LinearLayout llContent;
        View vDelete;
        View progressLine;
        TextView progressText;

        ViewHolder(View view) {
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_menu_layout);
            llContent = (LinearLayout) view.findViewById(R.id.ll_content);
            vType = view.findViewById(R.id.v_type);
            fvAvatar = (FrescoView) view.findViewById(R.id.fv_avatar);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.getPaint().setAntiAlias(true);
            tvCreator = (TextView) view.findViewById(R.id.tv_creator);
            llProgress = (LinearLayout) view.findViewById(R.id.ll_process);
            tvActualProgress = (TextView) view.findViewById(R.id.tv_actual_process);
            tvTargetProgress = (TextView) view.findViewById(R.id.tv_target_process);
            // Captured before any percent colouring is applied, so these hold the layout's own
            // colours for later restoring.
            actualProgressDefaultColors = tvActualProgress.getTextColors();
            targetProgressDefaultColors = tvTargetProgress.getTextColors();
            tvDisplayDate = (TextView) view.findViewById(R.id.tv_display_date);
            vDelete = view.findViewById(R.id.tv_remove);
            progressLine = view.findViewById(R.id.target_progress_text_line);
            progressText = (TextView) view.findViewById(R.id.target_progress_text);
        }
    }

    /**
     * Receives row taps, progress taps (only when isNext and canEdit) and delete taps.
     */
    public interface Callback {
        void onRelevanceClick(ReportDomain item);

        void onProcessClick(ReportDomain item);

        void onRelevanceDelete(SwipeLayout layout, ReportDomain item);
    }
}
