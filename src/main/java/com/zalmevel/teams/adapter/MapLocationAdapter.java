/*
 * Feeds a pinned-header sectioned list of nearby locations. If the first entry is flagged as the
 * user's own location, it forms section 0 by itself and the rest form section 1; otherwise every
 * entry is in one section. getSectionCount, getCountForSection and getItemIndex apply that rule
 * together to turn a section and position into an index in the list. Rows show name, address, an
 * own-or-other icon and a tinted check mark when selected.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.teams.model.Nearby;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

public class MapLocationAdapter extends SectionedBaseAdapter {


	private Context mContext;
	private ArrayList<Nearby> mlist;
	/**
	 * Only chooses the wording of the section 0 header for the own location.
	 */
	private boolean isOnlyMyLocation;

	public MapLocationAdapter(Context mContext,ArrayList<Nearby>mlist,boolean isOnlyMyLocation) {
		this.mContext = mContext;
		this.mlist = mlist;
		this.isOnlyMyLocation = isOnlyMyLocation;
	}

	class ViewHolder {
        public TextView name_tv;
        public View viewBottomLine;
		public ImageView imgIsOften;
		public ImageView btn_check;
		public TextView address_tv;
    }
	
	@Override
	public Object getItem(int section, int position) {
		// A null list gives index -1 and so a null item.
		int idx=getItemIndex(section,position);
		Nearby obj= null;
		if(idx!=-1)
			obj= mlist.get(idx);
		return obj;
	}

	// maps a section/position pair to an index into mlist
	private int getItemIndex(int section, int position) {
		int idx=-1;
		if(mlist!=null){
			// With two sections, section 1 positions shift by one because index 0 sits in section
			// 0: section 1 position 2 maps to index 3. With one section the index is the position.
			if(getSectionCount()>1){
				if(section==0)
					idx=position;
				else
					idx=position+1;
			}else{
				idx=position;
			}
		}
		return idx;
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		int count = 0;
		if(mlist!=null){
			// [own, a, b] gives two sections, [a, b] one, [own] one, and an empty or null list
			// none.
			if(mlist.size()>0&&mlist.get(0).ismylocation)
				count++;
			if(mlist.size()>1||(mlist.size()==1&&!mlist.get(0).ismylocation))
				count++;
		}
		return count;
	}

	@Override
	public int getCountForSection(int section) {
		int count = 0;
		if (mlist == null) {
			count = 0;
		} else {
			// With a single section it reports every item; otherwise section 0 reports one item,
			// and any other section reports size minus 1.
			if(getSectionCount()<=1)
				count = mlist.size();
			else if(section==0)
				count = 1;
			else
				count = mlist.size() -1;
		}

		return count;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_customer_location, parent, false);
			holder.name_tv = (TextView) view.findViewById(R.id.company_name);
			holder.address_tv = (TextView) view
					.findViewById(R.id.address_name);
			holder.btn_check = (ImageView) view
					.findViewById(R.id.btn_check);
			holder.viewBottomLine = view
					.findViewById(R.id.view_line);
			holder.imgIsOften = (ImageView) view.findViewById(R.id.iv_left_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Null only when the list is null; the row is then returned without rebinding.
		Nearby item = (Nearby) getItem(section, position);
		
		if(item!=null){
			// A null name or address shows empty text.
			holder.name_tv.setText(item.name!=null?item.name:"");
			holder.address_tv.setText(item.address!=null?item.address:"");
			holder.btn_check.setImageResource(R.drawable.ic_checked_tenant);
			// The check mark is tinted with the theme's primary colour on every bind.
			holder.btn_check.setColorFilter(ThemeUtils
					.getColorPrimary(mContext));
			// The check mark shows only for selected entries; GONE also frees its space.
			holder.btn_check.setVisibility(item.isSelected?View.VISIBLE:View.GONE);
			holder.imgIsOften.setImageResource(item.ismylocation ? R.drawable.location_often_use : 
				R.drawable.location_temp_use);
		}
		return view;
	}

	
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		TextView layout = null;
		// The header layout's root is a TextView, so a recycled header is reused by casting it
		// directly.
		if(convertView==null){
			layout=(TextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_location, parent, false);
		}else{
			layout=(TextView)convertView;
		}
		// isOnlyMyLocation chooses the label for a section 0 holding the own location; any other
		// section uses the periphery label.
		if(isOnlyMyLocation) {
			// section==0 is tested first, so mlist.get(0) is read only for section 0, which exists
			// only when the list has entries.
			layout.setText(section==0&&mlist.get(0).ismylocation?mContext.getString(R.string.my_location):mContext.getString(R.string.periphery_position));
		} else {
			layout.setText(section==0&&mlist.get(0).ismylocation?mContext.getString(R.string.center_location):mContext.getString(R.string.periphery_position));
		}
		return layout;
	}

}
