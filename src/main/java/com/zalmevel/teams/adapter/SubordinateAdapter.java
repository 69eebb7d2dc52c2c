/*
 * Lists employees with avatar, name, phone and email, and shows a remove button on rows the
 * superior rules allow. getView reuses rows through a ViewHolder stored as the view's tag and
 * re-decides the button's visibility on every bind. The constructor's flag and user id, combined
 * with EmployeeManage checks, decide that visibility. A tap hands the row's EmployeeInfo to the
 * registered onClickRemoveListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class SubordinateAdapter extends BaseAdapter{
    private ArrayList<EmployeeInfo> list = new ArrayList<EmployeeInfo>();
    private Context context;
    /**
     * Compared against "BEFOLLOWED" in getView to decide whether the remove button may appear.
     */
    private String mFlg;
    /**
     * Compared against the logged-in user id from shared preferences.
     */
    private String userId;
    private EmployeeManage mEmployeeManage;

    public SubordinateAdapter(ArrayList<EmployeeInfo> list,Context context,String flag,String userId) {
        super();
        this.list = list;
        this.context = context;
        this.mFlg =flag;
        this.userId = userId;
        mEmployeeManage = EmployeeManage.getInstance(context);
    }

    /**
     * Stays null until set, and clicks are ignored while it is null.
     */
    onClickRemoveListener listener;

    public void setOnclickRemoveListnener(onClickRemoveListener listener){
        // A null argument is ignored, so an existing listener cannot be cleared through this
        // setter.
        if(listener!= null){
            this.listener = listener;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty here and in getItem.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final EmployeeInfo employeeInfo = list.get(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_subordinate, null);
            holder.logo_iv = (FrescoView) convertView.findViewById(R.id.iv_icon);
            holder.name_tv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.email_tv = (TextView) convertView.findViewById(R.id.tv_email);
            holder.phone_tv = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.removeButton = (Button) convertView.findViewById(R.id.remove_bt);
            // The holder is stored as the tag so that a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FrescoView.displayUserAvatarP3(holder.logo_iv, employeeInfo);
        // && binds tighter than ||. The button shows either when the flag is BEFOLLOWED, the user
        // id is the logged-in user and the employee is a superior, or when isInDirectSuperior is
        // true, whatever the flag and user id.
        if(mFlg.equals("BEFOLLOWED") && userId.equals(SharedPreferencesUtil.getLoginUserId(context))
                && mEmployeeManage.isSuperior(context,employeeInfo)
                || mEmployeeManage.isInDirectSuperior(context,employeeInfo)){
            holder.removeButton.setVisibility(View.VISIBLE);
        }else {
            holder.removeButton.setVisibility(View.GONE);
        }
        // The listener is reattached on every bind so a recycled row reports its current employee
        // and not the one it showed before.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onClickRemoveButton(employeeInfo);
                }
            }
        });
        holder.name_tv.setText(employeeInfo.getName());
        // A null mobile is treated as empty, which hides the phone line.
        String phone = employeeInfo.getMobile() != null?employeeInfo.getMobile():"" ;
        if (phone.equals("")) {
            holder.phone_tv.setVisibility(View.GONE);
        } else {
            holder.phone_tv.setVisibility(View.VISIBLE);
            holder.phone_tv.setText(employeeInfo.getMobile());
        }
        if (employeeInfo.getEmail() != null) {
            holder.email_tv.setText(employeeInfo.getEmail());
        } else {
            // The email is cleared so a recycled row does not keep the previous employee's
            // address.
            holder.email_tv.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        FrescoView logo_iv;
        TextView name_tv;
        TextView email_tv;
        TextView phone_tv;
        Button removeButton;
    }

    /**
     * Indicates whether the item ids are stable across changes to the underlying
     * data.
     *
     * @return True if the same id always refers to the same object.
     * @see #getItemId(int)
     */
    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the list changes.
        return false;
    }

    public  interface  onClickRemoveListener{
        void onClickRemoveButton(EmployeeInfo employeeInfo);
    }
}
