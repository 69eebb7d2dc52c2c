/*
 * Binds a list of Comment objects to Android list rows, newest first. Each row shows the
 * commenter's name, avatar and time, the comment text with @-mentions rebuilt and their positions
 * recorded, a quoted parent comment, images as a single view or a grid, attachments, relevance
 * links grouped by module, extra form views, and a workflow step label merged into the text.
 * sort() is called whenever mObjects changes through the constructor or the add methods. Clicks go
 * out through two listener interfaces set from outside. Each row view stores its current position
 * under a keyed tag, and the position-aware listeners read it back to find their comment. The
 * nested OnEditMenuClickAction opens an edit screen for one comment. On its result it writes the
 * edited text, mentions and relevances back into that comment, refreshes the adapter and passes
 * the change to CommentManage.
 */
package com.zalmevel.teams.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmojiConversionUtil;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.listener.OnConvertViewClickListener;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.adapter.TeamShareImageGridAdapter;
import com.zalmevel.teams.teamshare.view.NoScrollGridView;
import com.zalmevel.teams.teamshare.view.praisetag.Tag;
import com.zalmevel.teams.util.EmojiParse;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.NoDoubleClickUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read resources and string formats, and look up the login user and the
     * edit-time setting.
     */
    private Context mContext;
    /**
     * Rows in display order, newest addTime first. The list constructor can set this to null,
     * which is why getCount, addItem, addItems, clear and sort check for null before using it.
     */
    private ArrayList<Comment> mObjects = new ArrayList<Comment>();
    /**
     * Decides several things in getView: which text view a new row uses (task), whether the
     * visit/contact line is shown (customer), and whether approve/refuse labels get a workflow
     * prefix (task). It is also copied into the edit intent.
     */
    private com.zalmevel.teams.model.Module mModule = null;
    /**
     * Read once at construction. getView compares it with each commenter's id to decide whether
     * the edit button may appear.
     */
    private String myUserId;
    /**
     * Shared by every row: getView shows or hides each row's bottom line from this flag on every
     * bind.
     */
    private boolean isNeedLastLine = false;

    /**
     * Only sets the flag. Rows pick it up on their next bind, so the caller must call
     * notifyDataSetChanged for visible rows to change.
     */
    public void setNeedLastLine(boolean isNeedLastLine) {
        this.isNeedLastLine = isNeedLastLine;
    }

    /**
     * The content view is chosen only when a row view is first inflated. Recycled rows keep the
     * view picked under the earlier module, so set this before rows are created.
     */
    public void setModule(com.zalmevel.teams.model.Module module) {
        this.mModule = module;
    }

    public com.zalmevel.teams.model.Module getModule() {
        return this.mModule;
    }

    /**
     * Only the Comment overload of imgClick is called from this adapter, by the single-image
     * listener and by the grid item listener. Every call is skipped while this is null.
     */
    private CustomItemClickListenter mItemClickListenter;

    public void setmItemClickListenter(CustomItemClickListenter mItemClickListenter) {
        this.mItemClickListenter = mItemClickListenter;
    }

    /**
     * Image, share, praise, user, attachment and edit callbacks. Only imgClick with a Comment is
     * invoked here.
     */
    public interface CustomItemClickListenter {
        void imgClick(View gv, View v, Blog blog, int pos);

        void imgClick(View gv, View v, TeamShare teamShare, int pos);

        void imgClick(View gv, View v, Comment comment, int pos);

        void commentClick(TeamShare teamShare);

        void praiseClick(TeamShare teamShare);

        void doCommentClick(View anchorView, TeamShare teamShare, Comment comment);

        void doPraiseClick(TeamShare teamShare);

        void userClick(Tag tag);

        void attachmentClick(TeamShare teamShare, int pos);

        void editClick(TeamShare teamShare);
    }

    /**
     * One listener shared by every single-image view. It finds its comment through the position
     * stored as the image view's plain tag when the row was bound.
     */
    private View.OnClickListener oneImgClick;

    /**
     * Receives avatar, forward, comment-menu, edit, map-address and attachment clicks. Every call
     * site checks it for null, so with no callback set those taps do nothing.
     */
    CommentAdapterCallback feedbackAdapterCallback;

    public void setCommentAdapterCallback(CommentAdapterCallback feedbackAdapterCallback) {
        this.feedbackAdapterCallback = feedbackAdapterCallback;
    }

    /**
     * 附加字段数据集
     */
    private ArrayList<CustomView> mCustomViewList = new ArrayList<CustomView>();

    /**
     * 
     * <b>Function:</b> setCustomViewList
     * 
     * @param customViewList
     * @param operate 1,cleanImprotantAll;2,notclear
     */
    public void setCustomViewList(ArrayList<CustomView> customViewList, int operate) {

        // A null or empty list returns before any change, so operate 1 with an empty list does not
        // clear the existing views.
        if (customViewList == null || customViewList.size() == 0)
            return;
        // Operate 1 replaces the whole list. Any other value appends, with no duplicate check.
        // Neither path calls notifyDataSetChanged, so visible rows show the new views only after
        // the next bind.
        if (operate == 1) {
            mCustomViewList.clear();
            mCustomViewList.addAll(customViewList);
        } else {
            mCustomViewList.addAll(customViewList);
        }

    }

    /**
     * Reads the login user id from shared preferences once and builds the shared single-image
     * click listener. The row list starts empty.
     */
    public CommentAdapter(Context context) {
        mContext = context;
        myUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        init();
    }

    /**
     * Chains to the single-argument constructor, so the login id is read and init has already run
     * before the list is set.
     */
    public CommentAdapter(Context context, ArrayList<Comment> mObjects) {
        this(context);
        if (mObjects != null) {
            // Clones the caller's list, so later adds or removes on either list do not affect the
            // other. The Comment objects themselves are shared, because ArrayList.clone is
            // shallow.
            this.mObjects = (ArrayList<Comment>)mObjects.clone();
        } else {
            // A null argument leaves mObjects null. getCount then reports 0, and the first addItem
            // or addItems creates a new list.
            this.mObjects = null;
        }
        // Orders the cloned rows newest first before any bind.
        sort();
        init();
    }

    /**
     * Creates the shared single-image listener. It reads mObjects and mItemClickListenter only
     * when a tap happens, so it uses whatever values they hold at that moment.
     */
    private void init() {

        oneImgClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that come too soon after the previous one are dropped, so the image
                // callback does not fire twice.
                if (NoDoubleClickUtils.isDoubleClick())
                    return;
                // getView stores this position on the image view every time it binds a row with
                // exactly one image.
                final int position = (Integer)v.getTag();
                Comment blog = mObjects.get(position);
                if (mItemClickListenter != null) {
                    // Passes the image's parent as the container view and 0 as the image index,
                    // because the single view only ever holds the first image.
                    mItemClickListenter.imgClick((View)v.getParent(), v, blog, 0);
                }
            }
        };

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mObjects != null ? mObjects.size() : 0;
    }

    @Override
    public Comment getItem(int position) {
        // No bounds or null check. The list view only asks for positions below getCount.
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever sort or a removal moves
        // it.
        return position;
    }

    /**
     * Builds the row's views and click listeners once per new view. After that, every bind resets
     * or overwrites each piece of per-row state, because a recycled view still shows the previous
     * comment's content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        Comment comment = getItem(position);

        // New row: inflate it, find each child view once and cache them in a ViewHolder stored as
        // the view's plain tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_item_feedback, null);

            mViewHolder.mRelateLinearlayout = (LinearLayout)convertView
                .findViewById(R.id.relevance_add_linearlayout);

            mViewHolder.userNameView = (TextView)convertView.findViewById(R.id.tv_username);

            mViewHolder.mFormDataLinearlayout = (LinearLayout)convertView.findViewById(R.id.ll_form_data);

            mViewHolder.img_one = (FrescoView)convertView.findViewById(R.id.img_one);

            mViewHolder.gv_imgs = (NoScrollGridView)convertView.findViewById(R.id.gv_imgs);

            mViewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            
            // In the task module the standard text view is hidden and a task-specific one becomes
            // the content view. Any exception here falls back to the standard view, so contentView
            // is always assigned.
            try {
                if (mModule != null) {
                	if(mModule == com.zalmevel.teams.model.Module.task){
                		convertView.findViewById(R.id.tv_content).setVisibility(View.GONE);
                		mViewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content_task);
                		mViewHolder.contentView.setVisibility(View.VISIBLE);
                	}else{
                		mViewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
                	}
                
                } else {
                    mViewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
                }
            } catch (Exception e1) {
                mViewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
                e1.printStackTrace();
            }

            mViewHolder.parentView = (TextView)convertView.findViewById(R.id.tv_parent);

            mViewHolder.forward = (ImageView)convertView.findViewById(R.id.iv_forward);

            mViewHolder.comment = (ImageView)convertView.findViewById(R.id.iv_comment);

            mViewHolder.edit = (ImageView)convertView.findViewById(R.id.iv_edit);

            mViewHolder.attachmentLayout = (LinearLayout)convertView.findViewById(R.id.ll_attachments);

            mViewHolder.mapAddress = (TextView)convertView.findViewById(R.id.tv_comment_map_address);

            mViewHolder.mapAddressLayout = (LinearLayout)convertView
                .findViewById(R.id.ll_comment_map_address);

            mViewHolder.userIcon = (FrescoView)convertView.findViewById(R.id.image_user);

            mViewHolder.subTargetView = (TextView)convertView.findViewById(R.id.tv_subtarget_text);

            mViewHolder.lastLine = convertView.findViewById(R.id.lastline);

            mViewHolder.fromToView = (TextView)convertView.findViewById(R.id.tv_fromto);
            //流程动态显示环节名称
            mViewHolder.tvStepName = (TextView)convertView.findViewById(R.id.tv_step_name);

            // OnConvertViewClickListener is given this row view and the position tag key.
            // position[0] is then used as the index into mObjects. Because getView rewrites that
            // tag on every bind, listeners attached once at inflation still reach the right
            // comment after the view is recycled.
            mViewHolder.userIcon.setOnClickListener(new OnConvertViewClickListener(convertView,
                R.id.ab__id_adapter_item_position) {
                @Override
                public void onClickCallBack(View v, int... position) {
                    Comment comment = mObjects.get(position[0]);

                    // A comment with no commenter sends an empty user id rather than null.
                    String userId = "";
                    if (comment != null && comment.getCommentor() != null) {
                        userId = comment.getCommentor().getId();
                    }
                    if (feedbackAdapterCallback != null) {
                        feedbackAdapterCallback.onUserIconClick(comment, v, userId);
                    }
                }
            });

            mViewHolder.forward.setOnClickListener(new OnConvertViewClickListener(convertView,
                R.id.ab__id_adapter_item_position) {
                @Override
                public void onClickCallBack(View v, int... position) {
                    if (feedbackAdapterCallback != null) {
                        Comment comment = mObjects.get(position[0]);
                        // The forward icon is passed twice, as both the menu view and the stub
                        // view.
                        feedbackAdapterCallback.onForwardMenuClick(comment, v, v);
                    }

                }
            });

            mViewHolder.comment.setOnClickListener(new OnConvertViewClickListener(convertView,
                R.id.ab__id_adapter_item_position) {
                @Override
                public void onClickCallBack(View v, int... position) {
                    if (feedbackAdapterCallback != null) {
                        Comment comment = mObjects.get(position[0]);
                        feedbackAdapterCallback.onCommentMenuClick(comment, v, v);
                    }
                }
            });

            // Taps on the address bar are reported only for rows that show it, since the bar is
            // hidden unless the comment has a check address.
            mViewHolder.mapAddressLayout.setOnClickListener(new OnConvertViewClickListener(convertView,
                R.id.ab__id_adapter_item_position) {
                @Override
                public void onClickCallBack(View v, int... position) {
                    if (feedbackAdapterCallback != null) {
                        Comment comment = mObjects.get(position[0]);
                        feedbackAdapterCallback.onCommentMapAddress(comment, v);
                    }
                }
            });

            // The holder uses the view's plain tag. The position uses a separate keyed tag, so the
            // two do not overwrite each other.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        //添加自定义表单
        try {
            // Form views are re-placed on every bind. The container is emptied first, then each
            // custom view whose comment id equals this comment's id is moved in. If views exist
            // but none match, the container stays visible and empty.
            if (mCustomViewList != null && mCustomViewList.size() > 0) {
                mViewHolder.mFormDataLinearlayout.setVisibility(View.VISIBLE);
                mViewHolder.mFormDataLinearlayout.removeAllViews();
                // Walks the list from the end, so matching views are added in reverse list order.
                for (int j = mCustomViewList.size() - 1; j >= 0; j--) {
                    CustomView customView = mCustomViewList.get(j);
                    if (comment != null
                        && !TextUtils.isEmpty(comment.getId())
                        && !TextUtils.isEmpty(customView.getCommentId())
                        && comment.getId().equals(customView.getCommentId())) {
                        // A view can have only one parent. Its previous parent, usually another
                        // row's form container, is emptied completely first, which also drops any
                        // other views in that parent.
                        ViewGroup vp = (ViewGroup)customView.getParent();
                        if (vp != null) {
                            vp.removeAllViewsInLayout();
                        }
                        mViewHolder.mFormDataLinearlayout.addView(customView);
                    }
                }
            } else {
                mViewHolder.mFormDataLinearlayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Written on every bind, including recycled views. This keyed tag is what the
        // OnConvertViewClickListener instances read as position[0].
        convertView.setTag(R.id.ab__id_adapter_item_position, position);

        if (isNeedLastLine) {
            mViewHolder.lastLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.lastLine.setVisibility(View.GONE);
        }
        // Hidden first on every bind. It is shown again below only when this comment has a check
        // address, so a reused row does not keep the previous comment's address bar.
        mViewHolder.mapAddressLayout.setVisibility(View.GONE);

        // No relevances hides the section. Otherwise the section is rebuilt from scratch so views
        // from the previous bind do not pile up.
        if (null == comment || null == comment.getRelevanceList() || comment.getRelevanceList().isEmpty()) {
            mViewHolder.mRelateLinearlayout.setVisibility(View.GONE);
        } else {
            mViewHolder.mRelateLinearlayout.setVisibility(View.VISIBLE);
            mViewHolder.mRelateLinearlayout.removeAllViews();

            // One bucket per target module. Relevances whose module matches none of the cases fall
            // to the default branch and are not shown.
            List<Relevance> tasks = new ArrayList<Relevance>(); // 工作
            List<Relevance> maineLine = new ArrayList<Relevance>(); // 主线
            List<Relevance> workFlow = new ArrayList<Relevance>(); // 流程
            List<Relevance> client = new ArrayList<Relevance>(); // 客户
            List<Relevance> saleChance = new ArrayList<Relevance>();// 销售机会
            List<Relevance> document = new ArrayList<Relevance>();// 文档
            List<Relevance> contract = new ArrayList<Relevance>();// 合同
            List<Relevance> production = new ArrayList<Relevance>();// 产品
            List<Relevance> competitor = new ArrayList<Relevance>();// 竞争对手
            List<Relevance> contact = new ArrayList<Relevance>(); // 联系人
            List<Relevance> calendar = new ArrayList<Relevance>(); // 日程
            List<Relevance> clue = new ArrayList<Relevance>(); // 线索
            List<Relevance> marketactivity = new ArrayList<Relevance>(); // 市场活动
            List<Relevance> workreport = new ArrayList<Relevance>(); // 日志
            List<Relevance> formdatareport = new ArrayList<Relevance>(); //报表
            List<Relevance> biaoge = new ArrayList<Relevance>(); //表格

            // Sorts the relevances into buckets while keeping their order within each module.
            for (Relevance relevance : comment.getRelevanceList()) {
                switch (relevance.getTargetModule()) {
                    case task:
                        tasks.add(relevance);
                        break;
                    case mainline:
                        maineLine.add(relevance);
                        break;
                    case workflow:
                        workFlow.add(relevance);
                        break;
                    case customer:
                        client.add(relevance);
                        break;
                    case saleChance:
                        saleChance.add(relevance);
                        break;
                    case document:
                        document.add(relevance);
                        break;
                    case contract:
                        contract.add(relevance);
                        break;
                    case production:
                        production.add(relevance);
                        break;
                    case competitor:
                        competitor.add(relevance);
                        break;
                    case contact:
                        contact.add(relevance);
                        break;
                    case calendar:
                        calendar.add(relevance);
                        break;
                    case clue:
                        clue.add(relevance);
                        break;
                    case marketActivity:
                        marketactivity.add(relevance);
                        break;
                    case workreport:
                        workreport.add(relevance);
                        break;
                    case biaoge:
                        biaoge.add(relevance);
                        break;
                    case formdatareport:
                        formdatareport.add(relevance);
                        break;
                    default:
                        break;
                }
            }
            // Sections are drawn in this fixed order, which differs from the switch order above.
            // addView skips empty buckets, so only modules with links get a section.
            ViewGroup relateLinearlayout = mViewHolder.mRelateLinearlayout;
            addView(relateLinearlayout, tasks, com.zalmevel.teams.model.Module.task);
            addView(relateLinearlayout, document, com.zalmevel.teams.model.Module.document);
            addView(relateLinearlayout, client, com.zalmevel.teams.model.Module.customer);
            addView(relateLinearlayout, maineLine, com.zalmevel.teams.model.Module.mainline);
            addView(relateLinearlayout, workFlow, com.zalmevel.teams.model.Module.workflow);
            addView(relateLinearlayout, saleChance, com.zalmevel.teams.model.Module.saleChance);
            addView(relateLinearlayout, calendar, com.zalmevel.teams.model.Module.calendar);
            addView(relateLinearlayout, competitor, com.zalmevel.teams.model.Module.competitor);
            addView(relateLinearlayout, production, com.zalmevel.teams.model.Module.production);
            addView(relateLinearlayout, contact, com.zalmevel.teams.model.Module.contact);
            addView(relateLinearlayout, contract, com.zalmevel.teams.model.Module.contract);
            addView(relateLinearlayout, clue, com.zalmevel.teams.model.Module.clue);
            addView(relateLinearlayout, marketactivity, com.zalmevel.teams.model.Module.marketActivity);
            addView(relateLinearlayout, workreport, com.zalmevel.teams.model.Module.workreport);
            addView(relateLinearlayout, formdatareport, com.zalmevel.teams.model.Module.formdatareport);
            addView(relateLinearlayout, biaoge, com.zalmevel.teams.model.Module.biaoge);
        }
        // The raw content only decides below whether the text view is shown. The text actually
        // displayed is whatever ends up in builder.
        String content = "";
        if (comment != null) {
            content = comment.getContent();

            // Makes the address bar visible again, with the check address as its text.
            if (!TextUtils.isEmpty(comment.getcheckAddress())) {
                mViewHolder.mapAddressLayout.setVisibility(View.VISIBLE);
                mViewHolder.mapAddress.setText(comment.getcheckAddress());
            }
            // Customer module only. The line shows when there is a visit type or a subtarget id.
            // For visit type V and target name N it reads "[V]", then the contact-space string,
            // then "[N]". Brackets around the name are left out when the name is empty.
            if (mModule != null && mModule == com.zalmevel.teams.model.Module.customer) {
                if (TextUtils.isEmpty(comment.getSubtargetId()) && comment.getVisitType() == null) {
                    mViewHolder.subTargetView.setVisibility(View.GONE);
                } else {
                    mViewHolder.subTargetView.setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer("");
                    if (comment.getVisitType() != null) {
                        sb.append("[");
                        sb.append(comment.getVisitType().getName());
                        sb.append("]");
                    }

                    if (!TextUtils.isEmpty(comment.getSubtargetId())) {
                        sb.append(mContext.getString(R.string.str_contact_space));
                        String subtargetName = "";
                        if (comment.getTargetName() != null) {
                            subtargetName = comment.getTargetName();
                        }
                        if (!TextUtils.isEmpty(subtargetName)) {
                            sb.append("[");
                        }
                        sb.append(subtargetName);
                        if (!TextUtils.isEmpty(subtargetName)) {
                            sb.append("]");
                        }
                    }
                    mViewHolder.subTargetView.setText(sb.toString());
                }
            } else {
                // Outside the customer module this line is always hidden.
                mViewHolder.subTargetView.setVisibility(View.GONE);
            }

            // From here on the commenter is read without a null check, so every comment bound here
            // must carry one. The avatar listener, by contrast, tolerates a missing commenter.
            EmployeeInfo userInfo = comment.getCommentor();

            String username = userInfo.getUsername();
            // An empty username is replaced by the localized unknown-user label.
            if (TextUtils.isEmpty(username)) {
                username = mContext.getResources().getString(R.string.select_user_unknow);
            }
            mViewHolder.userNameView.setText(username);
            FrescoView.displayUserAvatarP4(mViewHolder.userIcon, userInfo);
            
            // An addTime of 0 is treated as having no time and shows an empty field.
            if (comment.getAddTime() != 0) {
                mViewHolder.timeView.setText(Utility.getCustomSmartDateTimeDisplay(mContext, comment.getAddTime()));
            } else {
                mViewHolder.timeView.setText("");
            }

			/*=========================
			 * 添加@功能，并设置@名字样式
			 =========================*/
             
			String userdataString = "";
			// Collects the text to display. Later steps record the start and end offsets of each
			// mention in this text.
			StringBuilder  builder = new StringBuilder();
			
			if(comment.getUserDatas() != null){
				for(CommentAtUser commentUser : comment.getUserDatas()){
					if(TextUtils.isEmpty(userdataString)){
						userdataString = "@"+commentUser.getUserName()+"\t";
					}else{
						userdataString = userdataString+"@"+commentUser.getUserName()+"\t";
					}
				}
			}
			
			//记录@出现的固定位置、
			ArrayList<Map<String, Object>> atUserLocation = new ArrayList<Map<String,Object>>();
			
			// Three ways to build the text. With mentions: decode them from the origin content, or
			// insert them into the content. Without mentions: use the origin content as it is, or
			// else the content.
			if(comment.getUserDatas() != null && comment.getUserDatas().size()>0){
				//评论中被@插入@的名字 
				// 先根据@的“userIdIndex”属性排序
				try{
				// Sorts the comment's own mention list in place, ascending by the numeric
				// userIdIndex. A non-numeric index throws. The exception is caught and printed,
				// and the code below uses whatever order the list then has.
				Collections.sort(comment.getUserDatas(), new Comparator<CommentAtUser>(){
					@Override
					public int compare(CommentAtUser lhs, CommentAtUser rhs) {
						return Integer.parseInt(lhs.getUserIdIndex()) - Integer.parseInt(rhs.getUserIdIndex()) ;
					}
				});
				}catch(Exception ex){
					ex.printStackTrace();
				}
				try{
					//将@map集合
					Map<String, CommentAtUser> atUserMap = new HashMap<String, CommentAtUser>();
					// Maps user id to mention. Entries of type "targetMember" have their id
					// rewritten to "99" on the comment object itself, so ":@99;" tokens resolve to
					// them. A later mention with an id already in the map replaces the earlier
					// one.
					for(CommentAtUser user : comment.getUserDatas()){
						if(user != null && !TextUtils.isEmpty(user.getUserId()) ){
							if(!TextUtils.isEmpty(user.getAtType()) && user.getAtType().equals("targetMember") && !TextUtils.isEmpty(user.getUserId()) && !user.getUserId().equals("99")){
								user.setUserId("99");
							}
							atUserMap.put(user.getUserId(), user);
						}
					}
					
					
					//将originContent中的@用户id替换为用户名
					if(!TextUtils.isEmpty(comment.getOriginContent())){
						String orginContentString = comment.getOriginContent();
						// Mentions are stored in the origin content as ":@<id>;". Each piece after
						// splitting on ":@" is tested by its text before the first ';'. Pieces
						// whose prefix is not a known id, including the leading text, are left as
						// they are.
						if(orginContentString.contains(":@")){
							//将@截出
							String[] commentString = orginContentString.split(":@");
							//记录@用户机型循环时的偏移位置
							int num = 0;
							for(int j=0;j<commentString.length;j++){
								System.out.println(commentString[j]);
								String commentatString = commentString[j]; 
								if(commentatString.contains(";")){
									String userid = commentatString.substring(0, commentatString.indexOf(";"));
									if(atUserMap.get(userid)!=null){
										// Quoting makes the id and the name literal, so regex
										// characters in either cannot change the match or the
										// replacement. Example: "Hi :@12;x" with id 12 named "ab"
										// becomes "Hi @abx".
										orginContentString = orginContentString.replaceFirst(Pattern.quote(":@"+userid+";"), Matcher.quoteReplacement("@"+atUserMap.get(userid).getUserName()));
										
										// Continuing the example: indexOf("@ab", 0) gives 3, num
										// becomes 3 + 2 = 5, and the recorded span runs from 3 to
										// 3 + 2 + 1 = 6. That covers "@ab".
										int lastindex = orginContentString.indexOf("@"+atUserMap.get(userid).getUserName(),num);
										num = (lastindex+atUserMap.get(userid).getUserName().length());
										
										// Each location map holds start (inclusive), end
										// (exclusive) and the CommentAtUser. The list is passed
										// with the text to Utility.setTextUrlForComment.
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("start", lastindex);
										map.put("end", lastindex+atUserMap.get(userid).getUserName().length()+1);
										map.put("matuser", atUserMap.get(userid));
										atUserLocation.add(map);
									}
								}
							}
						}
						
						builder.append(orginContentString);
					}else{
						EmojiParse.getInstance();
						// No origin content: each mention is inserted into the emoji-filtered
						// content at its 1-based userIdIndex.
						String contentString = EmojiParse.filterEmojiFromApp(comment.getContent());
						if( !TextUtils.isEmpty(contentString) ){
							builder.append(contentString);
						}
						
						if(comment.getUserDatas() != null){
							for(CommentAtUser user : comment.getUserDatas()){
								// Indices that are empty or the literal "null" are skipped. An
								// index of "0" becomes 1, and so does any index of at least length
								// + 1, which moves that mention to the start. The corrected value
								// is written back to the mention object.
								if( !TextUtils.isEmpty(user.getUserIdIndex()) && !user.getUserIdIndex().equals("null") ){
									if(user.getUserIdIndex().equals("0")){
										user.setUserIdIndex("1");
									}
									if(Integer.parseInt(user.getUserIdIndex()) >= builder.toString().length()+1){
										user.setUserIdIndex("1");
									}
									if(Integer.parseInt(user.getUserIdIndex()) < builder.toString().length()+1){
										// Example: builder "hello" with index 3 and name "ab"
										// inserts at offset 2, giving "he@abllo". The span is
										// start 2, end 3 + 2 = 5. A non-numeric index throws and
										// leaves the loop through the outer catch, keeping the
										// text built so far.
										builder.insert(Integer.parseInt(user.getUserIdIndex())-1, "@"+user.getUserName());
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("start", Integer.parseInt(user.getUserIdIndex())-1);
										map.put("end", Integer.parseInt(user.getUserIdIndex())+user.getUserName().length());
										map.put("matuser", user);
										atUserLocation.add(map);
									}
								}
							}
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else if(!TextUtils.isEmpty(comment.getOriginContent())){
				builder.append(comment.getOriginContent());
			}else if( !TextUtils.isEmpty(comment.getContent()) ){
				builder.append(comment.getContent());
			}
            
            // Visibility follows getContent, not builder. A comment with empty content hides its
            // text even when origin content exists.
            if (!TextUtils.isEmpty(content)) {
                mViewHolder.contentView.setVisibility(View.VISIBLE);
				// The same call in both branches; an empty location list is passed when no mention
				// positions were recorded.
				if(atUserLocation.size() > 0){
					Utility.setTextUrlForComment(mContext, mViewHolder.contentView, builder.toString(), atUserLocation);
				}else{
					Utility.setTextUrlForComment(mContext, mViewHolder.contentView, builder.toString(), new ArrayList<Map<String, Object>>());
				}
            } else {
                mViewHolder.contentView.setVisibility(View.GONE);
            }

            // A parent comment is quoted as "@name : content" after emoji conversion. A parent
            // with no commenter shows an empty name after the '@'.
            if (comment.getParent() != null) {
                String parentUserName = "";
                if (comment.getParent().getCommentor() != null) {
                    parentUserName = comment.getParent().getCommentor().getUsername();
                }

                mViewHolder.parentView.setVisibility(View.VISIBLE);
                mViewHolder.parentView.setText(EmojiConversionUtil.getInstace(mContext).getExpressionString(
                    mContext, String.format("@%s : %s", parentUserName, comment.getParent().getContent())));
            } else {
                mViewHolder.parentView.setVisibility(View.GONE);
            }
            
            // More than one image uses the grid; exactly one uses the single image view; none
            // hides both.
            if (comment.getImageFiles() != null && comment.getImageFiles().size() > 0) {
                if (comment.getImageFiles().size() > 1) {
                    mViewHolder.gv_imgs.setVisibility(View.VISIBLE);
                    // Within the grid, two images use 3 columns, four use 2, and any other count
                    // uses 3. Every case here divides the usable width by 3. For example, if 65dp
                    // converts to 195px, a 1080px screen gives (1080 - 195) / 3 = 295px per
                    // column.
                    final int column = 3;
                    int width = Utility
                        .getDisplayInfo(mContext)
                        .getWidthPixel(); // 屏幕宽度
                    // 图片宽度
                    int columnWidth = 0;
                    if (comment.getImageFiles().size() == 1) {
                        mViewHolder.gv_imgs.setNumColumns(1);
                        columnWidth = (width - Utility.dip2px(mContext, 65)) / 2;

                    } else if (comment.getImageFiles().size() == 2) {
                        mViewHolder.gv_imgs.setNumColumns(3);
                        width = Utility
                            .getDisplayInfo(mContext)
                            .getWidthPixel(); // 屏幕宽度
                        // 图片宽度
                        columnWidth = (width - Utility.dip2px(mContext, 65)) / column;

                    } else if (comment.getImageFiles().size() == 4) {
                        mViewHolder.gv_imgs.setNumColumns(2);
                        width = Utility
                            .getDisplayInfo(mContext)
                            .getWidthPixel(); // 屏幕宽度
                        // 图片宽度
                        columnWidth = (width - Utility.dip2px(mContext, 65)) / column;
                    } else {
                        mViewHolder.gv_imgs.setNumColumns(column);
                        width = Utility
                            .getDisplayInfo(mContext)
                            .getWidthPixel(); // 屏幕宽度
                        // 图片宽度
                        columnWidth = (width - Utility.dip2px(mContext, 65)) / column;

                    }

                    // Only one of the two image views is visible at a time. A new grid adapter is
                    // set on every bind so the grid shows this comment's images.
                    mViewHolder.img_one.setVisibility(View.GONE);
                    mViewHolder.gv_imgs.setColumnWidth(columnWidth);
                    mViewHolder.gv_imgs.setAdapter(new TeamShareImageGridAdapter(comment.getImageFiles(),
                        mContext, columnWidth, true));

                    // Final copies so the anonymous listener captures this bind's holder and
                    // comment, not values from a later bind.
                    final ViewHolder viewHolder = mViewHolder;
                    final Comment feedback = comment;
                    mViewHolder.gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            if (mItemClickListenter != null) {
                                // Reports the grid, the tapped cell, the comment and the index of
                                // the tapped image.
                                mItemClickListenter.imgClick(viewHolder.gv_imgs, arg1, feedback, position);
                            }
                        }
                    });
                } else {

                    // The single image is capped at half the usable width across and the full
                    // usable width in height, where usable width is screen width minus 65dp.
                    mViewHolder.img_one.setMaxWidth((Utility
                        .getDisplayInfo(mContext)
                        .getWidthPixel() - Utility.dip2px(mContext, 65)) / 2);
                    mViewHolder.img_one.setMaxHeight(Utility
                        .getDisplayInfo(mContext)
                        .getWidthPixel() - Utility.dip2px(mContext, 65));
                    mViewHolder.gv_imgs.setVisibility(View.GONE);
                    mViewHolder.img_one.setVisibility(View.VISIBLE);

                    // The thumbnail URL is the fallback. The full image URL is preferred whenever
                    // the image has one.
                    String thumUrl = APIConst.getSmallPhotoUrl(mContext, comment.getImageFiles().get(0)
                        .getSmallUrl());
                    String url = thumUrl;
                    if (!TextUtils.isEmpty(comment.getImageFiles().get(0).getImageUrl())) {
                        url = APIConst.getPhotoUrl(mContext, comment.getImageFiles().get(0).getImageUrl());
                    }

                    // displayImageKeepSize is given the full-image URL when one exists, otherwise
                    // the thumbnail URL.
                    FrescoView.displayImageKeepSize(mViewHolder.img_one, url, false);
                    // The position read back by oneImgClick. It is reset on every bind because the
                    // view may be reused for another row.
                    mViewHolder.img_one.setTag(position);
                    mViewHolder.img_one.setOnClickListener(oneImgClick);
                }

            } else {
                mViewHolder.gv_imgs.setVisibility(View.GONE);
                mViewHolder.img_one.setVisibility(View.GONE);

            }

            // Attachment rows are rebuilt on every bind, one per attachment, each labelled "name
            // (readable size)". The size is passed to FileUtils.getReadableFileSize as an int.
            if (comment.getAttachments() != null && comment.getAttachments().size() > 0) {
                LayoutInflater inflater = (LayoutInflater)mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int length = comment.getAttachments().size();
                final ArrayList<Attachment> attachments = comment.getAttachments();
                View attachmentView = null;
                mViewHolder.attachmentLayout.removeAllViews();
                for (int i = 0; i < length; i++) {
                    Attachment attachment = comment.getAttachments().get(i);
                    attachmentView = inflater.inflate(R.layout.view_attachment_comment, null);
                    final View finalAttachmentView = attachmentView;
                    String attachmentName = String.format("%s (%s)", attachment.getName(),
                        FileUtils.getReadableFileSize((int)attachment.getSize()));
                    TextView attachmentTextView = (TextView)attachmentView
                        .findViewById(R.id.tv_attachment_name);
                    ImageView mImageView = (ImageView)attachmentView.findViewById(R.id.iv_attachment_logo);
                    mImageView.setVisibility(View.VISIBLE);
                    TextView mTextLabelView = (TextView)attachmentView.findViewById(R.id.tv_attachment_label);
                    mTextLabelView.setVisibility(View.GONE);
                    // The icon comes from Utility.fileType applied to the file name, and the text
                    // label is hidden so only the icon shows.
                    mImageView.setImageDrawable(mContext.getResources().getDrawable(
                        Utility.fileType(attachment.getName())));
                    attachmentTextView.setText(attachmentName);
                    attachmentTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each attachment row fills the width with 5dp above and below.
                    p.setMargins(0, Utility.dip2px(mContext, 5), 0, Utility.dip2px(mContext, 5));
                    attachmentTextView.setTag(attachment);
                    try {
                        // Detaches the view from any earlier parent before adding it, since a view
                        // can belong to only one parent.
                        ViewParent vp = attachmentView.getParent();// 要添加到父控件的视图
                        if (vp != null && vp instanceof ViewGroup) {
                            ViewGroup mParentView2 = (ViewGroup)vp;
                            mParentView2.removeView(attachmentView);
                        }

                        mViewHolder.attachmentLayout.addView(attachmentView, p);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // Attachments without an id are listed but not clickable. indexOf uses equals,
                    // so if two equal attachments are in the list, both report the first one's
                    // index.
                    if (!TextUtils.isEmpty(attachment.getId())) {
                        final int attachmentPosition = attachments.indexOf(attachment);
                        attachmentTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (feedbackAdapterCallback != null) {
                                    feedbackAdapterCallback.onAttachmentClick(attachments, finalAttachmentView,
                                        attachmentPosition);
                                }
                            }
                        });
                    }

                }
            } else {
                // No attachments: the container is emptied so views from a previous bind do not
                // remain.
                mViewHolder.attachmentLayout.removeAllViews();
            }

            // Shows the label Utility.getClientType returns for the comment's client value.
            mViewHolder.fromToView.setText(Utility.getClientType(comment.getClient(), mContext));

            // The edit window is stored per login user, in minutes. 0 means unset and defaults to
            // 10 minutes (600000 ms). A stored 5 becomes 5 * 60 * 1000 = 300000 ms. The arithmetic
            // is done in long.
            long editTime = SharedPreferencesUtil.getLong(mContext, "EXTRA_COMMNET_EDIT_CUSTOM_TIME" + SharedPreferencesUtil.getLoginUserId(mContext));
            
            if (editTime == 0) {
                editTime = 10 * 60 * 1000;
            } else {
                editTime *= 60;
                editTime *= 1000;
            }
            Log.i("CustomCommentTime", editTime + "");
            // The comment can still be edited while less than the window has passed since addTime,
            // compared with the current time in milliseconds.
            boolean isCanEdit = (System.currentTimeMillis() - comment.getAddTime()) < editTime ? true : false;
            boolean isMine = false;
            String commentorId = comment.getCommentor().getId();
            // 判断该动态是否是登录用户的
            if (!TextUtils.isEmpty(commentorId)) {
                if (commentorId.equals(myUserId)) {
                    isMine = true;
                }
            }
            //判断是否是流程动态
            if(isCanEdit && isMine && TextUtils.isEmpty(comment.getStepName())){
            	mViewHolder.edit.setVisibility(View.VISIBLE);
            	mViewHolder.edit.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.ab__id_adapter_item_position){

    				@Override
    				public void onClickCallBack(View v, int... position) {
    					// Re-reads the comment through the position tag at tap time, so the row's
    					// current comment is edited.
    					if (mObjects != null && mObjects.size() > 0 && feedbackAdapterCallback != null) {
    						Comment commentTemp = mObjects.get(position[0]);
    						feedbackAdapterCallback.onEditMenuClick(commentTemp, v, v);
    					}
    				}
    			});
            }else{
                mViewHolder.edit.setVisibility(View.GONE);
            }
           //流程动态显示环节名称
            String stepName = comment.getStepName();
           // Maps the comment type to a label. Unknown types give an empty label. For "approve"
           // and "refuse" in the task module the label becomes the workflow string + ":" + the
           // action, e.g. workflow + ":" + flow_agree.
           if(!TextUtils.isEmpty(comment.getCommentType())){
        	   String commentType = "";
               switch (comment.getCommentType()) {
               case "approve":
                   commentType = mContext.getResources().getString(R.string.flow_agree);
                   if(this.mModule == com.zalmevel.teams.model.Module.task){
                	   commentType = mContext.getResources().getString(R.string.workflow)+":"+mContext.getResources().getString(R.string.flow_agree);
                   }
                   break;

               case "reject":
                   commentType = mContext.getResources().getString(R.string.str_return);
                   break;
               case "refuse":
                   commentType = mContext.getResources().getString(R.string.str_return);
                   if(this.mModule == com.zalmevel.teams.model.Module.task){
                	   commentType = mContext.getResources().getString(R.string.workflow)+":"+mContext.getResources().getString(R.string.str_return);
                   }
                   break;
               case "verify":
                   commentType = mContext.getResources().getString(R.string.confirm);
                   break;

               case "carboncopy":
                   commentType = mContext.getResources().getString(R.string.workflow_cc_men_test);
                   break;

               case "entrust":
                   commentType = mContext.getResources().getString(R.string.nav_work_flow_entrust);
                   break;
               case "intervene":
                   //代处理功能，去除编辑功能
                   commentType = mContext.getResources().getString(R.string.comment_type_intervene);
                   // The intervene type hides the edit button directly.
                   mViewHolder.edit.setVisibility(View.GONE);
                   break;
               case "addStep":
                   commentType = mContext.getResources().getString(R.string.flow_add_prople);
                   break;
               case "takeBack":
                   commentType = mContext.getResources().getString(R.string.nav_work_flow_return_back);
                   break;
               case "ccfeedBack":
                   commentType = mContext.getResources().getString(R.string.flow_ccfeedBack);
                   break;
               case "joinStep":
                   commentType = mContext.getResources().getString(R.string.flow_join_step);
                   break;
               case "reSubmit":
                   commentType = mContext.getResources().getString(R.string.flow_resubmit_text);// 重新提交
                   break;
               case "applicationReturn":
                   commentType = mContext.getResources().getString(R.string.new_workflow_appeal_save_appeal_type);//申诉
                   break;
               case "rejectedReturn":
                   commentType = mContext.getResources().getString(R.string.new_workflow_appeal_comment_refuse_type);//驳回
                   break;
               case "agreeReturn":
                   commentType = mContext.getResources().getString(R.string.new_workflow_appeal_comment_accept_type);//同意
                   break;
               default:
                   break;
               }
               
               // Any recognised type hides the edit button. Comments with a type are therefore
               // never editable, however recent they are.
               if(!TextUtils.isEmpty(commentType) && mViewHolder.edit.getVisibility() == View.VISIBLE){
           		mViewHolder.edit.setVisibility(View.GONE);
    		   }
               // With a step name, the label is feedback_step_name(step, type), or
               // feedback_step_name_one(step) when there is no type. When there is an entruster
               // with a name, "(<name><entrust label>)" is put in front.
               if(!TextUtils.isEmpty(stepName)){
            	   
            	   if(comment.getEntruster() != null){
            		   if(!TextUtils.isEmpty(comment.getEntruster().getUsername())){
            			   if(!TextUtils.isEmpty(commentType)){
            				   mViewHolder.tvStepName.setText("("+comment.getEntruster().getUsername()+mContext.getString(R.string.nav_work_flow_entrust)+")" + String.format(mContext.getString(R.string.feedback_step_name), stepName, commentType));
            			   }else{
            				   mViewHolder.tvStepName.setText("("+comment.getEntruster().getUsername()+mContext.getString(R.string.nav_work_flow_entrust)+")" + String.format(mContext.getString(R.string.feedback_step_name_one), stepName));
            			   }
            		   }
            	   }else{
                	   if(!TextUtils.isEmpty(commentType)){
           		   		mViewHolder.tvStepName.setText(String.format(mContext.getString(R.string.feedback_step_name), stepName,commentType));
                	   }else{
                		   	mViewHolder.tvStepName.setText(String.format(mContext.getString(R.string.feedback_step_name_one), stepName));   
                	   }
                   } 
               }else{
            	   // Without a step name, the label is just feedback_step_name_one(type). A step
            	   // name alone is never shown, because this whole block runs only when a comment
            	   // type exists.
            	   if(!TextUtils.isEmpty(commentType)){
           		   		mViewHolder.tvStepName.setText(String.format(mContext.getString(R.string.feedback_step_name_one), commentType));   
            	   }
               }
           }else{
        	  // No comment type: the label is cleared so the check below does not merge stale text
        	  // from a recycled row.
        	  mViewHolder.tvStepName.setText("");
           }
        }
        
        // Puts the step label in front of the content text in the content view and hides the
        // separate label view. The content is read back with toString, so the result carries only
        // the two spans set here.
        if(mViewHolder.tvStepName != null && !TextUtils.isEmpty(mViewHolder.tvStepName.getText().toString())){
        	if(mViewHolder.contentView != null){
        		String tvstep = mViewHolder.tvStepName.getText().toString();
        		String contentstep = "";
        		if(!TextUtils.isEmpty(mViewHolder.contentView.getText().toString())){
        			contentstep = mViewHolder.contentView.getText().toString();
        		}
        		SpannableString ss = new SpannableString(tvstep + contentstep);
        		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF999999"));
        		// Only the label part is styled: 14dip size and grey #FF999999. For label "S1" and
        		// content "ok" both spans cover offsets 0 to 2.
        		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, tvstep.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		ss.setSpan(colorSpan, 0, tvstep.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        		mViewHolder.tvStepName.setVisibility(View.GONE);
        		mViewHolder.contentView.setText(ss);
        	}
        	
        }
        return convertView;
    }

    /**
     * Views found once when a row is inflated and reused on every later bind of that row.
     */
    static class ViewHolder {
        TextView userNameView; // 文字
        /**
         * Either the standard or the task-specific text view, depending on the module when the row
         * was inflated.
         */
        TextView contentView;
        LinearLayout attachmentLayout; // 附件容器

        ImageView forward; // 转发
        ImageView comment; // 评论
        ImageView edit; // 编辑

        NoScrollGridView gv_imgs;
        FrescoView img_one;

        LinearLayout mRelateLinearlayout;
        LinearLayout mFormDataLinearlayout;

        TextView timeView;

        TextView parentView;

        TextView mapAddress;

        LinearLayout mapAddressLayout;

        FrescoView userIcon;

        TextView subTargetView;

        View lastLine;
        TextView fromToView;
        TextView tvStepName;
    }

    /**
     * 提供给activity或者fragment增加数据
     */
    public void addItem(Comment blog) {

        // A null list is created here, so adding works after construction with a null list.
        if (mObjects == null) {
            mObjects = new ArrayList<Comment>();
        }
        // Duplicates by equals are skipped without re-sorting. notifyDataSetChanged runs either
        // way.
        if (!mObjects.contains(blog)) {
            mObjects.add(blog);
            sort();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends every comment not already present, by equals, then sorts once and refreshes.
     * Duplicates within the argument list are also dropped, since each one is checked against the
     * growing list.
     */
    public void addItems(ArrayList<Comment> arrayList) {

        // A null or empty argument returns without refreshing.
        if (arrayList == null || arrayList.size() < 1)
            return;
        if (mObjects == null) {
            mObjects = new ArrayList<Comment>();
        }
        for (Comment comment : arrayList) {
            if (!mObjects.contains(comment)) {
                mObjects.add(comment);
            }
        }

        sort();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to blog and refreshes. This method uses mObjects without a
     * null check.
     */
    public void removeItem(Comment blog) {
        mObjects.remove(blog);
        notifyDataSetChanged();
    }

    public void clear() {
        if (mObjects != null) {
            mObjects.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the rows without notifying the list view. The caller must call notifyDataSetChanged
     * before the next layout. This method uses mObjects without a null check.
     */
    public void clearObject() {
        mObjects.clear();
    }

    /**
     * Sorts by addTime descending, newest first. For times 100 and 200, the 200 comment comes
     * first. Equal times keep their current order, because Collections.sort is stable.
     */
    public void sort() {
        if (mObjects == null) {
            return;
        }
        Collections.sort(mObjects, new Comparator<Comment>() {

            @Override
            public int compare(Comment lhs, Comment rhs) {

                // Uses comparisons instead of subtracting the two long values, so the result
                // cannot overflow or be cut short by an int cast.
                if (rhs.getAddTime() > lhs.getAddTime()) {
                    return 1;
                } else if (rhs.getAddTime() < lhs.getAddTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Adds one section for a module: a title from Module.getRelevanceTitle and one entry per
     * relevance. An empty list adds nothing. Entries with a null or empty name are still added,
     * without text and without a click handler.
     */
    private void addView(ViewGroup relateLinearlayout, List<Relevance> datas, com.zalmevel.teams.model.Module module) {
        if (datas.size() > 0) {
            // Inflated with the section container as parent but not attached, so the layout params
            // come from the container type and the view is added explicitly further down.
            View linearview = LayoutInflater.from(mContext).inflate(
                R.layout.comment_relevance_item_layout, relateLinearlayout, false);
            LinearLayout ll = (LinearLayout)linearview
                .findViewById(R.id.comment_relate_item_item_linearlayout);
            TextView nameTextView = (TextView)linearview.findViewById(R.id.comment_relevance_item_name);
            String name = mContext.getString(com.zalmevel.teams.model.Module.getRelevanceTitle(module));
            nameTextView.setText(name);
            for (int i = 0; i < datas.size(); i++) {
                final Relevance relevance = datas.get(i);
                View dataView = LayoutInflater.from(mContext).inflate(
                    R.layout.comment_relevance_item_item_layout, ll, false);
                TextView itemNameTextView = (TextView)dataView.findViewById(R.id.item_item_name);
                if (null != relevance && !TextUtils.isEmpty(relevance.getTargetName())) {
                    itemNameTextView.setText(relevance.getTargetName());
                    itemNameTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Contact links open the contact screen with the customer id. Every
                            // other module listed here opens the entity detail screen for the
                            // target id. Any other module does nothing.
                            com.zalmevel.teams.model.Module targetModule = relevance.getTargetModule();
                            switch (targetModule) {
                                case task:
                                case mainline:
                                case workflow:
                                case customer:
                                case saleChance:
                                case document:
                                case contract:
                                case production:
                                case calendar:
                                case competitor:
                                case clue:
                                case marketActivity:
                                case workreport:
                                case formdatareport:
                                case biaoge:
                                    OpenIntentUtilty.gotoEntityDetailActivity(mContext,
                                        relevance.getTargetId(), targetModule);
                                    break;
                                case contact:
                                    OpenIntentUtilty.openContactActivity(mContext,
                                        relevance.getTargetId(), relevance.getCustomerId());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                // Detaches the entry from any earlier parent before adding it, since a view can
                // have only one parent. Failures are printed and the remaining entries continue.
                try {
                    ViewParent vp = dataView.getParent();// 要添加到父控件的视图
                    if (vp != null && vp instanceof ViewGroup) {
                        ViewGroup mParentView2 = (ViewGroup)vp;
                        mParentView2.removeView(dataView);
                    }
                    ll.addView(dataView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The section is added only after all its entries, so it appears complete in the
            // container.
            try {
                ViewParent vp =linearview.getParent();// 要添加到父控件的视图
                if (vp != null && vp instanceof ViewGroup) {
                    ViewGroup mParentView2 = (ViewGroup)vp;
                    mParentView2.removeView(linearview);
                }
                relateLinearlayout.addView(linearview);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receives the row taps that this adapter reports. Every call is guarded by a null check on
     * the field.
     */
    public interface CommentAdapterCallback {

        public void onUserIconClick(Comment comment, View v, String userId);

        public void onForwardMenuClick(Comment comment, View forwardMenuView, View stubView);

        public void onCommentMenuClick(Comment comment, View commentMenuView, View stubView);

        public void onEditMenuClick(Comment comment, View editMenuView, View stubView);

        public void onCommentMapAddress(Comment comment, View v);

        /**
         * Passes the full attachment list, the tapped attachment row and the attachment's index.
         */
        public void onAttachmentClick(ArrayList<Attachment> attachments, View v, int position);

    }

    /**
     * Holds one comment's edit for its whole round trip: execute opens the edit screen, and
     * handleActivityResult applies what comes back. The same instance must receive the result,
     * because it holds the comment and the adapter.
     */
    public static class OnEditMenuClickAction {

        /**
         * The caller's onActivityResult must match this code before passing the data to
         * handleActivityResult.
         */
        public static final int REQUEST_CODE_EDIT_COMMENT = 1011;

        /**
         * The comment being edited. editComment changes this same object in place.
         */
        private Comment mComment;
        /**
         * Exactly one of mFragment and mActivity is set, depending on the constructor used. Every
         * branch below checks the fragment first.
         */
        private Fragment mFragment;
        private Activity mActivity;
        /**
         * Its module decides the customer flag and the MODULE extra. It is refreshed after the
         * edit.
         */
        private CommentAdapter mAdapter;

        public OnEditMenuClickAction(Fragment fragment, Comment comment, CommentAdapter adapter) {
            this.mComment = comment;
            this.mFragment = fragment;
            mAdapter = adapter;
        }

        public OnEditMenuClickAction(Activity activity, Comment comment, CommentAdapter adapter) {
            this.mComment = comment;
            this.mActivity = activity;
            mAdapter = adapter;
        }

        public void execute() {
            // Opens the edit screen for the stored comment.
            goEditCommentActivity(mComment);
        }

        /**
         * 
         * <b>Function:</b> goEditCommentActivity
         * 
         * @param comment
         */
        private void goEditCommentActivity(Comment comment) {

            // The target class depends on the host. With neither host set, no class is set and
            // nothing is started below.
            Intent it = new Intent();
            if (null != mFragment) {
                it.setClass(mFragment.getActivity(), TransparentEditActivity.class);
            } else if (null != mActivity) {
                it.setClass(mActivity, TransparentEditActivity.class);
            }
            // The customer-feedback flag is added only when the adapter's module is customer.
            if (null != mAdapter && null != mAdapter.getModule()
                && mAdapter.getModule() == com.zalmevel.teams.model.Module.customer) {
                it.putExtra("EXTRA_IS_EDIT_CUSTOMER_FEEDBACK", true);
            }
            // Passes the current content, the whole comment and a set of screen options. TASK_TEXT
            // is read on the way in, but the result is read from TASK_TITLE.
            it.putExtra("TASK_TEXT", comment.getContent());
            it.putExtra("NEED_ATTACHMENT", true);
            it.putExtra("EXTRA_COMMENT_OBJECT", comment);
            it.putExtra("EXTRA_IS_NEED_LOCATION", false);
            it.putExtra("EXTRA_IS_FEEDBACK", true);
            it.putExtra("NEED_MEIDAFILE", true);
            it.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
            it.putExtra("EXTRA_COMMENT_IS_EDIT", true);
            it.putExtra("MODULE", mAdapter.getModule());
            // The edit-comment title is read from whichever host is set, checking the fragment
            // first as elsewhere.
            if (null != mFragment) {
                it.putExtra("TITLE",
                    mFragment.getResources().getString(R.string.title_edit_comment));
            } else if (null != mActivity) {
                it.putExtra("TITLE",
                    mActivity.getResources().getString(R.string.title_edit_comment));
            }
            // Asks the edit screen to limit the text to 2000 characters.
            it.putExtra("STRING_MAX_LENGTH", 2000);
            // Starting through the fragment sends the result to the fragment's onActivityResult.
            // Otherwise it goes to the activity's.
            if (null != mFragment) {
                mFragment.startActivityForResult(it, REQUEST_CODE_EDIT_COMMENT);
            } else if (null != mActivity) {
                mActivity.startActivityForResult(it, REQUEST_CODE_EDIT_COMMENT);
            }
        }

        /**
         * Reads the edited text, the mention links, the relevances and the raw typed text from the
         * result intent. data must not be null.
         */
        public void handleActivityResult(Intent data) {
            String content = data.getStringExtra("TASK_TITLE");
            ArrayList<Atlink> atlinks = (ArrayList<Atlink>)data
                .getSerializableExtra("EXTRA_FEEDBACK_AT");
            ArrayList<Relevance> relevances = (ArrayList<Relevance>)data
                .getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
            String originString = data.getStringExtra("EXTRA_FEEDBACK_ORGIN_CONTENT");
            editComment(content, atlinks, relevances,originString);
        }

        /**
         * Changes the stored comment in place, refreshes the adapter so the row updates at once,
         * then hands the comment and its links to CommentManage.
         */
        private void editComment(String content, ArrayList<Atlink> atlinks,
                                 ArrayList<Relevance> relevances, String originString) {

            mComment.setContent(content);
			if (atlinks != null && atlinks.size() > 0) {
				ArrayList<CommentAtUser> atlist = new ArrayList<CommentAtUser>();
				// Sorts the caller's link list in place, ascending by atIndex. Each mention's
				// userIdIndex is then taken from its tempAtIndex.
				Collections.sort(atlinks, new Comparator<Atlink>() {

					@Override
					public int compare(Atlink lhs, Atlink rhs) {
						return lhs.getAtIndex() - rhs.getAtIndex() ;
					}
				});
				for(Atlink atlink : atlinks){
					CommentAtUser commentAtUser = new CommentAtUser();
					commentAtUser.setUserId(atlink.getUserId());
					commentAtUser.setUserName(atlink.getUserName());
					commentAtUser.setAtType(atlink.getAtType());
					commentAtUser.setUserIdIndex(atlink.getTempAtIndex()+"");
					atlist.add(commentAtUser);
					mComment.setUserDatas(atlist);
				}
			} else {
				// With no mentions the list is set to null, so getView shows the origin content or
				// the content unchanged.
				mComment.setUserDatas(null);
			}
            // An empty origin string leaves the previous origin content as it was.
            if (!TextUtils.isEmpty(originString)) {

                // The typed text is kept, before encoding, as the temporary origin content.
                mComment.setTempOrginContent(originString);

                // Encodes each "@name" as ":@id;", the form getView decodes. Example: "hi @ab"
                // with id 12 becomes "hi :@12;". replace changes every occurrence of each name.
                if (atlinks != null && atlinks.size() > 0) {
                    for (Atlink atlink : atlinks) {
                        originString = originString.replace("@" + atlink.getUserName(),
                            ":@" + atlink.getUserId() + ";");
                    }
                    mComment.setOriginContent(originString);
                } else {
                    mComment.setOriginContent(originString);
                }
            }
            // Replaces the relevances. A null list makes getView hide the relevance section.
            mComment.setRelevanceList(relevances);
            // The adapter is refreshed before CommentManage is called, so the edited row is
            // redrawn right away.
            mAdapter.notifyDataSetChanged();
            // CommentManage is reached through the host's activity: the fragment's activity, or
            // the activity itself.
            if (null != mFragment) {
                CommentManage.getInstance(mFragment.getActivity()).editComment(mComment, atlinks);
            } else if (null != mActivity) {
                CommentManage.getInstance(mActivity).editComment(mComment, atlinks);
            }
        }
    }
}
