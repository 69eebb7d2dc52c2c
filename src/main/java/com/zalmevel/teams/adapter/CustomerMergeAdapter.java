/*
 * Builds the field-by-field choice screen for merging customers: each list item is one
 * CrmFormField, and under it one row per customer shows that customer's value for the field next
 * to a radio button. Tapping a customer row makes it the only checked one in that field, stores
 * the customer on the field through setCustomer and reports the field to an IFieldItemListener.
 * Values come from fixed Customer properties for system field types or from the customer's
 * free-form values otherwise, and wrapperFieldView then masks them with "******" where the
 * per-customer permission map denies viewing. The customer list and permission map must be set
 * before binding for rows and masking to appear.
 */
package com.zalmevel.teams.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.CrmFormField;
import com.zalmevel.teams.model.CrmFreeFormFieldValue;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerMergeAdapter extends BaseQuickAdapter<CrmFormField, BaseViewHolder> {

    /**
     * Customers being merged, one sub-row each; while null or empty, every item shows only its
     * field name.
     */
    private ArrayList<Customer> mCustomerList;
    /**
     * Field permissions keyed by customer id; a null map means nothing is masked.
     */
    private HashMap<String, ArrayList<CrmSettingPermissionVo>> mPermissionMap;
    private final IFieldItemListener mListener;
    /**
     * Starts true and is cleared the first time an "all" field is bound, so the default
     * whole-select choice is posted once per adapter instance.
     */
    private boolean isDefaultAllSelected;

    public CustomerMergeAdapter(ArrayList<CrmFormField> list, IFieldItemListener listener) {
        super(R.layout.customer_merge_item_layout, list);
        mListener = listener;
        isDefaultAllSelected = true;
    }

    /**
     * Stores the reference without copying and does not redraw; rows appear on the next bind.
     */
    public void setMergeCustomers(ArrayList<Customer> customerList) {
        mCustomerList = customerList;
    }

    /**
     * Stored as given; takes effect on the next bind, and null turns masking off.
     */
    public void setFieldPermission(HashMap<String, ArrayList<CrmSettingPermissionVo>> permissionMap) {
        mPermissionMap = permissionMap;
    }


    @Override
    protected void convert(BaseViewHolder helper, final CrmFormField item) {

        if (helper == null || item == null) {
            return;
        }

        helper.setText(R.id.tv_group_name, item.getName());

        // Without customers there is nothing to choose between, so the item keeps only its title.
        if (mCustomerList == null || mCustomerList.size() <= 0) {
            return;
        }

        final LinearLayout llContent = helper.getView(R.id.ll_content);
        if (llContent == null) {
            return;
        }

        // Sub-rows are rebuilt on each bind because a recycled item may hold rows for another
        // field; each row is freshly inflated, so no old text needs resetting.
        llContent.removeAllViews();

        for (int i = 0; i < mCustomerList.size(); i++) {
            final Customer customer = mCustomerList.get(i);

            if (customer == null) {
                continue;
            }

            final View rootView = LayoutInflater.from(mContext).inflate(R.layout.customer_merge_field_layout, null);
            final TextView tvCustomerName = rootView.findViewById(R.id.tv_customer_name);
            final TextView tvFieldName = rootView.findViewById(R.id.tv_field_name);
            final RadioButton rbSelect = rootView.findViewById(R.id.rb_select);

            // The radio starts checked only when the customer already chosen for this field has
            // the same id; with no choice yet, every radio starts unchecked.
            if (item.getCustomer() != null && customer.getId() != null
                    && customer.getId().equals(item.getCustomer().getId())) {
                rbSelect.setChecked(true);
            } else {
                rbSelect.setChecked(false);
            }

            //显示客户名称
            tvCustomerName.setText(mCustomerList.get(i).getName());

            //填写字段值
            setFieldValue(tvFieldName, item, mCustomerList.get(i));

            llContent.addView(rootView);

            //全选时，默认放置数据
            if (isDefaultAllSelected && "all".equals(item.getType())) {
                // Handler.post queues the task on this thread's looper, so it runs after convert
                // returns; it picks the first customer and reports the field instead of calling
                // the listener mid-bind.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        item.setCustomer(mCustomerList.get(0));
                        if (mListener != null) {
                            mListener.onFieldAllSelectedClickListener(item);
                        }
                    }
                });
                isDefaultAllSelected = false;
            }

            // A tap clears every radio in this field's container and checks only this row, giving
            // one choice per field across customers.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < llContent.getChildCount(); j++) {
                        View view = llContent.getChildAt(j);
                        if (view == null) {
                            continue;
                        }
                        if (view.findViewById(R.id.rb_select) != null) {
                            ((RadioButton) view.findViewById(R.id.rb_select)).setChecked(false);
                        }
                    }
                    if (rootView.findViewById(R.id.rb_select) != null) {
                        ((RadioButton) rootView.findViewById(R.id.rb_select)).setChecked(true);
                    }

                    // The field's customer is recorded only when a listener exists; "all" fields
                    // go to the all-selected callback and all others to the single-field callback.
                    if (mListener != null) {
                        item.setCustomer(customer);
                        if("all".equals(item.getType())){
                            mListener.onFieldAllSelectedClickListener(item);
                        }else{
                            mListener.onFieldItemClickListener(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * 填写字段值
     */
    private void setFieldValue(TextView tvFieldName, CrmFormField item, Customer customer) {
        if (tvFieldName == null || item == null || customer == null) {
            return;
        }

        //添加系统字段值
        if (Utility.getCustomerSysFields().contains(item.getType()) || "all".equals(item.getType())) {
            // System types and "all" read a fixed Customer property; for manager, status, type,
            // industry and region a null object leaves the inflated text untouched, and unlisted
            // types show nothing.
            switch (item.getType()) {
                case "all":
                    wrapperFieldView(tvFieldName, mContext.getString(R.string.message_whole_select), item, customer);
                    break;
                case "name":
                    wrapperFieldView(tvFieldName, customer.getName(), item, customer);
                    break;
                case "manager":
                    if (customer.getManager() != null) {
                        wrapperFieldView(tvFieldName, customer.getManager().getName(), item, customer);
                    }
                    break;
                case "status": {
                    if (customer.getStatus() != null) {
                        wrapperFieldView(tvFieldName, customer.getStatus().getName(), item, customer);
                    }
                }
                break;
                case "fax":
                    wrapperFieldView(tvFieldName, customer.getFax(), item, customer);
                    break;
                case "email":
                    wrapperFieldView(tvFieldName, customer.getEmail(), item, customer);
                    break;
                case "zipCode":
                    wrapperFieldView(tvFieldName, customer.getZipCode(), item, customer);
                    break;
                case "telphone":
                    wrapperFieldView(tvFieldName, customer.getTelphone(), item, customer);
                    break;
                case "site":
                    wrapperFieldView(tvFieldName, customer.getSite(), item, customer);
                    break;
                case "address":
                    wrapperFieldView(tvFieldName, customer.getAddress(), item, customer);
                    break;
                case "type":
                    if (customer.getType() != null) {
                        wrapperFieldView(tvFieldName, customer.getType().getName(), item, customer);
                    }
                    break;
                case "industry":
                    if (customer.getIndustry() != null) {
                        wrapperFieldView(tvFieldName, customer.getIndustry().getName(), item, customer);
                    }
                    break;
                case "region":
                    if (customer.getRegion() != null) {
                        wrapperFieldView(tvFieldName, customer.getRegion().getName(), item, customer);
                    }
                    break;
                case "description":
                    wrapperFieldView(tvFieldName, customer.getDescription(), item, customer);
                    break;
                default: {
                }
                break;
            }
        } else if (customer.getCrmFreeFormFieldValues() != null) {//添加自定义值
            // Free-form fields show the entry whose field id equals this field's id, preferring
            // fieldValue, then fieldTextValue, then fieldOptionValue, else ""; if several entries
            // match, the last one written wins.
            for (CrmFreeFormFieldValue crmFreeFormFieldValue : customer.getCrmFreeFormFieldValues()) {
                if (crmFreeFormFieldValue == null) {
                    continue;
                }
                if (item.getId().equals(crmFreeFormFieldValue.getFieldId())) {
                    String value = "";
                    if (!TextUtils.isEmpty(crmFreeFormFieldValue.getFieldValue())) {
                        value = crmFreeFormFieldValue.getFieldValue();
                    } else if (!TextUtils.isEmpty(crmFreeFormFieldValue.getFieldTextValue())) {
                        value = crmFreeFormFieldValue.getFieldTextValue();
                    } else if (!TextUtils.isEmpty(crmFreeFormFieldValue.getFieldOptionValue())) {
                        value = crmFreeFormFieldValue.getFieldOptionValue();
                    }
                    wrapperFieldView(tvFieldName, value, item, customer);
                }
            }
        }
    }

    /**
     * Shows the plain value first, then may overwrite it with a mask from the customer's
     * permission list.
     */
    private void wrapperFieldView(TextView tvView, String value, CrmFormField item, Customer customer) {
        if (tvView == null) {
            return;
        }

        wrapperShowFieldView(tvView, value);

        //mPermissionMap 为空的时候代表完全开放,直接显示
        if (mPermissionMap != null) {
            //全选不做权限处理
            if (!"all".equals(item.getId()) && customer != null) {
                // The "all" field is exempt, and a customer with no permission list keeps the
                // plain value.
                ArrayList<CrmSettingPermissionVo> fieldPermissions = mPermissionMap.get(customer.getId());
                if (fieldPermissions == null) {
                    return;
                }
                for (CrmSettingPermissionVo permissionVo : fieldPermissions) {
                    if (permissionVo == null) {
                        continue;
                    }

                    // A matching permission with viewFlag false hides the value: a filled value
                    // becomes "******" and an empty one keeps the empty-text resource.
                    if (permissionVo.getFieldId().equals(item.getId())) {
                        if (!permissionVo.isViewFlag()) {
                            //填值的情况，才显示
                            if (TextUtils.isEmpty(value)) {
                                tvView.setText(R.string.empty);
                            } else {
                                tvView.setText("******");
                            }
                        }
                    } else if ("zip_code".equals(permissionVo.getFieldId()) && "zipCode".equals(item.getId())) {
                        // Treats a "zip_code" permission as covering the "zipCode" field; for
                        // example, with viewFlag false and value "100080" the row shows "******".
                        if (!permissionVo.isViewFlag()) {
                            //填值的情况，才显示
                            if (TextUtils.isEmpty(value)) {
                                tvView.setText(R.string.empty);
                            } else {
                                tvView.setText("******");
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Null or empty values show the R.string.empty text instead of leaving the TextView blank.
     */
    private void wrapperShowFieldView(TextView tvView, String value) {
        if (tvView == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            tvView.setText(R.string.empty);
        } else {
            tvView.setText(value);
        }
    }

    /**
     * Both callbacks get the field after its customer has been set; the all-selected one serves
     * both the posted default choice and later taps on the "all" field.
     */
    public interface IFieldItemListener {

        void onFieldItemClickListener(CrmFormField item);


        void onFieldAllSelectedClickListener(CrmFormField item);
    }

}
