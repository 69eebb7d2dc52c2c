/*
 * Lists form fields for statistics table settings, each row showing a title and a checkbox for
 * whether the field's column is applied. As a DragSortListView drop listener, it renumbers the
 * sort values of the columns involved in a drag and then re-sorts the field list by those values.
 * A drop in place toggles the field instead of moving it. selectAll flips every column at once,
 * and getformFields returns the same list with all edits made on its FormField objects.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.form.DragSortListView;
import com.zalmevel.teams.model.form.FormField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FormstisticsSettingAdapter extends BaseAdapter implements
        DragSortListView.DropListener {
    private ArrayList<FormField> fields;
    private Context mContext;
    /**
     * Sets the direction of the next selectAll and only flips there, not on single toggles; after
     * selecting all and unchecking a few rows, the next call clears every row.
     */
    private boolean isallselected = false;
    /**
     * Caches the two row views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tableName_tv;
        CheckBox checkbox;
    }

    public FormstisticsSettingAdapter(Context mContext,
                                      ArrayList<FormField> fields) {
        this.mContext = mContext;
        this.fields = fields;
    }

    @Override
    public int getCount() {
        return fields != null ? fields.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fields != null ? fields.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.formstisticssetting_item, null);
            holder.tableName_tv = (TextView) view.findViewById(R.id.tablename);
            holder.checkbox = (CheckBox) view.findViewById(R.id.cb_selecter);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        FormField formField = fields.get(position);

        // Deleted fields stay listed, disabled and with the deleted suffix appended to the title;
        // enabled is set in both branches because rows are recycled.
        if (formField.isDelete()) {
            holder.tableName_tv.setEnabled(false);
            holder.tableName_tv.setText(formField.getTitle()
                    + mContext.getResources().getString(R.string.deleted));
        } else {
            holder.tableName_tv.setText(formField.getTitle());
            holder.tableName_tv.setEnabled(true);
        }
        // Fields without a column show an unchecked checkbox.
        if (formField.getFormColumn() != null) {
            holder.checkbox.setChecked(formField.getFormColumn().isApply());
        } else {
            holder.checkbox.setChecked(false);
        }
        return view;
    }

    @Override
    public void drop(int from, int to) {

        // Moving up: the dragged field takes sort to + 1, and each field from to up to just before
        // from moves down one place. With sorts 1,2,3,4, from 3 and to 1, the moved field gets 2
        // and indexes 1 and 2 become 3 and 4, giving the order 0, 3, 1, 2.
        if (from > to) {
            FormField formField = fields.get(from);

            if (formField.getFormColumn() == null) {
                // Returns before re-sorting or redrawing, so the order stays as it was.
                return;
            }
            // The arithmetic treats sort values as 1-based positions and keeps them consecutive
            // when each sort already equals its index plus one.
            formField.getFormColumn().setSort(to + 1);

            for (int i = to; i < from; i++) {

                FormField formField2 = fields.get(i);
                if (formField2.getFormColumn() != null) {
                    int sort = formField2.getFormColumn().getSort();
                    formField2.getFormColumn().setSort(sort + 1);
                }
            }
        } else if (to > from) {
            // Moving down: the dragged field takes to + 1, and fields from from + 1 through to
            // move up one place. With sorts 1,2,3,4, from 0 and to 2, the moved field gets 3 and
            // indexes 1 and 2 drop to 1 and 2, giving the order 1, 2, 0, 3.
            FormField formField = fields.get(from);

            if (formField.getFormColumn() == null) {
                return;
            }
            formField.getFormColumn().setSort(to + 1);

            for (int i = from + 1; i < to + 1; i++) {
                FormField formField2 = fields.get(i);
                if (formField2.getFormColumn() != null) {
                    int sort = formField2.getFormColumn().getSort();
                    formField2.getFormColumn().setSort(sort - 1);
                }
            }
        } else if (from == to) {
            // A drop onto the same place is treated as a tap and toggles that field's apply flag.
            setCheckedItem(fields.get(from));
        }

        // drop only changes sort values; this re-sort is what actually reorders the list.
        sort();
        this.notifyDataSetChanged();
    }

    /**
     * Ascending by sort value. Fields without a column come last.
     */
    private void sort() {
        Collections.sort(fields, new Comparator<FormField>() {
            @Override
            public int compare(FormField oldItem, FormField newItem) {
                if (oldItem.getFormColumn() != null
                        && newItem.getFormColumn() != null) {
                    int oldSort = oldItem.getFormColumn().getSort();
                    int newSort = newItem.getFormColumn().getSort();
                    return oldSort < newSort ? -1 : (oldSort == newSort ? 0 : 1);
                }
                if (oldItem.getFormColumn() != null) {
                    return -1;
                }
                return newItem.getFormColumn() != null ? 1 : 0;
            }
        });

    }

    /**
     * Flips apply on the field's column; a field without a column is left as it is, but the list
     * is still redrawn.
     */
    public void setCheckedItem(FormField formField) {
        int i = fields.indexOf(formField);
        if (formField != null && formField.getFormColumn() != null) {
            if (formField.getFormColumn().isApply()) {
                formField.getFormColumn().setApply(false);
            } else {
                formField.getFormColumn().setApply(true);
            }
        }

        fields.set(i, formField);
        notifyDataSetChanged();

    }

    public ArrayList<FormField> getformFields() {

        return fields;
    }

    /**
     * The first call applies every column that exists, and the next call clears them all; fields
     * without a column are skipped.
     */
    public void selectAll() {
        for (FormField item : fields) {
            if (item.getFormColumn() != null) {
                item.getFormColumn().setApply(!isallselected);
            }
        }
        if (isallselected) {
            isallselected = false;
        } else {
            isallselected = true;
        }
        this.notifyDataSetChanged();
    }
}
