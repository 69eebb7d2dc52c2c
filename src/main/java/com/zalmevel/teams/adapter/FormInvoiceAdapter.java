/*
 * Shows invoices one row each, with billing time, payee and amount, plus a delete icon when
 * editing is allowed. A tap on the icon is handed to the DeleteImpl set through setDeleteImpl,
 * which decides what happens to the invoice; the adapter itself removes nothing.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.InvoiceVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票adapter
 */

public class FormInvoiceAdapter extends BaseAdapter {
    private Context mContext;
    private List<InvoiceVo> mList;
    private boolean mCanEdit;//可编辑时显示删除按钮

    public FormInvoiceAdapter(Context context, List<InvoiceVo> list,boolean canEdit) {
        mContext = context;
        mList = list;
        mCanEdit=canEdit;
    }

    /**
     * A null or empty list is ignored and the current rows stay; nothing is redrawn here, so the
     * caller must call notifyDataSetChanged.
     */
    public void setList(ArrayList<InvoiceVo> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            mList = arrayList;
        }
    }

    public void setCanEdit(boolean canEdit) {
        mCanEdit = canEdit;
    }

    /**
     * Returns the held list itself, cast to ArrayList, so a list passed to the constructor must be
     * an ArrayList for this to succeed.
     */
    public ArrayList<InvoiceVo> getList() {
        return (ArrayList<InvoiceVo>) mList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so no text carries
        // over from another invoice and unset fields keep the layout defaults.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.form_invoice_layout_item, null);
        TextView timeTV = (TextView) convertView.findViewById(R.id.invoice_time_value);
        TextView collectTV = (TextView) convertView.findViewById(R.id.invoice_collect_value);
        TextView cashTV = (TextView) convertView.findViewById(R.id.invoice_cash_value);
        ImageView deleteBtn = (ImageView) convertView.findViewById(R.id.invoice_delete);
        View bottomLine = convertView.findViewById(R.id.invoice_bottom_line);
        final InvoiceVo invoiceVo = mList.get(position);
        if (mCanEdit){
            deleteBtn.setVisibility(View.VISIBLE);
        }else {
            deleteBtn.setVisibility(View.GONE);
        }
        // Only the last row shows the bottom divider.
        if (position == mList.size() - 1) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
        // The listener captures this row's invoice, so the callback receives the object rather
        // than a position; with no DeleteImpl set, a tap does nothing.
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mDeleteImpl != null) {
                    mDeleteImpl.onDelete(invoiceVo);
                }
            }
        });
        // A billing time that is not a whole number makes Long.parseLong throw; the catch logs it,
        // and the fields set after that point stay unset for this row.
        try {
            if (invoiceVo != null) {
                if (invoiceVo.getEinvoice() != null && invoiceVo.getEinvoice().getUser_info() != null) {
                    if (!TextUtils.isEmpty(invoiceVo.getEinvoice().getUser_info().getBilling_time())) {
                        long time = Long.parseLong(invoiceVo.getEinvoice().getUser_info().getBilling_time());
                        String timeStr = Utility.getDateTimeYYYYMMDDHHMMDisplay(time);
                        timeTV.setText(timeStr);
                    }
                    if (!TextUtils.isEmpty(invoiceVo.getEinvoice().getUser_info().getFee())) {
                        // The fee string is shown as given, so "12.5" appears as "¥12.5" with no
                        // rounding or formatting.
                        String moneyStr = "¥" + invoiceVo.getEinvoice().getUser_info().getFee();
                        cashTV.setText(moneyStr);
                    }
                    // The payee is read from the invoice itself but is only shown when the
                    // e-invoice and its user info are present.
                    if (!TextUtils.isEmpty(invoiceVo.getPayee())) {
                        collectTV.setText(invoiceVo.getPayee());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    private DeleteImpl mDeleteImpl;

    public interface DeleteImpl {
        void onDelete(InvoiceVo data);
    }

    public void setDeleteImpl(DeleteImpl deleteImpl) {
        mDeleteImpl = deleteImpl;
    }
}
