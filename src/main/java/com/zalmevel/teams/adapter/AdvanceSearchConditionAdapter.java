/*
 * Binds saved advanced-search conditions into swipeable rows whose right-edge panel holds a delete
 * button. generateView builds each row and attaches a swipe listener. That listener reports a
 * swipe starting to IDeleteListener.onMove, reports a settled open or closed state to
 * onMoveFinish, and remembers the last row that opened. fillValues then rebinds the title, the
 * swipe permission and the delete click for the row's position. A delete click only closes the row
 * and hands the condition to the listener; the list itself changes only through remove.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class AdvanceSearchConditionAdapter extends BaseSwipeAdapter {
    private List<AdvanceSearchCommonConditionVo> mList ;
    /**
     * Receives swipe progress and delete requests; every callback is skipped while this is null.
     */
    private IDeleteListener mListener;
    /**
     * Read once from preferences in the constructor, so a login change after construction is not
     * seen by this adapter.
     */
    private String mUserId;
    /**
     * When it equals Module.workflowStat, fillValues allows swiping only on conditions created by
     * the current user; null or any other module allows swiping on every row.
     */
    private Module mModule;
    public interface IDeleteListener {
        void onDelete(AdvanceSearchCommonConditionVo vo);
        void onMove();
        void onMoveFinish();
    }
    public AdvanceSearchConditionAdapter(List<AdvanceSearchCommonConditionVo> list,
            IDeleteListener listener,Context context) {
        mList = list;
        mListener = listener;
        mUserId = SharedPreferencesUtil.getLoginUserId(context);
    }

    public void setModule(Module module){
        mModule = module;
    }
    /**
     * Returns the row that most recently finished opening; it is set in onOpen, and nothing here
     * resets it when that row closes, so it can be null or refer to a closed row.
     */
    public SwipeLayout getOpenSwipeLayout() {
        return openSwipeLayout;
    }

    private SwipeLayout openSwipeLayout;

    /**
     * Removes the first element equal to vo and redraws; a null or empty list does nothing, and a
     * vo not in the list still triggers a redraw.
     */
    public void remove(AdvanceSearchCommonConditionVo vo) {
        if (mList == null) {
            return;
        }
        if (mList.size() > 0) {
            mList.remove(vo);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_relevance, null);
        SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        swipeLayout.setSwipeEnabled(true);
        // Both start-open and start-close report onMove, and both settled states, onOpen and
        // onClose, report onMoveFinish, so the listener does not learn the swipe direction.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                if (mListener != null) {
                    mListener.onMoveFinish();
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset,
                                 int topOffset) {
                // you are swiping.
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mListener != null) {
                    mListener.onMove();
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (mListener != null) {
                    mListener.onMove();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Recorded before notifying, so the listener can already read it through
                // getOpenSwipeLayout inside onMoveFinish.
                openSwipeLayout = layout;
                if (mListener != null) {
                    mListener.onMoveFinish();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel,
                                      float yvel) {
            }
        });
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        final SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView lastContent = (TextView) convertView
                .findViewById(R.id.tv_content);
        TextView lastUpdateTime = (TextView) convertView
                .findViewById(R.id.tv_time);
        TextView del = (TextView) convertView.findViewById(R.id.tv_delete);
        final AdvanceSearchCommonConditionVo conditionVo = mList.get(position);
        String name = conditionVo.getName();
        if (!TextUtils.isEmpty(name)) {
            title.setText(name);
        } else {
            // Cleared explicitly so a recycled row never keeps the previous condition's name.
            title.setText("");
        }
        // Content and time are hidden on every row; only the title is shown.
        lastContent.setVisibility(View.GONE);
        lastUpdateTime.setVisibility(View.GONE);
        del.setClickable(true);
        if(mModule != null && mModule == Module.workflowStat){
            //流程统计只有创建者有删除权限
            if(TextUtils.isEmpty(conditionVo.getCreatorId()) || TextUtils.isEmpty(mUserId) || !conditionVo.getCreatorId().equals(mUserId)){
                swipeLayout.setSwipeEnabled(false);
            }else{
                // Swipe state is set on every branch because a recycled row keeps whatever state
                // its previous binding left.
                swipeLayout.setSwipeEnabled(true);
            }
        }else{
            swipeLayout.setSwipeEnabled(true);
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row closes before the listener is told, so it is not left open whether or
                // not the condition is then removed.
                swipeLayout.toggle(true);
                if (mListener != null) {
                    mListener.onDelete(conditionVo);
                }
            }
        });
    }

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and fillValues index the list without a
        // check.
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

}
