/*
 * Feeds a list view with one row per opportunity, each row a container of five text cells showing
 * the opportunity's manager name, sale amount, stage, type and source. getView reuses row views
 * through the ViewHold tag, but clears and reinflates the five cells on every bind. It then
 * alternates the row background by position parity. The list is held by reference and can be
 * replaced through setList.
 */
package com.zalmevel.teams.customer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.OppertunityOfCustomer;

import java.util.ArrayList;

public class OppertunityOfCustomerRightAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OppertunityOfCustomer> oppertunities;

    public OppertunityOfCustomerRightAdapter(ArrayList<OppertunityOfCustomer> oppertunities, Context mContext) {
        this.oppertunities = oppertunities;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return oppertunities != null ? oppertunities.size() : 0;
    }

    /**
     * Only swaps the backing list reference; getCount and getView read the new list on their next
     * call.
     */
    public void setList(ArrayList<OppertunityOfCustomer> oppertunities){
        this.oppertunities=oppertunities;
    }

    @Override
    public Object getItem(int position) {
        return oppertunities != null ? oppertunities.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // The first bind inflates the row and stores its holder as the tag; a recycled row gets
        // the holder back without new findViewById lookups.
        if (convertView == null) {
            hold = new ViewHold();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_right_list_item,null);
            hold.mLinearlayout = (LinearLayout) convertView.findViewById(R.id.record_item_container_linearlayout);
            hold.mLlRightContainer = (LinearLayout) convertView.findViewById(R.id.ll_right_container);
            convertView.setTag(hold);
        }else{
            hold= (ViewHold) convertView.getTag();
        }
        // These checks guard the get calls below; a null entry leaves the row unfilled.
        if (oppertunities!=null&&oppertunities.get(position)!=null) {
            // A recycled row still holds the cells from its last bind, so without this each reuse
            // would add five more, giving ten, then fifteen.
            hold.mLinearlayout.removeAllViews();
            // The index picks the field for each cell, so cells always appear in the order of the
            // switch cases.
            for (int i = 0; i < 5; i++) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_content_right_item, null);
                TextView view = (TextView) item.findViewById(R.id.record_right_tab_textview);
                view.setTextColor(ContextCompat.getColor(mContext,R.color.color_999999));
                switch (i) {
                    case 0://客户经理
                        // Without a manager, the new cell keeps no text.
                        if (oppertunities.get(position).getManager()!=null){
                            view.setText(oppertunities.get(position).getManager().getUsername());
                        }
                        break;
                    case 1://商机金额
                        view.setText(String.valueOf(oppertunities.get(position).getSaleMoney()));
                        break;
                    case 2://商机阶段
                        view.setText(oppertunities.get(position).getSaleStage());
                        break;
                    case 3://商机类型
                        view.setText(oppertunities.get(position).getSaleType());
                        break;
                    case 4://商机来源
                        view.setText(oppertunities.get(position).getSaleSource());
                        break;
                }
                hold.mLinearlayout.addView(item);
            }
            // Even rows are white and odd rows tinted, e.g. position 0 white, 1 tinted, 2 white.
            if (position % 2 == 0) {
                hold.mLlRightContainer.setBackgroundResource(R.color.white);
            } else {
                hold.mLlRightContainer.setBackgroundResource(R.color.color_0D4A90E2);
            }
        }
        return convertView;
    }

    /**
     * Caches the two containers found once per inflated row.
     */
    static class ViewHold {
        LinearLayout mLinearlayout;
        LinearLayout mLlRightContainer;
    }
}
