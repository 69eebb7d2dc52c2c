/*
 * Supplies the fixed left column of a two-pane statistics table: each string in the list becomes
 * one row label, and mode flags set by the caller pick the row width, text style and tap behavior.
 * The flags read in onCreateViewHolder only affect holders created after they are set, so they
 * should be set before the adapter builds its first rows. In data-report mode a map of selected
 * positions swaps the label for a checked box, and the stored click position decides which row
 * gets the two-argument setChecked call. Row taps go either to a user profile, for login-log
 * entries that carry "userId", or to the registered position callback.
 */
package com.zalmevel.teams.custom.customdoubleslide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftRecycleAdapter extends RecyclerView.Adapter<LeftRecycleAdapter.ViewHolder> {
    /**
     * Row labels; in login-log mode an entry may hold a display text and a user id joined by the
     * literal "userId". A null list gives zero rows.
     */
    private List<String> mList;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row view is
     * made; the login-log tap handler relies on it.
     */
    private Context mContext;
    private boolean isFromLoginLog;
    private boolean isFromEffeciency;
    private boolean isFromDataReport;
    private boolean isFromHolidayStatistics;

    /**
     * Maps a position to its selected flag for data-report mode; a missing key counts as not
     * selected. setSelectedMap replaces the whole map rather than merging.
     */
    private Map<Integer,Boolean> mSelectedMap = new HashMap<>();
    //选中的位置
    private int mClickPosition = 0;

    /**
     * Keeps the caller's list object itself, so clearList and addList also change the caller's
     * list.
     */
    public LeftRecycleAdapter(ArrayList<String> list){
        this.mList = list;
    }

    /**
     * Empties the list in place without notifying the RecyclerView, so the caller has to trigger a
     * redraw afterwards.
     */
    public void clearList(){
        if (mList != null){
            mList.clear();
        }
    }

    /**
     * Replacing the map and redrawing every row is how selection changes reach the checkboxes.
     */
    public void setSelectedMap(Map<Integer,Boolean> map){
        mSelectedMap = map;
        notifyDataSetChanged();
    }

    /**
     * Only stores the position; it takes effect on the next bind, so set it before setSelectedMap
     * triggers the redraw.
     */
    public void setSelectPosition(int position){
        mClickPosition = position;
    }

    /**
     * Read both when rows are created (width) and when they are bound (splitting on "userId").
     */
    public void setFromLoginLog(boolean bool){
        isFromLoginLog = bool;
    }

    public void setFromEffeciency(boolean bool){
        isFromEffeciency = bool;
    }

    public void setFromHolidayStatistics(boolean bool){
        isFromHolidayStatistics = bool;
    }

    public void setFormDataReport(boolean bool){
        isFromDataReport = bool;
    }
    /**
     * Replaces the reference without notifying; unlike clearList this leaves the old list
     * untouched.
     */
    public void setList(List<String> list){
        this.mList = list;
    }

    /**
     * Appends to the current list in place, ignoring null input, and does not notify the
     * RecyclerView.
     */
    public void addList(List<String> list){
        if(list!=null){
            mList.addAll(list);
        }
    }
    /**
     * 通过此接口获得当前点击的item的在RecyclerView中的位置，
     */
    private CustomItemLeftClickListenerImpl customItemLeftClickListener;

    /**
     * Receives the position of a tapped row in every case except login-log entries that contain
     * "userId".
     */
    public interface CustomItemLeftClickListenerImpl{
        void onItemClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The row container's parent in this layout must be a LinearLayout, because its layout
        // params are cast to LinearLayout.LayoutParams below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_statistics_left_list_item, null);
        TextView textView = (TextView) view.findViewById(R.id.left_list_view_item);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.holiday_statistics_left_relativeLayout);
        relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.double_scrollview_left_backgroundcolor));
        // Utility.dip2px turns 120 into the pixel width for the current screen density.
        if (isFromLoginLog || isFromHolidayStatistics){
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            param.width = Utility.dip2px(parent.getContext(),120);
            relativeLayout.setLayoutParams(param);
        }

        // Same 120 width as above, plus 14 sp text cut to two lines with a trailing ellipsis.
        if (isFromEffeciency){
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            param.width = Utility.dip2px(parent.getContext(),120);
            relativeLayout.setLayoutParams(param);
            textView.setTextSize(14);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        ViewHolder myHolder = new ViewHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null or empty label skips all binding, so a recycled holder keeps the text, checkbox
        // state and listener of the row it showed before.
        if (!TextUtils.isEmpty(mList.get(position))){
            final String str = mList.get(position);

            if (isFromDataReport){
                // Map.get returns a boxed Boolean, so the null check comes first to avoid unboxing
                // a missing entry.
                if (mSelectedMap.get(position) != null && mSelectedMap.get(position)){
                    holder.mCustomCheckbox.setVisibility(View.VISIBLE);
                    // The checkbox is changed only when it is not already checked, so rebinding a
                    // selected row does not repeat the change.
                    if (!holder.mCustomCheckbox.isChecked()){
                        // Only the row matching mClickPosition uses the two-argument setChecked;
                        // the other rows redrawn by notifyDataSetChanged use the one-argument
                        // form.
                        if (mClickPosition == position){
                            holder.mCustomCheckbox.setChecked(true,true);
                        }else{
                            holder.mCustomCheckbox.setChecked(true);
                        }
                    }
                    holder.mTextView.setVisibility(View.GONE);
                }else{
                    if (mClickPosition == position){
                        holder.mCustomCheckbox.setChecked(false,true);
                    }else{
                        holder.mCustomCheckbox.setChecked(false);
                    }

                    // INVISIBLE rather than GONE keeps the checkbox's space in the row while the
                    // label shows.
                    holder.mCustomCheckbox.setVisibility(View.INVISIBLE);
                    holder.mTextView.setVisibility(View.VISIBLE);
                }
            }

            // Example: "abcuserId42" splits into ["abc", "42"]; the row shows "abc" and a tap
            // opens the profile for "42".
            if (isFromLoginLog && str.contains("userId")){
                final String[] split = str.split("userId");
                if (split != null && split.length > 0){
                    holder.mTextView.setText(split[0]);
                    holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A string ending in "userId" splits into one element only, so the tap
                            // then does nothing.
                            if (split.length > 1){
                                OpenIntentUtilty.goToUserProfile(mContext,split[1]);
                            }
                        }
                    });
                }

            }else {
                // All other rows show the full string and report the position captured at bind
                // time to the callback.
                holder.mTextView.setText(mList.get(position));
                holder.relativeLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (customItemLeftClickListener != null){
                            customItemLeftClickListener.onItemClick(position);
                        }
                    }
                });

            }
        }

    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be attached before any list is set.
        return mList == null ? 0 : mList.size();
    }

    /**
     * The checkbox is made non-clickable so it does not consume taps, letting them reach the row
     * container's listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout relativeLayout;
        public TextView mTextView;
        public CustomCheckBox mCustomCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            mCustomCheckbox = (CustomCheckBox) itemView.findViewById(R.id.cb_selecter);
            mCustomCheckbox.setClickable(false);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.holiday_statistics_left_relativeLayout);
            mTextView = (TextView) itemView.findViewById(R.id.left_list_view_item);
        }
    }

    /**
     * 设置item的click事件，并且暴露一个借口回调，获得点击的view在列表中的位置
     * @param customItemClickListener
     */
    public void setCustomItemLeftClickListener(CustomItemLeftClickListenerImpl customItemClickListener) {
        this.customItemLeftClickListener = customItemClickListener;
    }
}
