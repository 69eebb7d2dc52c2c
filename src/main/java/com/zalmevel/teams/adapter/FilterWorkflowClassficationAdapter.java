/*
 * Shows workflow classification names as a single-choice list: on each bind the row at mPosition
 * is checked and every other row is unchecked. Selection changes only through setSelectePosition,
 * because the row checkboxes are neither clickable nor enabled.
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
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.WorkflowClassficationTypeModel;

import java.util.List;

public class FilterWorkflowClassficationAdapter extends BaseAdapter {
	private List<WorkflowClassficationTypeModel> mList;
	private Context mContext;
	/**
	 * Defaults to 0, so the first row is checked until another position is set.
	 */
	private int mPosition = 0;
	/**
	 * When true, the selected row is checked with the two-argument setChecked call instead of the
	 * one-argument form.
	 */
	private boolean isAnimation;
	
	public FilterWorkflowClassficationAdapter(
			List<WorkflowClassficationTypeModel> pList, Context pContext) {
		mList = pList;
		mContext = pContext;
	}
	
	public void setSelectePosition(int positon){
		mPosition = positon;
	}
	
	public void setAnimation(boolean pIsAnimation){
		isAnimation = pIsAnimation;
	}
	
	/**
	 * Like the other setters, this does not refresh the list; call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List<WorkflowClassficationTypeModel> list){
		mList = list;
	}
	
	public List<WorkflowClassficationTypeModel> getList(){
		return mList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.workflow_classfication_list_item, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.calssfiation_textview);
			holder.mCheckBox = (CustomCheckBox) convertView.findViewById(R.id.calssfiation_checkbox);
			// Set once per inflated row so that the checkbox does not take taps meant for the list
			// item.
			holder.mCheckBox.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WorkflowClassficationTypeModel model = mList.get(position);
		holder.mCheckBox.setEnabled(false);
		if (mPosition == position) {
			if (isAnimation) {
				holder.mCheckBox.setChecked(true, true);
			}else {
				holder.mCheckBox.setChecked(true);
			}
		}else {
			holder.mCheckBox.setChecked(false);
		}
		// A null model or blank name shows empty text, so a recycled row drops its old label.
		if (model != null && !TextUtils.isEmpty(model.getName())) {
			holder.mTextView.setText(model.getName());
		}else {
			holder.mTextView.setText("");
		}
		return convertView;
	}
	
	public static class ViewHolder {
		TextView mTextView;
		CustomCheckBox mCheckBox;
	}
}
