/*
 * Lists vacation types with a check box and tracks the one whose id was given to setCheckId.
 * getView inflates a new row on each call. For the row whose id equals mCheckId, it flips the box
 * and records or clears mCheckVacationTypeVo, so getCheckedVacationType reflects the rows last
 * drawn.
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
import com.zalmevel.teams.model.VacationTypeVo;

import java.util.ArrayList;

public class VacationTypeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<VacationTypeVo> mList;
	private String mCheckId;
	private VacationTypeVo mCheckVacationTypeVo;
	
	public VacationTypeAdapter(Context mContext,
			ArrayList<VacationTypeVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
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

	/**
	 * A new id that differs from the recorded type clears it; the match is recorded again when
	 * that row is next drawn.
	 */
	public void setCheckId(String id) {
		mCheckId = id;
		if (mCheckVacationTypeVo != null && !TextUtils.equals(id, mCheckVacationTypeVo.getId())) {
			mCheckVacationTypeVo = null;
		}
	}

	public VacationTypeVo getCheckedVacationType() {
		return mCheckVacationTypeVo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			 View view =
			 LayoutInflater.from(mContext).inflate(R.layout.vacation_type_list_item,
					 null);
		
		 TextView vacationtype_tv= (TextView) view.findViewById(R.id.vaation_type__textview);
		 CustomCheckBox mCheckBox = (CustomCheckBox) view.findViewById(R.id.vaation_type_checkbox);
		 mCheckBox.setClickable(false);
		 VacationTypeVo mVacationTypeVo = mList.get(position);
		 if(mVacationTypeVo!=null){
			 vacationtype_tv.setText(mVacationTypeVo.getName());
			 // Both ids must be non-empty, so an empty check id selects nothing.
			 if(!TextUtils.isEmpty(mCheckId) && !TextUtils.isEmpty(mVacationTypeVo.getId()) && mCheckId.equals(mVacationTypeVo.getId())){
				 if(mCheckBox.isChecked()){
					 mCheckVacationTypeVo = null;
					 mCheckBox.setChecked(false,true);
				 }else{
					 mCheckBox.setChecked(true,true);
					 mCheckVacationTypeVo = mVacationTypeVo;
				 }
			 }else{
				 mCheckBox.setChecked(false);
			 }
		 }
		
		return view;
	}
}
