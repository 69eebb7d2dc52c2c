/*
 * Shows a list of AppList entries, one row per entry with a title, a checkbox and a drag image,
 * and lets callers insert or remove entries by index. getCount, getItem and getItemId treat a null
 * list as empty. remove and insert change the held list and then call notifyDataSetChanged, so the
 * list view rebuilds its rows. getView reuses rows through a ViewHolder stored in each row's tag.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.applist.modle.AppList;

import java.util.List;

public class AppListSettingAdapter extends BaseAdapter
{ 
  private Context context;
  /**
   * The caller's list is held by reference, so insert and remove change that same list.
   */
  List<AppList> items;

  public AppListSettingAdapter(Context context, List<AppList> items)
  {
	  this.context = context;
	  this.items = items;
  }

  public int getCount()
  {
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  public Object getItem(int position)
  {
    if (this.items == null)
      return null;
    return this.items.get(position);
  }

  public long getItemId(int position)
  {
    if (this.items == null)
      return 0;
    // The id is the row position, so ids shift whenever an entry is inserted or removed above a
    // row.
    return position;
  }

  public void remove(int position)
  {
    // Needs a non-null list and 0 <= position < getCount(); the notify call that follows is what
    // makes the view redraw.
    items.remove(position);
    notifyDataSetChanged();
  }

  public void insert(AppList catelogBean, int position)
  {
    // position may equal getCount() to append; for example, with 3 items, insert(x, 3) adds x as
    // the fourth row.
    items.add(position, catelogBean);
    notifyDataSetChanged();
  }

  @SuppressWarnings("deprecation")
public View getView(int position, View convertView, ViewGroup paren)
  {
      ViewHolder viewHolder;
      final AppList item = (AppList) getItem(position);
    if (convertView == null)
    {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_app_list_setting, null);
      viewHolder.cb_choice = (CheckBox)convertView.findViewById(R.id.cb_choice);
      viewHolder.drag_item_image = (ImageView)convertView.findViewById(R.id.drag_item_image);
      viewHolder.drag_item_title_tv = (TextView)convertView.findViewById(R.id.drag_item_title_tv);
      convertView.setTag(viewHolder);
     
    }
    else
    {
      viewHolder = (ViewHolder)convertView.getTag();
    }
    if (item != null) {
        viewHolder.drag_item_title_tv.setText(item.getTitle());
        // item type 1 means the app is chosen
        if (item.getItem_type()==1) {
        	// Both branches set the checkbox and the image visibility, so a recycled row never
        	// keeps the previous entry's state.
        	viewHolder.cb_choice.setChecked(true);
        	viewHolder.drag_item_image.setVisibility(View.VISIBLE);
        }else {
        	viewHolder.cb_choice.setChecked(false);
        	viewHolder.drag_item_image.setVisibility(View.GONE);
		}
	}
    return convertView;
  }
  /**
   * Caches the three child views so findViewById runs only once per inflated row.
   */
  static class ViewHolder
  {
      CheckBox cb_choice;
	  ImageView drag_item_image;
	  TextView drag_item_title_tv;
  }

}
