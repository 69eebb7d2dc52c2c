/*
 * Keeps its own list of comments, sorted newest first by add time, and renders each one as a
 * single rich-text line. The line is the commentor's username and a colon, with the reply text and
 * the parent commentor's username inserted before the colon when there is a parent. Each name gets
 * a map of start/end offsets plus a CommentAtUser, and these maps go to Utility.setTextUrlReadable
 * with the name colour. addItem and addItems skip comments the list already contains (by equals),
 * re-sort and refresh the list.
 */
package com.zalmevel.teams.teamshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.teamshare.Module.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class TeamShareCommentAdapter extends BaseAdapter {

	private ArrayList<Comment> mObjects = new ArrayList<Comment>();
	
	private Context mContext;
	
	public TeamShareCommentAdapter(Context context,ArrayList<Comment> objects){
		this(context);
		if(objects!=null){
			// ArrayList.clone makes a shallow copy, so adding or removing here leaves the caller's
			// list unchanged, though the Comment objects are shared.
			mObjects = (ArrayList<Comment>) objects.clone();
		}else {
			mObjects = new ArrayList<Comment>();
		}
		// The list must be sorted before the first getView so that position 0 is the newest
		// comment.
		sort();
	}
	
	public TeamShareCommentAdapter(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mObjects!=null?mObjects.size():0;
	}

	public Comment getItem(int position){
		return mObjects.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Map<String, Object> map;
		Comment item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_teamshare_comment, null);
			holder.contentView = (TextViewFixTouchConsume) convertView
					.findViewById(R.id.tv_content);
			holder.parentView = (TextView) convertView
					.findViewById(R.id.tv_parent);
			holder.subTargetView = (TextView) convertView
					.findViewById(R.id.tv_subtarget_text);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// The position goes under its own tag key, so the ViewHolder stored with setTag(holder) is
		// not overwritten.
		convertView.setTag(R.id.ab__id_adapter_item_position, position);
		if(item!=null){
			ArrayList<Map<String, Object>> al = new ArrayList<Map<String, Object>>();
			StringBuilder content = new StringBuilder(item.getContent());
			// Example: username "bob" and content "hi" give "bob：hi", and the first span runs from
			// 0 to 3.
			content.insert(0, item.getCommentor().getUsername()+"：");
			map = new HashMap<String, Object>();
			map.put("start", "0");
			map.put("end",item.getCommentor().getUsername().length() );
			CommentAtUser atuser = new CommentAtUser();
			atuser.setUserId(item.getCommentor().getId());
			atuser.setUserIdIndex("1");
			atuser.setUserName(item.getCommentor().getName());
			map.put("matuser", atuser);
			al.add(map);
			if(item.getParent()!=null){
				// Inserting at the username length puts the reply text and the parent name between
				// the username and the colon, e.g. "bob" + reply + "amy" + "：hi".
				content.insert(item.getCommentor().getUsername().length(), this.mContext.getString(R.string.team_share_str_reply)+item.getParent().getCommentor().getUsername());
				map = new HashMap<String, Object>();
				// The second span starts after the username and the reply text and ends after the
				// parent username; with "bob", a reply text of length 2 and "amy", it covers 5 to
				// 8.
				map.put("start", item.getCommentor().getUsername().length()+this.mContext.getString(R.string.team_share_str_reply).length());
				map.put("end",item.getCommentor().getUsername().length()+item.getParent().getCommentor().getUsername().length()+this.mContext.getString(R.string.team_share_str_reply).length() );
				atuser = new CommentAtUser();
				atuser.setUserId(item.getParent().getCommentor().getId());
				atuser.setUserIdIndex("2");
				atuser.setUserName(item.getParent().getCommentor().getName());
				map.put("matuser", atuser);
				al.add(map);
				holder.parentView.setVisibility(View.GONE);
			}else {
				holder.parentView.setVisibility(View.GONE);
			}
			// Visibility depends on the raw content only, so a comment with empty content shows no
			// line at all, even though the name prefix was built.
			if(!TextUtils.isEmpty(item.getContent())){
				holder.contentView.setVisibility(View.VISIBLE);
				Utility.setTextUrlReadable(this.mContext, holder.contentView, content.toString(),al,R.color.blue_name);
				holder.contentView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());  
			}else {
				holder.contentView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void addItem(Comment item){
		if(mObjects==null){
			mObjects = new ArrayList<Comment>();
		}
		// Duplicates are ignored, but notifyDataSetChanged still runs either way.
		if(!mObjects.contains(item)){
			mObjects.add(item);
			sort();
		}
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<Comment> items){
		// A null or empty input returns without sorting or notifying.
		if(items==null||items.size()<1) return;
		if(mObjects==null){
			mObjects = new ArrayList<Comment>();
		}
		for (Comment currentObj : items) {
			if(!mObjects.contains(currentObj)){
				mObjects.add(currentObj);
			}
		}
		sort();
		notifyDataSetChanged();
	}
	
	public void removeItem(Comment item){
		mObjects.remove(item);
		notifyDataSetChanged();
	}
	
	public void clear(){
		mObjects.clear();
		notifyDataSetChanged();
	}
	
	public void sort(){
		Collections.sort(mObjects, new Comparator<Comment>() {
			public int compare(Comment lhs, Comment rhs) {
				// Larger addTime sorts first, so 200 comes before 100; equal times return 0, and
				// Collections.sort keeps their existing order.
				return (rhs.getAddTime()>lhs.getAddTime())?1:((rhs.getAddTime()<lhs.getAddTime())?-1:0);
			}
		});
	}
	
	static class ViewHolder {
		 TextViewFixTouchConsume contentView;
		 TextView subTargetView;
		 TextView parentView;
	}
}
