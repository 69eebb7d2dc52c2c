/*
 * Renders blog entries in a ListView with the creator's name, weekday and date, address, comment
 * count, content and one inflated view per attachment. Rows are reused through a ViewHolder tag,
 * so each branch resets the visibility and content it may have changed for an earlier blog. The
 * logged-in user id is read once at construction and hides the creator avatar on the user's own
 * entries.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticalBlogAdapter extends BaseAdapter {

    /**
     * Read only in the constructor, so a login change after the adapter is built is not reflected
     * here.
     */
    private String mUserId;

    private Context mContext;

    private List<Blog> mList;

    public StatisticalBlogAdapter(Context mContext, List<Blog> mList) {

        this.mContext = mContext;

        this.mList = mList;

        mUserId = SharedPreferencesUtil.getLoginUserId(mContext);

    }

    @Override
    public int getCount() {

        return mList == null ? 0 : mList.size();

    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.statistical_blog_list_item, null);

            // 创建列表字段视图
            holder.mTimeTextView = (TextView) convertView
                    .findViewById(R.id.blog_time);

            holder.mTitleTextView = (TextView) convertView
                    .findViewById(R.id.tv_blog_child_name);

            holder.mContentTextView = (TextView) convertView
                    .findViewById(R.id.tv_blog_child_text);

            holder.mCommentCountTextView = (TextView) convertView
                    .findViewById(R.id.tv_comment_count);

            holder.mPraiseCountTextView = (TextView) convertView
                    .findViewById(R.id.tv_system_log_count);
            holder.mAddressTextView = (TextView) convertView
                    .findViewById(R.id.tv_blog_map_address);

            holder.markReadTextView = (TextView) convertView.findViewById(R.id.btn_blog_unread);

            holder.mPhotoView = (FrescoView) convertView
                    .findViewById(R.id.iv_blog_people_image);

            holder.attachmentsLayout = (LinearLayout) convertView.findViewById(R.id.ll_attachments);

            holder.mLastLine = convertView.findViewById(R.id.line_last);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 填装数据
        Blog blog = mList.get(position);

        // The separator line is hidden only on the final row; for 5 blogs, only position 4 hides
        // it.
        if (position == mList.size() - 1) {

            holder.mLastLine.setVisibility(View.GONE);

        } else {

            holder.mLastLine.setVisibility(View.VISIBLE);
        }

        if (blog != null) {


            // If name or date formatting throws, the exception is caught and any field not yet set
            // keeps the text from the row's previous use.
            try {

                if (blog.getCreator() != null) {

                    holder.mTitleTextView.setText(blog.getCreator().getName());

                } else {

                    holder.mTitleTextView.setText("");

                }

                // getBlogTime is used as epoch milliseconds for both the weekday and the date
                // text, joined by a space.
                String dayStr = Utility.getWeek(mContext, new Date(blog.getBlogTime()));

                holder.mTimeTextView.setText(dayStr + " "
                        + Utility.getDateDisplay(blog.getBlogTime()));

            } catch (Exception e) {

                e.printStackTrace();

            }

            if (!TextUtils.isEmpty(blog.getAddress())) {

                holder.mAddressTextView.setVisibility(View.VISIBLE);

                holder.mAddressTextView.setText(blog.getAddress());

            } else {

                holder.mAddressTextView.setVisibility(View.GONE);

            }

            // The count is wrapped in parentheses, so 3 comments show as "(3)".
            holder.mCommentCountTextView.setText("(" + blog.getCommentCount()
                    + ")");

            // A null creator hides the avatar. An entry created by the logged-in user also hides
            // it, and every other entry loads the creator's avatar.
            if (blog.getCreator() != null) {

                if (blog.getCreator().getId().equals(mUserId)) {

                    holder.mPhotoView.setVisibility(View.GONE);

                } else {

                    FrescoView mFrescoView = holder.mPhotoView;

                    mFrescoView.setVisibility(View.VISIBLE);

                    FrescoView.displayUserAvatarP4(mFrescoView,blog.getCreator());

                }
            } else {

                holder.mPhotoView.setVisibility(View.GONE);

            }


            // With empty content, the placeholder text is shown and the attachment area is cleared
            // and hidden, even if the blog has attachments.
            if (TextUtils.isEmpty(blog.getContent())){

                holder.mContentTextView
                        .setText(R.string.blog_list_no_content);

                holder.mContentTextView.setTextColor(mContext
                        .getResources().getColor(R.color.common_text_content));

                holder.attachmentsLayout.setVisibility(View.GONE);

                holder.attachmentsLayout.removeAllViews();

            } else {

                holder.mContentTextView.setTextColor(mContext.getResources()
                        .getColor(R.color.common_text_title));

                holder.mContentTextView.setText(blog.getContent());

                holder.attachmentsLayout.setVisibility(View.VISIBLE);

                // This is the same entry as blog above, fetched again by position.
                Blog mBlog = mList.get(position);

                if (mBlog.getAttachments() != null && mBlog.getAttachments().size() > 0) {

                    // 设置附件容器
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // The container may still hold attachment views from a recycled row, so it is
                    // emptied before new ones are added.
                    holder.attachmentsLayout.removeAllViews();

                    ArrayList<Attachment> attachments = new ArrayList<Attachment>();

                    // 设置附件
                    if (mBlog.getAttachments() != null &&
                            mBlog.getAttachments().size() > 0) {
                        attachments.addAll(mBlog.getAttachments());
                    }

                    // Each attachment gets its own inflated view, added to the container in list
                    // order.
                    for (int i = 0; i < attachments.size(); i++) {

                        Attachment attachment = attachments.get(i);

                        View attachmentView = inflater.inflate(
                                R.layout.view_attachment_comment, null);

                        // The label is the file name followed by a readable size in parentheses.
                        // The size is narrowed to int before it is passed to
                        // FileUtils.getReadableFileSize.
                        String attachmentsname = String.format("%s (%s)",
                                attachment.getName(),
                                FileUtils.getReadableFileSize((int)attachment.getSize()));

                        TextView attachmentName = (TextView) attachmentView
                                .findViewById(R.id.tv_attachment_name);

                        ImageView imageView = (ImageView) attachmentView
                                .findViewById(R.id.iv_attachment_logo);
                        imageView.setVisibility(View.VISIBLE);

                        TextView txt = (TextView) attachmentView
                                .findViewById(R.id.tv_attachment_label);
                        txt.setVisibility(View.GONE);

                        // The icon drawable is picked by Utility.fileType from the attachment's
                        // file name.
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(
                                        Utility.fileType(attachment.getName())));
                        attachmentName.setText(attachmentsname);
                        attachmentName.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // Adds 5 dp above and below each attachment view, converted to pixels for
                        // this context.
                        layoutParams.setMargins(
                                0,
                                Utility.dip2px(mContext, 5.0F)
                                , 0,
                                Utility.dip2px(mContext, 5.0F));

                        // The Attachment object is stored as the name view's tag, so code holding
                        // that view can reach the attachment.
                        attachmentName.setTag(attachment);

                        holder.attachmentsLayout.addView(attachmentView, layoutParams);

                        if (!TextUtils.isEmpty(attachment.getId())) {

                            attachmentName.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });

                        }

                    }

                } else {

                    // Content with no attachments clears and hides the container, so no views from
                    // a previous blog remain.
                    holder.attachmentsLayout.removeAllViews();

                    holder.attachmentsLayout.setVisibility(View.GONE);

                }

            }
        }
        return convertView;
    }

    /**
     * Caches the row's views, found once when the row is inflated, and is stored as its tag.
     */
    private static class ViewHolder {

        TextView mTimeTextView;

        LinearLayout attachmentsLayout;

        TextView mTitleTextView;

        TextView mContentTextView;

        TextView mCommentCountTextView;

        TextView mPraiseCountTextView;

        TextView mAddressTextView;

        TextView markReadTextView;

        FrescoView mPhotoView;

        View mLastLine;

    }
}
