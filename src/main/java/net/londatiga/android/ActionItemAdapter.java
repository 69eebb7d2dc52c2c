/*
 * Feeds a list of ActionItem objects to an Android list view, inflating one vertical item layout
 * per row and showing each item's title. Items are unique by action id when added through addItem.
 * A separate map, keyed by the action id written as a string, records which items are selected for
 * multi-select, and getSelectedActionItemIds reads it back in list order.
 */
package net.londatiga.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionItemAdapter extends BaseAdapter {
	String sActionItem = ActionItemAdapter.class.getSimpleName();

	private ArrayList<ActionItem> mObjects = new ArrayList<ActionItem>();
	private Context mContext;
    private HashMap<String,Boolean> isSelectedMap = new HashMap<String, Boolean>();//用来记录是否选中
    
	public ActionItemAdapter(Context context) {
		mContext = context;
    }
	/**
	 * Keeps the caller's list itself, so later adds and removes here also change that list.
	 */
	public ActionItemAdapter(Context context, ArrayList<ActionItem> arrayList) {
		this(context);
		mObjects = arrayList;
	}

	@Override
	public int getCount() {
		return (mObjects != null ? mObjects.size() : 0);
	}

	@Override
	public ActionItem getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionItem result = null;
		ActionItemViewHolder viewHolder;
		int mLayoutId = R.layout.action_item_vertical;
		result = getItem(position);
		if (convertView == null) {
    		viewHolder = new ActionItemViewHolder();
    		LayoutInflater inflater = (LayoutInflater) mContext
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(mLayoutId, null);
    		viewHolder.titleView =  (TextView) convertView.findViewById(R.id.tv_title);
    		viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ActionItemViewHolder) convertView.getTag();
        }

		if (result != null) {
			viewHolder.titleView.setText(result.getTitle());
		}
		return convertView;
	}

	/**
	 * Add action item
	 * @param object Action item
	 */
	public void addItem(ActionItem object) {
		if (object != null && !isExist(object)) {
			mObjects.add(object);
		}
	}
	
	/**
	 * Remove action item
	 * 
	 * @param object
	 *            Action item
	 */
	public void removeItem(ActionItem object) {
		// Matches by equals, not by action id as addItem does.
		mObjects.remove(object);
	}
	
	public static class ActionItemViewHolder{
		TextView titleView;
		ImageView icon;
	}
	
    /**
     * Linear scan, so each add costs time proportional to the list size.
     */
    boolean isExist(ActionItem tag) {
        boolean isExist = false;
       
        for (ActionItem tag2 : mObjects)
            if (tag.getActionId() == tag2.getActionId()) {
                isExist = true;
                break;
            }
        
        return isExist;
    }
   
    /**
     * 设置成员是否被选中 用于多选设定
     * @param tid
     * @param isSelect
     */
    public void setSelected(String tid,boolean isSelect){
    	isSelectedMap.put(tid, isSelect);
    }
    
    /**
     * An id that was never set counts as not selected.
     */
    public boolean isSelected(String tid){
    	boolean isSelected = false;
    	
    	if(isSelectedMap.get(tid) != null){
    		isSelected = isSelectedMap.get(tid);
    	}
    	return isSelected;
    }
    
    
    /**
     * Keys are built as "" plus the id, so action id 7 looks up "7"; selected ids no longer in the
     * list are left out.
     */
    public ArrayList<String> getSelectedActionItemIds(){
    	ArrayList<String> userIds = new ArrayList<String>();
    	for(int i = 0,len = mObjects.size();i < len;i++){
    		if(isSelectedMap.get("" + mObjects.get(i).getActionId()) != null && isSelectedMap.get("" + mObjects.get(i).getActionId())){
    			userIds.add("" + mObjects.get(i).getActionId());
    		}
    	}
    	return userIds;
    }
    
    
    
    public void clear(){
    	mObjects.clear();
    	this.notifyDataSetChanged();
    }
}
