/*
 * Lists map search `Tip` results in a `RecyclerView`, showing each tip's name and district and
 * hiding either line when its text is empty. Tapping a row reports its current adapter position
 * and the bound tip to an optional `OnCustomerAddressSelectListener`. A null list passed to the
 * constructor is replaced with an empty one, so `getItemCount` returns 0 instead of failing.
 */
package com.zalmevel.teams.customer.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.help.Tip;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.customer.contactinterface.OnCustomerAddressSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerAddressSearchTipsAdapter extends RecyclerView.Adapter<CustomerAddressSearchTipsAdapter.ViewHolder> {
    private List<Tip> tipList;
    private OnCustomerAddressSelectListener listener;

    public CustomerAddressSearchTipsAdapter(List<Tip> tipList) {
        this.tipList = tipList;
        // Falls back to an empty list, so `getItemCount` and `onBindViewHolder` never act on null.
        if (tipList == null) {
            this.tipList = new ArrayList<>();
        }
    }

    @Override
    public CustomerAddressSearchTipsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_customer_address_search_tips, parent, false);
        return new CustomerAddressSearchTipsAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tip tip = tipList.get(position);
        // `TextUtils.isEmpty` treats both null and "" as empty, and either one hides the title.
        if (!TextUtils.isEmpty(tip.getName())) {
            holder.tv_address_title.setVisibility(View.VISIBLE);
            holder.tv_address_title.setText(tipList.get(position).getName());
        } else {
            holder.tv_address_title.setVisibility(View.GONE);
        }
        // A missing district hides only the info line; the title is decided on its own.
        if (!TextUtils.isEmpty(tip.getDistrict())) {
            holder.tv_address_info.setVisibility(View.VISIBLE);
            holder.tv_address_info.setText(tipList.get(position).getDistrict());
        } else {
            holder.tv_address_info.setVisibility(View.GONE);
        }

        // The position is read at click time through `getAdapterPosition`, so it follows later
        // inserts and removals, and it is `RecyclerView.NO_POSITION` (-1) for a row being removed.
        // The tip, however, is the one captured at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerAddressSelectListener(holder.getAdapterPosition(), tip);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tipList.size();
    }

    /**
     * Replaces any earlier listener; passing null makes row taps do nothing.
     */
    public void setOnItemClickListener(OnCustomerAddressSelectListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_address_title)
        RoundTextView tv_address_title;
        @BindView(R.id.tv_address_info)
        TextView tv_address_info;
        /**
         * Keeps the whole row view, so the click target covers the entire row.
         */
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Fills the `@BindView` fields through the matching `ViewHolder_ViewBinding` class.
            ButterKnife.bind(this, itemView);
        }
    }
}
