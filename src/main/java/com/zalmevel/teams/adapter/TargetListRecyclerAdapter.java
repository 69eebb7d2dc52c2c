/*
 * Shows a list of Mainline items in a RecyclerView, each with a title, an optional group header,
 * manager, progress, logo, watch star, status flag and date range. Items are kept unique by id:
 * addItem and updateItem check ids through isExist or a scan before inserting. sort reorders the
 * held list in place by one of the SORT_TYPE_ codes, and updateItem applies the default ordering
 * after appending an unknown item. Clicks on a row and on its star are forwarded to the registered
 * onItemMenuListener, if one is set.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.CustomUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerTargetListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TargetListRecyclerAdapter
        extends
        RecyclerView.Adapter<TargetListRecyclerAdapter.MyViewHolder> {

    /**
     * Sort codes for sort(int). Codes 0 to 3 order by a timestamp, newest first; 4 and 5 order by
     * the pinyin of the manager name or the item name; any other code orders by orderTime, oldest
     * first.
     */
    public static final int SORT_TYPE_DEFAULT = 0;
    public static final int SORT_TYPE_COMMENTTIME = 1;
    public static final int SORT_TYPE_LASTUPDATE = 2;
    public static final int SORT_TYPE_CREATETIME = 3;
    public static final int SORT_TYPE_MANAGER = 4;
    public static final int SORT_TYPE_NAME = 5;

    /**
     * Null counts as empty in getItemCount and in the add, remove and update methods.
     */
    private ArrayList<Mainline> mList;
    private Context mContext;
    private onItemMenuListener listener;
    /**
     * When true, onBindViewHolder shows a group header above each item flagged as the first of its
     * category.
     */
    private boolean isShowGroup;

    public void setItemMenuListener(onItemMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row clicks, star clicks, search and sort; the bound rows call onItemClick and
     * onAttenClick.
     */
    public interface onItemMenuListener {
        void onItemClick(View v, Mainline mainline);

        void onAttenClick(View v, Mainline mainline);

        void onSearchClick();

        void onSortClick(View v);
    }

    public TargetListRecyclerAdapter(Context context, ArrayList<Mainline> list) {
        super();
        this.mContext = context;
        this.mList = list;
    }

    /**
     * The list is cast to ArrayList, so any other List type fails here with a ClassCastException.
     */
    public void setList(List<Mainline> list) {
        this.mList = (ArrayList<Mainline>) list;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind; no refresh is triggered here.
     */
    public void setShowGroup(boolean isShowGroup) {
        this.isShowGroup = isShowGroup;
    }

    public void clearList() {
        this.clearList(false);
    }

    /**
     * Inserts at index and notifies just that position. An item whose id is already present is
     * ignored, and an index beyond the list size throws from ArrayList.add.
     */
    public void addItem(Mainline mainline, int index) {
        if (mainline == null)
            return;
        if (mList == null)
            mList = new ArrayList<Mainline>();
        if (!isExist(mainline)) {
            mList.add(index, mainline);
            notifyItemInserted(index);
        }
    }

    /**
     * Appends without notifying, so the caller must refresh the RecyclerView; duplicates by id are
     * skipped.
     */
    public void addItem(Mainline mainline) {
        if (mainline == null)
            return;
        if (mList == null)
            mList = new ArrayList<Mainline>();
        if (!isExist(mainline)) {
            mList.add(mainline);
        }
    }

    public List<Mainline> getList() {
        return mList;
    }

    /**
     * Removes the first item with a matching id and stops. No notification is sent, so the caller
     * must refresh the view.
     */
    public void removeItem(String id) {
        if (TextUtils.isEmpty(id) || mList == null)
            return;
        for (int i = 0; i < mList.size(); i++) {
            if (id.equals(mList.get(i).getId())) {
                mList.remove(i);
                return;
            }
        }

    }

    /**
     * An item with a known id is replaced in place, and only that row is redrawn. An unknown item
     * is appended instead; the whole list is then re-sorted by orderTime, newest first, and fully
     * redrawn, because its new position is not tracked.
     */
    public void updateItem(Mainline mainline) {
        if (mainline == null || mList == null)
            return;
        boolean success = false;
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mainline.getId().equals(mList.get(i).getId())) {
                mList.set(i, mainline);
                success = true;
                position = i;
                break;
            }
        }
        if (!success){
            addItem(mainline);
            sort(SORT_TYPE_DEFAULT);
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan comparing ids with equals; a null item or an empty list reports false.
     */
    private boolean isExist(Mainline mainline) {

        boolean isExist = false;
        if (mainline == null || mList == null || mList.size() < 1)
            return isExist;
        for (int i = 0; i < mList.size(); i++) {
            if (mainline.getId().equals(mList.get(i).getId())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Swaps in a fresh empty list, leaving any list previously handed to setList or the
     * constructor untouched.
     */
    public void clearList(boolean notify) {
        mList = new ArrayList<Mainline>();
        if (notify)
            notifyDataSetChanged();
    }

    /**
     * Sorts the held list in place and does not notify the view.
     */
    public void sort(final int type) {
        if (this.mList != null) {
            Collections.sort(mList, new Comparator<Mainline>() {

                public int compare(Mainline lhs, Mainline rhs) {
                    // The operands are swapped: mainline1 is the right-hand item, so the time
                    // cases yield descending order. For example, lhs orderTime 5 and rhs orderTime
                    // 9 return 1, placing lhs after rhs, which gives 9 then 5.
                    Mainline mainline1 = rhs;
                    Mainline mainline2 = lhs;

                    switch (type) {
                        case SORT_TYPE_DEFAULT:
                            return (mainline1.getOrderTime() > mainline2
                                    .getOrderTime()) ? 1 : (mainline1.getOrderTime() < mainline2
                                    .getOrderTime() ? -1 : 0);
                        case SORT_TYPE_COMMENTTIME:
                            return (mainline1.getLastCommentTime() > mainline2
                                    .getLastCommentTime()) ? 1 : (mainline1.getLastCommentTime() < mainline2
                                    .getLastCommentTime() ? -1 : 0);
                        case SORT_TYPE_LASTUPDATE:
                            return (mainline1.getLastUpdateTime() > mainline2
                                    .getLastUpdateTime()) ? 1 : (mainline1.getLastUpdateTime() < mainline2
                                    .getLastUpdateTime() ? -1 : 0);
                        case SORT_TYPE_CREATETIME:
                            return (mainline1.getCreateTime() > mainline2
                                    .getCreateTime()) ? 1 : (mainline1.getCreateTime() < mainline2
                                    .getCreateTime() ? -1 : 0);
                        case SORT_TYPE_MANAGER:
                            // For names the swap is undone because str1 comes from lhs, so
                            // managers sort ascending by pinyin. A missing manager sorts as the
                            // empty string, ahead of every non-empty name.
                            String str1 = mainline2.getManager() != null ? PinyinUtils
                                    .getPingYin(mainline2.getManager()
                                            .getUsername()) : "";
                            String str2 = mainline1.getManager() != null ? PinyinUtils
                                    .getPingYin(mainline1.getManager()
                                            .getUsername()) : "";
                            return str1.compareTo(str2);

                        case SORT_TYPE_NAME:
                            str1 = mainline2.getName() != null ? PinyinUtils
                                    .getPingYin(mainline2.getName()) : "";
                            str2 = mainline1.getName() != null ? PinyinUtils
                                    .getPingYin(mainline1.getName()) : "";
                            return str1.compareTo(str2);
                        // Unknown codes flip the signs of the default case, giving ascending
                        // orderTime.
                        default:
                            return (mainline1.getOrderTime() > mainline2
                                    .getOrderTime()) ? -1 : (mainline1.getOrderTime() < mainline2
                                    .getOrderTime() ? 1 : 0);
                    }
                }
            });
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the constructor's context and no parent.
        View view = View.inflate(mContext, R.layout.list_item_target_new, null);//布局ID
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int i) {

        final Mainline currentItem = mList.get(i);
        viewHolder.title.setText(currentItem.getName());
        // Header visibility is set in every branch so a recycled holder does not keep a header
        // from another item.
        if (isShowGroup){
            if (currentItem.isFirstCategory()){
                viewHolder.mGroupName.setVisibility(View.VISIBLE);
                viewHolder.mGroupName.setText(currentItem.getGroupName());
            }else {
                viewHolder.mGroupName.setVisibility(View.GONE);
            }
        }else {
            viewHolder.mGroupName.setVisibility(View.GONE);
        }

        EmployeeInfo empInfo = currentItem.getManager();
        if (empInfo != null) {
            viewHolder.manageText.setText(
                    String.format(mContext.getString(R.string.manager) + ": %s",
                            !TextUtils.isEmpty(currentItem.getManager().getUsername())
                                    ? currentItem.getManager().getUsername() : ""));
        } else {
            viewHolder.manageText.setText("");
        }

        Utility.setPrecentColor(currentItem.getPercentFinished(),
                viewHolder.process, mContext);

        // The placeholder logo is set before any load so a recycled holder does not show another
        // item's image. A non-empty icon is then loaded through Fresco from its absolute photo
        // URL.
        viewHolder.image.setImageResource(R.drawable.ic_icon_target_logo_none);
        if (!TextUtils.isEmpty(currentItem.getIcon())){
            Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext, currentItem.getIcon()));
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(new EControllerTargetListener(viewHolder.image, true).getListener())
                    .build();
            viewHolder.image.setController(draweeController);
        }else {
            viewHolder.image.setImageResource(R.drawable.ic_icon_target_logo_none);
        }

        // 关注
        viewHolder.attendStariImageView.setImageResource(CustomUtility
                .getWatchedImg(currentItem.isWatched()));

        // A new comment takes priority over unread: the flag is green for new comments, red for
        // unread, and hidden otherwise.
        if (currentItem.isNewConment()) {
            viewHolder.statusFlagView.setVisibility(View.VISIBLE);
            viewHolder.statusFlagView.setBackgroundResource(R.color.green);
        } else if (currentItem.isUnread()) {
            viewHolder.statusFlagView.setVisibility(View.VISIBLE);
            viewHolder.statusFlagView.setBackgroundResource(R.color.red);
        } else {
            viewHolder.statusFlagView.setVisibility(View.GONE);
        }

        // status关闭
        if (currentItem.getStatus() == Mainline.MainlineStatus.close) {
            viewHolder.title.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.title.getPaint().setAntiAlias(true);
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
        } else{
            // setFlags replaces the whole flag set rather than adding to it, which undoes the
            // strike-through a closed item left on a recycled holder. titleColors then restores
            // the color captured when the holder was built.
            viewHolder.title.getPaint().setFlags(256);
            viewHolder.title.getPaint().setAntiAlias(true);
            viewHolder.title.setTextColor(viewHolder.titleColors);
        }
        // A zero time counts as unset. With both times set the text is start - end; with only
        // start it is start followed by a dash; with only end it is the end date alone; with
        // neither the date is hidden.
        if (currentItem.getStartTime()==0 || currentItem.getEndTime()==0) {
            if (currentItem.getStartTime()!=0 && currentItem.getEndTime() == 0) {
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(Utility.getDateDisplay(currentItem.getStartTime())
                        + " - ");
            }else if (currentItem.getStartTime()==0 && currentItem.getEndTime() != 0) {
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(Utility.getDateDisplay(currentItem.getEndTime()));
            }else {
                viewHolder.dateText.setVisibility(View.GONE);
            }

        } else {
            viewHolder.dateText.setVisibility(View.VISIBLE);
            viewHolder.dateText.setText(Utility.getDateDisplay(currentItem.getStartTime())
                    + " - "
                    + Utility.getDateDisplay(currentItem.getEndTime()));
        }

        // The star click passes attendRelativelayout to the listener rather than the clicked star
        // view.
        viewHolder.attendStariImageView
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAttenClick(viewHolder.attendRelativelayout,
                                    currentItem);
                        }
                    }
                });
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, currentItem);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        FrescoView image;
        TextView manageText;
        TextView process;
        ImageView attendStariImageView;
        RelativeLayout attendRelativelayout;
        RelativeLayout relativeLayout;
        CardView cardView;
        View statusFlagView;
        TextView dateText;
        ColorStateList titleColors;
        private TextView mGroupName;

        public MyViewHolder(View view) {
            super(view);

            mGroupName = (TextView) view.findViewById(R.id.tv_group_title);
            image = (FrescoView) view.findViewById(R.id.iv_target_logo);

            statusFlagView = view.findViewById(R.id.status_falg);
            manageText = (TextView) view.findViewById(R.id.tv_target_manage);
            process = (TextView) view.findViewById(R.id.tv_target_process);
            title = (TextView) view.findViewById(R.id.tv_target_title);
            // Captured before any bind changes it, so the grey used for closed items can later be
            // undone.
            titleColors = title.getTextColors();
            attendStariImageView = (ImageView) view
                    .findViewById(R.id.target_attent_star);
            attendRelativelayout = (RelativeLayout) view
                    .findViewById(R.id.attend_relativelayout);
            relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.target_item_relativelayout);
            cardView = (CardView) view.findViewById(R.id.card_view);
            dateText = (TextView) view.findViewById(R.id.tv_target_date);
        }
    }
}
