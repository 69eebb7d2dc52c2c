/*
 * Backs a list of batch-edit entries whose rows can be ticked, keeping the ticked state in a map
 * keyed by entry id rather than by row position. Callers flip single ids with toggleItemChecked,
 * set all rows with checkAll, test the map with isAllChecked and read the result with
 * getCheckedIds. getView reads the same map to bring each recycled row's checkbox in line. Ids
 * that were never toggled or set have no entry and count as unchecked.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.BatchEditBean;

import java.util.ArrayList;
import java.util.List;

public class BatchEditAdapter extends BaseAdapter {

  private List<BatchEditBean> mList;
  /**
   * Entries are only added or overwritten, never removed, so an id once touched keeps an entry
   * holding either true or false.
   */
  private ArrayMap<String, Boolean> mCheckedMap = new ArrayMap<>();

  public BatchEditAdapter(List<BatchEditBean> mList) {
    this.mList = mList;
  }

  public boolean toggleItemChecked(String id) {
    // A missing id reads as false, so the first toggle of an id stores true and returns true, and
    // the next one stores false.
    boolean checked = mCheckedMap.containsKey(id) && mCheckedMap.get(id);
    mCheckedMap.put(id, !checked);
    return !checked;
  }

  public void checkAll(boolean check) {
    for (BatchEditBean bean : mList) {
      mCheckedMap.put(bean.getId(), check);
    }
  }

  /**
   * Returns true only when the map holds one entry per list item and every stored value equals
   * check. For example, with three items and only two ids in the map it returns false for either
   * argument, while an empty list with an empty map returns true.
   */
  public boolean isAllChecked(boolean check) {
    boolean allChecked = mCheckedMap.size() == mList.size();
    if (allChecked) {
      for (int i = 0; i < mCheckedMap.size(); i++) {
        if (mCheckedMap.valueAt(i) != check) {
          return false;
        }
      }
    }
    return allChecked;
  }

  /**
   * Keeps only ids whose stored value is true, in the map's own iteration order, not in list
   * order.
   */
  public ArrayList<String> getCheckedIds() {
    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < mCheckedMap.size(); i++) {
      if (mCheckedMap.valueAt(i)) {
        list.add(mCheckedMap.keyAt(i));
      }
    }
    return list;
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public BatchEditBean getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Context context = parent.getContext();
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.list_item_batch_edit_bean, parent, false);
      holder = new ViewHolder(convertView);
      // The checkbox cannot toggle itself on tap; it changes only when getView syncs it to the map
      // below.
      holder.checkbox.setClickable(false);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    BatchEditBean item = getItem(position);
    boolean checked = mCheckedMap.containsKey(item.getId()) && mCheckedMap.get(item.getId());
    FrescoView.displayUserAvatarP3(holder.ivUser, item.getManage());
    // The box is changed only when it differs from the map, so a reused row that already matches
    // is left alone; unchecking and checking call different setChecked overloads of
    // CustomCheckBox.
    if (holder.checkbox.isChecked() && !checked) {
      holder.checkbox.setChecked(false);
    }
    if (!holder.checkbox.isChecked() && checked) {
      holder.checkbox.setChecked(true, true);
    }
    holder.tvTitle.setText(item.getTitle());
    holder.tvSubtitle.setText(item.getContent());
    holder.tvDate.setText(item.getDate());
    return convertView;
  }

  /**
   * Holds one row's child views and is stored as the row's tag, so a recycled row skips the
   * lookups; the bind call in the constructor fills the annotated fields.
   */
  static class ViewHolder {

    @BindView(R.id.checkbox)
    CustomCheckBox checkbox;
    @BindView(R.id.iv_user)
    FrescoView ivUser;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.tv_date)
    TextView tvDate;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
