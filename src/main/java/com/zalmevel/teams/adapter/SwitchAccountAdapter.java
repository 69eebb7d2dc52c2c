/*
 * Renders one card per EmployeeInfo account. Each card takes the full screen width when there is
 * one item and half the width when there are two or more. An entry without an account name becomes
 * an add-account card. The logged-in account shows a status label and dot. Other accounts show a
 * delete icon only after setShowDelete(true). Taps go to OnSwitchAccountClick as add, switch or
 * delete. setNewList and setShowDelete only change state, so the caller must notify the adapter
 * before the cards redraw.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 *  多账号切换的界面RecyclerView的适配器
 */
public class SwitchAccountAdapter extends RecyclerView.Adapter<SwitchAccountAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<EmployeeInfo> mList;
    /**
     * Null until setListener; each click checks for null before forwarding.
     */
    public OnSwitchAccountClick mListener;
    private boolean isShowDelete;   // 是否显示删除图标

    public SwitchAccountAdapter(Context context, ArrayList<EmployeeInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the contents of the list object given to the constructor, so the caller's original
     * list changes too. A null or empty argument is ignored, so this cannot empty the list.
     */
    public void setNewList(ArrayList<EmployeeInfo> mList){
        if(mList != null && mList.size() > 0){
            this.mList.clear();
            this.mList.addAll(mList);
        }
    }
    public void setShowDelete(boolean isShow) {
        // Read at bind time, so it only affects cards bound after the change.
        this.isShowDelete = isShow;
    }

    public void setListener(OnSwitchAccountClick listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switch_accound_recyclerview_item,parent,false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // The card width is reset on every bind. For example, on a 1080-pixel-wide screen a single
        // card is 1080 wide, and with two or more cards each is 540 wide.
        if(getItemCount() == 1){
            holder.rootView.getLayoutParams().width= Utility.getScreenWidth(mContext);
        }else if(getItemCount() >= 2){
            holder.rootView.getLayoutParams().width= Utility.getScreenWidth(mContext)/2;
        }
        final EmployeeInfo employeeInfo = mList.get(position);
        // A null entry or one with an empty account becomes the add-account card.
        if(employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getAccount())){
            holder.userLinearlayout.setVisibility(View.VISIBLE);
            holder.addLinearlayout.setVisibility(View.GONE);
            FrescoView.displayUserAvatarP2(holder.frescoView, employeeInfo);
            holder.accountTextView.setText(employeeInfo.getAccount());
            // The current account is recognised by matching its id to the logged-in user id. It
            // never shows a delete icon, whatever isShowDelete says.
            if(!TextUtils.isEmpty(employeeInfo.getId()) && employeeInfo.getId().equals(SharedPreferencesUtil.getLoginUserId(mContext))){
                holder.statusTextView.setVisibility(View.VISIBLE);
                holder.roundStatusView.setVisibility(View.VISIBLE);
                holder.deleteImageView.setVisibility(View.GONE);
            }else {
                if(isShowDelete) {
                    holder.deleteImageView.setVisibility(View.VISIBLE);
                }else{
                    holder.deleteImageView.setVisibility(View.GONE);
                }
                holder.statusTextView.setVisibility(View.GONE);
                holder.roundStatusView.setVisibility(View.GONE);
            }
        }else{
            holder.userLinearlayout.setVisibility(View.GONE);
            holder.addLinearlayout.setVisibility(View.VISIBLE);

        }
        // Both click listeners are set on every bind whichever layout is visible, so a recycled
        // card always reports its current entry.
        holder.addLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onClickAddListener();
                }
            }
        });
        holder.userLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current account, or one with an empty id, does nothing. Only other
                // accounts are passed on, along with the card view and its bind-time position.
                if(!TextUtils.isEmpty(employeeInfo.getId()) && !employeeInfo.getId().equals(SharedPreferencesUtil.getLoginUserId(mContext))){
                    if(mListener != null){
                        mListener.onClickOtherUser(employeeInfo,holder.rootView,position);
                    }
                }
            }
        });
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // Only reports the entry; removing it from the list and refreshing the cards
                    // is left to the listener.
                    mListener.onClickDelete(employeeInfo);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0: mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        FrescoView frescoView;
        TextView accountTextView;
        TextView   statusTextView;
        View roundStatusView;
        LinearLayout addLinearlayout;
        LinearLayout userLinearlayout;
        ImageView deleteImageView;

        /**
         * All child views are looked up once when the holder is created and reused on every bind.
         */
        ViewHolder(View view){
            super(view);
            rootView = view;
            frescoView = (FrescoView)view.findViewById(R.id.iv_photo);
            accountTextView = (TextView)view.findViewById(R.id.item_account);
            statusTextView = (TextView)view.findViewById(R.id.item_status);
            roundStatusView = view.findViewById(R.id.round_view);
            addLinearlayout = (LinearLayout)view.findViewById(R.id.add_linearlayout);
            userLinearlayout = (LinearLayout)view.findViewById(R.id.user_linearlayout);
            deleteImageView = (ImageView)view.findViewById(R.id.delete);
        }
    }

    /**
     * Add carries no data, switching carries the account with its card and position, and delete
     * carries only the account.
     */
    public interface OnSwitchAccountClick{
        void onClickAddListener();
        void onClickOtherUser(EmployeeInfo info,View view,int position);
        void onClickDelete(EmployeeInfo info);
    }

}
