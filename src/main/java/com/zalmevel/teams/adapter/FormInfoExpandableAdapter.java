/*
 * Backs an expandable list of form categories, where each group holds the forms or form infos
 * stored under that category's id in the map given to setData. Group rows are read from the
 * category list and child rows are looked up through the category id, so setData must receive both
 * collections together and they must stay in step. In flow-filter mode each child row shows a
 * checkbox that mirrors the selectedItems list, and updateSelectedStatus toggles entries in that
 * list by id. In the other mode rows are plain, with an optional workflow checkbox driven by
 * mSelectedFormids.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.form.Form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FormInfoExpandableAdapter extends
        BaseExpandableListAdapter {

    public static final String MYSELF_FORM_CATEGORY_ID = "myselfformid";
    public static final String COMPANY_USUALLY_FORM_CATEGORY_ID = "company_usually_id";
    public static final String PSERSIONAL_USUALLY_FORM_CATEGORY_ID = "persional_usually_id";
    /**
     * The comparator in sortGroup puts the category with this id ahead of every other category.
     */
    public static final String ORIGINAL_FORM_CATEGORY_ID = "originalformid";
    /**
     * The comparator in sortGroup puts the category with this id after every other category.
     */
    public static final String OTHERS_FORM_CATEGORY_ID = "othersformid";
    private Context mContext;
    private ArrayList<FormCategory> mCategories;
    /**
     * Maps a category id to that group's children; entries may be FormInfo or Form objects, and an
     * entry of any other type is never reported as selected.
     */
    private HashMap<String, ArrayList<Object>> mHashMap;
    /**
     * The caller's list is stored as given rather than copied, so updateSelectedStatus adds to and
     * removes from that same list and getSelectedObjects returns it; null means nothing is
     * selected.
     */
    private ArrayList<Object> selectedItems = null;
    /**
     * Picks between the selectable row layout and the plain form row layout in getChildView; it is
     * only set at construction.
     */
    private boolean isFlowFilterType = false;
    /**
     * Holds the ids of forms whose workflow checkbox is shown while isFromEffeciency is on; it is
     * only read in getChildView, so a change appears after the next redraw.
     */
    private ArrayList<String> mSelectedFormids;
    private boolean isFromEffeciency = false;

    /**
     * Plain mode: no preselected items and no selection checkboxes.
     */
    public FormInfoExpandableAdapter(Context ctx) {
        this(ctx, null, false);
    }

    public void setSelectedFormids(ArrayList<String> mSelectedFormids) {
        this.mSelectedFormids = mSelectedFormids;
    }

    public void setFromEffeciency(boolean isFromEffeciency) {
        this.isFromEffeciency = isFromEffeciency;
    }

    /**
     * items preselects rows by matching id, and flag turns on the selectable flow-filter rows.
     */
    public FormInfoExpandableAdapter(Context ctx, ArrayList<Object> items, boolean flag) {
        mContext = ctx;
        selectedItems = items;
        isFlowFilterType = flag;
    }

    /**
     * Collections.sort works in place, so the caller's category list is reordered too; a null
     * category list gives zero groups.
     */
    public void setData(HashMap<String, ArrayList<Object>> hashMap, ArrayList<FormCategory> categories) {
        clearData();
        mHashMap = hashMap;
        mCategories = categories;
        sortGroup();
        notifyDataSetChanged();
    }

    /**
     * Leaves the adapter with zero groups but does not notify the list, so a redraw is needed to
     * show it.
     */
    public void clearData() {
        mCategories = null;
        mHashMap = null;
    }

    /**
     * Drops the reference to the selection list; the next updateSelectedStatus starts a fresh
     * list, and the list held before is no longer changed.
     */
    public void clearSelectedData() {
        selectedItems = null;
    }

    /**
     * Matches by getId() equality against entries of the same class, so a different instance with
     * the same id counts as selected; a FormInfo never matches a Form, and null or any other type
     * gives false.
     */
    private boolean isSelected(Object object) {
        boolean isSelected = false;
        if (selectedItems != null && selectedItems.size() >= 1
                && object != null) {

            if (object instanceof FormInfo) {
                for (Object object2 : selectedItems) {
                    if (object2 instanceof FormInfo
                            && ((FormInfo) object).getId()
                            .equals(((FormInfo) object2).getId())) {
                        isSelected = true;
                        break;
                    }
                }

            } else if (object instanceof Form) {
                for (Object object2 : selectedItems) {
                    if (object2 instanceof Form
                            && ((Form) object).getId().equals(
                            ((Form) object2).getId())) {
                        isSelected = true;
                        break;
                    }
                }

            } else {
                return false;
            }
        }

        return isSelected;
    }

    public ArrayList<Object> getSelectedObjects() {
        return selectedItems;
    }

    /**
     * Toggles one child: if an entry of the same class with the same id is selected, the first
     * such entry is removed, otherwise the child is appended.
     */
    public void updateSelectedStatus(int groupPosition, int childPosition) {
        try {
            if (selectedItems == null) {
                selectedItems = new ArrayList<Object>();
            }
            Object obj = this.getChild(groupPosition, childPosition);

            if (isSelected(obj)) {
                if (obj instanceof FormInfo) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        Object object2 = selectedItems.get(i);
                        if (object2 instanceof FormInfo
                                && ((FormInfo) obj).getId().equals(
                                ((FormInfo) object2).getId())) {
                            selectedItems.remove(i);
                            break;
                        }
                    }

                } else if (obj instanceof Form) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        Object object2 = selectedItems.get(i);
                        if (object2 instanceof Form
                                && ((Form) obj).getId().equals(
                                ((Form) object2).getId())) {
                            selectedItems.remove(i);
                            break;
                        }
                    }
                }

            } else {
                // Appends only when no entry of the same class already has this id, so the list
                // holds each id at most once per class.
                boolean flag = false;
                if (obj instanceof Form) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        Object object = selectedItems.get(i);
                        if (object instanceof Form
                                && ((Form) obj).getId().equals(
                                ((Form) object).getId())) {
                            flag = true;
                            break;
                        }
                    }

                } else if (obj instanceof FormInfo) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        Object object = selectedItems.get(i);
                        if (object instanceof FormInfo
                                && ((FormInfo) obj).getId().equals(
                                ((FormInfo) object).getId())) {
                            flag = true;
                            break;
                        }
                    }
                }

                if (flag == false) {
                    selectedItems.add(obj);
                }
            }
            // Redraws so the checkboxes in getChildView pick up the new state; any exception is
            // printed, and the selection keeps whatever change was already made.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each step from position to list is null-checked, so unset data, a null category, an
        // empty id or a missing map entry all return null; an index out of range still throws from
        // ArrayList.get.
        if (mHashMap != null && mCategories != null
                && mCategories.get(groupPosition) != null
                && !TextUtils.isEmpty(mCategories.get(groupPosition).getId())
                && mHashMap.get(mCategories.get(groupPosition).getId()) != null) {
            return mHashMap.get(mCategories.get(groupPosition).getId())
                    .get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is inflated only when it is null, so a recycled row keeps widget state set
        // for an earlier child; each branch therefore resets what it shows.
        if (isFlowFilterType) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.list_item_selectable,
                        null);
            }
            TextView tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            ((ImageView) convertView.findViewById(R.id.iv_icon))
                    .setVisibility(View.GONE);

            CustomCheckBox checkBox = (CustomCheckBox) convertView
                    .findViewById(R.id.cb_selecter);
            // Because the checkbox is not clickable, it only displays the selection and taps go to
            // the row itself.
            checkBox.setClickable(false);
            checkBox.setVisibility(View.VISIBLE);
            TextView categoryTv = (TextView) convertView
                    .findViewById(R.id.tv_catalog);
            categoryTv.setVisibility(View.GONE);

            Object object = mHashMap.get(mCategories.get(groupPosition).getId()).get(childPosition);
            if (object instanceof FormInfo) {
                tv_title.setText(((FormInfo) object).getDescription());
            } else if (object instanceof Form) {
                tv_title.setText(((Form) object).getName());
            }

            // A recycled row can carry a checked box from another child, so the box is forced to
            // match isSelected in both directions.
            if (checkBox.isChecked() && !isSelected(object)) {
                checkBox.setChecked(false);
            }

            if (!checkBox.isChecked() && isSelected(object)) {
                checkBox.setChecked(true, true);
            }
        } else {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.list_item_form_child,
                        null);
            }
            TextView tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            Object object = mHashMap.get(mCategories.get(groupPosition).getId()).get(childPosition);
            // The box is hidden first, so a Form row shows it only when its id is in
            // mSelectedFormids; FormInfo rows and a null or empty id set leave it hidden.
            if (isFromEffeciency) {
                convertView.findViewById(R.id.workflow_edit_checkbox).setVisibility(View.GONE);
            }
            if (object instanceof FormInfo) {
                tv_title.setText(((FormInfo) object).getDescription());
            } else if (object instanceof Form) {
                Form form = (Form) object;
                tv_title.setText(form.getName());
                if (isFromEffeciency) {
                    CheckBox workflowCheckBox = (CheckBox) convertView.findViewById(R.id.workflow_edit_checkbox);
                    if (mSelectedFormids != null && mSelectedFormids.size() > 0) {
                        if (form != null && !TextUtils.isEmpty(form.getId())) {
                            if (mSelectedFormids.contains(form.getId())) {
                                workflowCheckBox.setVisibility(View.VISIBLE);
                                // The box is only ever set to checked here, so whenever it is
                                // visible it shows as checked.
                                if (!workflowCheckBox.isChecked()) {
                                    workflowCheckBox.setChecked(true);
                                }
                            } else {
                                workflowCheckBox.setVisibility(View.GONE);
                            }
                        }

                    }
                }

            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mHashMap != null && mCategories != null
                && mCategories.get(groupPosition) != null
                && !TextUtils.isEmpty(mCategories.get(groupPosition).getId())
                && mHashMap.get(mCategories.get(groupPosition).getId()) != null) {
            // Uses the same null chain as getChild; for example, a category id with no map entry
            // appears as a group with 0 children.
            return mHashMap.get(mCategories.get(groupPosition).getId()).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mCategories == null) {
            return null;
        }
        return mCategories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (mCategories == null) {
            return 0;
        }
        return mCategories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_form_group, null);
        }
        TextView tv_left = (TextView) convertView.findViewById(R.id.tv_left);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_right);
        TextView tv_right = (TextView) convertView.findViewById(R.id.tv_right);

        if (isExpanded) {
            tv_right.setText(R.string.str_hide);
        } else {
            tv_right.setText(R.string.str_expansion);
        }
        FormCategory category = mCategories.get(groupPosition);

        // The title reads name plus count when the group's list has entries, so a category named
        // Travel with 3 children shows "Travel (3)"; an empty or missing list shows the bare name,
        // and a null category or name shows an empty title.
        if (category != null && category.getName() != null) {
            if (mHashMap != null && category != null
                    && !TextUtils.isEmpty(category.getId())) {
                ArrayList<Object> list = mHashMap.get(mCategories
                        .get(groupPosition).getId());
                if (list != null && list.size() > 0) {
                    tv_left.setText(category.getName() + " " + "(" + list.size()
                            + ")");
                } else {
                    tv_left.setText(category.getName());
                }
            } else {
                tv_left.setText(category.getName());
            }

        } else {
            tv_left.setText("");
        }

        return convertView;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Orders categories in place: the original-form category first, the others category last, and
     * the rest by getSort ascending, with ties keeping their input order because Collections.sort
     * is stable. For example, sorts 2, original, others, 1 become original, 1, 2, others.
     */
    private void sortGroup() {
        if (mCategories == null || mCategories.size() < 1) {
            return;
        }
        Collections.sort(mCategories, new Comparator<FormCategory>() {

            @Override
            public int compare(FormCategory lhs, FormCategory rhs) {
                if (ORIGINAL_FORM_CATEGORY_ID.equals(rhs.getId())) {
                    return 1;
                }
                if (ORIGINAL_FORM_CATEGORY_ID.equals(lhs.getId())) {
                    return -1;
                }
                if (OTHERS_FORM_CATEGORY_ID.equals(rhs.getId())) {
                    return -1;
                }
                if (OTHERS_FORM_CATEGORY_ID.equals(lhs.getId())) {
                    return 1;
                }
                if (rhs.getSort() < lhs.getSort()) {
                    return 1;
                }
                if (lhs.getSort() < rhs.getSort()) {
                    return -1;
                }
                return 0;
            }
        });

    }

    private ArrayList<Object> sort(ArrayList<Object> list) {
        if (list == null || list.size() < 1) {
            return list;
        }

        Collections.sort(list, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                if (rhs instanceof FormInfo && lhs instanceof FormInfo) {
                    return -1;
                }

                if (rhs instanceof FormInfo && !(lhs instanceof FormInfo)) {
                    return 1;
                }

                if (!(rhs instanceof FormInfo) && lhs instanceof FormInfo) {
                    return -1;
                }

                if (rhs instanceof Form && lhs instanceof Form) {
                    if (((Form) rhs).getCreateTime() > ((Form) lhs)
                            .getCreateTime()) {
                        return 1;
                    } else
                        return -1;
                }
                return -1;
            }
        });

        return list;
    }

}
