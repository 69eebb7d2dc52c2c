/*
 * Builds a reminder dialog that tells the user a schedule overlaps others, and lists the
 * conflicting agendas grouped by person. The nested Builder collects the conflict list, the
 * schedule being checked, an integer conflict type and a callback. createDialog then inflates the
 * layout, picks the summary text and button set from the type, and fills one row per person with
 * one nested row per agenda. Every button, avatar, name and agenda title forwards its tap to the
 * callback with the dialog or the tapped item, and no click handler here dismisses the dialog
 * itself. Setters may be called in any order before createDialog, and each call to createDialog
 * builds a new dialog from the values held at that moment.
 */
package com.zalmevel.teams.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.ConflictSchedule;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Schedule;

import java.util.ArrayList;

/**
 * The dialog adds no behavior of its own, and because its constructor is private, instances come
 * only from Builder.createDialog.
 */
public class ScheduleConflictReminderDialog extends Dialog{

    public static class Builder {
        private final Context mContext;
        private ArrayList<ConflictSchedule> mConflictSchedules;
        private Schedule mOriginalSchedule;
        /**
         * Selects the summary text and buttons: 0, 1 and 2 each have their own message. It stays 0
         * if setConflictType is never called, and any other value gets no message but still shows
         * confirm and cancel.
         */
        private int mConflictType;
        /**
         * Optional, because every click handler checks it for null, so without a listener the taps
         * do nothing.
         */
        private ConflictDialogImpl mListener;

        /**
         * The context supplies the inflater, the string resources and the dialog's own context,
         * and a null context makes createDialog return null.
         */
        public Builder(Context _context) {
            mContext = _context;
        }

        public Builder setClickListener(ConflictDialogImpl _listener){
            mListener = _listener;
            return this;
        }

        /**
         * The list is kept as passed and is read only when createDialog runs, so changes made to
         * it before that call show up in the dialog.
         */
        public Builder setConflictSchedules(ArrayList<ConflictSchedule> _conflictSchedules) {
            mConflictSchedules = _conflictSchedules;
            return this;
        }

        public Builder setOriginalSchedule(Schedule _originalSchedule) {
            mOriginalSchedule = _originalSchedule;
            return this;
        }

