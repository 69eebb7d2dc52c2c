package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.List;

/**
 * 未完成事项列表：每行为标题、负责人与时间；左滑出菜单：关注/取消关注、（任务）完成、分享
 */
public class UnFinishedThingsAdapter extends BaseSwipeAdapter {

    public interface MenuclickListener {
        void onFollowMenuClick(UnFinishThingsVo vo, View v, Module module);

        void onCompleteClick(UnFinishThingsVo vo, View v, Module module);

        void onShareClick(UnFinishThingsVo vo, View v, Module module);

        void onSwipeStartOpen();

        void onHandlerRelease();

        void onSwipeUpdate();

        void onSwipeStartClose();
    }

    private Context mContext;
    private List<UnFinishThingsVo> mList;
    private Module mModule;
    private MenuclickListener mListener;

    public UnFinishedThingsAdapter(Context context, List<UnFinishThingsVo> list, Module module) {
        mContext = context;
        mList = list;
        mModule = module;
    }

    public void setOnMenuclickListener(MenuclickListener listener) {
        mListener = listener;
    }

    public void setModule(Module module) {
        mModule = module;
    }

    public void setList(List<UnFinishThingsVo> list) {
        mList = list;
    }

    public List<UnFinishThingsVo> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UnFinishThingsVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    private TextView menuItem(int color) {
        TextView textView = new TextView(mContext);
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(color);
        return textView;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        SwipeLayout swipeLayout = new SwipeLayout(mContext);
        swipeLayout.setId(R.id.swipe);
        swipeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout menu = new LinearLayout(mContext);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.addView(menuItem(0xFFFF9800), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menu.addView(menuItem(0xFF4CAF50), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menu.addView(menuItem(ThemeUtils.getColorPrimary(mContext)), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeLayout.addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView surface = new TextView(mContext);
        int padding = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        surface.setPadding(padding, padding, padding, padding);
        surface.setBackgroundColor(0xFFFFFFFF);
        swipeLayout.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mListener != null) {
                    mListener.onSwipeStartOpen();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (mListener != null) {
                    mListener.onSwipeStartClose();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (mListener != null) {
                    mListener.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (mListener != null) {
                    mListener.onHandlerRelease();
                }
            }
        });
        return swipeLayout;
    }

    @Override
    public void fillValues(int position, View convertView) {
        final UnFinishThingsVo vo = mList.get(position);
        SwipeLayout swipeLayout = (SwipeLayout) convertView;
        LinearLayout menu = (LinearLayout) swipeLayout.getChildAt(0);
        TextView surface = (TextView) swipeLayout.getChildAt(1);
        StringBuilder text = new StringBuilder();
        if (vo.getTitle() != null) {
            text.append(vo.getTitle());
        }
        if (vo.getName() != null || vo.getTimeStr() != null) {
            text.append('\n').append(vo.getName() == null ? "" : vo.getName())
                    .append("  ").append(vo.getTimeStr() == null ? "" : vo.getTimeStr());
        }
        surface.setText(text.toString());

        TextView follow = (TextView) menu.getChildAt(0);
        follow.setText(vo.isWatched() ? R.string.str_cancel_watch : R.string.follow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFollowMenuClick(vo, v, mModule);
                }
            }
        });
        TextView complete = (TextView) menu.getChildAt(1);
        // 只有任务可在列表中完成
        complete.setVisibility(mModule == Module.task ? View.VISIBLE : View.GONE);
        complete.setText(R.string.finish);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCompleteClick(vo, v, mModule);
                }
            }
        });
        TextView share = (TextView) menu.getChildAt(2);
        share.setText(R.string.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareClick(vo, v, mModule);
                }
            }
        });
    }
}
