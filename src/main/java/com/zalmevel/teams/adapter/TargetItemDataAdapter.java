/*
 * Turns tasks, contracts, products, competitors, contacts, generic form records and biaoge entries
 * into one flat row type, TargetRelevantItem, and shows those rows in an AdapterView list. Each
 * static transform method walks its source list in order and builds one row per element, tagging
 * it with the module it came from. The adapter then reads the rows it was given and, for each
 * position, binds the title, the separator and the manager avatar. It keeps the list reference it
 * is constructed with, so later changes to that list show up after a refresh.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.BiaogeEntity;
import com.zalmevel.teams.model.Competitor;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Contract;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Production;
import com.zalmevel.teams.model.TargetItemDataModel;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;
import java.util.List;

public class TargetItemDataAdapter extends BaseAdapter {
    /**
     * Common row shape for records of different modules. The constructor sets id, name, manager
     * and module; icon stays unset here, and customerId is filled only by transformContactList.
     */
    public static class TargetRelevantItem {
        public String id;
        public String icon;
        public String name;
        public EmployeeInfo manager;
        public com.zalmevel.teams.model.Module module;
        public String customerId;

        /**
         * Package-private, so code outside this package builds rows through the static transform
         * methods.
         */
        TargetRelevantItem(String id, String name, EmployeeInfo manager,
                           com.zalmevel.teams.model.Module module) {
            this.id = id;
            this.name = name;
            this.manager = manager;
            this.module = module;
        }

        /**
         * Maps each task to a row tagged Module.task, keeping the input order. The list must not
         * be null because it is iterated directly; an empty list gives an empty result.
         */
        public static List<TargetRelevantItem> transformTaskList(
                List<Task> taskList) {
            List<TargetRelevantItem> itemList = new ArrayList<>();
            for (Task task : taskList) {
                EmployeeInfo manager = task.getManager();
                TargetRelevantItem item = new TargetRelevantItem(task.getId(),
                        task.getName(), manager, com.zalmevel.teams.model.Module.task);
                itemList.add(item);
            }
            return itemList;
        }

        public static List<TargetRelevantItem> transformContractList(
                List<Contract> contractList) {
            List<TargetRelevantItem> itemList = new ArrayList<>();
            for (Contract contract : contractList) {
                EmployeeInfo manager = contract.getManager();
                TargetRelevantItem item = new TargetRelevantItem(contract.getId(),
                        contract.getName(), manager, com.zalmevel.teams.model.Module.contract);
                itemList.add(item);
            }
            return itemList;
        }

        public static List<TargetRelevantItem> transformProductionList(
                List<Production> productionList) {
            List<TargetRelevantItem> itemList = new ArrayList<>();
            for (Production product : productionList) {
                EmployeeInfo manager = product.getManager();
                TargetRelevantItem item = new TargetRelevantItem(
                        product.getId(), product.getName(), manager, com.zalmevel.teams.model.Module.production);
                itemList.add(item);
            }
            return itemList;
        }

        public static List<TargetRelevantItem> transformCompetitorList(
                List<Competitor> contractList) {
            List<TargetRelevantItem> itemList = new ArrayList<>();
            for (Competitor competitor : contractList) {
                EmployeeInfo manager = competitor.getManager();
                TargetRelevantItem item = new TargetRelevantItem(
                        competitor.getId(), competitor.getName(), manager, com.zalmevel.teams.model.Module.competitor);
                itemList.add(item);
            }
            return itemList;
        }

        /**
         * Contacts are the only source that also records a customer id. A contact with no customer
         * gets an empty string, so contact rows carry an empty string while rows of other modules
         * keep customerId null.
         */
        public static List<TargetRelevantItem> transformContactList(
                List<Contact> contractList) {
            List<TargetRelevantItem> itemList = new ArrayList<>();
            for (Contact contact : contractList) {
                String id = contact.getId();
                EmployeeInfo manager = contact.getManager();
                Customer customer = contact.getCustomer();
                String cid = "";
                if (customer != null) {
                    cid = customer.getId();
                }
                TargetRelevantItem item = new TargetRelevantItem(id,
                        contact.getName(), manager, com.zalmevel.teams.model.Module.contact);
                item.customerId = cid;
                itemList.add(item);
            }
            return itemList;
        }

        /**
         * The module tag is passed in rather than fixed, and the record's creator stands in for
         * the manager shown on the row.
         */
        public static List<TargetRelevantItem> transformFormDataList(
                List<TargetItemDataModel> contractList, com.zalmevel.teams.model.Module module) {
            List<TargetRelevantItem> itemList = new ArrayList<TargetRelevantItem>();
            for (TargetItemDataModel formData : contractList) {
                TargetRelevantItem item = new TargetRelevantItem(
                        formData.getId(), formData.getName(), formData.getCreator(), module);
                itemList.add(item);
            }
            return itemList;
        }

        /**
         * Biaoge rows use the entry's operator as the manager.
         */
        public static List<TargetRelevantItem> transformBiaogeList(List<BiaogeEntity> list) {
            List<TargetRelevantItem> itemList = new ArrayList<TargetRelevantItem>();
            for (BiaogeEntity biaoge : list) {
                TargetRelevantItem item = new TargetRelevantItem(
                        biaoge.getId(), biaoge.getName(), biaoge.getOperator(), com.zalmevel.teams.model.Module.biaoge);
                itemList.add(item);
            }
            return itemList;
        }
    }

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        FrescoView mFrescoView;
        TextView mTitleTextView;
        TextView mManagerTextView;
        View mBottomLine;
        View mFinalItemLine;
    }

    /**
     * Held by reference and never null-checked, so it must be non-null before getCount or getView
     * run.
     */
    private List<TargetRelevantItem> mList;

    public TargetItemDataAdapter(List<TargetRelevantItem> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TargetRelevantItem getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and tags a new row only when no recycled view is given. Every branch below sets
     * visibility or text explicitly, so a recycled row carries nothing over from its previous
     * item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        Context context = parent.getContext();
        EmployeeManage.getInstance(context);
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.target_item_data_list_item, parent, false);
            viewholder.mFrescoView = convertView.findViewById(R.id.iv_user);
            viewholder.mTitleTextView = convertView.findViewById(R.id.tv_title);
            viewholder.mManagerTextView = convertView
                    .findViewById(R.id.tv_manager);
            viewholder.mBottomLine = convertView.findViewById(R.id.bottom_line);
            viewholder.mFinalItemLine = convertView
                    .findViewById(R.id.final_item_bottom_line);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Only the last row swaps its separator for the final bottom line. For example, with 3
        // items, position 2 shows final_item_bottom_line while positions 0 and 1 show bottom_line.
        if (position == mList.size() - 1) {
            viewholder.mFinalItemLine.setVisibility(View.VISIBLE);
            viewholder.mBottomLine.setVisibility(View.GONE);
        } else {
            viewholder.mFinalItemLine.setVisibility(View.GONE);
            viewholder.mBottomLine.setVisibility(View.VISIBLE);
        }
        TargetRelevantItem item = mList.get(position);
        // A null or empty name is written as an empty string so a recycled row does not keep its
        // old title.
        if (!TextUtils.isEmpty(item.name)) {
            viewholder.mTitleTextView.setText(item.name);
        } else {
            viewholder.mTitleTextView.setText("");
        }
        EmployeeInfo managerEmployee = item.manager;
        // Without a manager, both the avatar and the manager name are hidden.
        if (managerEmployee == null) {
            viewholder.mFrescoView.setVisibility(View.GONE);
            viewholder.mManagerTextView.setVisibility(View.GONE);
        } else {
            // recycled views may have been hidden for an item without manager
            viewholder.mFrescoView.setVisibility(View.VISIBLE);
            viewholder.mManagerTextView.setVisibility(View.VISIBLE);
            FrescoView.displayUserAvatarP3(viewholder.mFrescoView, managerEmployee);
            // Falls back to the select_user_unknow string resource when the manager has no
            // username.
            String namer = (managerEmployee != null
                    && !TextUtils.isEmpty(managerEmployee.getUsername())) ? managerEmployee
                    .getUsername() : context.getResources().getString(
                    R.string.select_user_unknow);
            viewholder.mManagerTextView.setText(namer);
        }
        return convertView;
    }
}
