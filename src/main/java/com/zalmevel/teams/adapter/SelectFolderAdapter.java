/*
 * Shows a folder tree as a flat, indented, expandable list with optional check boxes. setList
 * links each folder to its children by parent id and flattens the tree depth-first into mList,
 * which holds every folder. mObjects is the subset the list draws, and objectDels holds rows
 * hidden under collapsed folders until they are expanded again. updateList moves rows between
 * mObjects and objectDels, while addItem, removeItems and updateItem edit both lists in place.
 * Selection is kept in hasSelectedList and changed by initSelected and addOrRemoveSelected; row
 * taps are only reported to the registered listener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Folder;

import java.util.ArrayList;
import java.util.List;

public class SelectFolderAdapter extends BaseAdapter {
	/**
	 * Every folder in depth-first order, each parent ahead of its descendants;
	 * getSubfolderIncludeSelf relies on this order and isChild reads the expand flags stored here.
	 */
	private List<Folder> mList;
	/**
	 * Rows currently shown, in display order; getCount, getItem and getView read this list.
	 */
	private List<Folder> mObjects;
	/**
	 * Rows hidden beneath a collapsed folder, kept so that expanding can put them back without
	 * rebuilding from mList.
	 */
	private List<Folder> objectDels;
	private ArrayList<Folder> hasSelectedList;
	private Context mContext;
	private IfolderViewsClickListener listener;
	/**
	 * When true, addOrRemoveSelected keeps at most one folder selected.
	 */
	private boolean isSingleChoice = false;
	/**
	 * Chooses the row mode in getView: true shows check boxes, false shows the users button and
	 * wires the expand arrow to the listener.
	 */
	private boolean isSelectFolder = true;

	public SelectFolderAdapter(Context context,boolean isSelectFolder) {
		this.mContext = context;
		this.mList = new ArrayList<Folder>();
		this.mObjects = new ArrayList<Folder>();
		this.objectDels = new ArrayList<Folder>();
		this.hasSelectedList=new ArrayList<Folder>();
		this.isSelectFolder=isSelectFolder;
	}
	public SelectFolderAdapter(Context context) {
	     this(context,true);
	}
	
	/**
	 * 设置数据源
	 * @param mList 数据集
	 * @param isSingleChoice 是否单选
	 */
	public void setList(List<Folder> mList,boolean isSingleChoice){
		this.isSingleChoice=isSingleChoice;
		
		// computeNewListData appends to mList, so it is emptied first or rows would repeat.
		this.mList.clear();
		// The passed list itself is edited, since each of its folders gets its children list set.
		computeNewListData(mList);
		this.mObjects.clear();
		this.mObjects.addAll(this.mList);
		this.objectDels.clear();
		
		// Roots stay expanded, but each child of a root that has children is collapsed, and
		// tempList gathers the grandchildren so they also leave the visible rows. Trace: R > A > B
		// > C gives visible rows R and A, with B and C moved to objectDels by updateList(A).
		List<Folder> tempList=new ArrayList<Folder>();
		
		for (int i = 0; i <this.mList.size(); i++) {
			if (this.mList.get(i).isHasChild()) {
				for (int j = 0; j < this.mList.get(i).getChilds().size(); j++) {
					if (this.mList.get(i).getChilds().get(j).isHasChild()) {
						tempList.addAll(this.mList.get(i).getChilds().get(j).getChilds());
					}
					updateList(this.mList.get(i).getChilds().get(j));
				}
				
			}
		}
		mObjects.removeAll(tempList);
		// Deeper folders such as B were marked expanded while building and never collapsed through
		// updateList, so their flag is cleared here to match their hidden state.
		for (int i = 0; i <objectDels.size(); i++) {
			objectDels.get(i).setExpand(false);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 移除数据集
	 * @param folder 要移除的folder对象
	 */
	public void removeItems(Folder folder){
		if (folder==null) {
			return;
		}
		// Collects the folder and every descendant; that helper also marks each one with children
		// as expanded.
		ArrayList<Folder> folders=new ArrayList<Folder>();
		getChilds(folder,folders);
		for (int i = 0; i < folders.size(); i++) {
			Folder f1=folders.get(i);
			for (int j = 0; j < mObjects.size(); j++) {
				Folder f2=mObjects.get(j);
				if (f1.getId().equals(f2.getId())) {
					mObjects.remove(j);
				}
			}
			for (int j = 0; j < mList.size(); j++) {
				Folder f2=mList.get(j);
				if (f1.getId().equals(f2.getId())) {
					mList.remove(j);
				}
			}
		}
		// Detaches the folder from its parent's children list; walking backward keeps the indices
		// valid while removing.
		if (folder.getParent()!=null&&!TextUtils.isEmpty(folder.getParent().getId())) {
			for (int j = 0; j < mList.size(); j++) {
				Folder p=mList.get(j);
				if (folder.getParent().getId().equals(p.getId())&&p.getChilds()!=null) {
					for (int k = p.getChilds().size()-1; k >= 0; k--) {
						if (folder.getId().equals(p.getChilds().get(k).getId())) {
							p.getChilds().remove(k);
						}
					}
					break;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 追加新folder到数据集
	 * @param folder
	 */
	public void addItem(Folder folder){
		if (folder==null) {
			return;
		}
		//folder的父目录一定在mList里
		if (folder.getParent()==null||TextUtils.isEmpty(folder.getParent().getId())) {//为根目录
			mList.add(folder);
			mObjects.add(folder);
			notifyDataSetChanged();
			return;
		}
		// The new folder goes right after its parent, so mList keeps parents ahead of descendants.
		for (int i = 0; i < mList.size(); i++) {
			if (folder.getParent().getId().equals(mList.get(i).getId())) {
				Folder folder2=mList.get(i);
				folder.setLevel(folder2.getLevel()+1);
				ArrayList<Folder> childs=folder2.getChilds();
				if (childs==null) {
					childs=new ArrayList<Folder>();
				}
				childs.add(folder);
				
				folder2.setChilds(childs);
				mList.set(i, folder2);
				mList.add(i+1, folder);
				break;
			}
		}
		
		// If the parent is visible, it is marked collapsed and then passed to updateList, which
		// flips it to expanded and restores its hidden descendants beneath it, so the new row
		// shows among its siblings. If the parent is not visible, the folder is added to mList
		// only.
		for (int i = 0; i < mObjects.size(); i++) {
			if (folder.getParent().getId().equals(mObjects.get(i).getId())) {
				Folder folder2=mObjects.get(i);
				folder2.setExpand(false);
				folder.setLevel(folder2.getLevel()+1);
				ArrayList<Folder> childs=folder2.getChilds();
				if (childs==null) {
					childs=new ArrayList<Folder>();
				}
				childs.add(folder);
				
				folder2.setChilds(childs);
				mObjects.set(i, folder2);
				mObjects.add(i+1, folder);
				updateList(folder2);
				break;
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 更新数据集
	 * @param folder
	 */
	public void updateItem(Folder folder){
		if (folder==null) {
			return;
		}
		// Only the name is copied, onto the first entry with the same id in each list.
		for (int i = 0; i < mList.size(); i++) {
			Folder folder2=mList.get(i);
			if (folder.getId().equals(folder2.getId())) {
				folder2.setName(folder.getName());
				mList.set(i, folder2);
				break;
			}
		}
		for (int i = 0; i < mObjects.size(); i++) {
			Folder folder2=mObjects.get(i);
			if (folder.getId().equals(folder2.getId())) {
				folder2.setName(folder.getName());
				mObjects.set(i, folder2);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 初始化选中的folder
	 * @param Folders
	 */
	public void initSelected(ArrayList<Folder> Folders) {
		// A fresh list is made, so the caller's list is copied rather than shared; null leaves
		// nothing selected.
		this.hasSelectedList=new ArrayList<Folder>();
		if (Folders==null) {
			return;
		}
		this.hasSelectedList.addAll(Folders);
	}
	
	/**
	 * 添加或移除指定的folder
	 * @param folder
	 */
	public void addOrRemoveSelected(Folder folder) {
		if (folder==null) {
			return;
		}
		if (this.hasSelectedList==null) {
			this.hasSelectedList=new ArrayList<Folder>();
		}
		
		// Single choice: tapping the selected folder clears the selection, and any other folder
		// replaces it. Multiple choice toggles membership, removing the first entry with a
		// matching id.
		if (isSingleChoice) {
			if (hasSelectedList.contains(folder)) {
				this.hasSelectedList.clear();
			}else {
				this.hasSelectedList.clear();
			    this.hasSelectedList.add(folder);
			}
		}else {
			if (this.hasSelectedList.contains(folder)) {
				for (int i = 0; i < this.hasSelectedList.size(); i++) {
					if (hasSelectedList.get(i).getId().equals(folder.getId())) {
						this.hasSelectedList.remove(i);
						break;
					}
				}
			}else {
				this.hasSelectedList.add(folder);
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 是否选中了指定的folder
	 * @param folder
	 * @return
	 */
	public boolean isSelected(Folder folder){
		if (folder==null||this.hasSelectedList==null||this.hasSelectedList.size()<1) {
			return false;
		}
		return this.hasSelectedList.contains(folder);
	}
	
	/**
	 * 获得选择的folder
	 * @return
	 */
	public ArrayList<Folder> getSelectfolders(){
		// Returns the adapter's own list, so changes made by the caller alter the selection shown.
		return this.hasSelectedList;
	}
	
	/**
	 * 获取指定folder的子folder集合
	 * @param folder
	 * @return
	 */
	public ArrayList<String> getSubfolderIncludeSelf(Folder folder){
		ArrayList<String> folders=new ArrayList<String>();
		if (folder==null||mList==null) {
			return folders;
		}
		// One forward pass is enough because mList lists each parent before its descendants. With
		// mList R, A, B (parent A), C (parent B) and folder A, the ids grow a, then b, then c.
		folders.add(folder.getId());
		for (int i = 0; i < mList.size();i++) {
			if (mList.get(i).getParent()!=null&&folders.contains(mList.get(i).getParent().getId())) {
				 folders.add(mList.get(i).getId());
			 }
       }
		return folders;
	}
	
    //更新视图
	public void updateList(Folder folder){
		if (folder==null||mList==null||mObjects==null) {
			return;
		}
		//判断当前folder是否有子节点
		if (!folder.isHasChild()) {
			return;
		}
		// Position of the folder among the visible rows; a folder that is not visible is left
		// unchanged.
		int index=-1;
		for (int i = 0; i < mObjects.size(); i++) {
			if (folder.getId().equals(mObjects.get(i).getId())) {
				index=i;
				break;
			}
		}
		if (index==-1) {
			return;
		}
		
		if (folder.isExpand()) {//更新为折叠状态
			folder.setExpand(false);
			dynmicListData(folder);//更新源数据集
			//更新当前folder
			for (int i = 0; i <mObjects.size(); i++) {
				if (folder.getId().equals(mObjects.get(i).getId())) {
					mObjects.set(i, folder);
					break;
				}
			}
			//删除当前folder下的其它子节点
			for (int i = index; i <mObjects.size(); i++) {
				if (isChild(folder,mObjects.get(i))) {
					Folder folder2=mObjects.get(i);
					if (!objectDels.contains(folder2)) {
						objectDels.add(folder2);
					}				
				}
			}
			mObjects.removeAll(objectDels);
			notifyDataSetChanged();
		} else {//更新为展开状态
			folder.setExpand(true);
			dynmicListData(folder);//更新源数据集
			for (int i = 0; i <mObjects.size(); i++) {
				if (folder.getId().equals(mObjects.get(i).getId())) {
					mObjects.set(i, folder);
					break;
				}
			}
			//添加当前folder下的其它子节点
			List<Folder> templ=new ArrayList<Folder>();
			if (index!=-1) {
				
				// Only descendants reached through expanded folders come back, each inserted after
				// the previous one below the folder, so a collapsed subfolder keeps its own
				// children hidden.
				for (int i = 0; i <objectDels.size(); i++) {
					if (isChild(folder,objectDels.get(i))) {
						Folder folder2=objectDels.get(i);
						templ.add(folder2);
						index++;
						mObjects.add(index,folder2);
					}
				}
				objectDels.removeAll(templ);
			}

         notifyDataSetChanged();
		}
	}
	
	/**
	 * 清除数据,恢复默认
	 */
	public void clear(){
		// Selection is kept and no refresh is sent; the list redraws only after a later
		// notifyDataSetChanged.
		this.mList.clear();
		this.mObjects.clear();
		this.objectDels.clear();
	}
	
	/**
	 * 更新源数据集
	 * @param folder
	 */
	private void dynmicListData(Folder folder){
		if (folder==null||mList==null) {
			return;
		}
		// Puts the given object in place of the mList entry with the same id, so the expand flag
		// that isChild reads from mList matches the visible row.
		for (int i = 0; i < mList.size(); i++) {
			if (folder.getId().equals(mList.get(i).getId())) {
				mList.set(i, folder);
				break;
			}			
		}
		return ;
	}

	@Override
	public int getCount() {
		return (mObjects == null ? 0 : mObjects.size());
	}

	@Override
	public Object getItem(int position) {
		if (mObjects == null || mObjects.size() < 1) {
			return null;
		}
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position serves as id, so ids shift when rows are expanded, collapsed, added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_item_selectfolder, null);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.rl_layout);
			holder.folderName = (TextView) convertView.findViewById(R.id.tv_title);
			holder.expand = (ImageView) convertView.findViewById(R.id.iv_expand);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selecter);
			holder.gotoUsers=(ImageView) convertView.findViewById(R.id.iv_gotouserlist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Folder item=mObjects.get(position);
		// The closed-folder icon is the default; the open icon is used only when the folder has
		// children and is expanded.
		Drawable drawable=mContext.getResources().getDrawable(R.drawable.icon_folder_colse);
		Drawable drawable1=mContext.getResources().getDrawable(R.drawable.icon_folder_open);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		holder.folderName.setCompoundDrawablePadding(6);
		holder.folderName.setCompoundDrawables(drawable, null, null, null);
		
		if (item.isHasChild()) {
			holder.expand.setVisibility(View.VISIBLE);
			if (item.isExpand()) {
				holder.expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_open));
				holder.folderName.setCompoundDrawables(drawable1,null, null, null);
			}else {
				holder.expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_colse));
			}
		}else {
			holder.expand.setVisibility(View.INVISIBLE);
		}
		
		if (this.hasSelectedList==null||!this.hasSelectedList.contains(item)) {
			holder.checkBox.setChecked(false);
		}else {
			holder.checkBox.setChecked(true);
		}
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utility.dip2px(mContext, 36));
		// The indent is 6 dp per level, so a level 2 folder gets a 12 dp left margin.
		params.setMargins(item.getLevel()*Utility.dip2px(mContext, 6), 0, 0, 0);
		holder.layout.setLayoutParams(params);
		holder.folderName.setText(item.getName());
		
		if (isSelectFolder) {
			holder.gotoUsers.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
		}else {
			holder.gotoUsers.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			holder.expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onExpandClickListener(item,position);
					}
				}
			});	
		}
		
		holder.gotoUsers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onUsersForfolderClick(item);
				}
			}
		});
		
		// The check box only reports the tap; the selection itself changes through
		// addOrRemoveSelected.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onSelectedfolderClick(item);
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		public CheckBox checkBox;
		public LinearLayout layout;
		public TextView folderName;
		public ImageView expand,gotoUsers;
	}
	
	/**
	 * 是否为子节点
	 * @param parent
	 * @param child
	 * @return
	 */
	private boolean isChild(Folder parent,Folder child){
		// Walks up by parent id. It returns true when parent is child's direct parent, otherwise
		// it repeats with child's parent as found in mList, but only if that ancestor is expanded
		// and has children. A collapsed or missing ancestor ends the walk with false.
		if (parent==null||mList==null||child==null||child.getParent()==null||TextUtils.isEmpty(child.getParent().getId())) {
			return false;
		}
		if (child.getParent().getId().equals(parent.getId())) {
			return true;
		}
		Folder folder=null;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId()!=null&&mList.get(i).getId().equals(child.getParent().getId())) {
				if (mList.get(i).isExpand()&&mList.get(i).isHasChild()) {
					folder=mList.get(i);
				}
				break;
			}
		}
		return isChild(parent, folder);
	}
	
	
	//数据
    private void computeNewListData(List<Folder> folders) {
        if (folders==null||folders.size()<1) {
			return;
		}
        // Links each folder to its children by checking every pair of folders, so the work grows
        // with the square of the list size.
        for (int i = 0; i < folders.size(); i++) {
        	Folder folder=folders.get(i);
        	ArrayList<Folder> childs=new ArrayList<Folder>();
			for (int j = 0; j < folders.size(); j++) {
				Folder  f=folders.get(j);
				if (f.getParent()!=null&&folder.getId()!= null&&f.getParent().getId()!= null) {
					if (folder.getId().equals(f.getParent().getId())) {
						childs.add(f);
					}
				}
			}
			folder.setChilds(childs);
			folders.set(i, folder);
		}
        
        List<Folder> rootFolders=new ArrayList<Folder>();
        for (Folder folder : folders) {//过虑根目录
        	if (folder.getParent()==null||TextUtils.isEmpty(folder.getParent().getId())) {
        		rootFolders.add(folder);
			}
		}
        
        // Only folders reachable from a root are flattened into mList; a folder whose parent id is
        // set but matches no folder is left out.
        if (rootFolders.size()>0) {
        	for (int i = 0; i < rootFolders.size(); i++) {
        		getChilds(0, rootFolders.get(i));
			}
		}
	}
    
    //递归算法，组装树形数据结构
  	private void getChilds(int level,Folder folder) {
  		// Preorder walk: each folder is added before its children at depth level, and folders with
  		// children start expanded.
  		if (folder==null) {
  			return;
  		}
  		folder.setLevel(level);
  		if (folder.getChilds()!=null&&folder.getChilds().size()>0) {
              folder.setExpand(true);
  			mList.add(folder);
  			for (int i = 0; i < folder.getChilds().size(); i++) {
  				getChilds(folder.getLevel()+1, folder.getChilds().get(i));
  			}
  		}else {
  			mList.add(folder);
  		}
  	}
  	//递归算法，查找树形结构中所有节点
  	private void getChilds(Folder folder,List<Folder> folders) {
  		// Preorder collection of the folder and all its descendants into folders; it also marks
  		// each folder with children as expanded.
  		if (folder==null) {
  			return;
  		}
  		if (folders==null) {
  			folders=new ArrayList<Folder>();
  		}
  		if (folder.getChilds()!=null&&folder.getChilds().size()>0) {
              folder.setExpand(true);
              folders.add(folder);
  			for (int i = 0; i < folder.getChilds().size(); i++) {
  				getChilds(folder.getChilds().get(i), folders);
  			}
  		}else {
  			folders.add(folder);
  		}
  	}

	/**
	 * 设置列表项目单击操作监听实现类
	 * @param listener
	 */
	public void setOnfolderViewsClickListener(IfolderViewsClickListener listener) {
		this.listener = listener;
	}


	//列表项目中TextView及CheckBox控件的单击操作接口
	public interface IfolderViewsClickListener{
		/**
		 * 展开或折叠事件的实现类方法
		 * @param folder 当前folder，int,当前操作项目的索引
		 */
		public void onExpandClickListener(Folder folder,int position);
		
		/**
		 * 选择事件的实现类方法
		 * @param folder 当前folder
		 */
		public void onSelectedfolderClick(Folder folder);
		
		/**
		 * 点击folder中的用户列表事件的实现类方法
		 * @param folder 当前folder
		 */
		public void onUsersForfolderClick(Folder folder);
	}
}
