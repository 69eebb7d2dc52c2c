/*
 * Fills the right column of the contract table. On every bind it rebuilds each row as four cells:
 * manager username, total money, received or paid money, and the amount still owed. The three
 * money cells show "******" when `getMaxPermission()` is 0, unless the row id is "totle". Text
 * colour depends on whether the row is "totle", and backgrounds alternate by the same parity rule
 * as the left adapter.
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
import com.zalmevel.teams.model.ContractOfCustomer;

import java.util.ArrayList;

public class ContractOfCustomerRightAdapter extends BaseAdapter {

    private ArrayList<ContractOfCustomer> mContracts;
    private Context mContext;

    public ContractOfCustomerRightAdapter(ArrayList<ContractOfCustomer> mContracts, Context mContext) {
        this.mContracts = mContracts;
        this.mContext = mContext;
    }

    public void setList(ArrayList<ContractOfCustomer> mContracts) {
        this.mContracts = mContracts;
    }

    @Override
    public int getCount() {
        return mContracts != null ? mContracts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mContracts != null ? mContracts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold = null;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_right_list_item, null);
            hold.mLinearlayout = (LinearLayout) convertView.findViewById(R.id.record_item_container_linearlayout);
            hold.mLlRightContainer = (LinearLayout) convertView.findViewById(R.id.ll_right_container);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // The old cells are cleared before four new ones are inflated; without this, a reused row
        // would grow to eight, twelve and more cells.
        if (mContracts != null && mContracts.get(position) != null) {
            hold.mLinearlayout.removeAllViews();
            // `j` picks the column: 0 is the manager, 1 the total, 2 the received or paid amount,
            // 3 the amount outstanding.
            for (int j = 0; j < 4; j++) {
                View right = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_content_right_item, null);
                TextView t = (TextView) right.findViewById(R.id.record_right_tab_textview);
                // The "totle" row gets a distinct text colour in every cell.
                if ("totle".equals(mContracts.get(position).getId())) {
                    t.setTextColor(ContextCompat.getColor(mContext, R.color.viewfinder_laser));
                } else {
                    t.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                }
                switch (j) {
                    case 0: {
                        // With no manager, the cell keeps whatever text the freshly inflated
                        // layout defines.
                        if (mContracts.get(position).getManager() != null) {
                            t.setText(mContracts.get(position).getManager().getUsername());
                        }
                        break;
                    }
                    case 1: {
                        // Example: permission 0 with id "a1" shows "******"; permission 0 with id
                        // "totle" shows the total; any nonzero permission shows the total. Cases 2
                        // and 3 apply the same test.
                        if (mContracts.get(position).getMaxPermission() == 0 && !"totle".equals(mContracts.get(position).getId())) {
                            t.setText("******");
                        } else {
                            t.setText(String.valueOf(mContracts.get(position).getTotalMoney()));
                        }
                        break;
                    }
                    case 2: {
                        if (mContracts.get(position).getMaxPermission() == 0 && !"totle".equals(mContracts.get(position).getId())) {
                            t.setText("******");
                        } else {
                            // Only a type of exactly "receive" shows the received amount; any
                            // other type, including null, shows the paid amount.
                            if ("receive".equals(mContracts.get(position).getContractType())) {
                                t.setText(String.valueOf(mContracts.get(position).getReceiveMoney()));
                            } else {
                                t.setText(String.valueOf(mContracts.get(position).getPayMoney()));
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (mContracts.get(position).getMaxPermission() == 0 && !"totle".equals(mContracts.get(position).getId())) {
                            t.setText("******");
                        } else {
                            // Follows the same "receive" rule as case 2, choosing the
                            // not-yet-received or the not-yet-paid amount.
                            if ("receive".equals(mContracts.get(position).getContractType())) {
                                t.setText(String.valueOf(mContracts.get(position).getNonReceiveMoney()));
                            } else {
                                t.setText(String.valueOf(mContracts.get(position).getNonPayMoney()));
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                hold.mLinearlayout.addView(right);
            }
            // Even positions are white and odd ones tinted, matching the left column row by row.
            if (position % 2 == 0) {
                hold.mLlRightContainer.setBackgroundResource(R.color.white);
            } else {
                hold.mLlRightContainer.setBackgroundResource(R.color.color_0D4A90E2);
            }
        }
        return convertView;
    }

    /**
     * `mLinearlayout` receives the rebuilt cells, and `mLlRightContainer` carries the alternating
     * background.
     */
    static class ViewHold {
        LinearLayout mLinearlayout;
        LinearLayout mLlRightContainer;
    }
}
