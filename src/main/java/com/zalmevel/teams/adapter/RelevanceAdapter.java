/*
 * Backs a selectable list of relevances. addRelevences merges new entries, deduplicated by target
 * id, into two lists: allRelevances holds every entry that can be picked, and mObjects holds the
 * filtered rows the list shows. Selection is kept separately in isSelectedMap, keyed by target id,
 * so it survives filtering, view recycling and clear(). getSelectedIds reads the selection back
 * against allRelevances. getView lays out each row according to the current module and shows check
 * boxes only while edit mode is on.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RelevanceAdapter extends BaseAdapter 
{
	/**
	 * Caches one row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder
	{
		public CustomCheckBox getCheckBox()
		{
			return checkBox;
		}
		CustomCheckBox checkBox;
		TextView titleView;
		TextView flagView;
		TextView timeTextView;
		TextView creatorTextView;
	}
	private static final String TAG = RelevanceAdapter.class.getSimpleName();
	/**
	 * Every relevance added and not yet cleared, including ones hidden by the module filter;
	 * getSelectedIds scans this list.
	 */
	private ArrayList<Relevance> allRelevances;
	private boolean isSearchResultEmpty = false;
	/**
	 * Maps a target id to its selected flag. A missing key counts as unselected; in single-choice
	 * mode the map holds at most one entry.
	 */
	private HashMap<String, Boolean> isSelectedMap;
	private boolean isEditMode = false;
    /**
     * The rows shown, which are only relevances matching the module given to addRelevences. It is
     * null after clear() until the next add.
     */
    private ArrayList<Relevance> mObjects;  
    private Context mContext;  
    private boolean singleChoice = false;
    /**
     * Chooses how getView lays out rows; it stays task until addRelevences sets it.
     */
    private Module module;
    public RelevanceAdapter(Context context,boolean singleChoice) 
    {  
        this.mContext = context;  
        this.mObjects = new ArrayList<Relevance>();
        this.allRelevances = new ArrayList<Relevance>();
        this.isSelectedMap = new HashMap<String, Boolean>();
        this.module = Module.task;
        this.singleChoice = singleChoice;
    }
    
    /**
     * Adds data in two passes, each skipping target ids already in the destination list, so
     * repeated or overlapping batches never duplicate rows. Ids repeated inside data itself also
     * collapse, because each added item is seen by the next check. Example: under Module.task,
     * data holding A(task), A(task), B(workflow) leaves allRelevances with A and B, but mObjects
     * with only A. Null or empty data changes nothing but the module.
     */
    public void addRelevences(ArrayList<Relevance> data,Module module)
    {
    	// Recreates the list after clear() set it to null.
    	if (allRelevances == null) 
        {	 
        	allRelevances = new ArrayList<Relevance>();  
        }
    	if (data != null && data.size() > 0) 
        {	 
        	 for (Relevance relevance : data) 
        	 {
				if (!isExistRelevance(relevance)) 
				{
					allRelevances.add(relevance);
				}
			} 
        }
    	// Stored so getView lays out rows for this batch's module; a later call with another
    	// module also changes the layout of rows already shown.
    	this.module = module;
    	if (mObjects == null) 
        {	 
        	mObjects = new ArrayList<Relevance>();  
        }	
          
        if (data != null && data.size() > 0) 
        {	 
        	 for (Relevance relevance : data) 
        	 {
				if (!isExistObject(relevance)) 
				{
					// Only relevances whose target module equals the module passed in become
					// visible, or every relevance under the all module. The rest are still kept in
					// allRelevances, so they can be selected and returned.
					if(module == Module.all || relevance.getTargetModule() == module)
						mObjects.add(relevance);
				}
			} 
        }  
        notifyDataSetChanged(); 
    }
    
    /**
     * Drops both lists but keeps isSelectedMap, so earlier selections reapply to matching target
     * ids that are added later.
     */
    public void clear()
    {
    	this.allRelevances = null; 
        this.mObjects = null;  
        notifyDataSetChanged();
    }
    
    /**
     * Linear scan by target id; an empty list or a null relevance counts as not present. The
     * relevance's own target id must not be null, since equals is called on it.
     */
    private boolean isExistRelevance(Relevance  relevance)
    {  
       boolean isExist = false;  
       if (allRelevances == null || allRelevances.size() < 1 || relevance == null)  
       {  
           return false;  
       }  
       else  
       {  
           for (int i = 0; i < allRelevances.size(); i++) 
           {  
        	   Relevance  o = allRelevances.get(i);  
               if (relevance.getTargetId().equals(o.getTargetId())) 
               {  
                   isExist = true;  
                   break;  
               }  
           }  
       }  
       return isExist;  
   }  
    
    	
	
	/**
	 * Same target-id test as isExistRelevance, but run against the visible rows.
	 */
	private boolean isExistObject(Relevance  relevance)
     {  
        boolean isExist = false;  
        if (mObjects == null || mObjects.size() < 1 || relevance == null)  
        {  
            return false;  
        }  
        else  
        {  
            for (int i = 0; i < mObjects.size(); i++) 
            {  
         	   Relevance  o = mObjects.get(i);  
                if (relevance.getTargetId().equals(o.getTargetId())) 
                {  
                    isExist = true;  
                    break;  
                }  
            }  
        }  
        return isExist;  
    }  
		 
       /**
	    * 更改选中对象的状态信息
	    * @param flowId 对象的id
	    * @param isSelected 是否选中，true表示选中，false表示没选中
	    */ 
	   public void setSelected(String flowId, boolean isSelected)
	   { 
		   // Single-choice mode empties the map before storing, so choosing one id deselects all
		   // others; storing false there leaves nothing selected.
		   if(this.singleChoice)
		   {
			   this.isSelectedMap.clear();
			   this.isSelectedMap.put(flowId, isSelected);
		   }
		   else
			   this.isSelectedMap.put(flowId, isSelected);
	   }
	   
	   /**
	    * 返回该对象是否选中
	    * @param flowId 对象的id
	    */ 
	   public boolean isSelected(String flowId)
	   {
		   // Null-safe lookup: an id that was never set returns false.
		   return this.isSelectedMap.get(flowId)!=null?this.isSelectedMap.get(flowId).booleanValue():false;
	   }
	   
	   /**
	    * 返回所有选中的关联对象
	    */ 
	   public ArrayList<Relevance> getSelectedIds()
	   {
		   // Builds the result from allRelevances rather than mObjects, so selected items hidden
		   // by the module filter are still returned, in the order they were added.
		   ArrayList<Relevance> results = new ArrayList<Relevance>();
		   for (int i = 0, n = this.allRelevances == null ? 0 : this.allRelevances.size(); i < n; i++) 
		   {
			    // Skips entries with a null target id and ids that are absent or mapped to false.
			    if(this.allRelevances.get(i).getTargetId()!=null&&this.isSelectedMap.get(this.allRelevances.get(i).getTargetId())!=null&&this.isSelectedMap.get(this.allRelevances.get(i).getTargetId()).booleanValue())
			    {
			    	results.add(this.allRelevances.get(i));
			    }
			}
		   LogUtil.i(TAG, String.valueOf(this.isSelectedMap.size()));
		   return results;
	   }
	   
	   /**
		 * @return the isEditMode
		 */
		public boolean isEditMode() 
		{
			return isEditMode;
		}

		/**
		 * @param isEditMode the isEditMode to set
		 */
		public void setEditMode(boolean isEditMode) 
		{
			this.isEditMode = isEditMode;
		}
    @Override  
    public int getCount() 
    {  
        // Reports zero after clear() nulled the list.
        if (mObjects == null)  
        {  
            return 0;  
        } 
        else  
        {  
            return mObjects.size();  
        }  
    }  
  
    @Override  
    public Object getItem(int position)  
    {  
        // Returns null when cleared; otherwise get throws for a position outside mObjects.
        if (mObjects == null)  
        {  
            return null;  
        }  
        else  
        {  
            return mObjects.get(position);  
        }  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
    	Relevance item = (Relevance) this.getItem(position);
    	ViewHolder vh;
    	// The first use inflates the row and caches its views; recycled rows reuse the holder
    	// stored in the tag.
    	if (convertView == null) 
        {	
    		vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_selectable, null);
			vh.checkBox = (CustomCheckBox)convertView.findViewById(R.id.cb_selecter);
			// The box is not clickable itself, so its check state only follows isSelectedMap as
			// set below.
			vh.checkBox.setClickable(false);
			vh.titleView = (TextView)convertView.findViewById(R.id.tv_title);
			vh.flagView =  (TextView)convertView.findViewById(R.id.tv_flag_text);
			vh.timeTextView = (TextView)convertView.findViewById(R.id.tv_time);
			vh.creatorTextView = (TextView)convertView.findViewById(R.id.tv_creator);
			convertView.setTag(vh);
        }
        else
        {
        	vh = (ViewHolder) convertView.getTag();
        }
        if (item != null) 
        {
        	// Time and creator are reset to hidden because a recycled row may still show them from
        	// a workflow item.
        	vh.timeTextView.setVisibility(View.GONE);
			vh.creatorTextView.setVisibility(View.GONE);
        	
        	// In the all module, each row carries the module's display name in brackets as a
        	// label, and only workflow items add time and creator.
        	if(this.module == Module.all)
            {
            	vh.flagView.setVisibility(View.VISIBLE);
            	
            	if(item.getTargetModule() == Module.workflow)
            	{
            		vh.timeTextView.setVisibility(View.VISIBLE);
    				vh.creatorTextView.setVisibility(View.VISIBLE);
    				// A creator stored on the relevance is used directly. Otherwise the flow
    				// request is loaded by target id, and both texts are blanked if the request,
    				// its creator or the username is missing, so no stale values remain from a
    				// recycled row.
    				if(item.getTargetCreator()!=null)
    				{
    					vh.timeTextView.setText(Utility.getDateDisplay(item.getTargetCreatetime()));
    					vh.creatorTextView.setText(item.getTargetCreator().getUsername());
    				}
    				else
    				{
    					FlowRequest request = WorkflowManage.getInstance(mContext).loadFlowRequest(item.getTargetId());
        				if(request!=null&&request.getCreator()!=null&&request.getCreator().getUsername()!=null)
        				{
        					vh.timeTextView.setText(Utility.getDateDisplay(request.getCreateTime()));
            				vh.creatorTextView.setText(request.getCreator().getUsername());
        				}
        				else
        				{
        					vh.timeTextView.setText("");
        					vh.creatorTextView.setText("");
        				}
    				}
            	}
            	else
            	{
            		vh.timeTextView.setVisibility(View.GONE);
    				vh.creatorTextView.setVisibility(View.GONE);
            	}
            	
            	String flagText = "["+mContext.getResources().getString(item.getTargetModule().getDisplayName())+"]";
    			vh.flagView.setText(flagText);
    			String target = item.getTargetName();
    			vh.titleView.setText(target);
            }
            else if(this.module == Module.workflow)
            {
            	// In the workflow module every row shows time and creator, and the label is hidden
            	// because all rows share one module.
            	vh.timeTextView.setVisibility(View.VISIBLE);
				vh.creatorTextView.setVisibility(View.VISIBLE);
				
				if(item.getTargetCreator()!=null)
				{
					vh.timeTextView.setText(Utility.getDateDisplay(item.getTargetCreatetime()));
					vh.creatorTextView.setText(item.getTargetCreator().getUsername());
				}
				else
				{
					// This fallback needs only a non-null creator, while the all-module branch
					// also requires a username.
					FlowRequest request = WorkflowManage.getInstance(mContext).loadFlowRequest(item.getTargetId());
					if(request!=null&&request.getCreator()!=null)
					{
						vh.timeTextView.setText(Utility.getDateDisplay(request.getCreateTime()));
						vh.creatorTextView.setText(request.getCreator().getUsername());
					}
					else
					{
						vh.timeTextView.setText("");
						vh.creatorTextView.setText("");
					}
				}
				
				vh.flagView.setVisibility(View.GONE);
				vh.titleView.setText(item.getTargetName());
            }
            else 
            {
            	// Other modules show the title alone.
            	vh.flagView.setVisibility(View.GONE);
            	vh.titleView.setText(item.getTargetName());
            }
        	// The box is changed only when it disagrees with isSelectedMap, so a recycled row
        	// picks up the right state.
        	if(this.isEditMode)
        	{
        		vh.checkBox.setVisibility(View.VISIBLE);
        		if(vh.checkBox.isChecked()&&!isSelected(item.getTargetId()))
        		{
        			vh.checkBox.setChecked(false);
        		}
        		if(!vh.checkBox.isChecked()&&isSelected(item.getTargetId()))
        		{
        			vh.checkBox.setChecked(true, true);
        		}
        	}else
        	{
        		// Outside edit mode the box is hidden but its check state is left as it is; the
        		// checks above correct it on the next edit-mode bind.
        		vh.checkBox.setVisibility(View.GONE);
        	}
		}
        return convertView;  
    }  
    
    private boolean  isExist(Relevance relevance)
    {  
       boolean isExist = false;  
       for (Relevance o : mObjects)  
       {  
           if (relevance.getTargetId().equals(o.getTargetId()))  
           {  
               isExist = true;  
               break;  
           }  
       }  
       return isExist;  
   }

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are added or removed.
		return position;
	}
    
}
