/*
 * Shows TenantInfo entries, each with tenant name, contact, email, a verified badge and an apply
 * button. Callers fill the list through setList, addItem and removeItem, and each call redraws the
 * list. A tap on a row's apply button passes that row's TenantInfo to the registered listener.
 * Rows are recycled through a holder stored as the view's tag.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.TeamAuthStauts;
import com.zalmevel.teams.model.TenantInfo;

import java.util.ArrayList;

public class RegisterAdapter extends BaseAdapter {

	private ArrayList<TenantInfo> mList;
	private Context context;
	private onClickItemButtonListener mListener;

	public RegisterAdapter(Context context) {
		mList = new ArrayList<TenantInfo>();
		this.context = context;
	}

	public void setList(ArrayList<TenantInfo> list) {
		// Copies into a fresh list, so later changes to the caller's list do not reach the
		// adapter. A null argument makes addAll throw NullPointerException.
		mList = new ArrayList<TenantInfo>();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void addItem(TenantInfo data) {
		if (data == null) {
			return;
		}
		if (mList == null) {
			mList = new ArrayList<TenantInfo>();
		}
		// Entries equal by equals are skipped, but the list still redraws.
		if (!mList.contains(data)) {
			mList.add(data);
		}
		notifyDataSetChanged();
	}

	public void removeItem(TenantInfo data) {
		// Null data, or an empty or missing list, is a no-op.
		if (data == null || mList == null || mList.size() < 1) {
			return;
		}
		// Removes only the first entry that is equal by equals.
		mList.remove(data);
		notifyDataSetChanged();
	}

	public void setListener(onClickItemButtonListener listener) {
		// A null listener is ignored, so an existing listener cannot be cleared this way.
		if (listener != null) {
			mListener = listener;
		}
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_register, null);
			holderView.tenantName_tv = (TextView) convertView
					.findViewById(R.id.tenant_name);
			holderView.register_people_tv = (TextView) convertView
					.findViewById(R.id.register_peopel);
			holderView.register_email_tv = (TextView) convertView
					.findViewById(R.id.register_email);
			holderView.apply_bt = (Button) convertView
					.findViewById(R.id.register_apply);
			holderView.iv_verity =(ImageView) convertView.findViewById(R.id.iv_verity);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The item is read from the list on each bind, because recycled rows show different
		// positions.
		final TenantInfo tenantInfo = mList.get(position);
		holderView.tenantName_tv.setText(tenantInfo.getTenantName());
		holderView.register_people_tv.setText(tenantInfo.getContact());
		holderView.register_email_tv.setText(tenantInfo.getEmail());
		// A new click handler is set on each bind so it holds this row's tenant rather than the
		// one the recycled view showed before.
		holderView.apply_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnclickButton(tenantInfo);
				}
			}
		});
		// The badge appears only when the status string exactly equals the name of
		// TeamAuthStauts.verified. Any other value, including null, hides it.
		if(TeamAuthStauts.verified.name().equals(tenantInfo.getAuthenticationStatus())){
			holderView.iv_verity.setVisibility(View.VISIBLE);
		}else {
			holderView.iv_verity.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HolderView {
		TextView tenantName_tv;
		TextView register_people_tv;
		TextView register_email_tv;
		Button apply_bt;
		ImageView iv_verity;
	}

	public interface onClickItemButtonListener {
		void OnclickButton(TenantInfo tenantInfo);
	}

}
