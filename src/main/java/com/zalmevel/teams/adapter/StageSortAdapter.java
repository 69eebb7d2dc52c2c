/*
 * Shows a list of stages as the children of one fixed group in an ExpandableListView. changeItem
 * moves one stage to sit directly after another. It then renumbers each stage's sort field to its
 * new 1-based position and refreshes the list. The list given to setList is held and changed in
 * place, and getStages returns that same list.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Stage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StageSortAdapter extends BaseExpandableListAdapter {

    private List<Stage> mList;

    private Context mContext;

    public StageSortAdapter(Context mContext) {

        this.mContext = mContext;

    }

    /**
     * 设置数据源
     *
     * @param list 数据源
     */
    public void setList(List<Stage> list) {

        // The list is kept by reference and no refresh is triggered; the caller must notify the
        // adapter after setting it.
        this.mList = list;

    }

    /**
     * 获取所有的阶段信息
     *
     * @return 阶段列表
     */
    public List<Stage> getStages() {

        return mList;

    }

    /**
     * 换位
     *
     * @param stage1 The first stage
     * @param stage2 The second stage
     */
    public void changeItem(Stage stage1,
                           Stage stage2) {

        // Does nothing if either stage or the list is missing.
        if (stage1 == null
                || stage2 == null
                || mList == null) {
            return;
        }

        // -1 marks a stage whose id was not found. Ids are compared with equals, so a stage with a
        // null id throws inside the try and leaves the list unchanged.
        int position1 = -1;
        int position2 = -1;

        try {
            for (int i = 0; i < mList.size(); i++) {

                // Because of the else-if, a row whose id matches stage1 is never also taken as
                // stage2.
                if (mList.get(i).getId().equals(stage1.getId())) {

                    position1 = i;

                } else if (mList.get(i).getId().equals(stage2.getId())) {

                    position2 = i;

                }

            }

            // Both branches leave stage1 directly after stage2. With [A,B,C,D], moving A onto C
            // removes index 0 and inserts at 2, giving [B,C,A,D]. Moving D onto B removes index 3
            // and inserts at 2, giving [A,B,D,C]. If stage2 is not found, position2 + 1 is 0 and
            // stage1 goes to the front.
            if (position1 < position2) {

                mList.remove(position1);

                // The object inserted is the stage1 argument, not the element that was removed
                // from the list.
                mList.add(position2, stage1);

            } else {

                mList.remove(position1);

                mList.add(position2 + 1, stage1);

            }


            // Renumbers every stage, for example [B,C,A,D] gets sorts 1, 2, 3, 4 in that order.
            // The set call stores the same object back in place.
            for (int i = 0; i < mList.size(); i++) {

                Stage stage = mList.get(i);

                stage.setSort(i + 1);

                mList.set(i, stage);
            }

            notifyDataSetChanged();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 进行阶段排序
     */
    private void sortGroup() {

        if (mList != null
                && mList.size() > 0) {
            Collections.sort(mList, new Comparator<Stage>() {
                @Override
                public int compare(Stage first, Stage second) {

                    return first.getSort() > second.getSort() ? 1 : (first.getSort() < second.getSort() ? -1 : 0);
                }
            });
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Children come from the flat stage list whatever the group position, because
        // getGroupCount always returns 1.
        return mList != null && mList.size() >= 1 ? mList.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition,
                           int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView,
                             ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_stage_sort, null);

        }


        ((ImageView) convertView.findViewById(R.id.iv_edit)).setVisibility(View.GONE);

        TextView mTextView = (TextView) convertView.findViewById(R.id.tv_group_text);

        TextView tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);

        tvEdit.setVisibility(View.GONE);

        mTextView.setText(mList.get(childPosition).getName());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return mList != null && mList.size() >= 1 ? mList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groupPosition;
    }

    @Override
    public int getGroupCount() {

        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // The group header is inflated again on every call and has no data bound to it.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.list_item_commonlist_group, null);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are positions, and positions change whenever changeItem reorders the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }
}
