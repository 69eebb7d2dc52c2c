/*
 * Shows attendance appeals as swipeable list rows whose right-side menu offers return, pass and
 * no-pass actions for each appeal. The swipe library calls generateView to build a row and attach
 * its swipe listener, then fillValues to bind the item at a position: check box state, which menu
 * buttons show, and the labels. Button clicks and swipe events go to the HandlerAttendImpl set
 * through setHandlerAttendImpl, and each call is skipped while none is set. Edit mode and the
 * selected appeal ids are held by the adapter and read on each bind, so changes to them take
 * effect when rows are next bound.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.AttendStatus;
import com.zalmevel.teams.model.HandlerAttendanceVo;

import java.util.ArrayList;
import java.util.List;

public class HandlerAbnormalAdapter extends BaseSwipeAdapter {

    /**
     * Callbacks the host supplies: the three menu methods receive the row's item, while the four
     * swipe methods only signal that a drag event happened, without saying which row.
     */
    public interface HandlerAttendImpl {
        void onReturnMenuClick(HandlerAttendanceVo vo);

        void onPassMenuClick(HandlerAttendanceVo vo);

        void onNoPassMenuClick(HandlerAttendanceVo vo);

        void onSwipeStartOpen();

        void onSwipeStartClose();

        void onSwipeUpdate();

        void onHandlerRelease();
    }
    private Context mContext;
    private ArrayList<HandlerAttendanceVo> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Edit mode flag: shows the check box on each bind, and turns off swiping in rows created
     * while it is true.
     */
    private boolean isShowEditCheckBox;
    /**
     * Appeal ids of the rows to show as checked; it starts empty, so no row is checked until a
     * list is supplied.
     */
    private ArrayList<String> mSelectedIdS = new ArrayList<String>();
    private HandlerAttendImpl mHandlerAttendImpl;

    public HandlerAbnormalAdapter(Context context,
                                  ArrayList<HandlerAttendanceVo> list) {
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setIsShowCheckBox(boolean isShow) {
        isShowEditCheckBox = isShow;
    }

    /**
     * Keeps the caller's list itself, not a copy, so ids the caller adds or removes later show up
     * at the next bind; null is accepted and leaves every visible check box unchecked.
     */
    public void setSelectedIdList(ArrayList<String> selectedIdList) {
        mSelectedIdS = selectedIdList;
    }

    /**
     * Returns the backing list itself, so changes made through it alter what the adapter shows.
     */
    public List<HandlerAttendanceVo> getAllItemList(){
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item when others are inserted
        // or removed.
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {

        View v = mLayoutInflater.inflate(R.layout.handler_abnormal_item, null);
        SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(getSwipeLayoutResourceId(position));
        // In edit mode the menu must not open under the check box, so swiping is turned off; the
        // flag is read only when the row is built.
        if (isShowEditCheckBox) {
            swipeLayout.setSwipeEnabled(false);
        }
        // Dragging from the right edge reveals the menu buttons.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        // One listener is added per created row; onOpen and onClose stay empty, so the host hears
        // only the start of opening or closing, each position update and the finger release.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mHandlerAttendImpl != null) {
                    mHandlerAttendImpl.onSwipeStartOpen();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (mHandlerAttendImpl != null) {
                    mHandlerAttendImpl.onSwipeStartClose();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (mHandlerAttendImpl != null) {
                    mHandlerAttendImpl.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (mHandlerAttendImpl != null) {
                    mHandlerAttendImpl.onHandlerRelease();
                }
            }
        });
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        TextView returnBackView = (TextView) convertView.findViewById(R.id.return_back);
        TextView passView = (TextView) convertView.findViewById(R.id.pass);
        TextView noPassView = (TextView) convertView.findViewById(R.id.no_pass);
        TextView handlerPeopleView = (TextView) convertView.findViewById(R.id.handler_people);
        TextView handlerTimeView = (TextView) convertView.findViewById(R.id.handler_time_value);
        TextView handlerReasonView = (TextView) convertView.findViewById(R.id.handler_reason);
        TextView handlerFlagView = (TextView) convertView.findViewById(R.id.handler_flag);
        CustomCheckBox checkBox = (CustomCheckBox) convertView
                .findViewById(R.id.workflow_edit_checkbox);
        // The check box does not toggle on taps; its state is set only from mSelectedIdS below, so
        // a selection change must go through that list.
        checkBox.setClickable(false);
        View view = convertView.findViewById(R.id.line);
        if (isShowEditCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // The divider under the row is hidden for the last item only.
        if (position == mList.size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        final HandlerAttendanceVo handlerAttendanceVo = mList.get(position);
        // The state is only updated while the box is visible; a hidden box keeps whatever state it
        // had.
        if (checkBox.getVisibility() == View.VISIBLE) {
            // A row is checked when the selection is non-empty and contains its non-empty appeal
            // id: with selection ["a1"], a row with id "a1" is checked and one with "b2" or no id
            // is unchecked. The two tests below flip the box only when its state disagrees with
            // the list.
            if (mSelectedIdS != null && mSelectedIdS.size() > 0
                    && handlerAttendanceVo != null
                    && !TextUtils.isEmpty(handlerAttendanceVo.getAppealId())) {

                if (checkBox.isChecked()
                        && !mSelectedIdS.contains(handlerAttendanceVo
                        .getAppealId())) {
                    checkBox.setChecked(false);
                }

                if (!checkBox.isChecked()
                        && mSelectedIdS.contains(handlerAttendanceVo
                        .getAppealId())) {
                    checkBox.setChecked(true);
                }
            } else {
                checkBox.setChecked(false);
            }
        }

        // A null item leaves the texts and button visibility from the row's earlier binding.
        if(handlerAttendanceVo != null){

            // 处理结果
            if(!TextUtils.isEmpty(handlerAttendanceVo.getHandleResult())){
                // Each handled result hides the button for the action already taken: AGAINST hides
                // no-pass, NORMAL hides pass, RECALL hides return, while UNDO or no result shows
                // all three; any other non-empty value changes no visibility.
                if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.AGAINST.name())){
                    noPassView.setVisibility(View.GONE);
                    passView.setVisibility(View.VISIBLE);
                    returnBackView.setVisibility(View.VISIBLE);
                }else if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.UNDO.name())){
                    noPassView.setVisibility(View.VISIBLE);
                    passView.setVisibility(View.VISIBLE);
                    returnBackView.setVisibility(View.VISIBLE);
                }else if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.NORMAL.name())){
                    noPassView.setVisibility(View.VISIBLE);
                    passView.setVisibility(View.GONE);
                    returnBackView.setVisibility(View.VISIBLE);
                }else if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.RECALL.name())){
                    noPassView.setVisibility(View.VISIBLE);
                    passView.setVisibility(View.VISIBLE);
                    returnBackView.setVisibility(View.GONE);
                }
            }else{
                noPassView.setVisibility(View.VISIBLE);
                passView.setVisibility(View.VISIBLE);
                returnBackView.setVisibility(View.VISIBLE);
            }

            // 申诉人
            if(!TextUtils.isEmpty(handlerAttendanceVo.getEmpName())){
                // An empty name clears the text so a reused row shows no earlier name.
                handlerPeopleView.setText(handlerAttendanceVo.getEmpName());
            }else{
                handlerPeopleView.setText("");
            }

            // 时间段
            if(!TextUtils.isEmpty(handlerAttendanceVo.getAttendDay()) && !TextUtils.isEmpty(handlerAttendanceVo.getPeriodName())){
                // Day and period are joined by one space, so "Mon" and "AM" give "Mon AM"; if
                // either is empty the field is cleared.
                handlerTimeView.setText(handlerAttendanceVo.getAttendDay()+" " + handlerAttendanceVo.getPeriodName());
            }else{
                handlerTimeView.setText("");
            }

            // 申诉理由
            if(!TextUtils.isEmpty(handlerAttendanceVo.getAppealReason())){
                handlerReasonView.setText(handlerAttendanceVo.getAppealReason());
            }else{
                // With no reason, the text comes from a string resource instead of staying blank.
                handlerReasonView.setText(mContext.getResources().getString(R.string.work_flow_widget_no_permission_hint));
            }

            // 处理状态文本
            if(!TextUtils.isEmpty(handlerAttendanceVo.getAttendStatus())){
                // The status label is rebuilt only when the attendance status is non-empty;
                // otherwise the view keeps its previous text.
                String pass = mContext.getResources().getString(R.string.attend_statistics_handler_result_pass);
                String noPass = mContext.getResources().getString(R.string.attend_statistics_handler_result_no_pass);
                String undo = mContext.getResources().getString(R.string.attend_statistics_handler_result_undo);
                String cancle = mContext.getResources().getString(R.string.attend_statistics_handler_result_return);

                // Starts null and stays null when the handle result is non-empty but matches none
                // of the four names below.
                ForegroundColorSpan handleResultFCS = null;
                ForegroundColorSpan attendStatusFCS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_text_content));
                String handlerResult = "";
                String attendStatus = "";
                if(!TextUtils.isEmpty(handlerAttendanceVo.getHandleResult())){
                    if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.UNDO.name())){
                        handlerResult = undo;
                        handleResultFCS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.handler_attendance_handle_result_return_or_undo));
                    }else if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.AGAINST.name())){
                        handlerResult = noPass;
                        handleResultFCS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.handler_attendance_handle_result_no_pass_or_pass));
                    }else if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.RECALL.name())){
                        handlerResult = cancle;
                        handleResultFCS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.handler_attendance_handle_result_return_or_undo));
                    }else if(handlerAttendanceVo.getHandleResult().equals(AttendStatus.NORMAL.name())){
                        handlerResult = pass;
                        handleResultFCS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.handler_attendance_handle_result_no_pass_or_pass));
                    }
                }else{
                    // An empty handle result is shown as undo, matching the buttons above, where
                    // no result shows every action.
                    handlerResult = undo;
                    handleResultFCS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.handler_attendance_handle_result_return_or_undo));
                }

                // An attendance status outside these four leaves attendStatus empty, so the label
                // holds only the result text.
                if(handlerAttendanceVo.getAttendStatus().equals(AttendStatus.SIGN_IN_ABSENCE.name())){
                    attendStatus = mContext.getResources().getString(R.string.attend_statistics_no_sign_in_status_text);
                }else if(handlerAttendanceVo.getAttendStatus().equals(AttendStatus.SIGN_IN_LATE.name())){
                    attendStatus  = mContext.getResources().getString(R.string.attend_statistics_late_status_text);
                }else if(handlerAttendanceVo.getAttendStatus().equals(AttendStatus.SIGN_OUT_ABSENCE.name())){
                    attendStatus  = mContext.getResources().getString(R.string.attend_statistics_no_sign_out_status_text);
                }else if(handlerAttendanceVo.getAttendStatus().equals(AttendStatus.SIGN_OUT_EARLY.name())){
                    attendStatus  = mContext.getResources().getString(R.string.attend_statistics_leave_early_status_text);
                }

                // The label is the status text followed directly by the result text, each with its
                // own color; for a status of 2 characters and a result of 3, the spans cover 0 to
                // 2 and 2 to 5. Exclusive-exclusive flags keep text inserted at either edge out of
                // a span.
                SpannableStringBuilder style = new SpannableStringBuilder(attendStatus+handlerResult);
                style.setSpan(attendStatusFCS, 0, attendStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(handleResultFCS, attendStatus.length(), attendStatus.length() + handlerResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                handlerFlagView.setText(style);
            }

        }

        // Listeners are set on every bind and capture this position's item, so a reused row
        // reports the item it now shows; that item may be null.
        returnBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandlerAttendImpl != null) {
                    mHandlerAttendImpl.onReturnMenuClick(handlerAttendanceVo);
                }
            }
        });

        passView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandlerAttendImpl != null) {
                    mHandlerAttendImpl.onPassMenuClick(handlerAttendanceVo);
                }
            }
        });

        noPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandlerAttendImpl != null) {
                    mHandlerAttendImpl.onNoPassMenuClick(handlerAttendanceVo);
                }
            }
        });

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the library uses to find the layout it
        // tracks in each row.
        return R.id.swipe;
    }

    public void setHandlerAttendImpl(HandlerAttendImpl handlerAttendImpl) {
        this.mHandlerAttendImpl = handlerAttendImpl;
    }
}
