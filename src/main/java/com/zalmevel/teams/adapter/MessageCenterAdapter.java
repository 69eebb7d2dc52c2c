/*
 * Backs a swipeable message-center list: setData supplies MessageEntity rows, and for each row the
 * swipe base class calls generateView to inflate the item layout and fillValues to bind title,
 * time, summary text, badge, icon and swipe-menu buttons. The numeric entity type picks the
 * summary text and a built-in icon, while types 19, 20 and 21 go through computerRecentChatBmp.
 * That method loads avatars from a local PNG cache, the network or a generated image on an RxJava
 * io thread, then posts them back on the main thread. getItemViewType turns order, type and id
 * into a SWIPE_MENU_TYPE code that fillValues maps to pin, unpin and delete buttons. Every
 * notifyDataSetChanged also recomputes an unread total for the count callback.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.AnimateFirstDisplayListener;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CircleImageView;
import com.zalmevel.teams.custom.RightPointView;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Rows live in mList, which setData stores as the caller's own list object, so sort() and any
 * later change by the caller act on the same list the adapter reads.
 */
public class MessageCenterAdapter extends BaseSwipeAdapter {
    private List<MessageEntity> mList;
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    /**
     * Binding and avatar loading call mContext.get() directly, so they expect the context to still
     * be reachable while the list is on screen.
     */
    private WeakReference<Context> mContext;
    /**
     * options is for general images and falls back to ic_user_icon; serviceOptions is only for the
     * chat row whose id is "10000" and falls back to ic_launcher_round.
     */
    private DisplayImageOptions options, serviceOptions;
    /**
     * Receives the unread total each time notifyDataSetChanged runs; null means no total is
     * computed.
     */
    private IMessageCountUpdateCallback callback;
    /**
     * Gets swipe gestures and pin/delete taps; every use is null-checked, so rows work without a
     * listener.
     */
    private ISwipeItemClickListener swipeItemClickListener;
    //是否处于滚动状态
    private boolean scrollState = false;

    /**
     * 有置顶和删除功能
     */
    public static final int SWIPE_MENU_TYPE_TOP_DELETE = 3;
    /**
     * 没有置顶和删除功能
     */
    public static final int SWIPE_MENU_TYPE_NONE = 5;
    /**
     * 只有取消置顶功能
     */
    public static final int SWIPE_MENU_TYPE_ONLY_CALCELTOP = 2;
    /**
     * 只有置顶功能
     */
    public static final int SWIPE_MENU_TYPE_ONLYTOP = 1;
    /**
     * 有取消置顶和删除功能
     */
    public static final int SWIPE_MENU_TYPE_CANCELTOP_DELETE = 4;


