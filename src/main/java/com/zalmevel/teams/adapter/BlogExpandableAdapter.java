package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.BlogType;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.teamshare.adapter.TeamShareAdapter;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日报列表：按日期分组（组标题为日期），每组为该日各人的日报（BlogDatePage）。
 * 自己今天还没写日报、或自己的日报仍是草稿时，点该项即发布；其余点击交给 BlogChildElementListener
 */
public class BlogExpandableAdapter extends BaseExpandableListAdapter {

    public interface BlogChildElementListener {
        void onLayoutClick(BlogDatePage blogDatePage, View v);

        void onCommentClick(BlogDatePage blogDatePage, View v);

        void onSystemLogClick(BlogDatePage blogDatePage, View v);

        void onUserPhotoClick(BlogDatePage blogDatePage);

        void onMarkReadClick(BlogDatePage blogDatePage, View v);

        void onMapAddressClick(BlogDatePage blogDatePage, View v);

        void onCacheContentClick(BlogDatePage blogDatePage);

        void onAttachmentClick(BlogDatePage blogDatePage, ArrayList<Attachment> attachments, View attachmentView, int pos);
    }

    public interface BlogPublishListener {
        void onPublishBlog(BlogDatePage blogDatePage);
    }

    private Context mContext;
    private String mUserId;
    private final List<String> mGroups = new ArrayList<>();
    private final List<List<BlogDatePage>> mChilds = new ArrayList<>();
    private BlogFragment.BlogSelectItem mSelectType;
    private BlogChildElementListener mBlogChildElementListener;
    private BlogPublishListener mBlogPublishListener;
    private TeamShareAdapter.ItemClickListenter mItemClickListenter;
    private ArrayList<CustomView> mCustomViewList;

    public BlogExpandableAdapter(Context context, String userId) {
        mContext = context;
        mUserId = userId;
    }

    public void setBlogChildElementListener(BlogChildElementListener listener) {
        mBlogChildElementListener = listener;
    }

    public void setBlogPublishListener(BlogPublishListener listener) {
        mBlogPublishListener = listener;
    }

    public void setmItemClickListenter(TeamShareAdapter.ItemClickListenter listener) {
        mItemClickListenter = listener;
    }

    /**
     * 日报表单的显示控件，与日报的 formData 对应
     */
    public void setCustomViewList(ArrayList<CustomView> customViewList) {
        mCustomViewList = customViewList;
    }

    private String groupTitle(BlogDatePage page) {
        return Utility.getDateDisplay(page.getDate());
    }

    /**
     * 按日期加入分组（已有的日期不重复）
     */
    public void addGroups(ArrayList<BlogDatePage> pages) {
        if (pages == null) {
            return;
        }
        for (BlogDatePage page : pages) {
            String title = groupTitle(page);
            if (!mGroups.contains(title)) {
                mGroups.add(title);
                mChilds.add(new ArrayList<BlogDatePage>());
            }
        }
    }

    /**
     * 把日报放入其日期所在的分组
     */
    public void addChilds(ArrayList<BlogDatePage> pages, BlogFragment.BlogSelectItem selectType) {
        mSelectType = selectType;
        if (pages == null) {
            return;
        }
        for (BlogDatePage page : pages) {
            int group = mGroups.indexOf(groupTitle(page));
            if (group < 0) {
                mGroups.add(groupTitle(page));
                mChilds.add(new ArrayList<BlogDatePage>());
                group = mGroups.size() - 1;
            }
            mChilds.get(group).add(page);
        }
    }

    private static boolean sameUser(BlogDatePage a, BlogDatePage b) {
        String ua = a.getUser() == null ? null : a.getUser().getId();
        String ub = b.getUser() == null ? null : b.getUser().getId();
        return TextUtils.equals(ua, ub);
    }

