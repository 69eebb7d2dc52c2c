/*
 * Binds each team share post into one feed row: creator avatar and name, an image grid or single
 * image, attachments, the text with highlighted @mentions, an expand/collapse toggle, praise and
 * comment counts, praise names, comments and an edit icon. BaseQuickAdapter calls convert for
 * every row it shows, and because rows are recycled, each section sets both its shown and its
 * hidden state along with its listeners. Taps are passed on to the ItemClickListenter given at
 * construction. The expand state is stored on the TeamShare model, so it survives rebinding. One
 * GoodView is shared by all rows for the "+1" praise animation.
 */
package com.zalmevel.teams.teamshare.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.goodview.GoodView;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.teamshare.Module.Praise;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.view.NoScrollGridView;
import com.zalmevel.teams.teamshare.view.NoScrollListView;
import com.zalmevel.teams.teamshare.view.praisetag.Tag;
import com.zalmevel.teams.teamshare.view.praisetag.TagListView;
import com.zalmevel.teams.util.NoDoubleClickUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TeamShareAdapter extends BaseQuickAdapter<TeamShare, BaseViewHolder> {
	
	/**
	 * Receives row actions. Every call on it is guarded by a null check, so with null those taps
	 * only do their local effects, such as the praise animation or the expand toggle.
	 */
	private final ItemClickListenter mItemClickListenter;
	/**
	 * One floating "+1" view, built in the constructor and reused for every row's praise tap.
	 */
	private final GoodView mGoodView;
	/**
	 * Content longer than this many characters is collapsed to CONTENT_MAX_LINES lines and gets
	 * the expand toggle; shorter content is shown in full.
	 */
	private static final int CONTENT_MAX_LENGTH = 200;
    private static final int CONTENT_MAX_LINES = 5;
    /**
     * Set only by hideEdit, and nothing here resets it to false, so the edit icon stays hidden on
     * every row bound afterwards.
     */
    private boolean isHideEdit;//是否隐藏编辑按钮

	/**
	 * Affects only later convert calls, so rows already on screen change only once they are bound
	 * again.
	 */
	public void hideEdit(){

		isHideEdit = true;
	}
	 public TeamShareAdapter(Context context,ArrayList<TeamShare> list,ItemClickListenter listenter) {
		 super(R.layout.lv_item_teamshare, list);
		// Assigned here because the GoodView built on the next lines needs a Context when it is
		// created.
		this.mContext = context;
		this.mItemClickListenter = listenter;
		mGoodView = new GoodView(mContext);
		mGoodView.setText("+1");
	}

	@Override
	protected void convert(final BaseViewHolder helper, final TeamShare teamShare) {
		// Nothing is bound for a missing holder or item.
		if (helper == null || teamShare == null) {
			return ;
		}
		// With a creator, both the avatar and the name open that user's card; without one, the
		// text, image controller and listeners are cleared so a recycled row does not keep the
		// previous post's creator.
		if (teamShare.getCreator() != null) {
			helper.setText(R.id.tv_creator, teamShare.getCreator().getName());
			FrescoView.displayUserAvatarP3((SimpleDraweeView) helper.getView(R.id.img_creator), teamShare.getCreator());
			helper.getView(R.id.img_creator).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Drops a tap that NoDoubleClickUtils reports as a repeat, so the card screen
					// is not launched twice.
					if (NoDoubleClickUtils.isDoubleClick()) {
						return;
					}
					CardInfoActivity.launch(mContext, teamShare.getCreator().getId());
				}
			});
			helper.getView(R.id.tv_creator).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (NoDoubleClickUtils.isDoubleClick()) {
						return;
					}
					CardInfoActivity.launch(mContext, teamShare.getCreator().getId());
				}
			});
		} else {
			helper.setText(R.id.tv_creator, "");
			((SimpleDraweeView) helper.getView(R.id.img_creator)).setController(null);
			helper.getView(R.id.img_creator).setOnClickListener(null);
			helper.getView(R.id.tv_creator).setOnClickListener(null);
		}
		
		// Three layouts: more than one image uses the grid, exactly one uses the single image
		// view, and none hides both.
		if (teamShare.getImageFiles() != null && teamShare.getImageFiles().size() > 0) {
			if (teamShare.getImageFiles().size() > 1) {
				helper.getView(R.id.gv_imgs).setVisibility(View.VISIBLE);
				helper.getView(R.id.img_one).setVisibility(View.GONE);
				// The space for images is the screen width minus 100dp, split into halves or
				// thirds; for example, 1080px at density 3 gives (1080 - 300) / 3 = 260px per
				// column.
				int item_size = (Utility.getDisplayInfo(mContext).getWidthPixel() -  Utility
						.dip2px(mContext, 100)) / 2;
				int item_size2 = (Utility.getDisplayInfo(mContext).getWidthPixel() -  Utility
						.dip2px(mContext, 100)) / 3;
				
				// The column count follows the image count: two images sit in three columns a
				// third wide, four use two columns that are still a third wide, and any other
				// count uses three columns.
				int columnWidth = 0;
				if (teamShare.getImageFiles().size() == 1) {
				
					((NoScrollGridView) helper.getView(R.id.gv_imgs)).setNumColumns(1);
					columnWidth = item_size; 
				} else if (teamShare.getImageFiles().size() == 2) {
					((NoScrollGridView) helper.getView(R.id.gv_imgs)).setNumColumns(3);
					columnWidth = item_size2; 
				} else if (teamShare.getImageFiles().size() == 4) {
					((NoScrollGridView) helper.getView(R.id.gv_imgs)).setNumColumns(2);
					columnWidth = (Utility.getDisplayInfo(mContext).getWidthPixel() -  Utility
							.dip2px(mContext, 100)) / 3;
				} else {
					((NoScrollGridView) helper.getView(R.id.gv_imgs)).setNumColumns(3);
					columnWidth = item_size2;
				}
					
				((NoScrollGridView) helper.getView(R.id.gv_imgs)).setColumnWidth(columnWidth); 
				((NoScrollGridView) helper.getView(R.id.gv_imgs)).setAdapter(new TeamShareImageGridAdapter(true, teamShare.getImageFiles(), mContext,
						columnWidth));
				((NoScrollGridView) helper.getView(R.id.gv_imgs)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Passes the grid, the tapped cell and its index, so the listener can find the
					// tapped thumbnail within the post's image list.
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mItemClickListenter != null) {
							mItemClickListenter.imgClick(helper.getView(R.id.gv_imgs), view, teamShare, position);
						}						
					}
				});
			} else {
				// The single image is capped at half the available width and the full available
				// width as height; with the 1080px example that is at most 390 by 780px.
				helper.getView(R.id.gv_imgs).setVisibility(View.GONE);
				helper.getView(R.id.img_one).setVisibility(View.VISIBLE);
				((FrescoView)helper.getView(R.id.img_one)).
				setMaxWidth((Utility.getDisplayInfo(mContext).getWidthPixel() -  Utility
						.dip2px(mContext, 100)) / 2);
				((FrescoView)helper.getView(R.id.img_one)).
				setMaxHeight(Utility.getDisplayInfo(mContext).getWidthPixel() -  Utility
						.dip2px(mContext, 100));
				// The small URL is the default, and a non-empty full image URL replaces it.
				String url = APIConst.getPhotoUrl(mContext, teamShare.getImageFiles().get(0).getSmallUrl());			
				if(!TextUtils.isEmpty(teamShare.getImageFiles().get(0).getImageUrl())){
				    url = APIConst.getPhotoUrl(mContext, teamShare.getImageFiles().get(0).getImageUrl());
				}
				FrescoView.displayImageKeepSize((SimpleDraweeView)helper.getView(R.id.img_one),url,false);
				helper.getView(R.id.img_one).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (NoDoubleClickUtils.isDoubleClick()) {
							return;
						}
						if (mItemClickListenter != null) {
							// Passes the image's parent as the container and index 0, matching the
							// argument shape of the grid's call.
							mItemClickListenter.imgClick((View)v.getParent(), v, teamShare, 0);
						}
					}
				});
				
			}
		} else {
			helper.getView(R.id.gv_imgs).setVisibility(View.GONE);
			helper.getView(R.id.img_one).setVisibility(View.GONE);
		}
		
		// The attachment list is shown only when the post has attachments, and a tap reports the
		// row index.
		if (teamShare.getAttachments() != null && teamShare.getAttachments().size() > 0) {
			helper.getView(R.id.lv_attachments).setVisibility(View.VISIBLE);
			((NoScrollListView) helper.getView(R.id.lv_attachments)).setAdapter(new TeamShareAttachmentListAdapter(
					teamShare.getAttachments(), mContext));
			((NoScrollListView) helper.getView(R.id.lv_attachments))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					if (mItemClickListenter != null) {
						mItemClickListenter.attachmentClick(teamShare, position);
					}
				}
			});
		} else {
			helper.getView(R.id.lv_attachments).setVisibility(View.GONE);
		}
		
		// Only posts the user has access to show their real text and the praise/comment bar; the
		// others show fixed placeholder text and no bar.
		if(teamShare.isHasGranted())
		{
			//有权限 显示分享内容
			final ArrayList<Map<String,Object>> userArrays = new ArrayList<Map<String,Object>>();
			// Null content becomes empty, so mention insertion always works on a builder.
			StringBuilder sb = new StringBuilder(teamShare.getContent() == null ? "" : teamShare.getContent());
			try {
				//处理艾特人事件
				Gson gson = new Gson();
				// userData is parsed as a JSON array of mentioned users, each with a 1-based
				// position and a name; if parsing throws JSONException, the catch shows the plain
				// content with no highlights.
				JSONArray array = new JSONArray(teamShare.getUserData());
				Type type = new TypeToken<ArrayList<CommentAtUser>>()
                {}.getType();
                ArrayList<CommentAtUser> matusers = gson.fromJson(array.toString(), type);
                for (CommentAtUser commentAtUser : matusers)
                {
                    // Entries whose index is empty or the literal string "null" are skipped.
                    if(!TextUtils.isEmpty(commentAtUser.getUserIdIndex())&&!commentAtUser.getUserIdIndex().equals("null"))
                    {
                    	// Index "0" is treated as "1", so both insert at offset 0, the start of
                    	// the text.
                    	if(commentAtUser.getUserIdIndex().equals("0"))
                    	{
                    	    commentAtUser.setUserIdIndex("1");
                    	}
                    	//判断@位置选项是否越界
                    	if(Integer.parseInt(commentAtUser.getUserIdIndex())<sb.toString().length()+1)
                    	{
                    		sb.insert(Integer.parseInt(commentAtUser.getUserIdIndex())-1, "@"+commentAtUser.getUserName());
                    	
	                        // Records the span to highlight. For example, content "hi there",
	                        // index "4" and name "Ann" insert "@Ann" at offset 3, giving "hi
	                        // @Annthere"; start 3 and end 4+3 = 7 cover exactly "@Ann".
	                        Map<String, Object> map = new HashMap<String, Object>();
	                        map.put("start", Integer.parseInt(commentAtUser.getUserIdIndex())-1);
	                        map.put("end",
	                                Integer.parseInt(commentAtUser.getUserIdIndex())
	                                        + commentAtUser.getUserName().length());
	                        map.put("matuser", commentAtUser);
	                        userArrays.add(map);
                    	}
                    }
                }
                
                // Renders the built text with each recorded span coloured blue_name; the "matuser"
                // entry ties the span to its user.
                Utility.setTextUrlReadable(mContext, (TextView)helper.getView(R.id.tv_content),
                        sb.toString(), userArrays,R.color.blue_name );
                
			} catch (JSONException e) {
				 // Fallback when userData is not a valid JSON array: the raw content is shown
				 // without mentions.
				 helper.setText(R.id.tv_content, teamShare.getContent());
				e.printStackTrace();
			}
			
			//处理超过200字的分享
			 if (teamShare.getContent() != null
	                    && teamShare.getContent().length() > CONTENT_MAX_LENGTH)
	            {
	                ((TextView) helper.getView(R.id.tv_content)).setMaxLines(CONTENT_MAX_LINES);
	                // The toggle is shown only for long content; the line limit is then taken from
	                // the saved state below.
	                helper.getView(R.id.tv_expand).setVisibility(View.VISIBLE);
	                teamShare.setHasExpand(true);
	                // expandState lives on the TeamShare model, so a recycled row shows the state
	                // last chosen for this post rather than resetting to collapsed.
	                if (teamShare.isExpandState())
	                {
	                    ((TextView) helper.getView(R.id.tv_expand)).setText(R.string.str_collapse);
	                    ((TextView) helper.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
	                }
	                else
	                {
	                    ((TextView) helper.getView(R.id.tv_expand))
	                            .setText(R.string.str_expansion);
	                    ((TextView) helper.getView(R.id.tv_content))
	                            .setMaxLines(CONTENT_MAX_LINES);
	                }
	                
	            }
	            else
	            {
	                ((TextView) helper.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
	                helper.getView(R.id.tv_expand).setVisibility(View.GONE);
	                teamShare.setHasExpand(false);
	            }
			// The praise and comment bar is available only for posts the user has access to.
			helper.getView(R.id.fl_good_comment).setVisibility(View.VISIBLE);
			
		}
		else
		{
			//无权限限制点击事件
			helper.setText(R.id.tv_content, R.string.public_a_share);
			((TextView) helper.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
			helper.getView(R.id.tv_expand).setVisibility(View.GONE);
			// Posts without access never expand, so the flag and toggle are cleared.
			teamShare.setHasExpand(false);
			helper.getView(R.id.fl_good_comment).setVisibility(View.GONE);
		}
		// Attached on every bind, even when the toggle is hidden; it flips the model's expandState
		// and the views together, so the next bind agrees with what is on screen.
		helper.getView(R.id.tv_expand).setOnClickListener(new OnClickListener()
	    {

	        @Override
	        public void onClick(View v)
	        {
	            if (NoDoubleClickUtils.isDoubleClick())
	            {
	                return;
	            }
	            
	            if (teamShare.isExpandState())
	            {
	                ((TextView) helper.getView(R.id.tv_expand)).setText(R.string.str_expansion);
	                ((TextView) helper.getView(R.id.tv_content)).setMaxLines(CONTENT_MAX_LINES);
	                teamShare.setExpandState(false);
	            }
	            else
	            {
	                ((TextView) helper.getView(R.id.tv_expand)).setText(R.string.str_collapse);
	                ((TextView) helper.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
	                teamShare.setExpandState(true);
	            }
	        
	        }
	        
	    });
		// A long press copies what tv_content currently shows, including inserted @names or the
		// placeholder, to the clipboard; returning true consumes the press so no click follows.
		helper.getView(R.id.tv_content).setOnLongClickListener(new OnLongClickListener()
        {
            
            @Override
            public boolean onLongClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager)mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text",
                        ((TextView) helper.getView(R.id.tv_content)).getText());
                if (clipboard != null)
                {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext,
                            mContext.getString(R.string.already_copy_success),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
		
	
		// The client label, the time derived from createTime, and the counts shown as plain text.
		helper.setText(R.id.tv_client, Utility.getClientType(teamShare.getClient(), mContext));
		helper.setText(R.id.tv_time, Utility
				.getSmartDateTimeWithoutSecondDisplay(mContext, teamShare
						.getCreateTime()));
		helper.setText(R.id.tv_comment, String.valueOf(teamShare.getCommentCount()));
		helper.setText(R.id.tv_good, String.valueOf(teamShare.getPraiseCount()));
		
		Drawable dra1 = mContext.getResources().getDrawable(R.drawable.ic_team_share_praise);
		Drawable dra2 = mContext.getResources().getDrawable(R.drawable.ic_team_share_praised);
		// setCompoundDrawables draws with each drawable's own bounds, so both are sized to their
		// minimum size first; without bounds the icon would draw nothing.
		dra1.setBounds(0, 0, dra1.getMinimumWidth(), dra1.getMinimumHeight());
		dra2.setBounds(0, 0, dra2.getMinimumWidth(), dra2.getMinimumHeight());
		// The praised icon is shown when this user has praised the post, and the plain icon
		// otherwise.
		if (teamShare.isHasPraise()) {
			((TextView) helper.getView(R.id.tv_good)).setCompoundDrawables(dra2, null, null, null); 
		} else {
			((TextView) helper.getView(R.id.tv_good)).setCompoundDrawables(dra1, null, null, null);
		}
		
		helper.getView(R.id.tv_good).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				if (NoDoubleClickUtils.isDoubleClick()) {
					return;
				}
				if (mItemClickListenter != null) {
					mItemClickListenter.doPraiseClick(teamShare);
				}
				// The "+1" plays only when the post was not yet praised at this check, which runs
				// after the listener has been called.
				if (!teamShare.isHasPraise()) {
					mGoodView.show(helper.getView(R.id.tv_good));
				}
			}
		});	
		helper.getView(R.id.tv_comment).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				if (NoDoubleClickUtils.isDoubleClick()) {
					return;
				}
				if (mItemClickListenter != null) {
					mItemClickListenter.doCommentClick(helper.getView(R.id.anchor), teamShare, null);
				}
			}
		});
		
		// The praise/comment block and its spacer appear when either praises or comments exist.
		if ((teamShare.getComments() != null && teamShare.getComments().size() > 0) ||
				(teamShare.getPraisePage() != null && teamShare.getPraisePage().size() > 0)) {
			helper.getView(R.id.ll_praise_and_comment).setVisibility(View.VISIBLE);
			helper.getView(R.id.view_blank2).setVisibility(View.VISIBLE);
		} else {
			helper.getView(R.id.ll_praise_and_comment).setVisibility(View.GONE);
			helper.getView(R.id.view_blank2).setVisibility(View.GONE);		
		}	
		
		if (teamShare.getPraisePage() != null && teamShare.getPraisePage().size() > 0) {
			helper.getView(R.id.ll_praise).setVisibility(View.VISIBLE);	
			((TagListView) helper.getView(R.id.tv_share_names)).setTags(getTags(teamShare.getPraisePage()));
		} else {		
			// An empty tag list stops a recycled row from showing another post's praise names.
			helper.getView(R.id.ll_praise).setVisibility(View.GONE);	
			((TagListView) helper.getView(R.id.tv_share_names)).setTags(new ArrayList<Tag>());
		}
		((TagListView) helper.getView(R.id.tv_share_names)).setOnTagClickListener(new TagListView.OnTagClickListener(){

			@Override
			public void onTagClick(TextView view, Tag tag) {
				if (NoDoubleClickUtils.isDoubleClick()) {
					return;
				}
				if (mItemClickListenter != null) {
					// Tags carry the praising user's id and name, so the listener receives the
					// tapped user.
					mItemClickListenter.userClick(tag);
				}
			
			}

		});

		if (teamShare.getComments() != null && teamShare.getComments().size() > 0) {
			helper.getView(R.id.lv_comment).setVisibility(View.VISIBLE);
			// A new comment adapter is made on each bind; tapping a comment passes it to
			// doCommentClick, while the comment icon passes null in its place.
			TeamShareCommentAdapter commentadapter = new TeamShareCommentAdapter(mContext, teamShare.getComments());
			((NoScrollListView) helper.getView(R.id.lv_comment)).setAdapter(commentadapter);
			((NoScrollListView) helper.getView(R.id.lv_comment)).
				setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Comment comment = teamShare.getComments().get(position);
					if (mItemClickListenter != null) {
						mItemClickListenter.doCommentClick(helper.getView(R.id.anchor), teamShare, comment);
					}
				}
			});
		} else {
			helper.getView(R.id.lv_comment).setVisibility(View.GONE);
		}		
		if(!isHideEdit){
			// Edit appears only for the logged-in creator within 10 minutes of creation:
			// 10*60*1000 = 600000 ms, compared against System.currentTimeMillis() minus
			// createTime.
			if ((System.currentTimeMillis()-teamShare.getCreateTime()<=10*60*1000) && teamShare.getCreator() != null &&
					SharedPreferencesUtil.getLoginUserId(mContext).equals(teamShare.getCreator().getId())) {
				helper.getView(R.id.img_edit).setVisibility(View.VISIBLE);	
				helper.getView(R.id.img_edit).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mItemClickListenter != null) {
							mItemClickListenter.editClick(teamShare);
						}
						
					}
				});
			} else {
				helper.getView(R.id.img_edit).setVisibility(View.GONE);		
			}
		}else{
			helper.getView(R.id.img_edit).setVisibility(View.GONE);	
		}
	}

	/**
	 * Row actions are reported here with the post and, where relevant, the tapped view or index.
	 */
	public interface ItemClickListenter{
		void attachmentClick(TeamShare teamShare, int position);
		void imgClick(View v1, View v2, TeamShare teamShare, int position);
		void imgClick(View v1, View v2, Blog teamShare, int position);
		void imgClick(View v1, View v2, Comment teamShare, int position);
		void praiseClick(TeamShare teamShare);
		void userClick(Tag tag);
		void commentClick(TeamShare teamShare);
		void doPraiseClick(TeamShare teamshare);
		void doCommentClick(View anchor, TeamShare teamShare, Comment comment);
		void editClick(TeamShare teamShare);	
	}
	
	/**
	 * Turns each praise into a checked tag titled with the praising user's name and keyed by that
	 * user's id, keeping the praise order.
	 */
	private List<Tag> getTags(ArrayList<Praise> praises){   
		List<Tag> tags = new ArrayList<Tag>();   
		for (Praise praise : praises) {  
			Tag tag = new Tag();
			tag.setId(praise.getEntityUser().getId()); 
			tag.setChecked(true);
	        tag.setTitle(praise.getEntityUser().getName());
	        tags.add(tag);
		}
		return tags;
	}
}