    /**
     * Passing false calls notifyDataSetChanged, which rebinds the visible rows and recomputes the
     * unread total; passing true only records and logs the flag.
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;

        LogUtil.v(MessageCenterAdapter.class.getSimpleName(), "设置滚动：" + (scrollState ? "true" : "false"));
        if (!scrollState) {
            notifyDataSetChanged();
        }
    }

    /**
     * Both option sets decode as RGB_565, cache in memory and on disk, reset the view before
     * loading and stretch to the view size; they differ only in the placeholder shown while
     * loading, for an empty URI and on failure.
     */
    public MessageCenterAdapter(Context context) {
        mContext = new WeakReference<Context>(context);
        inflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_user_icon)
                .showImageForEmptyUri(R.drawable.ic_user_icon)
                .showImageOnFail(R.drawable.ic_user_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        serviceOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher_round)
                .showImageForEmptyUri(R.drawable.ic_launcher_round)
                .showImageOnFail(R.drawable.ic_launcher_round)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * A null list is accepted and shows as an empty list; the refresh also pushes a new unread
     * total to the callback.
     */
    public void setData(ArrayList<MessageEntity> messageCenters) {
        mList = messageCenters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which keeps the base class from ever asking fillValues
        // to bind one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across sort() or setData.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id; generateView looks it up through this method.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The listener attached here does not depend on the row, so it is set once per inflated
        // view, and fillValues only binds per-row data.
        View v = inflater.inflate(R.layout.list_item_msg_center, null);

        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // The menu is revealed by dragging from the right edge.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        // Gesture callbacks are forwarded without the row or offsets; onOpen and onClose are not
        // forwarded at all.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (swipeItemClickListener != null) {
                    swipeItemClickListener.onSwipeStartOpen();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (swipeItemClickListener != null) {
                    swipeItemClickListener.onSwipeStartClose();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (swipeItemClickListener != null) {
                    swipeItemClickListener.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (swipeItemClickListener != null) {
                    swipeItemClickListener.onHandlerRelease();
                }
            }
        });
        return v;
    }

    /**
     * Runs for every bind of a recycled view, so each visibility, text and listener it touches is
     * set again in every branch rather than left from a previous row.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        final CircleImageView imageView = convertView
                .findViewById(R.id.iv_icon);
        TextView titleTextView = convertView
                .findViewById(R.id.tv_title);
        TextView contentTextView = convertView
                .findViewById(R.id.tv_content);
        TextView timeTextView = convertView
                .findViewById(R.id.tv_time);

        View lineAll = convertView.findViewById(R.id.last_line);
        View lineLeft = convertView.findViewById(R.id.line_mid);

        RightPointView rightPointView = convertView.findViewById(R.id.point_v);
        View spaceView = convertView.findViewById(R.id.view_space);


        final TextView topTextView = convertView.findViewById(R.id.tv_top);
        final TextView deleteTextView = convertView.findViewById(R.id.tv_delete);

        // Safe to index here because the base class only binds positions below getCount(), which
        // is zero while mList is null.
        final MessageEntity itemData = mList.get(position);
        // The click listeners below capture this position at bind time; after a later sort the
        // callback still receives the position the row had when bound.
        final int index = position;
        // Only the last row shows the full-width divider and the trailing spacer; the others show
        // the inset divider. With three rows, position 2 takes the first branch.
        if (position == mList.size() - 1) {
            lineLeft.setVisibility(View.GONE);
            lineAll.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
        } else {
            lineLeft.setVisibility(View.VISIBLE);
            lineAll.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }

        // A null entry or type 0 gets an empty row: text and image are cleared and no listeners
        // are attached.
        if (itemData != null && itemData.getType() != 0) {
            titleTextView.setText(itemData.getName());

            // A last time of zero or less leaves the time blank instead of formatting it.
            if (itemData.getLastTime() > 0) {
                timeTextView.setText(Utility
                        .getCustomSmartDateTimeDisplay(itemData.getLastTime()));
            } else {
                timeTextView.setText("");
            }
            // Types 9 and 7 embed the count in fixed text, with non-positive numbers shown as 0; a
            // number of -3 gives "今天有(0)个要处理的日程".
            if (itemData.getType() == 9) {    //如果是日程
                int count = 0;
                if (itemData.getNumber() > 0) {
                    count = itemData.getNumber();
                }
                String content = "今天有(" + String.valueOf(count) + ")个要处理的日程";
                contentTextView.setText(content);

            } else if (itemData.getType() == 7) {    //如果是任务
                int count = 0;
                if (itemData.getNumber() > 0) {
                    count = itemData.getNumber();
                }
                String content = "今天有(" + String.valueOf(count) + ")个要到期的任务";
                contentTextView.setText(content);


            } else if (itemData.getType() == 26) {    //如果是分享
                contentTextView.setText("分享工作或参考信息");

            } else if (itemData.getType() == 27) {    //如果是动态
                contentTextView.setText("随时随地了解团队工作动态");

            } else if (itemData.getType() == 25) {    //如果是延时
                contentTextView.setText("又有任务、项目拖延了");

            } else if (itemData.getType() == 24) {// 待办实体
                contentTextView.setText("快速了解需要处理的任务、项目、审批");

            } else {
                // Any other type shows its own subtitle, or blank when the subtitle is null or
                // empty.
                if (!TextUtils.isEmpty(itemData.getSubTitle())) {
                    contentTextView.setText(itemData.getSubTitle());
                } else {
                    contentTextView.setText("");
                }
            }
            // The summary is read back from the view so the @-me prefix can be added to whichever
            // text the branches above chose, including the fixed texts; Html.fromHtml renders the
            // prefix in orange.
            String subT = contentTextView.getText().toString();
            if (itemData.getRecentChat() != null && itemData.getRecentChat().getIsAtme() == 1) {
                //有人@我时显示提示
                contentTextView.setText(Html.fromHtml("<font color=#ff7700>[有人@我]</font>" + subT));
            } else {
                contentTextView.setText(subT);
            }

            // Chat types 19, 20 and 21 truncate the title in the middle and use the common title
            // color; all other types truncate at the end.
            if (itemData.getType() == 19
                    || itemData.getType() == 20
                    || itemData.getType() == 21) {
                titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                titleTextView.setTextColor(mContext.get().getResources().getColor(R.color.common_text_title));
            } else {
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setTextColor(mContext.get().getResources().getColor(R.color.msg_center_title));
            }

            // Chat rows show the count badge with non-positive numbers as 0, never the point, and
            // get their icon from computerRecentChatBmp instead of a fixed drawable.
            if (itemData.getType() == 19
                    || itemData.getType() == 20
                    || itemData.getType() == 21) {
                if (itemData.getNumber() > 0) {
                    rightPointView.setRightTopNum(itemData.getNumber());
                } else {
                    rightPointView.setRightTopNum(0);
                }
                rightPointView.setShowPoint(false);
                computerRecentChatBmp(itemData, imageView);
            } else {
                // The point is cleared first so a recycled view does not keep it; only types 9, 7,
                // 10, 16, 24 and 25 turn it back on in the switch.
                rightPointView.setShowPoint(false);
                if (itemData.getNumber() > 0) {
                    rightPointView.setRightTopNum(itemData.getNumber());
                } else {
                    rightPointView.setRightTopNum(0);
                }
                switch (itemData.getType()) {
                    case 3:// 未读消息
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_unread));
                        break;
                    case 9:// 今天需要处理的日程
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_todayschedule));
                        rightPointView.setShowPoint(true);
                        break;
                    case 11:// 未读微博
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_unreadblog));
                        break;
                    case 4:// 最新看到我完成的任务或项目
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_newfinish));
                        break;
                    case 12:// 和我相关的 @ 我
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_atmine));
                        break;
                    case 5:// 最新看到我的评论
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_newcomment));
                        break;
                    case 17:// 评论我的微博
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_commentme_blog));
                        break;
                    case 18:// 回复我的微博
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_replayme_blog));
                        break;
                    case 6:// 与我相关的任务、项目提醒、新任务、任务完成、任务取消
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_reminder));
                        break;
                    case 8:// 新用户加入
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_newuserjoin));
                        break;
                    case 1:// 关注申请
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_watchapply));
                        break;
                    case 2:// 邀请用户入职
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_joincompanyapply));
                        break;
                    case 7:// 今天要到期的任务
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_todaytask));
                        rightPointView.setShowPoint(true);
                        break;
                    case 10:// 待处理审批
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_todoflow));
                        rightPointView.setShowPoint(true);
                        break;
                    case 16:// 主管通知
                        // For type 16 the entity's own flag decides both point and number; when
                        // the flag is off the number is forced to 0, overriding the count set
                        // above.
                        if (itemData.isShowPoint()) {
                            rightPointView.setShowPoint(true);
                            rightPointView.setRightTopNum(itemData.getNumber());
                        } else {
                            rightPointView.setShowPoint(false);
                            rightPointView.setRightTopNum(0);
                        }
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_superiors));
                        break;
                    case 15://公告通知
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_announce));
                        break;
                    case 14:// 申请接收通知
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_receiveapply));
                        break;
                    case 13:// 申请分享通知
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_sharedapply));
                        break;
                    case 26:// 团队分享
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_teamshare));
                        break;
                    case 27:// 工作动态
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_workdynamic));
                        break;
                    case 24:// 待办实体
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_unfinishedentity));
                        rightPointView.setShowPoint(true);
                        // Types 24 and 25 set the raw number again after the clamped value above,
                        // so a negative number reaches the badge unchanged.
                        rightPointView.setRightTopNum(itemData.getNumber());
                        break;
                    case 25:// 延时实体
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_msg_center_delayentity));
                        rightPointView.setShowPoint(true);
                        rightPointView.setRightTopNum(itemData.getNumber());
                        break;
                    // Types without a built-in icon load their image URL through the image loader,
                    // showing ic_user_icon while loading, for an empty URL and on failure.
                    default:
                        LogUtil.e(MessageCenterAdapter.class.getSimpleName(), itemData.getImg());
                        mImageLoader.displayImage(itemData.getImg(),
                                imageView, options, new AnimateFirstDisplayListener());
                        break;
                }
            }

            // The value 4 is SWIPE_MENU_TYPE_CANCELTOP_DELETE. The final else covers
            // SWIPE_MENU_TYPE_TOP_DELETE, since -1 only comes back for a null entry, which never
            // reaches this branch.
            if (4 == getItemViewType(position)) {
                topTextView.setVisibility(View.VISIBLE);
                deleteTextView.setVisibility(View.VISIBLE);
                topTextView.setText("取消置顶");
            } else if (SWIPE_MENU_TYPE_ONLY_CALCELTOP == getItemViewType(position)) {
                topTextView.setVisibility(View.VISIBLE);
                deleteTextView.setVisibility(View.GONE);
                topTextView.setText("取消置顶");
            } else if (SWIPE_MENU_TYPE_ONLYTOP == getItemViewType(position)) {
                topTextView.setVisibility(View.VISIBLE);
                deleteTextView.setVisibility(View.GONE);
                topTextView.setText("置顶");
            } else if (SWIPE_MENU_TYPE_NONE == getItemViewType(position)) {
                topTextView.setVisibility(View.GONE);
                deleteTextView.setVisibility(View.GONE);
            } else {
                topTextView.setVisibility(View.VISIBLE);
                deleteTextView.setVisibility(View.VISIBLE);
                topTextView.setText("置顶");
            }
            // Listeners are replaced on every bind so a reused view reports the entity and
            // position of its current row, not of the row it showed before.
            deleteTextView.setClickable(true);
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeItemClickListener != null) {
                        swipeItemClickListener.onDeleteItemClick(itemData, index);
                    }
                }
            });
            topTextView.setClickable(true);
            topTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeItemClickListener != null) {
                        swipeItemClickListener.onTopItemClick(itemData, index);
                    }
                }
            });

        } else {
            imageView.setImageBitmap(null);
            titleTextView.setText("");
            contentTextView.setText("");
            timeTextView.setText("");
        }
    }

    /**
     * 排序
     */
    public void sort() {
        // Sorts mList in place by MessageEntity's natural order without refreshing; callers call
        // notifyDataSetChanged afterwards so the rows and ids match the new order.
        if (mList != null && mList.size() >= 1) Collections.sort(mList);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (callback != null) {
            int count = 0;
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    MessageEntity item = mList.get(i);
                    if (item != null && item.getNumber() > 0) {
                        if (item.getType() != 9 &&
                                item.getType() != 7 &&
                                item.getType() != 16 &&
                                item.getType() != 10 &&
                                item.getType() != 24 &&
                                item.getType() != 25) {
                            count += item.getNumber();
                        }
                    }
                }

            }
            callback.onCountUpdate(count);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Menu codes 1 to 5 fit within the range 0 to 5 this allows, letting ListView recycle
        // views by menu layout.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry returns -1, which equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so its view is
        // not recycled by type.
        if (getItem(position) != null) {
            MessageEntity entity = (MessageEntity) getItem(position);
            int type = 4;   //一般会话
            // Types 26 and 27 never get a menu, whatever their order.
            if (entity.getType() == 26 || entity.getType() == 27) return 5;
            // A non-negative order selects the unpin variants and a negative order the pin
            // variants. Type 15 loses delete for admins, and type 19 loses it for id "10000". For
            // example, type 3 with order 0 keeps the default 4 and with order -1 gets 3.
            if (entity.getOrder() >= 0) {
                if (entity.getType() == 15) {
                    type = Utility.isAdmin(mContext.get()) ? SWIPE_MENU_TYPE_ONLY_CALCELTOP : SWIPE_MENU_TYPE_CANCELTOP_DELETE;
                } else if (entity.getType() == 19) {
                    type = "10000".equals(entity.getId()) ? SWIPE_MENU_TYPE_ONLY_CALCELTOP : SWIPE_MENU_TYPE_CANCELTOP_DELETE;
                }
            } else {
                if (entity.getType() == 15) {
                    type = Utility.isAdmin(mContext.get()) ? SWIPE_MENU_TYPE_ONLYTOP : SWIPE_MENU_TYPE_TOP_DELETE;
                } else if (entity.getType() == 19) {
                    type = "10000".equals(entity.getId()) ? SWIPE_MENU_TYPE_ONLYTOP : SWIPE_MENU_TYPE_TOP_DELETE;
                } else {
                    type = SWIPE_MENU_TYPE_TOP_DELETE;
                }
            }
            return type;
        } else
            return -1;
    }

    /**
     * 生成会话类型 图标icon
     */
    public void computerRecentChatBmp(final MessageEntity itemData, final CircleImageView imageView) {
        // The lock covers only the synchronous part; the Rx chains below finish on other threads
        // after it is released.
        synchronized (this) {
            if (itemData != null && imageView != null) {
                // The row with id "10000" always shows a fixed image loaded with serviceOptions.
                if ("10000".equals(itemData.getId())) {
                    String photoUrl = "http://cdn.vendor.example/app/img/logo/logo-72.png";
                    mImageLoader.displayImage(photoUrl,
                            imageView, serviceOptions, new AnimateFirstDisplayListener(imageView));
                } else {
                    if (itemData.getRecentChat() != null) {
                        // For a direct chat the avatar id doubles as the cache file name: an id
                        // "ab12" is stored as "ab12.png" in the temp images folder.
                        if (!itemData.getRecentChat().isChannel()) {
                            if (itemData.getRecentChat().getUser() != null) {
                                EmployeeInfo user = itemData.getRecentChat().getUser();
                                String id = user.getAvatar() != null && user.getAvatar().getP3() != null ? user.getAvatar().getP3() : "";
                                final String s1 = user.getUsername() != null ? user.getUsername() : "";
                                if (!TextUtils.isEmpty(id)) {
                                    final String nameTag = id + ".png";
                                    // The cached file is read on the calling thread; only a cache
                                    // miss moves work onto the io scheduler.
                                    Bitmap bmp = getLocalBitmap(nameTag);
                                    if (bmp != null) {
                                        imageView.setImageBitmap(bmp);
                                    } else {
                                        String url = APIConst.getPhotoUrl(mContext.get(),
                                                id);
                                        // loadImageSync runs on the io thread; a downloaded image
                                        // is written to the cache for the next bind, and a failed
                                        // download falls back to an image generated from the
                                        // username.
                                        Observable.just(url)
                                                .map(new Func1<String, Bitmap>() {
                                                    @Override
                                                    public Bitmap call(String s) {
                                                        Bitmap bmp = mImageLoader.loadImageSync(s);
                                                        if (bmp == null) {
                                                            bmp = ImageUtils.getDefaultBitmapByString(s1);
                                                        } else {
                                                            saveBitmap(bmp, nameTag);
                                                        }

                                                        return bmp;
                                                    }
                                                })
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<Bitmap>() {
                                                    @Override
                                                    public void call(Bitmap bitmap) {
                                                        if (bitmap != null) {
                                                            imageView.setImageBitmap(bitmap);
                                                        } else {
                                                            // If even the generated image is null, the default
                                                            // user icon is shown.
                                                            imageView.setImageDrawable(
                                                                    mContext.get().getResources().getDrawable(R.drawable.ic_user_icon));
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    // Without an avatar id the image is generated from the
                                    // username on the io thread, with the same null fallback as
                                    // above.
                                    Observable.just(s1)
                                            .map(new Func1<String, Bitmap>() {
                                                @Override
                                                public Bitmap call(String s) {
                                                    return ImageUtils.getDefaultBitmapByString(s);
                                                }
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Bitmap>() {
                                                @Override
                                                public void call(Bitmap bitmap) {
                                                    if (bitmap != null) {
                                                        imageView.setImageBitmap(bitmap);
                                                    } else {
                                                        imageView.setImageDrawable(
                                                                mContext.get().getResources().getDrawable(R.drawable.ic_user_icon));
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // A direct chat with no user shows the default user icon.
                                imageView.setImageDrawable(
                                        mContext.get().getResources().getDrawable(R.drawable.ic_user_icon));
                            }
                        } else if (itemData.getRecentChat().getChannel() != null
                                && itemData.getRecentChat().getChannel().getMember() != null
                                && itemData.getRecentChat().getChannel().getMember().size() > 0) {
                            // 如果为讨论组
                            Channel channel = itemData.getRecentChat().getChannel();
                            // The combined group icon is cached under "<channel id>.png" in the
                            // channel folder, separate from member avatars, so a later bind skips
                            // rebuilding it.
                            final String tag = channel.getId() + ".png";
                            Bitmap bmp = getLocalChannelBitmap(tag);
                            if (bmp != null) {
                                imageView.setImageBitmap(bmp);
                            } else {
                                // Members chosen by getIconMembers: at most five, normally
                                // excluding the logged-in user.
                                final List<EmployeeInfo> users = getIconMembers(itemData.getRecentChat().getChannel().getMember());

                                // Filled by onNext on the main thread in member order, skipping
                                // nulls, and combined once all members have been emitted.
                                final ArrayList<Bitmap> bitmaps = new ArrayList<>();
                                Observable.from(users)
                                        .map(new Func1<EmployeeInfo, Bitmap>() {
                                            @Override
                                            public Bitmap call(EmployeeInfo employeeInfo) {
                                                Bitmap result = null;
                                                // Each member follows the same chain as a direct
                                                // chat: cached file, then download and save, then
                                                // generated image; without an avatar id the
                                                // generated image falls back to the decoded
                                                // ic_user_icon resource.
                                                String id = employeeInfo.getAvatar() != null && employeeInfo.getAvatar().getP3() != null ?
                                                        employeeInfo.getAvatar().getP3() : "";
                                                String s1 = employeeInfo.getUsername() != null ? employeeInfo.getUsername() : "";
                                                if (!TextUtils.isEmpty(id)) {
                                                    String nameTag = id + ".png";
                                                    result = getLocalBitmap(nameTag);
                                                    if (result == null) {
                                                        String url = APIConst.getPhotoUrl(mContext.get(),
                                                                id);
                                                        result = mImageLoader.loadImageSync(url);
                                                        if (result == null) {
                                                            result = ImageUtils.getDefaultBitmapByString(s1);
                                                        } else {
                                                            saveBitmap(result, nameTag);
                                                        }
                                                    }
                                                } else {
                                                    result = ImageUtils.getDefaultBitmapByString(s1);
                                                    if (result == null) {
                                                        result = BitmapFactory.decodeResource(mContext.get().getResources(), R.drawable.ic_user_icon);
                                                    }
                                                }
                                                return result;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Bitmap>() {
                                            @Override
                                            public void onCompleted() {
                                                // The combined image is shown and saved under the
                                                // channel tag; if combining yields null, the group
                                                // icon is shown and nothing is saved.
                                                Bitmap _bmp = ImageUtils.getBitmapByMutilBitmaps(mContext.get(),
                                                        bitmaps, itemData.getNumber(), false);
                                                if (_bmp != null) {
                                                    imageView.setImageBitmap(_bmp);
                                                    saveChannelBitmap(_bmp, tag);
                                                } else {
                                                    imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_group));
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // An error anywhere in the member chain shows the
                                                // group icon and leaves the channel cache unwritten.
                                                imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_group));
                                            }

                                            @Override
                                            public void onNext(Bitmap bitmap) {
                                                if (bitmap != null) {
                                                    bitmaps.add(bitmap);
                                                }
                                            }
                                        });
                            }
                        } else {
                            // A channel with no member list only uses an already cached combined
                            // image, else the group icon.
                            Channel channel = itemData.getRecentChat().getChannel();
                            if (channel != null) {
                                final String tag = channel.getId() + ".png";
                                Bitmap bmp = getLocalChannelBitmap(tag);
                                if (bmp != null) {
                                    imageView.setImageBitmap(bmp);
                                } else {
                                    imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_group));
                                }
                            } else {
                                imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_group));
                            }
                        }
                    } else {
                        // A chat row without recent-chat data shows the group icon.
                        imageView.setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.ic_group));
                    }
                }
            }
        }
    }

    /**
     * Writes the image as a PNG into the temp images folder only if no file with that name exists,
     * so the first saved image for an avatar id stays until the file is removed. PNG is lossless,
     * so the 90 quality value has no effect. Write errors are printed and not passed on.
     */
    private void saveBitmap(Bitmap bitmap, String picName) {
        if (!TextUtils.isEmpty(picName) && bitmap != null) {
            File f = new File(FileUtils.getImagesTempPath() + File.separator, picName);
            if (!f.exists()) {
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as saveBitmap but into the channel folder, so a channel's combined icon is written once
     * and not replaced while its file exists.
     */
    private void saveChannelBitmap(Bitmap bitmap, String picName) {
        if (!TextUtils.isEmpty(picName) && bitmap != null) {
            File f = new File(FileUtils.getImagesChannelePath() + File.separator, picName);
            if (!f.exists()) {
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for an empty name, a missing file or data BitmapFactory cannot decode; errors
     * on closing the stream are ignored.
     */
    private Bitmap getLocalBitmap(String picName) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(picName)) {
            try {
                String path = FileUtils.getImagesTempPath() + File.separator + picName;
                FileInputStream fis = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(fis);
                try { fis.close(); } catch (IOException e) { }
            } catch (FileNotFoundException e) {
                LogUtil.d(MessageCenterAdapter.class.getSimpleName() , "读取本地图片失败" + e.getStackTrace()[0].getClassName());
            }
        }
        return bitmap;
    }

    /**
     * Same lookup as getLocalBitmap against the channel folder where saveChannelBitmap writes.
     */
    private Bitmap getLocalChannelBitmap(String picName) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(picName)) {
            try {
                String path = FileUtils.getImagesChannelePath() + File.separator + picName;
                FileInputStream fis = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(fis);
                try { fis.close(); } catch (IOException e) { }
            } catch (FileNotFoundException e) {
                LogUtil.d("devlog","读取本地图片失败" + e.getStackTrace()[0].getLineNumber());
            }
        }
        return bitmap;
    }

    /**
     * May be set or replaced at any time; each gesture and click reads the field when it fires.
     */
    public void setOnSwipeItemClickListener(ISwipeItemClickListener swipeItemClickListener) {
        this.swipeItemClickListener = swipeItemClickListener;
    }

    /**
     * The new callback first hears from the next notifyDataSetChanged, not at registration.
     */
    public void setMessageCountUpdateCallback(IMessageCountUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * The four swipe events carry no row; the two menu taps pass the entity and the position
     * captured when the row was bound.
     */
    public interface ISwipeItemClickListener {
        public void onSwipeStartOpen();

        public void onSwipeStartClose();

        public void onSwipeUpdate();

        public void onHandlerRelease();

        public void onTopItemClick(MessageEntity item, int position);

        public void onDeleteItemClick(MessageEntity item, int position);
    }

    /**
     * Gets the unread total computed in notifyDataSetChanged, which can be 0.
     */
    public interface IMessageCountUpdateCallback {
        public void onCountUpdate(int count);
    }

    /**
     * Exactly two members are copied unchanged, including the logged-in user and any null.
     * Otherwise nulls, the logged-in user (matched by id) and duplicates (by equals) are skipped,
     * and the scan stops at five: eight members including the user yield the first five others.
     */
    public List<EmployeeInfo> getIconMembers(ArrayList<EmployeeInfo> member) {
        ArrayList<EmployeeInfo> members = new ArrayList<>();
        if (member.size() == 2) {
            members.addAll(member);
            return members;
        } else {
            for (EmployeeInfo employeeInfo : member) {
                if (employeeInfo != null) {
                    if (!SharedPreferencesUtil.getLoginUserId(mContext.get()).equals(employeeInfo.getId())
                            && !members.contains(employeeInfo)) {
                        if (members.size() <= 5) {
                            members.add(employeeInfo);
                            if (members.size() == 5) {
                                return members;
                            }
                        }
                    }
                }
            }
        }
        return members;
    }
}
