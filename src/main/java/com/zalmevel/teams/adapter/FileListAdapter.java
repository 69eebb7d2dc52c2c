/*
 * Lists files and folders through a BaseAdapter and tracks checked files in a map keyed by
 * absolute path. The constructor seeds the map from the caller's selected paths, and setSelected
 * and resetCheckBox change it. getView reads the map to check each file row, while folder rows
 * show no size or checkbox. setListItems, add and clear each refresh the list right away.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private static final int ICON_FILE = R.drawable.ic_position;
	private static final int ICON_FOLDER = R.drawable.ic_folder;
	private final LayoutInflater mInflater;
	private List<File> mFiles = new ArrayList<File>();
	/**
	 * Maps a path to its checked flag; a missing key counts as unchecked, and false entries stay
	 * in the map.
	 */
	private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();

	/**
	 * selectedPaths must not be null; every path in it starts checked.
	 */
	public FileListAdapter(Context context, ArrayList<String> selectedPaths) {
		mInflater = LayoutInflater.from(context);
		for (String p : selectedPaths) {
			selectedMap.put(p, true);
		}
	}
	
	/**
	 * selectedPaths is only tested for null and its contents are not read. A non-blank title
	 * becomes the only checked key, otherwise every check is cleared, and the list refreshes in
	 * every case.
	 */
	public void resetCheckBox(ArrayList<String> selectedPaths,String title){
		if (selectedPaths != null) {
			if(!TextUtils.isEmpty(title)){
				selectedMap.clear();
				selectedMap.put(title, true);
			}else{
				selectedMap.clear();
			}
		}
		notifyDataSetChanged();
	}

	public ArrayList<File> getListItems() {
		return (ArrayList<File>) mFiles;
	}

	public void setListItems(List<File> files) {
		mFiles = files;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list; call notifyDataSetChanged for the change to show.
	 */
	public void setSelected(String selctedPath,boolean selected) {
		selectedMap.put(selctedPath, selected);
	}

	public boolean isSelected(String path) {
		return selectedMap.get(path) != null ? selectedMap.get(path) : false;
	}

	@Override
	public int getCount() {
		return mFiles.size();
	}

	public void add(File file) {
		mFiles.add(file);
		notifyDataSetChanged();
	}

	public void clear() {
		mFiles.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row's FileViewHolder is kept in its tag, so view lookups happen only when a row is first
	 * inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_fileselect,
					parent, false);
			holder = new FileViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		final File file = (File) getItem(position);

		holder.titleView.setText(file.getName());

		 holder.iconView.setImageResource(file.isDirectory() ?
		 ICON_FOLDER: ICON_FILE);
		// Only files show a size and a checkbox; folders hide both with GONE so they take no
		// space.
		if (!file.isDirectory()) {
			holder.subTitleView.setVisibility(View.VISIBLE);
			holder.subTitleView.setText(FileUtils
					.getReadableFileSize((int) file.length()));
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.checkbox.setChecked(isSelected(file.getAbsolutePath()));
		} else {
			holder.subTitleView.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class FileViewHolder {
		TextView titleView;
		TextView subTitleView;
		ImageView iconView;
		CheckBox checkbox;

		FileViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_title);
			subTitleView = (TextView) view.findViewById(R.id.tv_subtitle);
			iconView = (ImageView) view.findViewById(R.id.iv_icon);
			checkbox = (CheckBox) view.findViewById(R.id.cb_selecter);
		}

		public CheckBox getCheckBox() {
			return checkbox;
		}
	}
}