        public Builder setConflictType(int _type){
            mConflictType = _type;
            return this;
        }
        /**
         * Returns null when the context is null or yields no layout inflater; otherwise it returns
         * a new dialog that the caller still has to show.
         */
        public ScheduleConflictReminderDialog createDialog() {
            if(mContext == null){
                return null;
            }
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ScheduleConflictReminderDialog dialog = new ScheduleConflictReminderDialog(
                    mContext, R.style.dialog);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.schedule_conflict_reminder_view, null);
                TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_conflict_content);
                LinearLayout llList = (LinearLayout) dialogView.findViewById(R.id.ll_conflict_list);
                TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
                TextView tvClose = (TextView) dialogView.findViewById(R.id.tv_close);
                TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
                // The summary text is filled only when both the checked schedule and the conflict
                // list are set; otherwise the layout's own text stays.
                if (mOriginalSchedule != null && mConflictSchedules != null) {
                    if (mConflictType == 0) {
                        // Type 0 reports the total number of conflicting agendas across all
                        // people. For two entries with 2 and 3 agendas the count passed is "5",
                        // and entries with a null agenda list add nothing.
                        ArrayList<Schedule> list = new ArrayList<>();
                        for (ConflictSchedule schedule : mConflictSchedules) {
                            if (schedule.getAgendas() != null) {
                                list.addAll(schedule.getAgendas());
                            }
                        }
                        tvContent.setText(mContext.getResources().getString(R.string.schedule_confilct_content
                                , Utility.getDateTimeYYYYMMDDHHMMDisplay(mOriginalSchedule.getStart())
                                , Utility.getDateTimeYYYYMMDDHHMMDisplay(mOriginalSchedule.getEnd()),
                                String.valueOf(list.size())));
                    } else if (mConflictType == 1) {
                        // Type 1 lists the names of the people in conflict and skips entries
                        // without a user, so names stays empty when no entry has one.
                        String names = "";
                        ArrayList<String> nameList = new ArrayList<>();
                        for(ConflictSchedule schedule : mConflictSchedules){
                            if(schedule.getUser() != null){
                                nameList.add((schedule.getUser().getName()));
                            }
                        }
                        if(nameList.size() > 0){
                            StringBuilder nameBuilder = new StringBuilder();
                            for(String name : nameList){
                                nameBuilder.append(name);
                                nameBuilder.append(",");
                            }
                            // Each name is followed by a comma and the final character is cut off,
                            // so ["A", "B"] becomes "A,B," and then "A,B".
                            if(nameBuilder.length() > 0){
                                names = nameBuilder.substring(0,nameBuilder.length() - 1);
                            }
                        }

                        tvContent.setText(mContext.getResources().getString(R.string.schedule_conflict_check_content
                                , Utility.getDateTimeYYYYMMDDHHMMDisplay(mOriginalSchedule.getStart())
                                , Utility.getDateTimeYYYYMMDDHHMMDisplay(mOriginalSchedule.getEnd()),
                                names));
                    } else if (mConflictType == 2) {
                        // Type 2 uses only the first entry: its user's name and its agenda count.
                        // An empty list leaves the content text unset, and a missing user or
                        // agenda list puts an empty string in that slot of the message.
                        if(mConflictSchedules != null && mConflictSchedules.size() > 0){
                            ConflictSchedule schedule =  mConflictSchedules.get(0);
                            String name = "";
                            if(schedule != null && schedule.getUser() != null){
                                name = schedule.getUser().getName();
                            }
                            String count = "";
                            if(schedule != null && schedule.getAgendas() != null){
                                count = String.valueOf(schedule.getAgendas().size());
                            }
                            tvContent.setText(mContext.getResources().getString(R.string.schedule_conflict_join_content
                                    , Utility.getDateTimeYYYYMMDDHHMMDisplay(mOriginalSchedule.getStart())
                                    , Utility.getDateTimeYYYYMMDDHHMMDisplay(mOriginalSchedule.getEnd()),
                                    name,count));
                        }
                    }
                }
                // Type 1 is informational and shows only the close button, while every other type
                // shows confirm and cancel instead.
                if(mConflictType == 1){
                    tvClose.setVisibility(View.VISIBLE);
                    tvOk.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                }else {
                    tvClose.setVisibility(View.GONE);
                    tvOk.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                }
                // The handlers capture the final dialog so the callback receives it and can
                // dismiss it, and each is wired even when its view is hidden.
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClickConfirm(dialog);
                        }
                    }
                });
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClickClose(dialog);
                        }
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClickCancel(dialog);
                        }
                    }
                });
                // The list is emptied before rows are added so it holds exactly one row per
                // conflict entry.
                llList.removeAllViews();
                if(mConflictSchedules != null && mConflictSchedules.size() > 0){
                    // displayUserAvatarP3 receives the user even when it is null, while the name
                    // label is set only for a non-null user.
                    for(final ConflictSchedule schedule : mConflictSchedules){
                        View itemView = inflater.inflate(
                                R.layout.schedule_conflict_item, null);
                        FrescoView fvHeader = (FrescoView)itemView.findViewById(R.id.fv_avatar);
                        TextView tvName =(TextView) itemView.findViewById(R.id.tv_person_name);
                        LinearLayout llInnerList =(LinearLayout) itemView.findViewById(R.id.ll_conflict_inner_list);
                        FrescoView.displayUserAvatarP3(fvHeader, schedule.getUser());
                        if(schedule.getUser() != null){
                            tvName.setText(schedule.getUser().getName());
                        }
                        // The avatar and the name both report the row's user to onClickPerson, and
                        // that user may be null.
                        fvHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mListener != null){
                                    mListener.onClickPerson(schedule.getUser());
                                }
                            }
                        });
                        tvName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mListener != null){
                                    mListener.onClickPerson(schedule.getUser());
                                }
                            }
                        });
                        llInnerList.removeAllViews();

                        // Agendas become nested rows under their person, with start and end each
                        // split into a date label and a time label. Only the agenda title responds
                        // to taps.
                        ArrayList<Schedule> childList = schedule.getAgendas();
                        if(childList != null && childList.size() > 0){
                            for (final Schedule agenda :
                                    childList) {
                                View childView = inflater.inflate(
                                        R.layout.schedule_conflict_second_item, null);
                                TextView tvScheduleName = (TextView)childView.findViewById(R.id.tv_schedule_name);
                                TextView tvStartDate = (TextView)childView.findViewById(R.id.tv_start_date);
                                TextView tvStartTime = (TextView)childView.findViewById(R.id.tv_start_time);
                                TextView tvEndDate = (TextView)childView.findViewById(R.id.tv_end_date);
                                TextView tvEndTime = (TextView)childView.findViewById(R.id.tv_end_time);
                                tvScheduleName.setText(agenda.getName());
                                tvStartDate.setText(Utility.getDateDisplay(agenda.getStart()));
                                tvStartTime.setText(Utility.getTimeDisplay(agenda.getStart()));
                                tvEndDate.setText(Utility.getDateDisplay(agenda.getEnd()));
                                tvEndTime.setText(Utility.getTimeDisplay(agenda.getEnd()));
                                tvScheduleName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(mListener != null){
                                            mListener.onClickSchedule(agenda);
                                        }
                                    }
                                });
                                llInnerList.addView(childView);
                            }
                        }
                        llList.addView(itemView);
                    }
                }

                // A tap outside the dialog cancels it without calling any method of the listener.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(dialogView);

                // getWindow can return null, so the centering step is guarded.
                Window win = dialog.getWindow();
                if(win != null){
                    win.setGravity(Gravity.CENTER);
                }
                return dialog;
            }
            // Reached only when the context gave no layout inflater, so no view was built.
            return null;
        }
    }


    private ScheduleConflictReminderDialog(@NonNull Context mContext, int themeResId) {
        super(mContext, themeResId);
    }

    /**
     * Callback for every tap in the dialog. The three button methods receive the dialog so the
     * implementer decides whether to dismiss it, while onClickPerson and onClickSchedule receive
     * the tapped user or agenda.
     */
    public interface ConflictDialogImpl {
        void onClickCancel(Dialog dialog);

        void onClickConfirm(Dialog dialog);

        void onClickPerson(EmployeeInfo user);

        void onClickClose(Dialog dialog);

        void onClickSchedule(Schedule schedule);
    }
}
