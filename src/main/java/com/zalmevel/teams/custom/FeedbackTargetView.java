/*
 * Shows a collapsible list of comments grouped by target, with a clickable title bar, a counter
 * with an arrow icon, and a "load more" footer. A title click flips the arrow and notifies the
 * listener, while a footer click advances pageNo and asks the listener for that page as long as
 * hasmoreData is true. The host supplies comments through refreshView or the addItem overloads,
 * which inflate one row per comment and bind its text, avatar, parent quote, attachments and click
 * callbacks. Consecutive rows with the same target id share one "#name#" header: repeated headers
 * and top lines are hidden, and the row picks one of two bottom lines. The fields pageNo,
 * hasmoreData and hsaData decide when opening the list or tapping the footer triggers a load.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.FileUtils;

import java.util.ArrayList;

public class FeedbackTargetView extends LinearLayout {
    private TextView expendTitle_tv = null;
    private TextView footview_tv = null;
    private TextView expendNum_tv = null;
    /**
     * Container holding one inflated row per comment; its visibility is the open/closed state that
     * getfeedbackIsopen reports.
     */
    private LinearLayout list_layout = null;

    private RelativeLayout title_layout = null;
    /**
     * Null until setFeedbackListener is called; every callback site checks for null before calling
     * it.
     */
    private FeedbackTargetViewLisenter fbvlistener = null;
    /**
     * Passed back unchanged in the load and open callbacks; null until setFeedbackType is called.
     */
    private FeedbackTargetFragment.FeedbackTargetType feedbacktype = null;

    /**
     * Only Module.customer turns on the subtarget line in each row; any other value, or null,
     * hides it.
     */
    private Module mModule = null;

    /**
     * Every callback is fired from a click handler on the title bar, the footer or a row built by
     * addItem.
     */
    public static interface FeedbackTargetViewLisenter {
        /**
         * pageNo is the value after the footer's increment, or the page chosen by
         * setFeedbackListShow.
         */
        void onClickfootViewListenter(int pageNo, FeedbackTargetFragment.FeedbackTargetType feedbacktype);

        void onClickOpenViewListener(FeedbackTargetFragment.FeedbackTargetType feedbacktype);

        void onForwardMenuClick(Comment comment, View v, View convertView);

        void onCommentMenuClick(Comment comment, View v, View convertView);

        void onCommentMapAddress(Comment comment, View v);

        void onAttachmentClick(ArrayList<Attachment> arrayAttachment, View v, int position);

        void onUserIconClick(Comment comment, View v, String userId);
    }

    /**
     * Last page requested; 0 means none yet. The footer pre-increments it, so the first footer tap
     * from 0 requests page 1.
     */
    private int pageNo = 0;
    /**
     * Set by the host through sethasmoreData; while false, footer taps neither advance pageNo nor
     * call the listener.
     */
    private boolean hasmoreData = true;
    /**
     * Becomes true once addItem receives a non-empty list and is cleared only by clearData; while
     * true, opening the list does not request data again.
     */
    private boolean hsaData = false;

    /**
     * Every constructor runs init, so the child views exist and are wired no matter how the view
     * is created.
     */
    public FeedbackTargetView(Context context) {
        super(context);
        init();
    }

    public FeedbackTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedbackTargetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The inflated layout must contain every id looked up below; init calls methods on the title
     * and footer views straight away.
     */
    private void init() {
        inflate(getContext(), R.layout.feedbackview_layout, this);
        expendTitle_tv = (TextView) findViewById(R.id.expend_tiltle);
        expendNum_tv = (TextView) findViewById(R.id.expend_num);
        list_layout = (LinearLayout) findViewById(R.id.feedback_list);
        footview_tv = (TextView) findViewById(R.id.footview);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        title_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check runs before anything changes. An open list gets the "next" arrow and a
                // closed one the down arrow, but this handler never changes the list's visibility
                // itself. It only swaps the icon and tells the listener.
                if (getfeedbackIsopen()) {
                    expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getContext().getResources().getDrawable(
                                    R.drawable.ic_menu_next_icon), null);
                } else {
                    expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getContext().getResources().getDrawable(
                                    R.drawable.ic_nav_watch_down),
                            null);
                }
                if (fbvlistener != null) {
                    fbvlistener.onClickOpenViewListener(feedbacktype);
                }
            }
        });
        footview_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // pageNo goes up only when a request is actually sent, so a tap with no listener
                // or with no more data leaves it unchanged.
                if (hasmoreData && fbvlistener != null) {
                    pageNo++;
                    fbvlistener.onClickfootViewListenter(pageNo, feedbacktype);
                }
            }
        });
    }

    public void setModule(Module module) {
        this.mModule = module;
    }

    public void setExpendTitle(String title) {
        expendTitle_tv.setText(title);
    }

    public void setExpendNum(String num) {
        expendNum_tv.setText(num);
    }

    /**
     * Parses the counter text; any text that isn't a plain integer, such as an empty string,
     * prints a stack trace and returns 0.
     */
    public int getExpandNum() {
        int numInt = 0;
        try {
            String numString = expendNum_tv.getText().toString();
            numInt = Integer.valueOf(numString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numInt;
    }

    /**
     * Passing false does not hide the footer; only the text changes and the current visibility
     * stays as it is.
     */
    public void showloadingMSG(String msg, boolean isshow) {
        if (isshow) {
            footview_tv.setVisibility(View.VISIBLE);
        }
        footview_tv.setText(msg);
    }

    /**
     * Opening shows the list and footer, sets the down arrow and, if no data has been added yet,
     * requests a page. A pageNo of 0 becomes 1. A page already set, for example 3 via
     * setFeedbackpageNo, is requested again without being incremented.
     */
    public void setFeedbackListShow(boolean isShow) {
        if (isShow) {
            list_layout.setVisibility(View.VISIBLE);
            footview_tv.setVisibility(View.VISIBLE);
            expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getContext().getResources().getDrawable(
                            R.drawable.ic_nav_watch_down),
                    null);
            if (!hsaData && fbvlistener != null) {
                if (pageNo == 0) {
                    pageNo = 1;
                }
                fbvlistener.onClickfootViewListenter(pageNo, feedbacktype);
            }
        } else {
            list_layout.setVisibility(View.GONE);
            footview_tv.setVisibility(View.GONE);
            expendNum_tv.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getContext().getResources().getDrawable(
                            R.drawable.ic_menu_next_icon),
                    null);
        }
    }

    /**
     * INVISIBLE and GONE both count as closed.
     */
    public boolean getfeedbackIsopen() {
        return list_layout.getVisibility() == View.VISIBLE ? true : false;
    }

    public void setFeedbackType(FeedbackTargetFragment.FeedbackTargetType fbtype) {
        this.feedbacktype = fbtype;
    }

    public void setFeedbackListener(FeedbackTargetViewLisenter fblistener) {
        this.fbvlistener = fblistener;
    }

    /**
     * The next footer tap requests this value plus one, for example 2 becomes a request for page
     * 3.
     */
    public void setFeedbackpageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void sethasmoreData(boolean ismore) {
        this.hasmoreData = ismore;

    }

    /**
     * Removes all rows but leaves hsaData alone; addItem sets it to true only when the new list is
     * non-empty.
     */
    public void refreshView(ArrayList<Comment> comments, boolean isSendcommnet) {
        list_layout.removeAllViews();
        addItem(comments, isSendcommnet);
    }

    /**
     * Resets hsaData so the next setFeedbackListShow(true) requests data again; pageNo and
     * hasmoreData are left as they are.
     */
    public void clearData() {
        list_layout.removeAllViews();
        hsaData = false;
    }

    /**
     * Wraps one comment in a list and inserts it at the top of the existing rows.
     */
    public void addItem(Comment comment, boolean isSendcommnet) {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        comments.add(comment);
        addItem(comments,isSendcommnet, true);
    }

    /**
     * Appends the batch below the existing rows.
     */
    public void addItem(ArrayList<Comment> comments, boolean isSendcommnet) {
        addItem(comments,isSendcommnet, false);
    }

    /**
     * When isSendcommnet is true only the list container is made visible; the footer and arrow
     * icon keep their current state.
     */
    public void addItem(ArrayList<Comment> comments, boolean isSendcommnet, boolean aTop) {
        if (isSendcommnet) {
            list_layout.setVisibility(View.VISIBLE);
        }
        // The existing row next to where the batch joins: the first row when prepending, the last
        // row when appending. It is captured before any new row is added, and its target-id tag
        // decides whether the groups merge.
        View lastLine = null;
        if (list_layout.getChildCount() > 0) {
            if (aTop) {
                lastLine = list_layout.getChildAt(0);
            } else {
                lastLine = list_layout.getChildAt(list_layout.getChildCount() - 1);
            }
        }
        // A null or empty list adds nothing and leaves hsaData unchanged.
        if (comments != null && comments.size() > 0) {
            hsaData = true;
            for (int i = 0; i < comments.size(); i++) {
                final Comment comment = comments.get(i);
                // The holder lives only while this row is set up and is not attached to the row.
                final ViewHolder holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the row's XML layout params are dropped and addView
                // applies default ones.
                final View convertView = inflater.inflate(
                        R.layout.list_item_newfeedback, null);

                holder.userNameView = (TextView) convertView
                        .findViewById(R.id.tv_username);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.parentView = (TextView) convertView
                        .findViewById(R.id.tv_parent);
                holder.forward = (ImageView) convertView
                        .findViewById(R.id.iv_forward);
                holder.comment = (ImageView) convertView
                        .findViewById(R.id.iv_comment);
                holder.attachmentLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_attachments);
                holder.mapAddress = (TextView) convertView
                        .findViewById(R.id.tv_comment_map_address);
                holder.userIcon = (FrescoView) convertView
                        .findViewById(R.id.iv_user);
                holder.subTargetView = (TextView) convertView
                        .findViewById(R.id.tv_subtarget_text);
                holder.tragetName = (TextView) convertView.findViewById(R.id.tragetname);
                holder.topline = convertView.findViewById(R.id.top_line);
                holder.bottomline = convertView.findViewById(R.id.bottom_line);
                holder.bottomline2 = convertView.findViewById(R.id.bottom2_line);
                // Hidden by default and shown only when the comment has a non-empty check address.
                holder.mapAddress.setVisibility(View.GONE);

                if (comment != null) {
                    
                    // The target id stored as a tag is what a later addItem call reads from
                    // lastLine to decide whether to merge groups.
                    convertView.setTag(comment.getTargetId());

                    if (!TextUtils.isEmpty(comment.getcheckAddress())) {
                        holder.mapAddress.setVisibility(View.VISIBLE);
                        holder.mapAddress.setText(comment.getcheckAddress());
                    }
                    // The header text is set on every row; the checks below decide whether it
                    // stays visible.
                    holder.tragetName.setText( "#"+ comments.get(i).getTargetName() + "#");
                    // Inside a batch, a comment with the same target id as the one before it hides
                    // its header and top line, so the group shows a single header.
                    if (i>0) {
                        String lastTargetId = comments.get(i-1).getTargetId();
                        if (comment.getTargetId().equals(lastTargetId)) {
                            holder.tragetName.setVisibility(View.GONE);
                            holder.topline.setVisibility(View.GONE);
                        }
                    } 
                    // The first comment of a batch always starts with its header shown and is then
                    // compared with lastLine. When prepending, a match hides lastLine's header and
                    // the new row draws the joining bottom line. When appending, for example
                    // existing A1,A2 plus batch [A3,B1], A3 hides its header and A2 switches to
                    // the joining bottom line.
                    if (i == 0) {
                        holder.tragetName.setVisibility(View.VISIBLE);
                        holder.topline.setVisibility(View.VISIBLE);
                        if (aTop) {
                            if (lastLine != null) {
                                String lastTargetId = (String ) lastLine.getTag();
                                if (comment.getTargetId().equals(lastTargetId)) {
                                    lastLine.findViewById(R.id.tragetname).setVisibility(View.GONE);
                                    lastLine.findViewById(R.id.top_line).setVisibility(View.GONE);
                                    holder.bottomline.setVisibility(View.VISIBLE);
                                    holder.bottomline2.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (lastLine != null) {
                                String lastTargetId = (String ) lastLine.getTag();
                                if (comment.getTargetId().equals(lastTargetId)) {
                                    holder.tragetName.setVisibility(View.GONE);
                                    holder.topline.setVisibility(View.GONE);
                                    lastLine.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                                    lastLine.findViewById(R.id.bottom2_line).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // bottom_line marks a row that continues into the next row of the same target,
                    // and bottom2_line marks the end of a group. In [A3,B1], A3 gets bottom2_line
                    // because B1 has a different target.
                    if (i+1 < comments.size() ) {
                        if (comment.getTargetId().equals(comments.get(i+1).getTargetId())) {
                            holder.bottomline.setVisibility(View.VISIBLE);
                            holder.bottomline2.setVisibility(View.GONE);
                        } else {
                            holder.bottomline.setVisibility(View.GONE);
                            holder.bottomline2.setVisibility(View.VISIBLE);
                        }
                    } else if (i+1 == comments.size() ) {
                        if (aTop) {
                        } else {
                            holder.bottomline.setVisibility(View.GONE);
                            holder.bottomline2.setVisibility(View.VISIBLE); 
                        }
                       
                    }

                    // The text is built as "[visit type name]", then the contact label and
                    // "[name]". For visit type V and name T the result is "[V]" + label + "[T]".
                    // The bracketed name comes from getTargetName, and the brackets are dropped
                    // when that name is empty.
                    if (mModule != null && mModule == Module.customer) {// 客户
                        if (TextUtils.isEmpty(comment.getSubtargetId())
                                && comment.getVisitType() == null) {
                            holder.subTargetView.setVisibility(View.GONE);
                        } else {
                            holder.subTargetView.setVisibility(View.VISIBLE);
                            StringBuffer sb = new StringBuffer("");
                            if (comment.getVisitType() != null) {
                                sb.append("[");
                                sb.append(comment.getVisitType().getName());
                                sb.append("]");
                            }
                            if (!TextUtils.isEmpty(comment.getSubtargetId())) {
                                sb.append(getResources().getString(
                                        R.string.str_contact_space));
                                String subTargetName = "";
                                if (comment.getTargetName() != null) {
                                    subTargetName = comment.getTargetName();
                                }

                                if (!TextUtils.isEmpty(subTargetName)) {
                                    sb.append("[");
                                }
                                sb.append(subTargetName);
                                if (!TextUtils.isEmpty(subTargetName)) {
                                    sb.append("]");
                                }
                            }
                            holder.subTargetView.setText(sb.toString());
                        }
                    } else {
                        holder.subTargetView.setVisibility(View.GONE);
                    }

                    // A null commentor or an empty name falls back to the "unknown user" string;
                    // the avatar call receives the commentor even when it is null.
                    EmployeeInfo commentor = comment.getCommentor();
                    String userName = commentor == null ? "" : commentor
                            .getName();
                    if (TextUtils.isEmpty(userName)) {
                        userName = getContext().getResources().getString(
                                R.string.select_user_unknow);
                    }
                    holder.userNameView.setText(userName);
                    FrescoView.displayUserAvatarP5(holder.userIcon, commentor);
                    // All binding below runs only when the comment has a commentor: time, content,
                    // the menu and map listeners, the parent quote and attachments. Without one,
                    // those views keep their layout defaults.
                    if (comment.getCommentor() != null) {
                        holder.userIcon.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (fbvlistener != null) {
                                    fbvlistener.onUserIconClick(comment, v,
                                            comment.getCommentor().getId());
                                }
                            }
                        });

                        // An add time of 0 leaves the time view's layout text in place.
                        if (comment.getAddTime() != 0) {
                            holder.timeView.setText(Utility.getCustomSmartDateTimeDisplay(
                                    getContext(), comment.getAddTime()));
                        }
                        // Each mentioned user becomes "@name" followed by a tab, and the content
                        // comes last. Users X and Y with content "hi" give "@X\t@Y\thi".
                        String groupAtNames = "";
                        if (comment.getUserDatas() != null) {
                            for (CommentAtUser user : comment
                                    .getUserDatas()) {
                                if (TextUtils.isEmpty(groupAtNames)) {
                                    groupAtNames = "@"
                                            + user.getUserName()
                                            + "\t";
                                } else {
                                    groupAtNames += "@"
                                            + user.getUserName()
                                            + "\t";
                                }
                            }
                        }
                        groupAtNames += comment.getContent();
                        Utility.setTextUrlReadable(getContext(), holder.contentView,
                                groupAtNames);
                        holder.forward.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (fbvlistener != null) {
                                    fbvlistener.onForwardMenuClick(comment, v, convertView);
                                }
                            }
                        });
                        holder.comment.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (fbvlistener != null) {
                                    fbvlistener.onCommentMenuClick(comment, v, convertView);
                                }
                            }
                        });

                        holder.mapAddress.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (fbvlistener != null) {
                                    fbvlistener.onCommentMapAddress(comment, v);
                                }
                            }
                        });

                        // A tap expands the parent quote to multiple lines; nothing in this view
                        // collapses it again.
                        holder.parentView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                TextView pView = (TextView) v;
                                pView.setSingleLine(false);
                            }
                        });
                        // The quote reads "@username : content", using the parent commentor's
                        // getUsername. The name is empty when the parent has no commentor.
                        if (comment.getParent() != null) {
                            String parentName = "";
                            if (comment.getParent().getCommentor() != null)
                                parentName = comment.getParent().getCommentor()
                                        .getUsername();
                            holder.parentView.setVisibility(View.VISIBLE);
                            holder.parentView.setText(String.format("@%s : %s",
                                    parentName, comment.getParent().getContent()));

                        } else {
                            holder.parentView.setVisibility(View.GONE);
                        }
                        // Each attachment gets an inflated row showing a file-type logo and "name
                        // (readable size)", with vertical margins of 5dp.
                        if (comment.getAttachments() != null
                                && comment.getAttachments().size() > 0) {
                            LayoutInflater inflater2 = (LayoutInflater) getContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            int size = comment.getAttachments().size();
                            final ArrayList<Attachment> attachments = comment.getAttachments();
                            holder.attachmentLayout.removeAllViews();
                            for (int j = 0; j < size; j++) {
                                Attachment attachment = comment.getAttachments()
                                        .get(j);
                                final View attachmentView = inflater.inflate(
                                        R.layout.view_attachment_comment, null);
                                // The size is cast to int before it is formatted, so sizes beyond
                                // the int range will not format correctly.
                                String attachmentName = String.format(
                                        "%s (%s)",
                                        attachment.getName(),
                                        FileUtils.getReadableFileSize((int) attachment
                                                .getSize()));

                                TextView nameView = (TextView) attachmentView
                                        .findViewById(R.id.tv_attachment_name);
                                ImageView logoView = (ImageView) attachmentView
                                        .findViewById(R.id.iv_attachment_logo);
                                logoView.setVisibility(View.VISIBLE);
                                attachmentView.findViewById(
                                        R.id.tv_attachment_label).setVisibility(
                                        View.GONE);
                                logoView.setImageDrawable(getResources()
                                        .getDrawable(
                                                Utility.fileType(attachment
                                                        .getName())));
                                nameView.setText(attachmentName);
                                nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, Utility.dip2px(getContext(),
                                        5), 0,
                                        Utility.dip2px(getContext(), 5));

                                nameView.setTag(attachment);
                                holder.attachmentLayout
                                        .addView(attachmentView, params);

                                // Attachments with no type or an empty id are shown but get no
                                // click listener.
                                if (attachment.getType() == null
                                        || TextUtils.isEmpty(attachment.getId())) {
                                } else {
                                    // indexOf returns the first equal element, and that index is
                                    // what the listener receives for this attachment.
                                    final int attachment_position = attachments.indexOf(attachment);
                                    nameView.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (fbvlistener != null) {
                                                fbvlistener
                                                        .onAttachmentClick(attachments,
                                                                attachmentView, attachment_position);
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            holder.attachmentLayout.removeAllViews();
                        }
                    }
                }
                // Prepending inserts at index 0 so the row sits above lastLine, which matches the
                // i == 0 merge logic; appending adds it at the end.
                if (aTop) {
                    list_layout.addView(convertView,0);
                } else {
                    list_layout.addView(convertView);
                }
            }

        }
    }

    /**
     * Holds references to one row's child views, filled once when that row is inflated in addItem.
     */
    public static class ViewHolder {
        LinearLayout attachmentLayout;
        TextView userNameView;
        TextView timeView;
        TextView contentView;
        TextView parentView;
        ImageView forward;
        ImageView comment;
        TextView mapAddress;
        FrescoView userIcon;
        TextView subTargetView;
        TextView tragetName;
        View topline;
        View bottomline;
        View bottomline2;
    }
}
