/*
 * Shows Mainline items as list rows with logo, title, manager, progress, watch star and a status
 * flag, and lets callers edit the backing list in place. Callers add, update or remove items by id
 * and can reorder them with sort; only setList and clearList(true) notify the view themselves.
 * getView reads each Mainline to style its row, strikes through closed items and passes taps on
 * the watch area to the onItemMenuListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.CustomUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerTargetListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkTargetAdapter extends BaseAdapter {
    /**
     * Sort keys for sort(); the four time keys order newest first, while manager and name order
     * ascending by pinyin string.
     */
    public static final int SORT_TYPE_DEFAULT = 0;
    public static final int SORT_TYPE_COMMENTTIME = 1;
    public static final int SORT_TYPE_LASTUPDATE = 2;
    public static final int SORT_TYPE_CREATETIME = 3;
    public static final int SORT_TYPE_MANAGER = 4;
    public static final int SORT_TYPE_NAME = 5;

    /**
     * May be null until setList, addItem or clearList runs; getCount and getItem treat null as
     * empty.
     */
    private List<Mainline> mList;
    private Context mContext;
    private String mUserId;
    private onItemMenuListener listener;

    public WorkTargetAdapter(Context context, String userId) {
        super();
        this.mContext = context;
        this.mUserId = userId;
    }

    public WorkTargetAdapter(Context context, String userId, List<Mainline> list) {
        this(context, userId);
        this.mList = list;
    }

    public void setItemMenuListener(onItemMenuListener listener) {
        this.listener = listener;
    }

    public void setList(List<Mainline> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void clearList() {
        clearList(false);
    }

    /**
     * Skips null and any item whose id is already present; it sends no notification, so the view
     * changes only after the caller calls notifyDataSetChanged.
     */
    public void addItem(Mainline mainline) {
        if (mainline == null) {
            return;
        }
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        if (!isExist(mainline)) {
            this.mList.add(mainline);
        }
    }

    public List<Mainline> getList() {
        return this.mList;
    }

    public void removeItem(String targetId) {
        if (TextUtils.isEmpty(targetId) || mList == null) {
            return;
        }

        // Removes only the first item with a matching id and then stops; an empty id or a null
        // list leaves everything unchanged.
        for (int i = 0; i < mList.size(); i++) {
            Mainline mainline = mList.get(i);
            if (targetId.equals(mainline.getId())) {
                mList.remove(i);
                break;
            }
        }
    }

    /**
     * Replaces the entry with the same id in place, keeping its position; an unseen id is appended
     * and the whole list is re-sorted by order time, newest first. No notification is sent.
     */
    public void updateItem(Mainline mainline) {
        if (mainline == null || mList == null) {
            return;
        }
        boolean isExist = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mainline.getId().equals(mList.get(i).getId())) {
                this.mList.set(i, mainline);
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            addItem(mainline);
            sort(SORT_TYPE_DEFAULT);
        }
    }

    /**
     * Linear scan by id, so adding and updating cost grows with list size.
     */
    private boolean isExist(Mainline mainline) {
        if (mainline == null || mList == null || mList.size() < 1) {
            return false;
        }
        for (int i = 0; i < mList.size(); i++) {
            Mainline temp = mList.get(i);
            if (mainline.getId().equals(temp.getId())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Assigns a fresh empty list instead of clearing the old one, so a list handed to setList or
     * the constructor keeps its items.
     */
    public void clearList(boolean isNeedNotify) {
        this.mList = new ArrayList<>();
        if (isNeedNotify) {
            // notifyDataSetInvalidated tells the list view that the old data is no longer valid,
            // rather than just changed.
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        if (mList == null || mList.size() < 1) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null || mList.size() < 1) {
            return null;
        }
        // Position must be below getCount; a null or empty list returns null before any indexing.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public FrescoView image;
        public View statusFlagView;
        public TextView manageText;
        public TextView process;
        public TextView title;
        public ImageView attendStariImageView;
        public RelativeLayout attendRelativelayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the row and caches its views on first use; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_target_new,
                    null);
            holder = new ViewHolder();
            holder.image = (FrescoView) convertView.findViewById(R.id.iv_target_logo);
            holder.statusFlagView = convertView.findViewById(R.id.status_falg);
            holder.manageText = (TextView) convertView.findViewById(R.id.tv_target_manage);
            holder.process = (TextView) convertView.findViewById(R.id.tv_target_process);
            holder.title = (TextView) convertView.findViewById(R.id.tv_target_title);
            holder.attendStariImageView = (ImageView) convertView.findViewById(R.id.target_attent_star);
            holder.attendRelativelayout = (RelativeLayout) convertView.findViewById(R.id.attend_relativelayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount returns 0 for a null list, so getView is not asked for rows in that case.
        final Mainline mainline = this.mList.get(position);

        holder.title.setText(mainline.getName());
        if (mainline.getManager() != null) {
            String managerName = "";
            if (!TextUtils.isEmpty(mainline.getManager().getUsername())) {
                managerName = mainline.getManager().getUsername();
            }

            // Shows the manager label, a colon and the username; an empty username still shows the
            // label.
            holder.manageText.setText(String.format(mContext.getString(R.string.manager) + ": %s", managerName));
        } else {
            holder.manageText.setText("");
        }
        Utility.setPrecentColor(mainline.getPercentFinished(), holder.process, mContext);

        // Reset to the placeholder so a recycled row starts without the previous item's logo.
        holder.image.setImageResource(R.drawable.ic_icon_target_logo_none);
        if (!TextUtils.isEmpty(mainline.getIcon())) {
            // APIConst turns the icon path into an absolute URL, which a Fresco controller then
            // loads.
            Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext, mainline.getIcon()));
            holder.image.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(new EControllerTargetListener(holder.image, true)
                            .getListener())
                    .build());
        } else {
            holder.image.setImageResource(R.drawable.ic_icon_target_logo_none);
        }
        holder.attendStariImageView.setImageResource(CustomUtility.getWatchedImg(mainline.isWatched()));
        // New comments take priority with a green flag, unread items get red, and otherwise the
        // flag is hidden.
        if (mainline.isNewConment()) {
            holder.statusFlagView.setVisibility(View.VISIBLE);
            holder.statusFlagView.setBackgroundResource(R.color.green);
        } else if (mainline.isUnread()) {
            holder.statusFlagView.setVisibility(View.VISIBLE);
            holder.statusFlagView.setBackgroundResource(R.color.red);
        } else {
            holder.statusFlagView.setVisibility(View.GONE);
        }
        //如果目标关闭了加上删除线
        if (mainline.getStatus() == Mainline.MainlineStatus.close) {
            // setFlags replaces every paint flag, so antialiasing is switched back on right after.
            holder.title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.title.getPaint().setAntiAlias(true);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
        } else {
            // Replacing the flags here clears a strike-through that a recycled row may carry over
            // from a closed item.
            holder.title.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);//没有删除线
            holder.title.getPaint().setAntiAlias(true);//不显示锯齿
        }
        //点击关注
        holder.attendRelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAttenClick(v, mainline);
                }
            }
        });
        return convertView;
    }

    /*
     * 0:orderby 1:comment time 2:update time 3:create time 4:manager 5:name
     */
    public void sort(final int type) {
        // Sorts in place and leaves a null list alone; Collections.sort is stable, so items with
        // equal keys keep their current order.
        if (mList != null) {
            Collections.sort(mList, new Comparator<Mainline>() {
                @Override
                public int compare(Mainline lhs, Mainline rhs) {
                    switch (type) {
                        case SORT_TYPE_DEFAULT:
                            // Descending by order time: with lhs 5 and rhs 9 this returns 1,
                            // placing 9 first.
                            return rhs.getOrderTime() > lhs.getOrderTime() ? 1
                                    : (rhs.getOrderTime() < lhs.getOrderTime() ? -1 : 0);
                        case SORT_TYPE_COMMENTTIME:
                            return rhs.getLastCommentTime() > lhs.getLastCommentTime() ? 1
                                    : (rhs.getLastCommentTime() < lhs.getLastCommentTime() ? -1 : 0);
                        case SORT_TYPE_LASTUPDATE:
                            return rhs.getLastUpdateTime() > lhs.getLastUpdateTime() ? 1
                                    : (rhs.getLastUpdateTime() < lhs.getLastUpdateTime() ? -1 : 0);
                        case SORT_TYPE_CREATETIME:
                            return rhs.getCreateTime() > lhs.getCreateTime() ? 1
                                    : (rhs.getCreateTime() < lhs.getCreateTime() ? -1 : 0);
                        case SORT_TYPE_MANAGER:
                            // A missing manager or name compares as an empty string and so sorts
                            // first.
                            String rhsManagerPinyin = rhs.getManager() != null ? PinyinUtils
                                    .getPingYin(rhs.getManager().getUsername()) : "";
                            String lhsManagerPinyin = lhs.getManager() != null ? PinyinUtils
                                    .getPingYin(lhs.getManager().getUsername()) : "";
                            return lhsManagerPinyin.compareTo(rhsManagerPinyin);
                        case SORT_TYPE_NAME:
                            String rhsName = rhs.getName() != null ? PinyinUtils.getPingYin(rhs
                                    .getName()) : "";
                            String lhsName = lhs.getName() != null ? PinyinUtils.getPingYin(lhs
                                    .getName()) : "";
                            return lhsName.compareTo(rhsName);
                        default:
                            // Unknown types fall back to order time, but ascending, which is the
                            // reverse of SORT_TYPE_DEFAULT.
                            return rhs.getOrderTime() > lhs.getOrderTime() ? -1
                                    : (rhs.getOrderTime() < lhs.getOrderTime() ? 1 : 0);
                    }
                }
            });
        }
    }

    /**
     * Receives taps on a row's watch area, with the tapped view and that row's Mainline.
     */
    public interface onItemMenuListener {
        public void onAttenClick(View view, Mainline target);
    }
}
