/*
 * Lists customer opportunities by name in a side column, with alternating row backgrounds. A null
 * list shows as empty. setList swaps the list without notifying, so the caller must call
 * notifyDataSetChanged afterwards.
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

public class OppertunityOfCustomerLeftAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<OppertunityOfCustomer> oppertunities;

    public OppertunityOfCustomerLeftAdapter(ArrayList<OppertunityOfCustomer> oppertunities, Context mContext) {
        this.oppertunities = oppertunities;
        this.mContext = mContext;
    }

    public void setList(ArrayList<OppertunityOfCustomer> oppertunities) {
        this.oppertunities = oppertunities;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is ever requested.
        return oppertunities != null ? oppertunities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return oppertunities != null ? oppertunities.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View v = null;
        // Views are looked up once for a new row and cached in a holder kept in the view's tag;
        // recycled rows take the holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_left_item, null);
            holder.textView = (TextView) v.findViewById(R.id.left_list_view_item);
            holder.llLeftContainer = (LinearLayout) v.findViewById(R.id.ll_left_container);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // A null entry skips binding, so a recycled row keeps its previous text and background.
        if (oppertunities != null && oppertunities.get(i) != null) {
            holder.textView.setText(oppertunities.get(i).getName());
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            // Even positions are white and odd positions tinted: rows 0, 2 and 4 are white, and
            // rows 1 and 3 are tinted.
            if (i % 2 == 0) {
                holder.llLeftContainer.setBackgroundResource(R.color.white);
            } else {
                holder.llLeftContainer.setBackgroundResource(R.color.color_0D4A90E2);
            }
        }
        return v;
    }

    class ViewHolder {
        TextView textView;
        LinearLayout llLeftContainer;
    }
}
