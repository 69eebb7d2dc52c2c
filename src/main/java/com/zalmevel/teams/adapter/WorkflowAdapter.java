/*
 * Backs a swipeable list of workflow requests. Each row shows a request's title, serial number,
 * creator, date and status marks, and a three-button menu on its right edge. generateView builds a
 * row once and wires the swipe and reveal listeners. fillValues rebinds that row to the item at a
 * position each time it is shown. Both methods forward user actions to a single
 * FlowRequestAdapterCallback. mList is held by reference and can be replaced, added to without
 * duplicate ids, sorted by a type string or pruned by id; the batch-edit and checkbox flags and
 * the shared list of selected ids change how rows are drawn.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.util.PinyinUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WorkflowAdapter extends BaseSwipeAdapter{

    private LayoutInflater inflater;
    private List<FlowRequest> mList;

    private Context mContext;
    private WorkflowManage mWorkflowManage = null;
    private FormManage mFormManage = null;

    /**
     * When true, fillValues shows each row's selection checkbox and ticks it according to
     * mSelectedIdS.
     */
    private boolean isShowEditCheckBox;
    /**
     * Batch-edit mode: bound rows get a white background and no status flag, and rows built while
     * it is set cannot be swiped. Swipe is only turned off in generateView, so this must be set
     * before rows are built.
     */
    private boolean isFromBatchEdit;
    /**
     * Ids of the ticked rows. setSelectedIdList replaces this with the caller's list by reference,
     * and getSelectedList hands back that same list, so caller and adapter read and change one
     * object.
     */
    private ArrayList<String> mSelectedIdS = new ArrayList<String>();

    private String mLoginUserId;
    private WatchingManage mWatchingManage;

    /** 默认排序TAB */
    public static final int SORT_FLOW_DEFAULT = 4;
    /** 名称排序TAB */
    public static final int SORT_FLOW_NAME = 0;
    /** 创建时间排序TAB */
    public static final int SORT_FLOW_CREATETIME = 1;
    /** 评论时间排序TAB */
    public static final int SORT_FLOW_COMMENTTIME = 2;
    /** 创建者排序TAB */
    public static final int SORT_FLOW_CREATOR = 3;
    /** 类型排序TAB */
    public static final int SORT_FLOW_TYPE = 5;
    private int mScreenWidth;

    public WorkflowAdapter(Context context) {
        mContext = context;
        mWatchingManage = WatchingManage.getInstance(mContext);
        // Read once here; the follow state shown in each row is checked against this user.
        mLoginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        mList = new ArrayList<FlowRequest>();
        mWorkflowManage = WorkflowManage.getInstance(context);
        mFormManage = FormManage.getInstance(context);
        inflater = LayoutInflater.from(mContext);
    }

    public interface FlowRequestAdapterCallback {
        void onSwipeStartOpen();
        void onSwipeStartClose();
        void onSwipeUpdate();
        void onFollowMenuClick(FlowRequest flowRequest, View swipeView, View itemView);
        void onSharedMenuClick(FlowRequest flowRequest, View swipeView, View itemView);
        void onWeixinMenuClick(FlowRequest flowRequest, View swipeView, View itemView);
        void onHandlerRelease();
    }

    /**
     * Receiver of swipe and menu events. Every forward checks it for null, so with none set,
     * swipes and menu taps report nothing.
     */
    private FlowRequestAdapterCallback customerAdapterCallback;

    public void setFlowRequestAdapterCallback(FlowRequestAdapterCallback customerCallback) {
        customerAdapterCallback = customerCallback;
    }


    /**
     * Empties mList in place, so a list passed to setFlowRequestList is also emptied for its
     * owner; the view is then refreshed.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setIsShowCheckBox(boolean flag) {
        isShowEditCheckBox = flag;
    }

    public void setFromBatchEdit(boolean isFromBatchEdit) {
        this.isFromBatchEdit = isFromBatchEdit;
    }

    public void setSelectedIdList(ArrayList<String> mSelectedIdS) {
        this.mSelectedIdS = mSelectedIdS;
    }

    public ArrayList<String> getSelectedList() {
        return mSelectedIdS;
    }

    /**
     * Keeps the given list itself rather than a copy and does not refresh, so call
     * notifyDataSetChanged afterwards. Passing null makes getCount report 0.
     */
    public void setFlowRequestList(ArrayList<FlowRequest> list) {
        mList = list;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_all_child_item_fresco, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // Swipe is only switched off here, never back on, so a row built in batch edit stays
        // unswipeable.
        if (isFromBatchEdit) {
            swipeLayout.setSwipeEnabled(false);
        }
        // The menu sits on the right edge, so the row is dragged leftwards to reveal it.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        // As the menu opens, fraction grows from 0 to 1. Each visible button is offset by minus
        // the widths of the buttons up to and including it, times (1 - fraction), so the buttons
        // slide into place together.
        swipeLayout.addRevealListener(R.id.menu_linearlayout, new SwipeLayout.OnRevealListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReveal(View child, SwipeLayout.DragEdge edge, float fraction, int distance) {
                Log.i("onReveal", "fraction:"+fraction);
                Log.i("onReveal", "distance:"+distance);
                // With itemNum at 0 the follow button's offset is always 0, so it stays put while
                // finish and delete slide.
                int itemNum = 0;
                View componentView = child.findViewById(R.id.follow);
                if (componentView.getVisibility() != View.GONE) {
                    ViewHelper.setTranslationX(componentView, itemNum * (1 - fraction));
                }

                componentView = child.findViewById(R.id.finish);
                // finish counts as width 0 when it is gone, so delete's offset then depends only
                // on its own width.
                int width = componentView.getWidth();
                if (componentView.getVisibility() == View.GONE) {
                    width = 0;
                } else {
                    ViewHelper.setTranslationX(componentView,(-(itemNum + width))*(1-fraction));
                }

                componentView = child.findViewById(R.id.delete);
                int deleteWidth = componentView.getWidth();
                if (componentView.getVisibility() != View.GONE) {
                    // Example: finish 120 px wide, delete 100 px wide, fraction 0.5. finish sits
                    // at -60 and delete at -110; at fraction 1 both reach 0.
                    ViewHelper.setTranslationX(componentView,(-(itemNum + width + deleteWidth))*(1-fraction));
                }
            }
        });
        // Start-open, start-close, update and hand-release events are forwarded to the callback;
        // onOpen and onClose are not.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onSwipeStartOpen();
                }

            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onSwipeStartClose();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onSwipeUpdate();
                }

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onHandlerRelease();
                }
            }
        });
        return v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void fillValues(final int childIndex, final View itemView) {
        LinearLayout childItemLayout = (LinearLayout)itemView.findViewById(R.id.child_item_fresco_linearlayout);
        TextView title = (TextView) itemView.findViewById(R.id.tv_title);
        TextView subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        TextView date = (TextView) itemView.findViewById(R.id.tv_date);
        FrescoView user = (FrescoView) itemView.findViewById(R.id.iv_user);
        ImageView status_flag = (ImageView) itemView.findViewById(R.id.status_flag);
        TextView tvManger = (TextView) itemView.findViewById(R.id.tv_manager);
        TextView cc_flag = (TextView) itemView.findViewById(R.id.workflow_list_cc_flag);
        LinearLayout flag_linearlayout = (LinearLayout)itemView.findViewById(R.id.workflow_list_flag_linearlayout);
        TextView tv_title_workflow = (TextView)itemView.findViewById(R.id.tv_title_workflow);
        TextView plan_finishTime = (TextView) itemView.findViewById(R.id.plan_finishTime);
        TextView entruster = (TextView) itemView.findViewById(R.id.entruster);

        TextView follow = (TextView) itemView.findViewById(R.id.follow);
        TextView finish = (TextView) itemView.findViewById(R.id.finish);
        TextView delete = (TextView) itemView.findViewById(R.id.delete);

        if (isFromBatchEdit)
        {
            childItemLayout.setBackgroundResource(R.drawable.ll_item_selector_white);
        }
        else
        {
            childItemLayout.setBackgroundResource(R.drawable.ll_item_selector);
        }

        CustomCheckBox editCheckBox = (CustomCheckBox)itemView.findViewById(R.id.workflow_edit_checkbox);
        // The checkbox does not take taps itself; its tick is driven only from mSelectedIdS below.
        editCheckBox.setClickable(false);

        if (isShowEditCheckBox) {
            editCheckBox.setVisibility(View.VISIBLE);
        }
        else
        {
            editCheckBox.setVisibility(View.GONE);
        }

        // The follow view is labelled as share, finish as the Weixin entry and delete as the
        // follow toggle. The click listeners further down are wired to these roles, not to the
        // view ids.
        follow.setText(mContext.getResources().getString(R.string.share_seletor));
        follow.setBackgroundResource(R.color.color_40D8AD);

        finish.setText(mContext.getResources().getString(R.string.nav_wechat));
        finish.setBackgroundResource(R.color.color_24CEF6);

        delete.setBackgroundResource(R.color.color_FFD111);
        final FlowRequest item = getItem(childIndex);

        if (editCheckBox.getVisibility() == View.VISIBLE) {
            // The tick is brought in line with whether the item's id is in mSelectedIdS, and the
            // checkbox is only changed when the two differ. With no selected ids, no item or no
            // item id, it is cleared.
            if (mSelectedIdS != null && mSelectedIdS.size() > 0 && item != null && !TextUtils.isEmpty(item.getId())) {
                if (editCheckBox.isChecked() && !mSelectedIdS.contains(item.getId())) editCheckBox.setChecked(false);

                if (!editCheckBox.isChecked() && mSelectedIdS.contains(item.getId())) editCheckBox.setChecked(true);

            } else {
                editCheckBox.setChecked(false);
            }
        }

        // For a null item everything below is skipped, leaving texts and listeners as they were
        // last bound.
        if (item != null) {
            if (isFromBatchEdit) {
                status_flag.setVisibility(View.GONE);
            } else {
                status_flag.setVisibility(View.VISIBLE);
            }

            // The flag is first reset to transparent. A new comment turns it green, and unread
            // then overrides with red, so an unread item with a new comment shows red.
            status_flag.setBackgroundResource(android.R.color.transparent);
            // 是否有新评论
            if (item.isNewConment()) {
                status_flag.setBackgroundResource(R.drawable.sharp_green_workflow);
            }

            // 是否未读
            if (item.isUnread()) {
                status_flag.setBackgroundResource(R.drawable.sharp_red_workflow);
            }

            if(item.getName() != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(item.getName());
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText("");
            }

            date.setText(String.format("%s", Utility.getMonthDayDisplay(item.getCreateTime())));

            // 是否抄送
            if (item.isCarbonCopy()) {
                cc_flag.setVisibility(View.VISIBLE);
            }
            else {
                cc_flag.setVisibility(View.GONE);
            }

            // 是否是代理
            if (!TextUtils.isEmpty(item.getEntruster())) {
                entruster.setVisibility(View.VISIBLE);
            } else {
                entruster.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(Constants.mSelectedLoadType) || !Constants.mSelectedLoadType.equals("todo")) {
                /** 不是待办 */
                plan_finishTime.setVisibility(View.GONE);
                tv_title_workflow.setVisibility(View.GONE);
                flag_linearlayout.setVisibility(View.GONE);
            } else {
                if (null != item) {
                    flag_linearlayout.setVisibility(View.VISIBLE);
                    // 流程名称
                    if (!TextUtils.isEmpty(item.getName())) {
                        // With a name, the plain title is hidden and the name moves to
                        // tv_title_workflow. With no name, the plain title stays visible and
                        // empty.
                        title.setVisibility(View.GONE);
                        tv_title_workflow.setVisibility(View.VISIBLE);
                        tv_title_workflow.setText(item.getName());
                    }

                    //需要完成日期
                    if (null != item.getCurrentStep() && item.getCurrentStep().getPlanFinishTime() != 0) {
                        plan_finishTime.setVisibility(View.VISIBLE);
                        plan_finishTime
                                .setText(Utility.getWorkflowPlanFinishTimeString(mContext,
                                        item.getCurrentStep().getPlanFinishTime())
                                        + mContext.getString(R.string.work_flow_finish_time_text));
                        // The badge is green while System.currentTimeMillis() is below the plan
                        // finish time, and orange once that time is reached or passed.
                        if (System.currentTimeMillis() < item.getCurrentStep().getPlanFinishTime()) {
                            plan_finishTime.setBackgroundResource(R.drawable.sharp_green);
                            plan_finishTime.setTextColor(mContext.getResources().getColor(R.color.workflow_list_green));
                        } else {
                            plan_finishTime.setBackgroundResource(R.drawable.sharp_orange);
                            plan_finishTime.setTextColor(mContext.getResources().getColor(R.color.workflow_list_orange));
                        }
                    } else {
                        plan_finishTime.setVisibility(View.GONE);
                    }
                    WindowManager wm = (WindowManager) mContext
                            .getSystemService(Context.WINDOW_SERVICE);
                    mScreenWidth = wm.getDefaultDisplay().getWidth();
                    if (null != itemView)
                        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int dateWidth = date.getMeasuredWidth();
                    // Title cap is screen width minus 80 dp minus the date width. For example, a
                    // 1080 px screen, 80 dp converting to 240 px and a 150 px date leave 690 px.
                    tv_title_workflow.setMaxWidth(mScreenWidth - Utility.dip2px(mContext, 80) - dateWidth);
                }
            }
            // A non-zero finish time marks the request finished, so its title is struck through
            // and dimmed.
            if (item.getFinishTime() != 0) {
                title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                title.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
            } else {
                title.getPaint().setFlags(0);
                title.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
            }
            // Both branches above overwrite every paint flag, anti-aliasing included, so
            // anti-aliasing is turned back on here.
            title.getPaint().setAntiAlias(true);
            item.getmForm();

            if (!TextUtils.isEmpty(item.getSerNum())) {
                subtitle.setText(item.getSerNum());
            } else {
                subtitle.setText("");
            }

            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getName())) {
                tvManger.setText(item.getCreator().getName());
            } else {
                tvManger.setText("");
            }

            FrescoView.displayUserAvatarP3(user, item.getCreator());

            // The toggle reads "cancel follow" or "follow" depending on whether the login user
            // already follows this request in the workflow module.
            if(mWatchingManage.isFollowedByUser(mLoginUserId, item.getId(), com.zalmevel.teams.model.Module.workflow)) {
                delete.setText(mContext.getResources().getString(R.string.nav_follow_cancel));
            } else {
                delete.setText(mContext.getResources().getString(R.string.nav_follow));
            }

            // Each listener looks up mList at childIndex when tapped. The callback therefore gets
            // whatever item holds that position at tap time, along with the tapped view and the
            // row.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View sharedView) {
                    if (customerAdapterCallback != null) {
                        customerAdapterCallback.onFollowMenuClick(mList.get(childIndex), sharedView, itemView);
                    }
                }
            };

            View.OnClickListener onWeixinClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View weixinView) {
                    if (customerAdapterCallback != null) {
                        customerAdapterCallback.onWeixinMenuClick(mList.get(childIndex), weixinView, itemView);
                    }
                }
            };

            View.OnClickListener shareClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View shareView) {
                    if (customerAdapterCallback != null) {
                        customerAdapterCallback.onSharedMenuClick(mList.get(childIndex), shareView, itemView);
                    }
                }
            };
            
            // Listeners are reattached on every bind, so a reused row reports its current
            // position.
            delete.setOnClickListener(onClickListener);
            finish.setOnClickListener(onWeixinClickListener);
            follow.setOnClickListener(shareClickListener);

            // The share entry appears only for items that allow sharing; the visibility of the
            // other two buttons is not changed here.
            if (item.canShare()) {
                follow.setVisibility(View.VISIBLE);
            } else {
                follow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        if(mList == null) return 0;
        return mList.size();
    }

    @Override
    public FlowRequest getItem(int position) {
        // There is no bounds check, so an index outside mList throws.
        return mList.get(position);
    }

    /**
     * Appends only a non-null request whose id is not already present. It does not refresh, so
     * callers notify afterwards.
     */
    public void addItem(FlowRequest flowRequest) {
        if(flowRequest!=null && !isExist(flowRequest))
            mList.add(flowRequest);
    }

    public List<FlowRequest> getAllItemList() {
        return mList;
    }

    /**
     * Linear scan by id. The incoming request's id must not be null, since equals is called on it.
     */
    private boolean isExist(FlowRequest flowRequest)
    {
        boolean bRet = false;
        for(FlowRequest t : mList){
            if(flowRequest.getId().equals(t.getId()))
            {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Sorts mList in place by a type key, then refreshes. The key must not be null because it
     * drives a string switch. Any key not handled, and flow_type, compares every pair as equal;
     * Collections.sort is stable, so the current order then stays.
     */
    public void sort(final String type) {
        Collections.sort(mList, new Comparator<FlowRequest>() {
            @Override
            public int compare(FlowRequest item1, FlowRequest item2) {
                Collator com = Collator.getInstance(Locale.CHINA);
                boolean flag;
                String t1;
                String t2;
                int ret = 0;
                switch (type) {
                    case "default"://默认
                        // Descending: with order times 5 and 9, item2 being larger returns 1, so
                        // the 9 comes first.
                        if (item2.getOrderTime() > item1.getOrderTime()) {
                            ret = 1;
                        } else if (item2.getOrderTime() < item1.getOrderTime()) {
                            ret = -1;
                        }
                        break;
                    case "name"://名称
                        String thisName = item1.getName();
                        String bName = item2.getName();
                        flag = false;
                        try {
                            // Names equal under the Chinese-locale collator compare as 0;
                            // otherwise the greater name sorts first, giving descending collation
                            // order. Any exception from the comparison makes the pair equal.
                            if (com.compare(thisName, bName) == 0) return 0;
                            flag = (com.compare(thisName, bName) > 0);
                        } catch (Exception e) {

                            e.printStackTrace();
                            return ret;
                        }

                        if (flag) {
                            ret = -1;
                        } else {
                            ret = 1;
                        }

                        break;
                    case "create_time"://创建时间

                        // Newest creation time first, following the same pattern as the default
                        // order.
                        if (item2.getCreateTime() > item1.getCreateTime()) {
                            ret = 1;
                        } else if (item2.getCreateTime() < item1.getCreateTime()) {
                            ret = -1;
                        }
                        break;
                    case "flow_type":
                        break;

                    case "last_comment_time"://最近评论时间

                        // Most recently commented first.
                        if (item2.getLastCommentTime() > item1.getLastCommentTime()) {
                            ret = 1;
                        } else if (item2.getLastCommentTime() < item1.getLastCommentTime()) {
                            ret = -1;
                        }
                        break;

                    case "creator"://创建人

                        // Creators are compared by their pinyin form. A missing creator becomes an
                        // empty string and so sorts before named ones.
                        t1 = item1.getCreator() != null ? PinyinUtils.getPingYin(item1
                                .getCreator().getName()) : "";
                        t2 = item2.getCreator() != null ? PinyinUtils.getPingYin(item2
                                .getCreator().getName()) : "";
                        // Negating t2.compareTo(t1) gives t1's order against t2, so the list runs
                        // ascending, for example "li" before "wang".
                        ret = -t2.compareTo(t1);//递增

                        break;
                }
                return ret;
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Removes only the first request whose id equals id, then refreshes; each request scanned must
     * have a non-null id. A null list returns at once without a refresh.
     */
    public void remove(String id) {
        if (mList == null)
            return;
        for (Iterator<FlowRequest> iterator = mList.iterator(); iterator.hasNext(); ) {
            FlowRequest flowRequest = iterator.next();
            if (flowRequest.getId().equals(id)) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when the list is sorted or items are removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, and generateView uses it to find the
        // SwipeLayout.
        return R.id.swipe;
    }

}
