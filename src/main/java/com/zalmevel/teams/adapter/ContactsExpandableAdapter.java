/*
 * Shows contacts in an expandable list, grouped by the first letter of the pinyin of each
 * username. Each child row has the customer name, the manager's avatar and a tappable phone
 * number. Groups must be built first with addGroups, which records each key in order of first
 * appearance and reserves a null child slot. addChilds then fills every group by scanning all
 * contacts for a matching key. Group keys are also the keys of mChilds, so a position lookup goes
 * from position to mGroups to mChilds.
 */
package com.zalmevel.teams.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Group keys in the order they were first seen; they are not sorted.
     */
    private List<String> mGroups;
    /**
     * Maps group key to its contacts. A key maps to null after addGroups until addChilds fills it.
     */
    private HashMap<String, List<Contact>> mChilds;
    private CustomerManage mCustomerManage = null;
    /**
     * Maps group key to its group position; it is filled by initializeSelector or supplied through
     * setSelector.
     */
    private Map<String, Integer> selector;

    public ContactsExpandableAdapter(Context context) {
        this.mContext = context;
        this.selector = new HashMap<String, Integer>();
        mGroups = new ArrayList<String>();
        mChilds = new HashMap<String, List<Contact>>();
        mCustomerManage = CustomerManage.getInstance(context);
    }

    /**
     * For groups [a, c] the map becomes a→0 and c→1. A fresh map is built, so no key from an
     * earlier group list survives.
     */
    private void initializeSelector() {
        if (mGroups != null) {
            this.selector = new HashMap<String, Integer>();
            for (int i = 0; i < mGroups.size(); i++) {
                selector.put(mGroups.get(i), i);
            }
        }
    }

    /**
     * Contacts with an empty username form no group, which matches addChilds, since it skips them
     * too. A username whose pinyin starts with "z" yields the key "z".
     */
    public void addGroups(List<Contact> customers) {
        if (customers != null) {
            for (Contact customer : customers) {
                if (!TextUtils.isEmpty(customer.getUsername())) {
                    // substring(0, 1) needs the pinyin result to have at least one character.
                    String key = PinyinUtils.getPingYin(customer.getUsername()).substring(0, 1);
                    addGroup(key);
                }

            }
        }
    }

    /**
     * Duplicates are ignored in both structures, and an existing child list is never overwritten
     * with null.
     */
    private void addGroup(String group) {
        if (mGroups == null) {
            mGroups = new ArrayList<String>();
        }
        if (!mGroups.contains(group)) {
            mGroups.add(group);
        }
        if (mChilds == null) {
            mChilds = new HashMap<String, List<Contact>>();
        }
        if (!mChilds.containsKey(group)) {
            mChilds.put(group, null);
        }
    }

    public void clearAll() {
        mChilds = new HashMap<String, List<Contact>>();
        mGroups = new ArrayList<String>();
        notifyDataSetInvalidated();
    }

    /**
     * The contact list is scanned once per group, so the cost grows with groups times contacts.
     * Contacts are appended to any list already stored for a group rather than replacing it.
     * Contacts whose key has no group are left out.
     */
    public void addChilds(List<Contact> customers) {
        // 将客户过滤分组放入mChilds，并通知listview notifyDataSetChanged
        if (customers == null || mGroups == null || mGroups.size() < 1) {
            return;
        }
        if (mChilds == null) {
            mChilds = new HashMap<String, List<Contact>>();
        }
        for (int loop = 0; loop < mGroups.size(); loop++) {
            List<Contact> temCustomers = mChilds.get(mGroups.get(loop));
            if (temCustomers == null) {
                temCustomers = new ArrayList<Contact>();
            }
            for (Contact customer : customers) {
                if (TextUtils.isEmpty(customer.getUsername())) {
                    continue;
                }
                if (mGroups.get(loop).equals(
                        PinyinUtils.getPingYin(customer.getUsername()).substring(0, 1))) {
                    temCustomers.add(customer);
                }
            }
            mChilds.put(mGroups.get(loop), temCustomers);
        }
        notifyDataSetChanged();
    }

    /**
     * The contact goes into the list for its key even when that key has no entry in mGroups; such
     * a list is stored, but no group row shows it.
     */
    private void upadteItem(Contact customer) {
        if (mChilds != null && customer != null) {
            List<Contact> customers = mChilds.get(PinyinUtils.getPingYin(
                    customer.getUsername()).substring(0, 1));
            if (customers == null) {
                customers = new ArrayList<Contact>();
            }
            customers.add(customer);
            mChilds.put(PinyinUtils.getPingYin(customer.getUsername()).substring(0, 1),
                    customers);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no list or an empty one, rather than throwing.
        if (mChilds != null && mChilds.size() >= 1
                && mChilds.get(getGroup(groupPosition)) != null
                && mChilds.get(getGroup(groupPosition)).size() >= 1) {
            return mChilds.get(getGroup(groupPosition)).get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_allitem_child_no_swipe, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_title);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.iv_user = (FrescoView) convertView
                    .findViewById(R.id.iv_user);
            holder.tv_manager = (TextView) convertView
                    .findViewById(R.id.tv_manager);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getChild, this reads the list directly and expects the group to have one.
        Contact customer = mChilds.get(getGroup(groupPosition)).get(
                childPosition);

        // A contact without a customer record gets a blank manager label and the default icon.
        if (customer != null && customer.getCustomer() != null) {
            holder.tv_manager
                    .setText((TextUtils.isEmpty(customer.getCustomer()
                            .getName()) ? ""
                            : customer.getCustomer()
                            .getName()));
            if (customer != null) {
                Customer mCustomer = customer.getCustomer();
                if (mCustomer != null) {
                    EmployeeInfo managerInfo = mCustomer.getManager();
                    // The manager avatar is loaded only when there is a non-empty P3 path;
                    // otherwise the default user icon is shown.
                    if (managerInfo != null
                            && managerInfo.getAvatar() != null
                            && !TextUtils.isEmpty(managerInfo.getAvatar()
                            .getP3())) {
                        final String manageicon = APIConst.getPhotoUrl(
                                mContext, managerInfo.getAvatar().getP3());

                        Uri uri2 = Uri.parse(manageicon);

                        EControllerListener mEControllerListener = new EControllerListener(
                                holder.iv_user, managerInfo.getName(), true);
                        DraweeController mDraweeController = Fresco
                                .newDraweeControllerBuilder()
                                .setUri(uri2)
                                .setControllerListener(
                                        mEControllerListener.getListener())
                                .build();

                        holder.iv_user.setController(mDraweeController);
                    } else {
                        holder.iv_user
                                .setImageResource(R.drawable.ic_user_icon);
                    }
                }
            }
        } else {
            holder.tv_manager.setText("");
            holder.iv_user.setImageResource(R.drawable.ic_user_icon);
        }

        if (customer != null) {
            holder.name.setText(customer.getUsername());
        }
        // The mobile number takes precedence: it is shown when present, and the landline is shown
        // when only that is set. The view is hidden when both are empty.
        if (customer != null && TextUtils.isEmpty(customer.getMobile())) {
            if (TextUtils.isEmpty(customer.getTelephone())) {
                holder.phone.setVisibility(View.GONE);
                holder.phone.setText("");
            } else {
                holder.phone.setVisibility(View.VISIBLE);
                holder.phone.setText(customer.getTelephone());
            }
        } else {
            if (customer != null) {
                holder.phone.setText(customer.getMobile());
            }
            holder.phone.setVisibility(View.VISIBLE);
        }

        // Built on each bind so it dials the contact of this row; a recycled view gets a new
        // listener each time.
        DialogInterface.OnClickListener onphoneselect = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Falls back to the landline when the mobile number is empty, in the same
                        // order used for display.
                        String phone = "";
                        if (!TextUtils.isEmpty(customer.getMobile())) {
                            phone = customer.getMobile();
                        } else {
                            phone = customer.getTelephone();
                        }
                        // ACTION_CALL dials without a confirming screen, and on Android it needs
                        // the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phone));
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        };

        holder.phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With neither number set, a toast reports that no contact method is available.
                // Otherwise a two-item dialog opens, and its item positions match the cases in
                // onphoneselect.
                if (TextUtils.isEmpty(customer.getTelephone())
                        && TextUtils.isEmpty(customer.getMobile())) {
                    Toast.makeText(mContext, "没有可用的联系方式", Toast.LENGTH_SHORT).show();
                } else {
                    String[] choices = new String[]{"拨打电话", "取消"};
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle("电话")
                            .setItems(choices,
                                    onphoneselect).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when the group key has no list yet, as happens after addGroups and before
        // addChilds.
        if (mChilds != null && mChilds.size() >= 1
                && mChilds.get(getGroup(groupPosition)) != null
                && mChilds.get(getGroup(groupPosition)).size() >= 1) {
            return mChilds.get(getGroup(groupPosition)).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when there are no groups; the key returned is what mChilds is looked up by.
        if (mGroups != null && mGroups.size() >= 1) {
            return mGroups.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        if (mGroups != null && mGroups.size() >= 1) {
            return mGroups.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Only the header letter changes per bind, so no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contacts_group, null);
        }
        TextView pingying = (TextView) convertView.findViewById(R.id.tv_group_pingying);
        pingying.setText(mGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when groups or contacts are added, so they are not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {

        public TextView name;
        public TextView phone;
        public FrescoView iv_user;
        public TextView tv_manager;

        public ViewHolder() {
        }
    }

    public Map<String, Integer> getSelector() {
        return selector;
    }

    public void setSelector(Map<String, Integer> selector) {
        this.selector = selector;
    }

    /**
     * Sums getChildrenCount over all groups, so groups whose list is still null add zero.
     */
    public int getAllChildCount() {
        int result = 0;
        if (getGroupCount() > 0) {
            for (int i = 0; i < getGroupCount(); i++) {
                result += getChildrenCount(i);
            }
        }
        return result;

    }
}
