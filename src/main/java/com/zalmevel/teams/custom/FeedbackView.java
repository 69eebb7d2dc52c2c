/*
 * Builds a collapsible block of comment rows: a title bar toggles the list, and a footer asks for
 * more pages. Rows are inflated one per Comment into list_layout, either appended or pushed on
 * top. Consecutive rows with the same target id are grouped: only the first shows the target
 * header and top line, and a divider choice marks where a group ends. Paging state (pageNo,
 * hasmoreData, hsaData) lives here, but the actual loading is delegated through
 * FeedbackViewLisenter, which is expected to call back into addItem or refreshView with results.
 * Row clicks are forwarded to the same listener together with the clicked view and the whole row
 * view.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.fragment.FeedbackFragment.FeedbackType;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.FileUtils;

import java.util.ArrayList;

public class FeedbackView extends LinearLayout {
    /**
     * Built fresh for every row inside addItem and used only while that row is filled in; it is
     * never stored on the row, whose tag holds the target id instead.
     */
    public static class ViewHolder {
        TextView userNameView;

        TextView timeView;

        TextView contentView;

        TextView parentView;

        ImageView forward;

        ImageView comment;

        LinearLayout attachmentLayout;

        TextView mapAddress;

        FrescoView userIcon;

        TextView subTargetView;

        TextView tragetName;

        View topline;
        View bottomline;
        View bottomline2;
    }

  
    /**
     * Every UI action in the block is reported here; the view does no loading or navigation of its
     * own except opening the target entity from the header.
     */
    public interface FeedbackViewLisenter {
        public void onUserIconClick(Comment comment, View v, String userId);

        public void onForwardMenuClick(Comment mComment, View anchorView,
                                       View currentView);

        public void onCommentMenuClick(Comment mComment, View anchorView,
                                       View currentView);

        public void onCommentMapAddress(Comment comment, View anchorView);

        /**
         * Sent after the title bar has swapped its arrow icon; the title click itself leaves the
         * list visibility unchanged.
         */
        public void onClickOpenViewListener(FeedbackType feedbacktype);

        /**
         * Carries the page to fetch: already incremented when sent from the footer, and at least 1
         * when sent from setFeedbackListShow.
         */
        public void onClickfootViewListenter(int pageNo,FeedbackType feedbackType);

        /**
         * The full attachment list of the comment is passed along with the index of the clicked
         * entry.
         */
        public void onAttachmentClick(ArrayList<Attachment> attachments, View anchorView, int position);
    }

    private TextView expendTitle_tv;

    private TextView expendNum_tv;

    private LinearLayout list_layout;

    private TextView footview_tv;

    private RelativeLayout title_layout;

    private FeedbackViewLisenter fbvlistener;

    private FeedbackType feedbacktype;

    /**
     * Only compared with Module.customer, to decide whether a row shows its visit-type and contact
     * line.
     */
    private Module mModule = null;

    /**
     * 0 means no page has been requested yet; setFeedbackListShow raises it to 1 before the first
     * request, and each accepted footer click adds one.
     */
    private int pageNo = 0;
    //是否还有更多数据
    private boolean hasmoreData = true;

    /**
     * Set true by any addItem call with a non-empty list and reset only by clearData; while false,
     * opening the list triggers a fetch.
     */
    private boolean hsaData = false;

    public FeedbackView(Context context) {
        super(context);
        init();
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All constructors end here, so the child views are always looked up before any setter can
     * run.
     */
    private void init() {
        inflate(getContext(), R.layout.feedbackview_layout, this);
        expendTitle_tv = (TextView)findViewById(R.id.expend_tiltle);
        expendNum_tv = (TextView)findViewById(R.id.expend_num);
        list_layout = (LinearLayout)findViewById(R.id.feedback_list);
        footview_tv = (TextView)findViewById(R.id.footview);
        title_layout = (RelativeLayout)findViewById(R.id.title_layout);
        // The arrow is chosen from the state before the click: open shows the "next" icon and
        // closed shows the "down" icon. The listener is then expected to flip the list through
        // setFeedbackListShow.
        title_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(getfeedbackIsopen()){
                    //关闭
                    expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,getContext().getResources().getDrawable(R.drawable.ic_menu_next_icon), null);
                    
                }else{
                    expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,getContext().getResources().getDrawable(R.drawable.ic_nav_watch_down), null);
                }
               // Without a listener, the title still changes its icon but the list stays as it
               // was.
               if(fbvlistener!=null){
                   fbvlistener.onClickOpenViewListener(feedbacktype);
               }
            }
        });
        footview_tv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // When hasmoreData is false the footer click does nothing, and pageNo is not
                // advanced.
                if(hasmoreData){
                    if(fbvlistener!=null){
                        // pageNo only advances when a listener exists, so a click with no listener
                        // does not skip a page. For example, pageNo 1 becomes 2 and page 2 is
                        // requested.
                        pageNo++;
                        fbvlistener.onClickfootViewListenter(pageNo,feedbacktype);
                    }
                }
            }
        });
    }
    
    public void setModule(Module module) {
        mModule = module;
    }

    public void setExpendTitle(String str){
        this.expendTitle_tv.setText(str);
    }
    
    public void setExpendNum(String str){
        this.expendNum_tv.setText(str);
    }
    
    /**
     * A false flag does not hide the footer; it only leaves the current visibility alone while the
     * text is always replaced.
     */
    public void showloadingMSG(String strtext,boolean isvisiable){
        if(isvisiable){
            footview_tv.setVisibility(View.VISIBLE);
        }
        this.footview_tv.setText(strtext);
    }
    
    /**
     * Opening shows both list and footer with the down arrow. Closing hides both and restores the
     * next arrow, which matches the icons chosen by the title click.
     */
    public void setFeedbackListShow(boolean isOpen){
        if(isOpen){
            list_layout.setVisibility(View.VISIBLE);
            footview_tv.setVisibility(View.VISIBLE);
            expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,getContext().getResources().getDrawable(R.drawable.ic_nav_watch_down), null);
            // The first fetch only happens while nothing has been added since creation or the last
            // clearData. Reopening an already filled list does not reload it.
            if(!hsaData){  //没有数据
                if (fbvlistener != null) {
                    // A caller-set page above 0 is kept, so opening after setFeedbackpageNo(3)
                    // requests page 3.
                    if(pageNo==0){
                        pageNo=1;
                    }
                    fbvlistener.onClickfootViewListenter(pageNo,feedbacktype);
                }
            }
        }else{
            list_layout.setVisibility(View.GONE);
            footview_tv.setVisibility(View.GONE);
            expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,getContext().getResources().getDrawable(R.drawable.ic_menu_next_icon), null);
        }
    }
    
    /**
     * Open state is read from list visibility, so addItem with isAnim true also counts as opening
     * the list, even though the arrow icon is left unchanged.
     */
    public boolean getfeedbackIsopen(){
       return (list_layout.getVisibility()==View.VISIBLE);
    }
    
    public void setFeedbackType(FeedbackType type){
        this.feedbacktype=type;
    }
    
    public void setFeedbackListener(FeedbackViewLisenter lisenter){
        this.fbvlistener=lisenter;
    }
    
    public void setFeedbackpageNo(int pageNo){
        this.pageNo=pageNo;
    }
   
    public void sethasmoreData(boolean hasmoreData){
        this.hasmoreData=hasmoreData;
    }
    
    /**
     * Replaces the rows by appending the new list to an empty layout; with an empty or null list
     * the rows are removed but hsaData keeps its earlier value.
     */
    public void refreshView(ArrayList<Comment> comments,boolean isAnim) {
        list_layout.removeAllViews();
        addItem(comments, isAnim);
    }

    /**
     * Resetting hsaData makes the next setFeedbackListShow(true) request data again.
     */
    public void clearData(){
        list_layout.removeAllViews();
        hsaData=false;
    }
    
    /**
     * A single new comment goes to the top and is grouped against the current first row.
     */
    public void addItem(Comment comment, boolean isAnim) {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        comments.add(comment);
        addItem(comments, isAnim, true);
    }

    /**
     * A page of comments is appended below the existing rows and grouped against the current last
     * row.
     */
    public void addItem(ArrayList<Comment> comments, boolean isAnim) {
        addItem(comments, isAnim, false);
    }

    /**
     * isAnim only forces the list visible; it starts no animation. Rows are built in list order
     * and each one is inserted at index 0 when addTop is true, so a list of several comments ends
     * up in reverse order.
     */
    public void addItem(ArrayList<Comment> comments, boolean isAnim,boolean addTop){
        if (isAnim) {
            this.list_layout.setVisibility(View.VISIBLE);
        }
        // Captures the neighbour row before anything is added: the first row when inserting on
        // top, the last row when appending. Its tag, the target id, decides whether the new rows
        // join the neighbour's group.
        View top = null;
        if (this.list_layout.getChildCount() > 0) {
            if(addTop){
                top = list_layout.getChildAt(0);
            }else{
                top = list_layout.getChildAt(list_layout.getChildCount() - 1);
            }
         
        }
        
        // A null or empty list adds nothing and leaves hsaData unchanged.
        if (comments != null && comments.size() > 0) {
            hsaData=true;
            for (int i = 0; i < comments.size(); i++) {
                final Comment feedback = comments.get(i);
               
                    // Each comment gets its own inflated row. Inflating with a null parent means
                    // the row's layout params come from addView, not from the row's XML root.
                    ViewHolder holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View v = inflater.inflate(R.layout.list_item_newfeedback,
                            null);
                    holder.userNameView = (TextView) v
                            .findViewById(R.id.tv_username);
                    holder.timeView = (TextView) v.findViewById(R.id.tv_time);
                    holder.contentView = (TextView) v.findViewById(R.id.tv_content);
                    holder.parentView = (TextView) v.findViewById(R.id.tv_parent);
                    holder.forward = (ImageView) v.findViewById(R.id.iv_forward);
                    holder.comment = (ImageView) v.findViewById(R.id.iv_comment);
                    holder.attachmentLayout = (LinearLayout) v
                            .findViewById(R.id.ll_attachments);
                    holder.mapAddress = (TextView) v
                            .findViewById(R.id.tv_comment_map_address);
                    holder.userIcon = (FrescoView) v.findViewById(R.id.iv_user);
                    holder.subTargetView = (TextView) v
                            .findViewById(R.id.tv_subtarget_text);
                    holder.tragetName = (TextView) v.findViewById(R.id.tragetname);
                    holder.topline=v.findViewById(R.id.top_line);
                    holder.bottomline=v.findViewById(R.id.bottom_line);
                    holder.bottomline2=v.findViewById(R.id.bottom2_line);
                    // The address line starts hidden and is shown only when the comment carries a
                    // non-empty check address.
                    holder.mapAddress.setVisibility(View.GONE);
                  
                          
                    // A null comment still produces an empty row, which is added below without a
                    // tag.
                    if (feedback != null) {
                        // The target id is stored as the tag so that later addItem calls can
                        // compare their first new row with this one via getTag.
                        v.setTag(feedback.getTargetId());
                        if (!TextUtils.isEmpty(feedback.getcheckAddress())) {
                            holder.mapAddress.setVisibility(View.VISIBLE);
                            holder.mapAddress.setText(feedback.getcheckAddress());
                        }
                        // The header text is "#name#", for example "#Foo#"; whether it is shown is
                        // decided by the grouping checks below.
                        holder.tragetName.setText("#"+comments.get(i).getTargetName()+"#");
                        //实现点击事件
                        holder.tragetName.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View arg0) {
                                OpenIntentUtilty.gotoEntityDetailActivity(getContext(), feedback.getTargetId(),
                                        feedback.getModule());
                            }
                        });
                        // Within one batch, a row whose target id equals the previous comment's
                        // hides its header and top line, so a run of same-target comments shows
                        // one header.
                        if(i>0){
                            String frontTragetId = comments.get(i-1).getTargetId();
                            if (feedback.getTargetId().equals(frontTragetId)) {
                                // 那么设置不显示
                                holder.tragetName.setVisibility(View.GONE);
                                holder.topline.setVisibility(View.GONE);
                            }
                        }
                        
                        // The first row of a batch starts with its header visible and is then
                        // compared with the neighbour row captured before the loop.
                        if(i==0){
                            holder.tragetName.setVisibility(View.VISIBLE);
                            holder.topline.setVisibility(View.VISIBLE);
                            // When inserting on top with the same target as the current first row,
                            // the old row loses its header and the new row takes over as group
                            // head, with the inner divider below it.
                            if(addTop){
                                if(top!=null){
                                    String topTragetId=(String) top.getTag();
                                    if(feedback.getTargetId().equals(topTragetId)){
                                        top.findViewById(R.id.tragetname).setVisibility(View.GONE);
                                        top.findViewById(R.id.top_line).setVisibility(View.GONE);
                                        holder.bottomline.setVisibility(View.VISIBLE);
                                        holder.bottomline2.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                // When appending with the same target as the current last row, the
                                // new row hides its header and the old last row swaps its
                                // group-end divider for the inner one. For example, appending
                                // targets [A, A, B] after a last row A hides headers on both A
                                // rows, and gives the old row and the first new A the inner
                                // divider. The second A gets the group-end divider, and B keeps
                                // its header.
                                if(top!=null){
                                    String topTragetId=(String) top.getTag();
                                    if(feedback.getTargetId().equals(topTragetId)){
                                        holder.tragetName.setVisibility(View.GONE);
                                        holder.topline.setVisibility(View.GONE);
                                        top.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                                        top.findViewById(R.id.bottom2_line).setVisibility(View.GONE);
                                    }
                                }
                            }
                                
                        }
                        // bottomline is the divider inside a group and bottomline2 marks a group
                        // end, chosen by whether the next comment in the batch has the same target
                        // id.
                        if((i+1)<comments.size()){
                            String nextTragetId=comments.get(i+1).getTargetId();
                            if (feedback.getTargetId().equals(nextTragetId)) {
                                holder.bottomline.setVisibility(View.VISIBLE);
                                holder.bottomline2.setVisibility(View.GONE);
                            }else{
                                holder.bottomline.setVisibility(View.GONE);
                                holder.bottomline2.setVisibility(View.VISIBLE);
                            }
                            
                        }else if((i+1)==comments.size()){
                          // The last appended row always ends a group. When inserting on top, its
                          // divider is left as the layout or the neighbour check above set it.
                          if(!addTop){
                              holder.bottomline.setVisibility(View.GONE);
                              holder.bottomline2.setVisibility(View.VISIBLE);
                          }
                        }
                        
                        // 判断是联系人动态
                        if (mModule != null && mModule == Module.customer) {
                            // Customer rows show the extra line when a visit type or a subtarget
                            // id is present, and hide it when neither is.
                            if ((TextUtils.isEmpty(feedback.getSubtargetId()) && feedback
                                    .getVisitType() == null)) {
                                holder.subTargetView.setVisibility(View.GONE);
                            } else {
                                holder.subTargetView.setVisibility(View.VISIBLE);
                                // The text is built as "[visit type]" followed by the contact
                                // label and "[target name]". For example, visit type "Call" with
                                // target name "Foo" gives "[Call]" + str_contact_space + "[Foo]".
                                StringBuffer buffer = new StringBuffer("");
                                if (feedback.getVisitType() != null) {
                                    buffer.append("[");
                                    buffer.append(feedback.getVisitType()
                                            .getName());
                                    buffer.append("]");

                                }
                                // The subtarget id only decides whether the contact part is added;
                                // the name printed is the comment's target name. The brackets are
                                // dropped when that name is empty.
                                if (!TextUtils.isEmpty(feedback.getSubtargetId())) {
                                    buffer.append(getResources().getString(
                                            R.string.str_contact_space));
                                    String TargetName = "";
                                    if (feedback.getTargetName() != null)
                                        TargetName = feedback.getTargetName();
                                    if (!TextUtils.isEmpty(TargetName)) {
                                        buffer.append("[");
                                    }
                                    buffer.append(TargetName);
                                    if (!TextUtils.isEmpty(TargetName)) {
                                        buffer.append("]");
                                    }
                                }
                                holder.subTargetView.setText(buffer.toString());
                            }
                        } else {
                            holder.subTargetView.setVisibility(View.GONE);
                        }

                        // A missing commentor or a blank name falls back to the "unknown user"
                        // string, and the avatar helper is still given the possibly null
                        // commentor.
                        EmployeeInfo commentUser = feedback.getCommentor();
                        String userNickName = (commentUser == null ? ""
                                : commentUser.getName());
                        
                        if(TextUtils.isEmpty(userNickName)){
                            userNickName = getContext().getResources().getString(R.string.select_user_unknow);
                        }
                        
                        holder.userNameView.setText(userNickName);
                        FrescoView.displayUserAvatarP5(holder.userIcon, commentUser);
                        // Time, content, action buttons, parent quote and attachments are all
                        // filled in only inside this check. A comment without a commentor shows
                        // just its header, name, avatar and address.
                        if (feedback.getCommentor() != null) {
                            holder.userIcon.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (fbvlistener != null) {
                                        fbvlistener.onUserIconClick(
                                                feedback,
                                                v,
                                                feedback.getCommentor().getId());
                                    }
                                }
                            });

                            // An add time of 0 leaves the time text as the layout's default.
                            if (feedback.getAddTime() != 0) {
                                holder.timeView
                                        .setText(Utility
                                                .getCustomSmartDateTimeDisplay(
                                                        getContext(),
                                                        feedback.getAddTime()));
                            }

                            // 设置内容
                            String strContent = "";
                            // Each mentioned user adds "@name" and a tab before the body. For
                            // example, users Ann and Bo give "@Ann\t@Bo\t" followed by the
                            // content; the two branches build the same string.
                            if (feedback.getUserDatas() != null) {
                                for (CommentAtUser user : feedback
                                        .getUserDatas()) {
                                    if (TextUtils.isEmpty(strContent)) {
                                        strContent = "@" + user.getUserName()
                                                + "\t";
                                    } else {
                                        strContent = strContent + "@"
                                                + user.getUserName() + "\t";
                                    }
                                }
                            }
                            strContent = strContent + feedback.getContent();
                            // The combined text goes through Utility.setTextUrlReadable rather
                            // than setText, so any link handling is applied to mentions and body
                            // alike.
                            Utility.setTextUrlReadable(getContext(),
                                    holder.contentView, strContent);

                            // 点击转发
                            holder.forward
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // The tapped icon is the anchor and v is the whole
                                            // row, so the listener can position a menu and also
                                            // act on the row.
                                            if (fbvlistener != null) {
                                                fbvlistener
                                                        .onForwardMenuClick(
                                                                feedback, view, v);
                                            }

                                        }
                                    });
                            // 点击评论
                            holder.comment
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            // Same anchor and row pairing as the forward button,
                                            // reported through the comment callback.
                                            if (fbvlistener != null) {
                                                fbvlistener
                                                        .onCommentMenuClick(
                                                                feedback, view, v);
                                            }
                                        }
                                    });

                            // 点击地址
                            holder.mapAddress
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // This listener is attached even when the address line
                                            // is hidden; it only fires once the line is visible.
                                            if (fbvlistener != null) {
                                                fbvlistener
                                                        .onCommentMapAddress(
                                                                feedback, v);
                                            }
                                        }
                                    });
                            // 查看评论源
                            holder.parentView
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap on the quoted parent lets it wrap onto several
                                            // lines; there is no handler that folds it back.
                                            TextView tv = (TextView) v;
                                            tv.setSingleLine(false);
                                        }
                                    });

                            // The quote reads "@user : content". The user part is empty when the
                            // parent has no commentor, and it uses getUsername rather than the
                            // display name used for the row author.
                            if (feedback.getParent() != null) {
                                String parentUser = "";
                                if (feedback.getParent().getCommentor() != null)
                                    parentUser = feedback.getParent()
                                            .getCommentor().getUsername();
                                holder.parentView.setVisibility(View.VISIBLE);
                                holder.parentView.setText(String.format(
                                        "@%s : %s", parentUser, feedback
                                                .getParent().getContent()));
                            } else {
                                holder.parentView.setVisibility(View.GONE);
                            }

                            // 设置附件
                            if (feedback.getAttachments() != null
                                    && feedback.getAttachments().size() > 0) {
                                inflater = (LayoutInflater) getContext()
                                        .getSystemService(
                                                Context.LAYOUT_INFLATER_SERVICE);

                                int len = feedback.getAttachments().size();

                                final ArrayList<Attachment> attachments = feedback
                                        .getAttachments();
                                // Clearing first keeps attachments from piling up if the layout's
                                // XML already holds children.
                                holder.attachmentLayout.removeAllViews();

                                for (int at = 0; at < len; at++) {
                                    final Attachment attachment = feedback
                                            .getAttachments().get(at);
                                    final View attachmentView = inflater
                                            .inflate(
                                                    R.layout.view_attachment_comment,
                                                    null);
                                    // Shown as "name (readable size)"; the size is cast to int
                                    // before formatting.
                                    String attachmentName = String
                                            .format("%s (%s)",
                                                    attachment.getName(),
                                                    FileUtils
                                                            .getReadableFileSize((int) attachment
                                                                    .getSize()));
                                    TextView tvName = ((TextView) attachmentView
                                            .findViewById(R.id.tv_attachment_name));
                                    ImageView ivLogo = (ImageView) attachmentView
                                            .findViewById(R.id.iv_attachment_logo);

                                    // The logo is forced visible and the text label hidden, with
                                    // the icon chosen from the file name by Utility.fileType.
                                    ivLogo.setVisibility(View.VISIBLE);
                                    attachmentView.findViewById(
                                            R.id.tv_attachment_label)
                                            .setVisibility(View.GONE);

                                    ivLogo.setImageDrawable(getResources()
                                            .getDrawable(
                                                    Utility.fileType(attachment
                                                            .getName())));

                                    tvName.setText(attachmentName);
                                    tvName.setEllipsize(TruncateAt.MIDDLE);

                                    // Each attachment row fills the width and gets 5dp of margin
                                    // above and below, converted to pixels per device.
                                    LayoutParams lparams = new LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT);
                                    lparams.setMargins(0,
                                            Utility.dip2px(getContext(), 5), 0,
                                            Utility.dip2px(getContext(), 5));
                                    tvName.setTag(attachment);

                                    holder.attachmentLayout.addView(
                                            attachmentView, lparams);

                                    // Attachments without a type or id are still listed but get no
                                    // click handler, so they cannot be opened.
                                    if (attachment.getType() == null
                                            || TextUtils.isEmpty(attachment
                                                    .getId()))
                                        continue;

                                    // The position comes from indexOf, which returns the first
                                    // equal element, rather than from the loop index.
                                    final int attachment_position = attachments
                                            .indexOf(attachment);
                                    tvName.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (fbvlistener != null) {
                                                fbvlistener
                                                        .onAttachmentClick(
                                                                attachments,
                                                                attachmentView,
                                                                attachment_position);
                                            }
                                        }
                                    });
                                }
                            } else {
                                holder.attachmentLayout.removeAllViews();
                            }
                        }
                    }
                // Rows go to index 0 when adding on top and to the end otherwise, matching the
                // neighbour chosen before the loop.
                if(addTop){
                    list_layout.addView(v,0);
                }else{
                    list_layout.addView(v);
                }
            }
       }
    }
    
}