    /**
     * 用新的日报替换同一天、同一人的那一项
     */
    public void replaceChild(BlogDatePage page) {
        if (page == null) {
            return;
        }
        int group = mGroups.indexOf(groupTitle(page));
        if (group < 0) {
            return;
        }
        List<BlogDatePage> childs = mChilds.get(group);
        for (int i = 0; i < childs.size(); i++) {
            if (sameUser(childs.get(i), page)) {
                childs.set(i, page);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 当前用户今天的日报项，没有时为null
     */
    public BlogDatePage getTodayBlogDatePage() {
        String today = Utility.getDateDisplay(System.currentTimeMillis());
        int group = mGroups.indexOf(today);
        if (group < 0) {
            return null;
        }
        for (BlogDatePage page : mChilds.get(group)) {
            if (page.getUser() == null || TextUtils.equals(page.getUser().getId(), mUserId)) {
                return page;
            }
        }
        return null;
    }

    /**
     * 全部标为已读
     */
    public void setReadAll() {
        for (List<BlogDatePage> childs : mChilds) {
            for (BlogDatePage page : childs) {
                if (page.getBlog() != null) {
                    page.getBlog().setRead(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        mGroups.clear();
        mChilds.clear();
    }

    public int getAllChildCount() {
        int count = 0;
        for (List<BlogDatePage> childs : mChilds) {
            count += childs.size();
        }
        return count;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= mChilds.size()) {
            return null;
        }
        List<BlogDatePage> childs = mChilds.get(groupPosition);
        return childPosition >= 0 && childPosition < childs.size() ? childs.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundColor(0xFFF5F5F5);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(mGroups.get(groupPosition));
        return textView;
    }

    private static class ChildHolder {
        TextView tvUser;
        TextView tvContent;
        LinearLayout llImages;
        TextView tvInfo;
        TextView tvAttachments;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView != null && convertView.getTag() instanceof ChildHolder) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ChildHolder();
            holder.tvUser = new TextView(mContext);
            holder.tvContent = new TextView(mContext);
            holder.tvContent.setPadding(0, padding / 2, 0, padding / 2);
            holder.llImages = new LinearLayout(mContext);
            holder.tvInfo = new TextView(mContext);
            holder.tvInfo.setGravity(Gravity.END);
            holder.tvAttachments = new TextView(mContext);
            layout.addView(holder.tvUser);
            layout.addView(holder.tvContent);
            layout.addView(holder.llImages);
            layout.addView(holder.tvAttachments);
            layout.addView(holder.tvInfo);
            layout.setTag(holder);
            convertView = layout;
        }
        final BlogDatePage page = mChilds.get(groupPosition).get(childPosition);
        final Blog blog = page.getBlog();
        holder.tvUser.setText(page.getUser() != null ? page.getUser().getName() : "");
        holder.tvUser.setTextColor(blog != null && !blog.isRead() ? ThemeUtils.getColorPrimary(mContext) : 0xFF333333);
        holder.tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBlogChildElementListener != null) {
                    mBlogChildElementListener.onUserPhotoClick(page);
                }
            }
        });
        final boolean hasContent = blog != null && !TextUtils.isEmpty(blog.getContent());
        if (hasContent) {
            holder.tvContent.setText(blog.getContent());
        } else if (page.getCacheContentEntity() != null) {
            holder.tvContent.setText(page.getCacheContentEntity().getContent());
        } else {
            holder.tvContent.setText(R.string.empty_text);
        }
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBlogChildElementListener == null && mBlogPublishListener == null) {
                    return;
                }
                if (!hasContent && page.getCacheContentEntity() != null && mBlogChildElementListener != null) {
                    mBlogChildElementListener.onCacheContentClick(page);
                } else if ((!hasContent || blog.getType() == BlogType.draft) && !page.isDisable() && isMine(page)
                        && mBlogPublishListener != null) {
                    mBlogPublishListener.onPublishBlog(page);
                } else if (mBlogChildElementListener != null) {
                    mBlogChildElementListener.onLayoutClick(page, v);
                }
            }
        });
        // 长按未读的日报标为已读
        holder.tvContent.setOnLongClickListener(blog != null && !blog.isRead() ? new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mBlogChildElementListener != null) {
                    mBlogChildElementListener.onMarkReadClick(page, v);
                    return true;
                }
                return false;
            }
        } : null);
        // 日报的图片：一行固定大小的缩略图，点击交给 imgClick 打开图片查看。
        // 行重新绑定时沿用已有的图片控件，列表重新布局时正在进行的点击不会随控件移除而丢失
        final ArrayList<ChatImage> images = blog == null ? null : blog.getImageFiles();
        int imageCount = images == null ? 0 : images.size();
        holder.llImages.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
        while (holder.llImages.getChildCount() > imageCount) {
            holder.llImages.removeViewAt(imageCount);
        }
        int imageSize = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < imageCount; i++) {
            final int position = i;
            if (i == holder.llImages.getChildCount()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.rightMargin = imageSize / 10;
                holder.llImages.addView(new FrescoView(mContext), params);
            }
            FrescoView imageView = (FrescoView) holder.llImages.getChildAt(i);
            imageView.setImageURI(APIConst.getPhotoUrl(mContext, images.get(i).getSmallUrl()));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListenter != null) {
                        mItemClickListenter.imgClick((View) v.getParent(), v, blog, position);
                    }
                }
            });
        }
        final ArrayList<Attachment> attachments = blog == null ? null : blog.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (Attachment attachment : attachments) {
                names.append(attachment.getName()).append('\n');
            }
            holder.tvAttachments.setVisibility(View.VISIBLE);
            holder.tvAttachments.setText(names.toString().trim());
            holder.tvAttachments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlogChildElementListener != null) {
                        mBlogChildElementListener.onAttachmentClick(page, attachments, v, 0);
                    }
                }
            });
        } else {
            holder.tvAttachments.setVisibility(View.GONE);
        }
        if (blog != null) {
            String address = TextUtils.isEmpty(blog.getAddress()) ? "" : blog.getAddress() + "  ";
            holder.tvInfo.setText(address + blog.getCommentCount());
            holder.tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlogChildElementListener != null) {
                        mBlogChildElementListener.onCommentClick(page, v);
                    }
                }
            });
            holder.tvInfo.setVisibility(View.VISIBLE);
        } else {
            holder.tvInfo.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean isMine(BlogDatePage page) {
        return page.getUser() == null || TextUtils.equals(page.getUser().getId(), mUserId);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
