package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.utils.GroupTagUtils;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.CustomGroupType;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.CustomGroupTypeManager;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {

    private List<UIMessage> searchMsgData = new ArrayList<>();
    private MessageAdapter adapter;
    private MsgAdvanceParam msg_advance;

    private Activity activity;
    private ListView listview;
    private View bottomMenu;
    private View forwardMenu;
    private View etCollectMenu;
    private View etToDOMenu;
    private RelativeLayout empty_view;
    private View loadfootview;
    private View listview_foot_progress;
    private TextView listview_foot_more;
    // 当前页
    private int pageNumber = 1;
    private boolean hasMoreMessage = true;
    private boolean isLoading = false;
    private boolean downLoading = false; //是否正在从服务端拉取数据
    private boolean hasGetLatest = false; // 是否已经获取最新数据
    private int showBottomBtn;
    private String headTitle;
    private String isSelectMsg;// 选择消息？
    private String keyword;
    private String jumpMsgId;
    private boolean isFromJump;
    private ChatTarget chatTarget;
    private LinearLayout llMultiOperate;

    /** 记录正在加载的起始消息ID，防止重复请求*/
    private String loadingStartMsgId = null;

    private ImageView img_group_type;
    private LinearLayout tagLayout;
    private int groupTagMask;

    private GroupInfo mGroupInfo;

    private boolean isSupportGroupMark = IMUtils.isSupportGroupMark();

    /**
     * Sets or clears the bits of groupTypeMask in groupTagMask, then syncs tagLayout so there is
     * one child per set bit. Each child is tagged with its type as an Integer. For example, mask 5
     * (all-staff 1 + external 4) with showTag false for 4 leaves 1.
     */
    private void showGroupTypeViews(int groupTypeMask, boolean showTag) {
        // When group marks are supported, the entity bit is never toggled through this method.
        if (isSupportGroupMark && groupTypeMask == 8) {
            return;
        }
        // The external bit changes only when GroupTagUtils allows the out or cross tag. Otherwise
        // the mask is left untouched.
        if (groupTypeMask == 4
                && !GroupTagUtils.isShowOutOrCrossTag(false, ChatInfoUtils.getShowOut())) {
            return;
        }

        if (showTag) {
            groupTagMask = groupTagMask | groupTypeMask;
        } else {
            groupTagMask = groupTagMask & ~groupTypeMask;
        }

        CustomGroupType customGroupType = null;
        if (mGroupInfo != null) {
            customGroupType = CustomGroupTypeManager.getInstance().getCustomGroupType(mGroupInfo.gt_id);
        }
        String entityGroupName = mGroupInfo != null ? IMUtils.
                getEntityTypeNameForShow(mGroupInfo.ext) : LanguageUtil.getTextFromId(getActivity(), "52996", "事项");
        //分别代表 自定义群标签 实体群 外部群 部门群 全员群 话题群
        int[] types = new int[]{268435456, 8, 4, 2, 1, 16};
        // groupTypeStr, color and types share indexes: 0 custom mark, 1 entity, 2 external, 3
        // department, 4 all-staff, 5 topic.
        String[] groupTypeStr = new String[]{CustomGroupType.getShow(customGroupType, mGroupInfo),
                entityGroupName, LanguageUtil.getTextFromId(getActivity(), "52997", "外部"),
                LanguageUtil.getTextFromId(getActivity(), "69393", "部门"),
                LanguageUtil.getTextFromId(getActivity(), "69392", "全员"),
                LanguageUtil.getTextFromId(getActivity(), "57260", "话题")};

        /**
         * 浅色主题下，自定义群标签的颜色由标签返回的颜色值决定，其余取自颜色资源
         * 深色主题下均为白色
         */
        int[] colorResArray = new int[]{R.color.group_tag_entity, R.color.group_tag_outer, R.color.group_tag_entity,
                R.color.group_tag_entity, R.color.group_tag_entity};
        // In the light theme, colorResArray fills color[1..5]. color[0] is set only when a custom
        // group type exists. Otherwise it stays 0.
        int[] color = new int[6];
        if (ThemeUtils.isLightTheme()) {
            if (customGroupType != null) {
                try {
                    color[0] = Color.parseColor(customGroupType.getColor());
                } catch (Exception e) {
                    color[0] = ContextCompat.getColor(mContext, R.color.group_tag_entity);
                }
            }
            for (int i = 0; i < colorResArray.length; i++) {
                color[i + 1] = ContextCompat.getColor(mContext, colorResArray[i]);
            }
        } else {
            for (int i = 0; i < color.length; i++) {
                color[i] = Color.WHITE;
            }
        }

        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            View tagView = null;
            if (tagLayout != null) {
                for (int j = 0; j < tagLayout.getChildCount(); j++) {
                    View view = tagLayout.getChildAt(j);
                    // getTag returns an Object, so the type is boxed before comparing. Finding an
                    // existing child keeps a type from being added twice.
                    if (Integer.valueOf(type).equals(view.getTag())) {
                        tagView = view;
                        break;
                    }
                }
            }

            if ((groupTagMask & type) != 0) {
                // The skip happens before the removal branch, so an existing custom-mark view
                // stays in place.
                if (type == 268435456 && (!isSupportGroupMark || TextUtils.isEmpty(groupTypeStr[i]))) {
                    continue;
                }
                if (tagView == null) {
                    try {
                        // The view is inflated without a parent. Its layout params are supplied
                        // when it is added below.
                        tagView = LayoutInflater.from(requireActivity()).inflate(R.layout.view_toolbar_title_tag, null);
                        tagView.setTag(type);
                        RoundTextView textView = tagView.findViewById(R.id.tv_title_tag);
                        ImageView statusView = tagView.findViewById(R.id.iv_topic_status);
                        // Here the topic status depends on the groupTypeMask argument, while the
                        // refresh branch below checks the loop's type.
                        if (groupTypeMask == 16) {
                            if (mGroupInfo != null && mGroupInfo.ext != null) {
                                statusView.setVisibility(View.VISIBLE);
                                if (2 == mGroupInfo.ext.status) {
                                    statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                                } else {
                                    statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                                }
                            } else {
                                statusView.setVisibility(View.GONE);
                            }
                        } else {
                            statusView.setVisibility(View.GONE);
                        }
                        if (isSupportGroupMark) {
                            if (type == 268435456) {
                                int maxWidth = getResources().getDimensionPixelSize(
                                        com.zalmevel.app.imkit.R.dimen.group_mark_max_width);
                                textView.setMaxWidth(maxWidth);
                                textView.setSingleLine();
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mGroupInfo != null && (mGroupInfo.isEntityGroup()
                                                || mGroupInfo.isOutAndEntity() || mGroupInfo.isEntityAndTopic())
                                                && chatTarget.getConversationType() == ConversationType.GROUP) {
                                            IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                                        } else if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.gt_id)) {
                                            AppLandModeManager.getInstance().startGroupMarkDetail(mActivity, mGroupInfo.groupId,
                                                    mGroupInfo.gt_id, mGroupInfo.ext);
                                        }
                                    }
                                });
                            } else {
                                textView.setOnClickListener(null);
                            }
                        } else {
                            if (mGroupInfo != null && (mGroupInfo.isEntityGroup()
                                    || mGroupInfo.isOutAndEntity() || mGroupInfo.isEntityAndTopic())
                                    && chatTarget.getConversationType() == ConversationType.GROUP) {
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                                    }
                                });
                            } else {
                                textView.setOnClickListener(null);
                            }
                        }

                        textView.setTextColor(color[i]);
                        textView.getDelegate().setStrokeColor(color[i]);
                        textView.setText(groupTypeStr[i]);

                        int index = 0;
                        // The custom mark is always inserted first, at index 0.
                        if (type != 268435456) {
                            index = -1;
                            for (int j = 0; j < tagLayout.getChildCount(); j++) {
                                View view = tagLayout.getChildAt(j);
                                if (view.getTag() instanceof Integer) {
                                    // This compares each child's tag against the whole
                                    // groupTagMask, not against the single type being added. The
                                    // new tag goes before the first tagged child whose value
                                    // exceeds the mask. If none does, index stays -1 and addView
                                    // appends it at the end.
                                    if ((Integer) view.getTag() > groupTagMask) {
                                        index = j;
                                        break;
                                    }
                                }
                            }
                        }
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tagLayout.addView(tagView, index, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // refresh data
                    ImageView statusView = tagView.findViewById(R.id.iv_topic_status);
                    if (type == 16) {
                        if (mGroupInfo != null && mGroupInfo.ext != null) {
                            statusView.setVisibility(View.VISIBLE);
                            if (2 == mGroupInfo.ext.status) {
                                statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                            } else {
                                statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                            }
                        } else {
                            statusView.setVisibility(View.GONE);
                        }
                    } else {
                        statusView.setVisibility(View.GONE);
                    }
                    // On refresh, only the entity text and the custom mark's text and color are
                    // updated. Other tags keep what they were created with.
                    if (type == 8) {
                        ((RoundTextView) tagView.findViewById(R.id.tv_title_tag)).setText(groupTypeStr[i]);
                    }
                    if (type == 268435456 && isSupportGroupMark) {
                        RoundTextView textView = tagView.findViewById(R.id.tv_title_tag);
                        textView.setTextColor(color[i]);
                        textView.getDelegate().setStrokeColor(color[i]);
                        textView.setText(groupTypeStr[i]);
                    }
                }
            } else {
                // A cleared bit removes the matching child, if one exists.
                if (tagView != null) tagLayout.removeView(tagView);
            }
        }
    }

    private void initView() {
        // getArguments is dereferenced directly, so the fragment must be created with arguments.
        Bundle args = getArguments();
        showBottomBtn = args.getInt("show_bottom_btn", 0);
        msg_advance = args.getParcelable("msg_advance");
        if (msg_advance != null) {
            // cond is read without a null check whenever msg_advance is present.
            keyword = msg_advance.cond.key;
            jumpMsgId = msg_advance.cond.msgId;
            // A non-empty msgId switches the list into two-way jump paging.
            isFromJump = !TextUtils.isEmpty(jumpMsgId);
        }
        chatTarget = args.getParcelable("chatTarget");
        isSelectMsg = args.getString("isSelectMsg");
        if (chatTarget != null) {
            headTitle = chatTarget.getName();
        }
        img_group_type = (ImageView) findViewById(R.id.img_group_type);
        if (ThemeUtils.isLightTheme()) {
            getTopBar().setTitleTextColorInt(Color.BLACK);
        }
        tagLayout = (LinearLayout) getTopBar().findViewById(com.zalmevel.app.basekit.R.id.tagLayout);
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP &&
                !TextUtils.isEmpty(AppCache.getGroupRemark(chatTarget.getGroupId()))) {
            getTopBar().setTitle(AppCache.getGroupRemark(chatTarget.getGroupId()));
            getTopBar().setSubTitle(headTitle);
        } else {
            getTopBar().setTitle(headTitle);
        }
        handleMarkUi();

        if (chatTarget != null && chatTarget.isSecretMode()) {
            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
        } else {
            getTopBar().getTopBarHelper().setChatSecretViewGone();
        }

        //输入栏下面的3个按钮
        bottomMenu = findViewById(R.id.et_bottom_menu);
        llMultiOperate = (LinearLayout) findViewById(R.id.ll_multi_operate);
        forwardMenu = findViewById(R.id.et_forward_menu);
        etCollectMenu = findViewById(com.zalmevel.app.imkit.R.id.et_collect_menu);
        etToDOMenu = findViewById(com.zalmevel.app.imkit.R.id.et_todo_menu);
        forwardMenu.setOnClickListener(this);
        etCollectMenu.setOnClickListener(this);
        etToDOMenu.setOnClickListener(this);

        //数据为空部分
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        TextView tv_show = empty_view.findViewById(R.id.tv_empty);
        tv_show.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
        empty_view.setVisibility(View.GONE);

        //消息list
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MessageAdapter(headTitle);
        listview.setAdapter(adapter);


        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        // Footer positions come after all adapter rows, which is what the scroll check relies on.
        listview.addFooterView(loadfootview);
        listview_foot_more = loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);
        initSelectHelper();
        //滚动到顶部或底部时加载更多消息
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // In jump mode the list pages both ways. Reaching the top asks for newer messages,
                // and reaching the footer asks for older ones. The page-number path below is used
                // only when isFromJump is false.
                if (isFromJump) {
                    if (isFromJump && !downLoading && view.getFirstVisiblePosition() == 0) {
                        onJumpDownFetch();
                    } else if (!isLoading && view.getLastVisiblePosition() >= adapter.getCount()) {
                        onJumpUpFetch(null);
                    }
                } else if (!isLoading && (view.getLastVisiblePosition() >= adapter.getCount())
                        && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && hasMoreMessage) {
                    // isLoading is set before initData so later scroll events do not request the
                    // same page again.
                    loadingProgressStatus();
                    isLoading = true;
                    pageNumber++;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    //从后端向前端拉去数据
    private void onJumpDownFetch() {
        // Only one downward fetch runs at a time, and none runs once the newest page has been
        // reached.
        if (hasGetLatest || downLoading) return;
        final String startMsgId = IMUtils.getStartMsgId(searchMsgData);

        // With no start id nothing is requested and downLoading stays false.
        if (startMsgId == null) return;
        downLoading = true;
        //从startMsgId 开始获取最新的消息
        WeaverIMClient.getInstance().getMessageList(chatTarget,
                IMUtils.getBeforeId(startMsgId), WeaverIMClient.getMaxMsgId(), new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> uiMessageList, boolean isLastPage) {
                        LogUtils.d(TAG, "onDownFetch success，list: " + uiMessageList.size());
                        downLoading = false;
                        // The page is reversed before it is prepended at index 0, so its order
                        // matches the order already kept in searchMsgData.
                        Collections.reverse(uiMessageList);

                        int index = 0, top = 0;
                        try {
                            index = listview.getFirstVisiblePosition();
                            // The first visible child's top offset is captured before the data
                            // changes, so the scroll position can be restored below. It is 0 when
                            // there is no child.
                            View v = listview.getChildAt(0);
                            if (v != null) top = v.getTop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        searchMsgData.addAll(0, uiMessageList);
                        adapter.notifyDataSetChanged();

                        try {
                            // Keeps the viewport still after prepending. For example, with first
                            // visible index 3, its top at -12 and 15 new messages, this selects
                            // position 18 at offset -12.
                            listview.setSelectionFromTop(index + uiMessageList.size(), top);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (isLastPage) hasGetLatest = true;
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        downLoading = false;
                        // A failed downward fetch also sets hasGetLatest, so no further downward
                        // fetch is tried after an error.
                        hasGetLatest = true;

                    }
                });


    }

    //从前端往后端拉去数据
    private void onJumpUpFetch(final String sId) {
        // Upward paging is skipped while another upward load runs or after the oldest page has
        // been reached.
        if (isLoading || !hasMoreMessage) return;
        String startMsgId = sId;

        if (TextUtils.isEmpty(startMsgId)) { // 从前端往后端拉取
            if (searchMsgData.isEmpty()) {
                // With nothing loaded yet, loading starts from the maximum message id.
                startMsgId = WeaverIMClient.getMaxMsgId();
            } else {
                int lastIndex = searchMsgData.size() - 1;
                UIMessage lastMsg = searchMsgData.get(lastIndex);
                //往前拉取
                startMsgId = IMUtils.getNextId(lastMsg.id);
                // A next id of "0" means there is nothing older, so paging in this direction stops
                // for good.
                if ("0".equals(startMsgId)) {
                    LogUtils.d(TAG, "start msg from 0? hasGetLastPage = true");
                    hasMoreMessage = false;
                    return;
                }
            }
        }

        // The same start id twice in a row is ignored. Both callbacks reset loadingStartMsgId, so
        // the same id can be requested again once the earlier request has finished.
        if (TextUtils.equals(loadingStartMsgId, startMsgId)) {
            LogUtils.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startMsgId);
            return;
        } else {
            loadingStartMsgId = startMsgId;
        }

        isLoading = true;
        loadingProgressStatus();
        WeaverIMClient.getInstance().getServerMessageList(chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> uiMessageList, boolean isLastPage) {
                isLoading = false;
                // Clearing the pending start id lets a later request with the same id go through.
                loadingStartMsgId = null;

                // hasMoreMessage may have turned false while this request was running, because a
                // "0" next id was met. The page is then dropped, but the handler is still
                // notified.
                if (!hasMoreMessage) {
                    handler.sendEmptyMessage(1);
                    return;
                }

                hasMoreMessage = !isLastPage;
                if (uiMessageList != null && uiMessageList.size() > 0) {
                    searchMsgData.addAll(uiMessageList);
                }
                handler.sendEmptyMessage(1);

                // 处理完上拉获取 再处理下拉获取
                if (!TextUtils.isEmpty(sId)) onJumpDownFetch();

            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                isLoading = false;
                loadingStartMsgId = null;

                handler.sendEmptyMessage(1);

            }
        });
    }

}
