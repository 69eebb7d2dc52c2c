/*
 * Shows one row per third-party account with its icon, a display name and a bind or unbind label,
 * and reports taps on that label to an onClickCallback. refreshList sets the bind flag on each
 * entry of a given type and redraws, so the label follows the new state. The list passed to the
 * constructor is held by reference. clear, addItem and removerItem change it without calling
 * notifyDataSetChanged, so the caller has to trigger the redraw.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.ThirdAccountInfo;

import java.util.ArrayList;

/**第三方账号适配器*/
public class ThirdAccountAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ThirdAccountInfo> thirdAccountInfos;
	
	public ThirdAccountAdapter(Context mContext,ArrayList<ThirdAccountInfo> thirdAccountInfos){
		this.mContext = mContext;
		this.thirdAccountInfos = thirdAccountInfos;
	}
	
	/**
	 * Matches entries by exact type string, and nothing is redrawn when the list is null or empty.
	 * For example, refreshList("qq", true) marks each "qq" entry bound, and its label switches to
	 * the unbundling string.
	 */
	public void refreshList(String thirdType,boolean isBind){
		if(thirdAccountInfos != null && thirdAccountInfos.size() > 0){
			for (int i = 0; i < thirdAccountInfos.size(); i++) {
				ThirdAccountInfo aistr = thirdAccountInfos.get(i);
				if(aistr != null && aistr.getThirdType().equals(thirdType)){
					aistr.setBind(isBind);
				}
			}
			this.notifyDataSetChanged();
		}
	}
	
	onClickCallback oncallbackListener;
	
	public void setCallback(onClickCallback oncallbackListener){
		this.oncallbackListener = oncallbackListener;
	}
	
	public void clear(){
		thirdAccountInfos.clear();
	}
	
	/**
	 * contains relies on ThirdAccountInfo.equals, so an entry equal to one already present is not
	 * added again.
	 */
	public void addItem(ThirdAccountInfo aistr) {
		if (!thirdAccountInfos.contains(aistr)) {
			thirdAccountInfos.add(aistr);
		}
	}

	public void removerItem(ApplyInviteStr aistr) {
		if (thirdAccountInfos.contains(aistr)) {
			thirdAccountInfos.remove(aistr);
		}
	}
	
	@Override
	public int getCount() {
		if(thirdAccountInfos != null){
			return thirdAccountInfos.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(thirdAccountInfos != null){
			return thirdAccountInfos.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_thirdaccount, null);
			holder = new ViewHolder();
			holder.fv_icon = (FrescoView) convertView.findViewById(R.id.fv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// "qq" and "weibo" get fixed display names; any other type is shown as its raw string.
		final ThirdAccountInfo aistr = thirdAccountInfos.get(position);
		if(aistr.getThirdType().equals("qq")){
			holder.tv_name.setText("QQ");
		}else if(aistr.getThirdType().equals("weibo")){
			holder.tv_name.setText(R.string.sina_micro_blog);
		}else{
			holder.tv_name.setText(aistr.getThirdType());
		}
		holder.fv_icon.setImageURI(Uri.parse(aistr.getThirdImageUrl()));
		
		if(aistr.isBind()){
			holder.tv_operate.setText(R.string.unbundling);
		}else{
			holder.tv_operate.setText(R.string.unbound);
		}
		// The listener reads isBind at click time, so the callback gets the state that is current
		// when the user taps, including changes made by refreshList.
		holder.tv_operate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(oncallbackListener != null){
					oncallbackListener.onClickBind(aistr.isBind(), aistr.getThirdType());
				}
			}
		});
		return convertView;
	}

	public interface onClickCallback{
		public void onClickBind(boolean isBind,String thirdType);
	}
	
	class ViewHolder{
		FrescoView fv_icon;
		TextView tv_name;
		TextView tv_operate;
	}
	
}
