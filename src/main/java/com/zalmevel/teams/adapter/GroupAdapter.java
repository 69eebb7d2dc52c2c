/*
 * Binds recent group chats to list rows showing the time, the title, the last message with its
 * sender, an unread badge and a group icon. Row clicks go through a GroupItemClickListener, which
 * receives the chat at the clicked position. The icon is built in initUsersBitmap. A composite
 * saved for the channel is used if present. Otherwise up to five members' avatars are taken from a
 * local cache, the network or a default drawn from the username, and are stitched into one bitmap.
 * That bitmap is then saved under the channel id so later binds can read it back.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.AnimateFirstDisplayListener;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CircleImageView;
import com.zalmevel.teams.custom.RightPointView;
import com.zalmevel.teams.listener.HardRefSimpleImageLoadingListener;
import com.zalmevel.teams.listener.OnConvertViewClickListener;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.RecentChatWithMember;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount is 0 before the first updateListView; afterwards it is the caller's
	 * list as passed, not a copy.
	 */
	private ArrayList<RecentChatWithMember> mChatList = new ArrayList<RecentChatWithMember>();
	private ImageLoader mImageLoader;
	/**
	 * Options for the per-member avatar loads in initUsersBitmap. Bitmaps are cached in memory and
	 * on disk, decoded as RGB_565 and stretched to the target size.
	 */
	private DisplayImageOptions options;
	private GroupItemClickListener listener;
	/**
	 * Overwritten on every getView with the bound row's members; it only carries them into
	 * initUsersBitmap.
	 */
	private List<EmployeeInfo> users;
	
	public GroupAdapter(Context context) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_image_loading)
		.showImageForEmptyUri(R.drawable.ic_user_icon)
        .showImageOnFail(R.drawable.ic_user_icon)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true)
        .considerExifParams(true)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .displayer(new SimpleBitmapDisplayer())
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .build();
	}

	/**
	 * Swaps in the new list by reference and triggers a rebind of the visible rows.
	 */
	public void updateListView(ArrayList<RecentChatWithMember> list) {
		mChatList = list;
		notifyDataSetChanged();
	}
	
	public ImageLoader getImageLoader() {
		return this.mImageLoader;
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public GroupItemClickListener getListener() {
		return listener;
	}

	public void setListener(GroupItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group, null);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.ivIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.point_v = (RightPointView) convertView
					.findViewById(R.id.point_v);
			viewHolder.bottomDivider = convertView
					.findViewById(R.id.divider_line_bottom);
			viewHolder.rlContainer = (RelativeLayout) convertView
					.findViewById(R.id.group_item);
			// The click listener is attached once per inflated view, so it cannot capture a
			// position; the callback looks up the chat by positionIds[0] instead.
			viewHolder.rlContainer
					.setOnClickListener(new OnConvertViewClickListener(
							convertView, R.id.group_item) {
						@Override
						public void onClickCallBack(View registedView,
								int... positionIds) {
							if (GroupAdapter.this.listener != null) {
								GroupAdapter.this.listener
										.onCardInfoClick(mChatList
												.get(positionIds[0]));
							}
						}
					});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind under the same id the click listener was built with, so a
		// recycled view reports its current row rather than the one it was inflated for.
		convertView.setTag(R.id.group_item, position);

		RecentChatWithMember chat = mChatList.get(position);
		String lastMesssageText = getLastMessage(chat);

		viewHolder.tvTime.setText(Utility.getDateTimeLongDisplay(chat
				.getLastTime()));
		viewHolder.tvContent.setText(lastMesssageText);
		viewHolder.tvTitle.setText(chat.getName());
		// Puts the generic group icon in place first, so a recycled view never shows the previous
		// row's composite while initUsersBitmap works.
		viewHolder.ivIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_group));
		viewHolder.point_v.setRightTopNum(chat.getUnReadNum());
		System.out.println(chat.getUnReadNum());
		
		users = mChatList.get(position).getMemberWithoutSelf();
		initUsersBitmap(mChatList.get(position).getChannel(),users,viewHolder.ivIcon);

		RelativeLayout.LayoutParams lp_divider_line_bottom = (android.widget.RelativeLayout.LayoutParams) viewHolder.bottomDivider.getLayoutParams();
		// The last row's divider runs the full width; every other row's divider is inset on the
		// left by the common list margin.
		if (position == getCount() - 1) {
			lp_divider_line_bottom.setMargins(0, 0, 0, 0);
		} else {
			lp_divider_line_bottom.setMargins(
					(int) mContext.getResources().getDimension(R.dimen.common_list_divider_margin_left), 0, 0, 0);
		}

		return convertView;
	}

	private static final class ViewHolder {
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
		RightPointView point_v;
		CircleImageView ivIcon;
		RelativeLayout rlContainer;
		View bottomDivider;
	}

	public static interface GroupItemClickListener {
		public void onCardInfoClick(RecentChatWithMember chat);
	}

	/**
	 * Sets the icon for one row. A saved channel composite wins. With no members to show, the
	 * group icon is used. A single member gets a plain loader call. Two to five members are
	 * collected into a bitmap list, and the composite is built only when the list size reaches the
	 * member count. Members resolved at once add their bitmaps during the loop, while network
	 * loads add theirs from callbacks, so whichever add comes last builds the image.
	 */
	public void initUsersBitmap(Channel channel,List<EmployeeInfo> userstemp,final CircleImageView imageView) {//初始化图片
		// Tags the view with the channel file name before any load starts, or with an empty string
		// when there is no channel.
		imageView.setTag(R.id.tag_user_name,channel!=null?channel.getId()+".png":"");
		if(userstemp!=null){
			String fileName="";
			// With no channel, fileName stays empty, and saveChannelBitmap ignores empty names, so
			// nothing is cached for that row.
			if(channel!=null){
				fileName=channel.getId()+".png";
				Bitmap bmp=getLocalChannelBitmap(fileName);
				if(bmp!=null){
					imageView.setImageBitmap(bmp);
					return;
				}
			}
			List<EmployeeInfo> users=getGropIconMembers(userstemp);
			if ((users != null) && (users.size() != 0)) {
				if ((users != null) && (users.size() == 1)) {
					String photoUrl = "";
					if ((users.get(0).getAvatar() != null)
							&& (users.get(0).getAvatar().getP3() != null)) {
						photoUrl = APIConst.getPhotoUrl(
								this.mContext, users.get(0).getAvatar()
										.getP3());
					}
					this.mImageLoader.displayImage(photoUrl, imageView,
							Utility.getUserIconDisplayOptionNotNull(users.get(0)
									.getUsername()), new AnimateFirstDisplayListener());
				} else {
					final ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
					for(final EmployeeInfo user:users){
						// The avatar's p3 value is both the URL path and the local cache key; a
						// missing avatar yields an empty string and falls through to the default
						// bitmap.
						String photoUrl=user.getAvatar()!=null&&user.getAvatar().getP3()!=null?user.getAvatar().getP3():"";
						String userName=user.getUsername()!=null?user.getUsername():"";
						if(TextUtils.isEmpty(photoUrl)){
							Bitmap bmp=ImageUtils.getDefaultBitmapByString(userName);
							if(bmp==null){
								bmp=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_user_icon);
							}
							bitmaps.add(bmp);
							// For example, with three members where the first two have no photo,
							// the second default brings the count to 2 and no build happens yet;
							// the third member's add triggers the composite.
							if(bitmaps.size()==users.size()){
								Bitmap _bmp=ImageUtils.getBitmapByMutilBitmaps(mContext,bitmaps, 1, false);
								if(_bmp!=null){
									imageView.setImageBitmap(_bmp);
									saveChannelBitmap(_bmp, fileName);
								}
								else{
									imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_group));
								}
							}
						}
						else{
							// Member avatars are cached in the temp image directory as "<p3>.png",
							// the same name saveBitmap writes after a download.
							String bmpName=photoUrl+".png";
							Bitmap bmp=getLocalBitmap(bmpName);
							if(bmp!=null){
								bitmaps.add(bmp);
								// If this is the last add and the composite is null, nothing is
								// set, and the view keeps the group icon from getView.
								if(bitmaps.size()==users.size()){
									Bitmap _bmp=ImageUtils.getBitmapByMutilBitmaps(mContext,bitmaps, 1, false);
									if(_bmp!=null){
										imageView.setImageBitmap(_bmp);
										saveChannelBitmap(_bmp,fileName);
									}
								}
							}
							else{
								String url=APIConst.getPhotoUrl(this.mContext,photoUrl);
								final int size=users.size(); 
								final String channelFileName=fileName;
								// The async callbacks compare this tag with the captured file name
								// to tell whether the view still shows this row.
								imageView.setTag(R.id.tag_user_name,fileName);
								mImageLoader.loadImage(url, options,
										new HardRefSimpleImageLoadingListener(imageView,bmpName,userName,bitmaps,size){
									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										bitmaps.add(loadedImage);
										saveBitmap(loadedImage, bmpName);
										if(bitmaps.size()==numSize){
											Bitmap _bmp=ImageUtils.getBitmapByMutilBitmaps(mContext,bitmaps, 1, false);
											// A differing tag means the view was rebound to
											// another row while the download ran. The composite is
											// still saved under this channel's name, but the view
											// is left alone.
											if(!channelFileName.equals(tagView.getTag(R.id.tag_user_name))){
												saveChannelBitmap(_bmp,channelFileName);
											}
											else if(_bmp!=null){
												((CircleImageView)tagView).setImageBitmap(_bmp);
												saveChannelBitmap(_bmp,channelFileName);
											}
											else{
												((CircleImageView)tagView).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_group));
											}
										}
									}
									@Override
									public void onLoadingFailed(String imageUri,
											View vie, FailReason failReason) {
										// A failed download counts as a member too: a default
										// bitmap is added so the total can still reach the
										// expected size.
										Bitmap bitmap=ImageUtils.getDefaultBitmapByString(userName);
										if(bitmap==null){
											bitmap=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_user_icon);
										}
										bitmaps.add(bitmap);
										if(bitmaps.size()==numSize){
											Bitmap _bmp=ImageUtils.getBitmapByMutilBitmaps(mContext,bitmaps, 1, false);
											if(!channelFileName.equals(tagView.getTag(R.id.tag_user_name))){
												saveChannelBitmap(_bmp,channelFileName);
											}
											else if(_bmp!=null){
												((CircleImageView)tagView).setImageBitmap(_bmp);
												saveChannelBitmap(_bmp,channelFileName);
											}
											else{
												((CircleImageView)tagView).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_group));
											}
										}
									}
								});
							}
						}
					}
					
				}
			}
			else{
				imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_group));
			}
		}
		
	}

	/**
	 * Returns "" when there is no last message. Otherwise it formats "sender: text", where image
	 * and voice use a fixed label, a file uses a label plus the attachment name, and other types
	 * use the message text. A missing sender name gives ": text"; for example, sender "li" and
	 * text "hi" give "li: hi".
	 */
	public String getLastMessage(RecentChatWithMember chat) {
		Chat lastMessage = chat.getLastMessage();
		String lastMessaeText = "";
		if (lastMessage != null) {
			switch (lastMessage.getType()) {
			case IMAGE:
				lastMessaeText = "[图片]";
				break;
			case VOICE:
				lastMessaeText = "[语音]";
				break;
			case FILE:
				lastMessaeText = String.format("%s: %s", "[文件]",
						lastMessage.getAttachment().getName());
				break;
			default:
				lastMessaeText = lastMessage.getMessage();
				break;
			}

			String userName = "";
			if ((lastMessage.getSender() != null)
					&& (lastMessage.getSender().getUsername() != null)) {
				userName = lastMessage.getSender().getUsername();
			}
			lastMessaeText = String.format("%s: %s", userName, lastMessaeText);
		}
		return lastMessaeText;
	}
	   /**
	    * Writes the bitmap as PNG to the temp image directory unless the name is empty, the bitmap
	    * is null or the file already exists, so the first saved copy for a name is kept. The
	    * quality value has no effect on PNG output.
	    */
	   private void saveBitmap(Bitmap bitmap,String picName){
	    	if(!TextUtils.isEmpty(picName)&&bitmap!=null){
	    		File f = new File(FileUtils.getImagesTempPath()+File.separator,picName);
	    		if (f.exists()) {
		    		return;
		    	}
		    	try {
		    	   FileOutputStream out = new FileOutputStream(f);
		    	   bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		    	   out.flush();
		    	   out.close();
		    	} catch (FileNotFoundException e) {
		    	    e.printStackTrace();
		    	} catch (IOException e) {
		    	    e.printStackTrace();
		    	}
	    	}
	    }
	   
	   /**
	    * Same as saveBitmap but for the channel composite directory; because existing files are
	    * kept, a channel's saved composite is not replaced by later builds.
	    */
	   private void saveChannelBitmap(Bitmap bitmap,String picName){
	    	if(!TextUtils.isEmpty(picName)&&bitmap!=null){
	    		File f = new File(FileUtils.getImagesChannelePath()+File.separator,picName);
	    		if (f.exists()) {
		    		return;
		    	}
		    	try {
		    	   FileOutputStream out = new FileOutputStream(f);
		    	   bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		    	   out.flush();
		    	   out.close();
		    	} catch (FileNotFoundException e) {
		    	    e.printStackTrace();
		    	} catch (IOException e) {
		    	    e.printStackTrace();
		    	}
	    	}
	    }
	   
	    /**
	     * Reads a cached member avatar; returns null for an empty name or a missing file, or when
	     * the stream cannot be decoded.
	     */
	    private Bitmap getLocalBitmap(String picName){
	    	Bitmap bitmap=null;
	    	if(!TextUtils.isEmpty(picName)){
	    	   try {
	    	        String path=FileUtils.getImagesTempPath()+File.separator+picName;
	    	        FileInputStream fis = new FileInputStream(path);
	    	        bitmap  = BitmapFactory.decodeStream(fis);
	    	        try { fis.close(); } catch (IOException e) { }
	    	   } catch (FileNotFoundException e) {
	    	   }
	    	}
	    	 return bitmap;
	    }
	    
	    /**
	     * Reads the saved channel composite, with the same null cases as getLocalBitmap.
	     */
	    private Bitmap getLocalChannelBitmap(String picName){
	    	Bitmap bitmap=null;
	    	if(!TextUtils.isEmpty(picName)){
	    	   try {
	    	        String path=FileUtils.getImagesChannelePath()+File.separator+picName;
	    	        FileInputStream fis = new FileInputStream(path);
	    	        bitmap  = BitmapFactory.decodeStream(fis);
	    	        try { fis.close(); } catch (IOException e) { }
	    	   } catch (FileNotFoundException e) {
	    	         
	    	   }
	    	}
	    	 return bitmap;
	    }
	    
	    /**
		 * 返回群组的前5名成员
		 */

		public ArrayList<EmployeeInfo> getGropIconMembers(List<EmployeeInfo> users) {
			// Walks the list in order, skipping null entries, the logged-in user and entries
			// already added (by equals), and stops once five are collected; for example, seven
			// members including self yield the first five others.
			int maxNum = 5;
			ArrayList<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
			for (EmployeeInfo employeeInfo : users) {
				if (employeeInfo == null) {
					continue;
				}

				// 过滤自己
				if (SharedPreferencesUtil.getLoginUserId(mContext).equals(employeeInfo.getId())) {
					continue;
				}

				if (result.contains(employeeInfo)) {
					continue;
				}

				if (result.size() > maxNum) {
					continue;
				}

				result.add(employeeInfo);

				if (result.size() == maxNum) {
					break;
				}
			}

			return result;
		}

}
