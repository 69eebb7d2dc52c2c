/*
 * Drives a two-level expandable list of customer dynamics, where each group row is a
 * CustomerDynamicVo and its children come from that object's child list. Two sets of dynamic ids
 * held by the adapter decide how each group looks when drawn: one picks the down or right arrow,
 * and the other shows or hides the edit/delete/more menu. Group clicks are only forwarded to a
 * DynamicClickListenerImp, and the adapter never changes those id sets itself. The caller updates
 * them through the add/remove/reset methods and must then trigger a redraw, because those methods
 * do not call notifyDataSetChanged. Tapping a child row opens its link in WebViewActivity.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.CustomerDynamicVo;

import java.util.ArrayList;
import java.util.List;

public class CustomerDynamicExpanableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<CustomerDynamicVo> mList;
    /**
     * Entries are compared with getDynamicId() when groups are drawn, so they must be dynamic ids
     * even where a method parameter is called position; addExpanablePsotion keeps them unique.
     */
    private List<String> mGoupExpanableDynamicVoIds;//存储当前被展开过的groupdynamicId的id
    /**
     * Dynamic ids whose group menu is currently shown; getGroupView makes the menu visible only
     * for ids in this list.
     */
    private List<String> mGoupShowMenuIds;//存储当前所有展开more的dynamicid,所有

    /**
     * The incoming list is copied into a new ArrayList, so later changes to the caller's list are
     * not seen until resetList; a null list gives an empty adapter.
     */
    public CustomerDynamicExpanableAdapter(Context context, List<CustomerDynamicVo> list) {
        this.mGoupExpanableDynamicVoIds = new ArrayList<>();
        this.mGoupShowMenuIds = new ArrayList<>();
        this.mList = new ArrayList<>();
        this.mContext = context;
        if (list != null)
            this.mList.addAll(list);
    }

    /**
     * Replaces the contents with a copy of the given list and redraws; a null list is ignored and
     * the current data stays.
     */
    public void resetList(List<CustomerDynamicVo> list) {
        if (list == null || this.mList == null) {
            return;
        }
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds one dynamic id to the expanded set unless it is already present; no redraw is triggered
     * here.
     */
    public void addExpanablePsotion(String position) {
        if (!mGoupExpanableDynamicVoIds.contains(position)) {
            mGoupExpanableDynamicVoIds.add(position);
        }
    }

    /**
     * Replaces the expanded set wholesale; a null or empty list leaves the set as it was, so this
     * cannot be used to clear it.
     */
    public void resetGroupExpan(List<String> dynamicids) {
        if (dynamicids != null && dynamicids.size() > 0) {
            mGoupExpanableDynamicVoIds.clear();
            mGoupExpanableDynamicVoIds.addAll(dynamicids);
        }
    }

    /**
     * Same replace rule as resetGroupExpan, applied to the shown-menu set: null or empty input
     * changes nothing.
     */
    public void resetShowMore(List<String> dynamicids) {
        if (dynamicids != null && dynamicids.size() > 0) {
            mGoupShowMenuIds.clear();
            mGoupShowMenuIds.addAll(dynamicids);
        }
    }

    /**
     * Removing an id that is not in the set does nothing; since add keeps entries unique,
     * List.remove(Object) takes out the only copy.
     */
    public void removeExpanblePositon(String position) {
        if (mGoupExpanableDynamicVoIds.contains(position)) {
            mGoupExpanableDynamicVoIds.remove(position);
        }
    }

    /**
     * Marks a group's menu as shown by dynamic id; duplicates are skipped and the view is not
     * redrawn here.
     */
    public void addPostioinShowMenuid(String dynamicid) {
        if (!mGoupShowMenuIds.contains(dynamicid)) {
            mGoupShowMenuIds.add(dynamicid);
        }
    }

    /**
     * Unmarks a group's menu; an absent id is a no-op, and the row changes only on its next bind.
     */
    public void removePostioinShowMenuid(String dynamicid) {
        if (mGoupShowMenuIds.contains(dynamicid)) {
            mGoupShowMenuIds.remove(dynamicid);
        }
    }

    @Override
    public int getGroupCount() {
        return this.mList == null ? 0 : mList.size();
    }

    /**
     * A group with a null child list reports one child, so getChildView draws a single placeholder
     * row; a non-null list reports its real size.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //group没有相关联的child时返回1
        if (this.mList.get(groupPosition).getChildList() != null) {
            return this.mList.get(groupPosition).getChildList().size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.mList.get(groupPosition).getChildList().get(childPosition);
    }

    /**
     * Ids are plain positions that shift when the data changes, and hasStableIds reports false to
     * match.
     */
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DynamicGroupViewHolder viewHolder = null;
        // On first use the row's views are found once and kept in a holder stored as the tag;
        // recycled rows reuse that holder, so every view below is set again on each bind.
        if (convertView == null) {
            viewHolder = new DynamicGroupViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.customer_dynamic_group_item_view, null);
            viewHolder.groupArrow = (ImageView) convertView.findViewById(R.id.dynamic_group_arrow);
            viewHolder.groupMore = (ImageView) convertView.findViewById(R.id.dynamic_group_more);
            viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.dynamic_group_title);
            viewHolder.mMenuLinearlayout = (LinearLayout) convertView.findViewById(R.id.dynamic_menu_linearlayout);
            viewHolder.mMenuDelteLinearlayout = (LinearLayout) convertView.findViewById(R.id.dynamic_menu_delete_linearlayout);
            viewHolder.mMenuEditLinearlayout = (LinearLayout) convertView.findViewById(R.id.dynamic_menu_edit_linearlayout);
            viewHolder.mMenuShowMoreLinearlayout = (LinearLayout) convertView.findViewById(R.id.dynamic_menu_show_more_linearlayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DynamicGroupViewHolder) convertView.getTag();
        }
        // This VO and groupPosition are captured by the click listeners below; because they are
        // re-set on every bind, a recycled row reports the group it currently shows.
        final CustomerDynamicVo mDynamicVo = this.mList.get(groupPosition);
        if (mDynamicVo != null) {
            if (!TextUtils.isEmpty(mDynamicVo.getGroupName())) {
                viewHolder.groupTitle.setText(mDynamicVo.getGroupName());
            } else {
                viewHolder.groupTitle.setText("");
            }
        }
        //控制group菜单的根据状态变化箭头
        if (mGoupExpanableDynamicVoIds.contains(mDynamicVo.getDynamicId())) {
            // The arrow follows the adapter's expanded-id set rather than the isExpanded argument,
            // so that set must be kept in step with the list's real expansion.
            viewHolder.groupArrow.setImageResource(R.drawable.dynamic_arrow_down);
        } else {
            viewHolder.groupArrow.setImageResource(R.drawable.dynamic_arrow_right);
        }
        if (mGoupShowMenuIds.contains(mDynamicVo.getDynamicId())) {
            viewHolder.mMenuLinearlayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mMenuLinearlayout.setVisibility(View.GONE);
        }
        //控制more菜单的点击事件
        if (viewHolder.mMenuLinearlayout.getVisibility() == View.VISIBLE) {
            // Which callback the more button fires is fixed from the menu state at bind time: a
            // shown menu gives the close callback, a hidden one the show callback, until the row
            // is rebound.
            viewHolder.groupMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击关闭菜单
                    if (mDynamicClickListenerImp != null) {
                        mDynamicClickListenerImp.onClickGroupMoreClose(groupPosition);
                    }
                }
            });
        } else {
            viewHolder.groupMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击展开菜单
                    if (mDynamicClickListenerImp != null) {
                        mDynamicClickListenerImp.onClickGroupMoreShow(groupPosition);
                    }
                }
            });
        }
        //菜单项的点击事件
        viewHolder.mMenuEditLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDynamicClickListenerImp != null) {
                    mDynamicClickListenerImp.onClickEdit(groupPosition, mDynamicVo);
                }
            }
        });
        viewHolder.mMenuDelteLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDynamicClickListenerImp != null) {
                    mDynamicClickListenerImp.onClickDelete(groupPosition, mDynamicVo);
                }
            }
        });
        viewHolder.mMenuShowMoreLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDynamicClickListenerImp != null) {
                    mDynamicClickListenerImp.onClickMore(groupPosition, mDynamicVo);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DynamicChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DynamicChildViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.customer_dynamic_child_item_view, null);
            viewHolder.childTitle = (TextView) convertView.findViewById(R.id.dynamic_child_title);
            viewHolder.childTime = (TextView) convertView.findViewById(R.id.dynamic_child_time);
            viewHolder.mBottomView = convertView.findViewById(R.id.dynamic_child_bottom_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DynamicChildViewHolder) convertView.getTag();
        }
        // The bottom spacer view shows only under the last child of a group.
        if (isLastChild)
            viewHolder.mBottomView.setVisibility(View.VISIBLE);
        else
            viewHolder.mBottomView.setVisibility(View.GONE);

        // With real children, shows the child's link name and formatted date; links_date must be a
        // numeric long string, since Long.parseLong throws NumberFormatException otherwise.
        if (this.mList.get(groupPosition).getChildList() != null && this.mList.get(groupPosition).getChildList().size() > 0) {
            final CustomerDynamicVo mDynamicVo = this.mList.get(groupPosition).getChildList().get(childPosition);
            if (mDynamicVo != null) {
                if (!TextUtils.isEmpty(mDynamicVo.getLinks_name())) {
                    viewHolder.childTitle.setText(mDynamicVo.getLinks_name());
                } else {
                    viewHolder.childTitle.setText("");
                }
                if (!TextUtils.isEmpty(mDynamicVo.getLinks_date())) {
                    viewHolder.childTime.setText(Utility.getDateDisplay(Long.parseLong(mDynamicVo.getLinks_date())));
                } else {
                    viewHolder.childTime.setText("");
                }
                // Tapping opens WebViewActivity with the child's link_url in the "EXTRA_URL"
                // extra, started from the adapter's context.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebViewActivity.class);
                        intent.putExtra("EXTRA_URL", mDynamicVo.getLink_url());
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // Placeholder row for a group without children; the click listener is cleared because
            // a recycled view may still hold one that opens an earlier link.
            viewHolder.childTitle.setText(R.string.dynam_no_info_please_modify_search_again);
            viewHolder.childTime.setText("");
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group row views cached in the row's tag so findViewById runs once per inflated row.
     */
    private class DynamicGroupViewHolder {
        public TextView groupTitle;
        public ImageView groupArrow;
        public ImageView groupMore;
        public LinearLayout mMenuLinearlayout;
        public LinearLayout mMenuDelteLinearlayout;
        public LinearLayout mMenuEditLinearlayout;
        public LinearLayout mMenuShowMoreLinearlayout;

    }

    private class DynamicChildViewHolder {

        public TextView childTitle;
        public TextView childTime;
        public View mBottomView;

    }

    /**
     * Optional receiver of group clicks; while it is null, every group click is ignored.
     */
    private DynamicClickListenerImp mDynamicClickListenerImp;

    /**
     * Group actions reported by position as bound; the edit, delete and more menu actions also
     * receive that group's VO.
     */
    public interface DynamicClickListenerImp {
        void onClickGroupMoreShow(int groupPosition);

        void onClickGroupMoreClose(int groupPosition);

        void onClickEdit(int groupPosition, CustomerDynamicVo dynamicVo);

        void onClickDelete(int groupPosition, CustomerDynamicVo dynamicVo);

        void onClickMore(int groupPosition, CustomerDynamicVo dynamicVo);
    }

    public void setDynamicClickListenerImp(DynamicClickListenerImp dynamicClickListenerImp) {
        mDynamicClickListenerImp = dynamicClickListenerImp;
    }
}
