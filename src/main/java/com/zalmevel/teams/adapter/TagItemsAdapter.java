/*
 * Binds a swipeable list whose rows can be tasks, customers, documents, workflows, mainlines or
 * calendar entries. setList filters incoming items down to those six modules and stores them in
 * mList, which removeItem, updateItem and clearList then change and refresh. The swipe library
 * calls generateView to inflate a row whose swipe layout opens from the right edge, then
 * fillValues to bind it. fillValues picks texts, colors, avatar and the labels of three swipe
 * menus from the item's module, and sends menu taps and swipe events to the one registered
 * ItemMenuClickListener. Row views are reused, so every binding resets the state that an earlier
 * item may have left behind.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ShowListItem;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.ImageUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the swipe library's list support; getCount, getItem and fillValues read only mList,
 * which stays null until setList gets a non-empty list or clearList runs.
 */
public class TagItemsAdapter extends BaseSwipeAdapter {
    private static final String TAG = "TagItemsAdapter";

    /**
     * Used to read colors, strings and drawables while binding rows, and handed to each manager's
     * getInstance in the constructor.
     */
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Rows currently shown, only ever holding entries of the six modules accepted by setList;
     * setList and clearList replace it with a new list, while removeItem and updateItem change it
     * in place.
     */
    private List<ShowListItem> mList;

    private TaskManage mTaskManage = null;

    private CustomerManage mCustomerManage = null;

    private DocumentManage mDocumentManage = null;

    private WorkflowManage mWorkflowManage = null;

    private MainlineManage mainlineManage = null;

    private FormManage mFormManage = null;

    /**
     * Stored by setList only when the new list is non-empty, and read at the start of fillValues.
     */
    private boolean isAllFlag = false;

    /**
     * Single receiver for the three menu taps and the four swipe events; every call site checks it
     * for null, so rows still bind with no listener set and taps are then ignored.
     */
    private ItemMenuClickListener onMenuClickListener;

    /**
     * Every manager and the inflater come from the same context given here; getInstance on each
     * manager hands back the shared instance rather than a fresh object.
     */
    public TagItemsAdapter(Context context) {
        this.mContext = context;
        mTaskManage = TaskManage.getInstance(mContext);
        mCustomerManage = CustomerManage.getInstance(context);
        mDocumentManage = DocumentManage.getInstance(mContext);
        mWorkflowManage = WorkflowManage.getInstance(mContext);
        mFormManage = FormManage.getInstance(mContext);
        mainlineManage = MainlineManage.getInstance(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input clears the current list in place and leaves isAllFlag as it was; any
     * other input builds a new list. For example, three items of which one has a module outside
     * the six checked here yield two rows.
     */
    public void setList(boolean isAllFlag, List<ShowListItem> list) {
        // The negated size test is just an emptiness check, so null and size zero take the same
        // path.
        if (list == null || !(list.size() >= 1)) {
            if (mList != null) {
                mList.clear();
            }
            notifyDataSetChanged();
        } else {
            // A fresh list is filled instead of keeping the caller's list, so later removeItem and
            // updateItem edits never reach the list passed in.
            mList = new ArrayList<ShowListItem>();
            for (ShowListItem item : list) {
                if (item.getmModule() == Module.task
                        || item.getmModule() == Module.customer
                        || item.getmModule() == Module.document
                        || item.getmModule() == Module.workflow
                        || item.getmModule() == Module.mainline
                        || item.getmModule() == Module.calendar) {
                    mList.add(item);
                }
            }
            this.isAllFlag = isAllFlag;
            notifyDataSetChanged();
        }
    }

    // 根据id 删除项
    public void removeItem(ShowListItem rTask) {
        // With no list set, nothing is removed, but the view is still told to refresh below.
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                // Rows are compared by calling equals on rTask's entity id, so rTask and its
                // entity and id must not be null, and the same holds for each row's entity.
                if (rTask.getDomainEntity().getId()
                        .equals(mList.get(i).getDomainEntity().getId())) {
                    mList.remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    // 根据id 更新项任务
    public void updateItem(ShowListItem rTask) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                // Only the first row whose id matches is replaced, and the loop then stops; if no
                // row matches, the item is not added and the list stays as it was.
                if (mList.get(i).getDomainEntity().getId()
                        .equals(rTask.getDomainEntity().getId())) {
                    mList.set(i, rTask);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike an empty setList, which clears in place, this swaps in a new empty list and calls
     * notifyDataSetInvalidated, so the list view treats its data as invalid instead of just
     * changed.
     */
    public void clearList() {
        mList = new ArrayList<ShowListItem>();
        notifyDataSetInvalidated();
    }

    /**
     * Implemented by the screen that owns the list. Each menu method gets the row's item, the
     * tapped menu view, the whole row view and the row position; the swipe methods carry no
     * arguments and match SwipeLayout's start-open, start-close, update and hand-release events.
     */
    public static interface ItemMenuClickListener {
        void onMenu1Click(ShowListItem entity, View view, View groupView,
                int index);

        void onMenu2Click(ShowListItem entity, View view, View groupView,
                int index);

        void onMenu3Click(ShowListItem entity, View view, View groupView,
                int index);

        void onSwipeStartClose();

        void onSwipeStartOpen();

        void onSwipeUpdate();

        void onHandlerRelease();
    }

    public void setOnItemMenuClickListener(
            ItemMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    @Override
    public int getCount() {
        // A null list and an empty one both count as zero rows.
        return (mList == null || mList.size() < 1) ? 0 : mList.size();
    }

    public List<ShowListItem> getList() {
        return mList;
    }

    @Override
    public Object getItem(int position) {
        // Gives null when the list is null or empty; otherwise position must be below getCount or
        // get throws.
        return (mList == null || mList.size() < 1) ? null : mList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id belongs to a slot and not to an item, and
        // changes whenever rows are removed or reordered.
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // With a null root, the inflated row gets no layout params from a parent; the list sets
        // them when it adds the row.
        View v = inflater.inflate(R.layout.list_allitem_child, null);
        SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(getSwipeLayoutResourceId(position));
        // Dragging from the right edge reveals the three menu views right1 to right3 that
        // fillValues labels.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        return v;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same swipe layout id, and both generateView and fillValues find
        // the layout through it.
        return R.id.swipe;
    }

    @Override
    public void fillValues(final int index, final View groupView) {
        // The swipe library calls this only for positions below getCount, so mList is non-null
        // here.
        final ShowListItem item = mList.get(index);
        final TextView menu1View = (TextView) groupView
                .findViewById(R.id.right1);
        final TextView menu2View = (TextView) groupView
                .findViewById(R.id.right2);
        final TextView menu3View = (TextView) groupView
                .findViewById(R.id.right3);
        final TextView managerView = (TextView) groupView
                .findViewById(R.id.tv_manager);
        final TextView titleView = (TextView) groupView
                .findViewById(R.id.tv_title);
        View statusFlagView = groupView.findViewById(R.id.status_flag);
        final TextView subtitleView = (TextView) groupView
                .findViewById(R.id.tv_subtitle);
        final TextView dateView = (TextView) groupView
                .findViewById(R.id.tv_date);
        final FrescoView userAvatarView = (FrescoView) groupView
                .findViewById(R.id.iv_user);

        final SwipeLayout swipeLayoutView = (SwipeLayout) groupView
                .findViewById(getSwipeLayoutResourceId(index));

        final TextView progressView = (TextView) groupView
                .findViewById(R.id.list_allitem_progress);

        // Rows are reused, so fillValues runs many times on the same view. The tag stored under
        // the right1 id marks that the swipe listener is already attached; without it, each
        // binding would add another listener and each swipe event would reach onMenuClickListener
        // several times.
        if (swipeLayoutView.getTag(R.id.right1) == null) {
        swipeLayoutView.setTag(R.id.right1, Boolean.TRUE);
        swipeLayoutView.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onSwipeStartOpen();
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onSwipeStartClose();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset,
                    int topOffset) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel,
                    float yvel) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onHandlerRelease();
                }
            }

        });
        }
        if (isAllFlag) {
            managerView.setVisibility(View.VISIBLE);
        } else {
            managerView.setVisibility(View.VISIBLE);
        }
        // The flag is reset to transparent first, because a reused row may still carry an earlier
        // item's color. The new-comment color is applied next and the unread color last, so an
        // item that is both unread and newly commented shows the unread color.
        statusFlagView.setVisibility(View.VISIBLE);
        statusFlagView.setBackgroundColor(mContext.getResources().getColor(
                R.color.transparent));
        if (item.getDomainEntity().isNewConment()) {
            statusFlagView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.common_newresponse_status));
        }
        if (item.getDomainEntity().isUnread()) {
            statusFlagView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.common_unread_status));
        }
        // Resetting title color and paint flags clears the strikethrough and gray color that a
        // finished task may have left on a reused row.
        titleView.setTextColor(mContext.getResources().getColor(
                R.color.common_text_title));
        titleView.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
        titleView.getPaint().setAntiAlias(true);
        // Menu 1 is shown again on every binding because only the task branch may hide it; the
        // other branches never change its visibility.
        menu1View.setVisibility(View.VISIBLE);
        // Task rows label the menus delete, finish or unfinish, and follow or unfollow; the
        // listener decides what each tap does.
        if (Module.task == item.getmModule()) {

            menu3View.setBackgroundResource(R.color.swipe_menu_color_2);
            menu2View.setBackgroundResource(R.color.swipe_menu_color_3);
            menu1View.setBackgroundResource(R.color.swipe_menu_color_1);
            Task mTask = item.getmTask();
            if (mTask != null && mTask.getManager() != null
                    && !TextUtils.isEmpty(mTask.getManager().getUsername())) {
                managerView.setText(mTask.getManager().getUsername());
                managerView.setVisibility(View.VISIBLE);
            } else {
                managerView.setText("");
                managerView.setVisibility(View.GONE);
            }
            // Progress is read as a fraction of one and scaled by 100. For example "0.5" gives 50,
            // shown as "50%" in the unfinished color; "1" gives 100 in the finished color; "0"
            // hides the view.
            if (mTask != null && !TextUtils.isEmpty(mTask.getProgress())) {
                int progress = 0;
                try {
                    // The value truncates, so "0.999" gives 99 and shows as unfinished rather than
                    // 100.
                    progress = BigDecimal.valueOf(Double.parseDouble(mTask.getProgress()))
                            .multiply(BigDecimal.valueOf(100)).intValue();

                    // Only exactly 100 counts as finished; any other non-zero value, such as 120
                    // from "1.2", uses the unfinished color.
                    if (progress == 100) {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setText(progress + "%");
                        progressView
                                .setTextColor(mContext
                                        .getResources()
                                        .getColor(
                                                R.color.task_item_finished_color));
                    } else if (progress == 0) {
                        progressView.setVisibility(View.GONE);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setText(progress + "%");
                        progressView
                                .setTextColor(mContext
                                        .getResources()
                                        .getColor(
                                                R.color.task_item_unfinished_color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progressView.setVisibility(View.GONE);
            }
            subtitleView.setText("");
            FrescoView.displayUserAvatarP3(userAvatarView, mTask != null ? mTask
                    .getManager() : null);

            // For tasks the date column shows the due date, formatted by
            // Utility.getMonthDayDisplay.
            dateView.setText(mTask != null ? Utility.getMonthDayDisplay(mTask
                    .getDueDate()) : "");
            titleView.setText(item.getDomainEntity().getName());
            if (item.getDomainEntity().isWatched()) {
                menu3View.setText(R.string.nav_follow_cancel);
            } else {
                menu3View.setText(R.string.follow);
            }
            // Finished titles get a strikethrough and the content color. setFlags replaces every
            // paint flag, which is why anti-aliasing is set again right after it in both branches.
            if (item.getDomainEntity().isFinished()) {
                menu2View.setText(R.string.unfinish);

                titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                titleView.getPaint().setAntiAlias(true);
                titleView.setTextColor(mContext.getResources().getColor(
                        R.color.common_text_content));
            } else {
                menu2View.setText(R.string.finish);

                titleView.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
                titleView.getPaint().setAntiAlias(true);
                titleView.setTextColor(mContext.getResources().getColor(
                        R.color.common_text_title));
            }
            menu1View.setText(R.string.delete);
            // The finish toggle needs base-info edit rights, while delete needs full edit rights,
            // so a user may see finish without delete.
            if (item.getDomainEntity().canEditBaseInfo()) {
                menu2View.setVisibility(View.VISIBLE);
            } else {
                menu2View.setVisibility(View.GONE);
            }
            if (item.getDomainEntity().canEditAll()) {
                menu1View.setVisibility(View.VISIBLE);
            } else {
                menu1View.setVisibility(View.GONE);
            }
        } else if (Module.customer == item.getmModule()) {
            // Customer rows show the manager's name, the status name as subtitle and the last
            // contact date; menus 2 and 3 read share and follow, and menu 1 uses the
            // app_wechat_title string.
            progressView.setVisibility(View.GONE);
            menu3View.setBackgroundResource(R.color.swipe_menu_color_2);
            menu2View.setBackgroundResource(R.color.swipe_menu_color_3);
            menu1View.setBackgroundResource(R.color.swipe_menu_color_4);

            managerView.setVisibility(View.VISIBLE);

            if (item.getmCustomer() != null
                    && item.getmCustomer().getManager() != null
                    && !TextUtils.isEmpty(item.getmCustomer().getManager().getName())) {
                managerView.setText(item.getmCustomer().getManager().getName());
            } else {
                managerView.setText("");
            }
            if (item.getmCustomer() != null
                    && item.getmCustomer().getStatus() != null
                    && !TextUtils.isEmpty(item.getmCustomer().getStatus().getName())) {
                subtitleView.setText(item.getmCustomer().getStatus().getName());
            } else {
                subtitleView.setText("");
            }
            if (item.getmCustomer() != null) {
                dateView.setText(Utility.getMonthDayDisplay(item.getmCustomer()
                        .getLastContactTime()));
            } else {
                dateView.setText("");
            }
            // The default rounded icon is decoded and drawn only when the customer object itself
            // is missing; a customer with no manager leaves the avatar view as it was.
            if (item.getmCustomer() != null) {
                if (item.getmCustomer().getManager() != null) {
                    FrescoView.displayUserAvatarP3(userAvatarView, item
                            .getmCustomer().getManager());
                }
            } else {
                userAvatarView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.ic_user_icon)));
            }
            titleView.setText(item.getDomainEntity().getName());
            if (item.getDomainEntity().isWatched()) {
                menu3View.setText(R.string.nav_follow_cancel);
            } else {
                menu3View.setText(R.string.follow);
            }
            menu2View.setText(R.string.share_seletor);
            menu1View.setText(R.string.app_wechat_title);

            // For customers, documents, workflows, mainlines and calendar entries, the share menu
            // depends only on read rights.
            if (item.getDomainEntity().canRead()) {
                menu2View.setVisibility(View.VISIBLE);
            } else {
                menu2View.setVisibility(View.GONE);
            }
        } else if (Module.document == item.getmModule()) {
            // Document rows take the creator name and date from the domain entity, the avatar from
            // the document's creator, and the file size as subtitle.
            progressView.setVisibility(View.GONE);
            menu3View.setBackgroundResource(R.color.swipe_menu_color_2);
            menu2View.setBackgroundResource(R.color.swipe_menu_color_3);
            menu1View.setBackgroundResource(R.color.swipe_menu_color_4);

            managerView.setVisibility(View.VISIBLE);

            DomainEntity domainEntity = item.getDomainEntity();
            if (domainEntity != null
                    && domainEntity.getCreator() != null
                    && !TextUtils.isEmpty(domainEntity.getCreator().getName())) {
                managerView.setText(domainEntity.getCreator().getName());
            } else {
                managerView.setText("");
            }

            if (item.getmEDocument() != null
                    && item.getmEDocument().getCreator() != null) {
                FrescoView.displayUserAvatarP3(userAvatarView,
                        item.getmEDocument().getCreator());
            }
            // -1 marks that there is no document or file, and leads to an empty subtitle; any
            // other size is cast to int and turned into readable text by FileUtils.
            long dSize = -1;
            if (item.getmEDocument() != null
                    && item.getmEDocument().getDocFile() != null) {
                dSize = item.getmEDocument().getDocFile().getSize();
            }

            if (dSize != -1) {
                subtitleView.setText(FileUtils.getReadableFileSize((int) dSize));
            } else {
                subtitleView.setText("");
            }
            if (domainEntity != null) {
                dateView.setText(Utility.getMonthDayDisplay(domainEntity
                        .getCreateTime()));
            } else {
                dateView.setText("");
            }
            titleView.setText(item.getDomainEntity().getName());
            if (item.getDomainEntity().isWatched()) {
                menu3View.setText(R.string.nav_follow_cancel);
            } else {
                menu3View.setText(R.string.follow);
            }
            menu2View.setText(R.string.share_seletor);
            menu1View.setText(R.string.app_wechat_title);

            if (item.getDomainEntity().canRead()) {
                menu2View.setVisibility(View.VISIBLE);
            } else {
                menu2View.setVisibility(View.GONE);
            }
        } else if (Module.workflow == item.getmModule()) {
            // Workflow rows use the name of the request's form as subtitle, which stays empty when
            // the request, its form or the form name is missing.
            progressView.setVisibility(View.GONE);
            menu3View.setBackgroundResource(R.color.swipe_menu_color_2);
            menu2View.setBackgroundResource(R.color.swipe_menu_color_3);
            menu1View.setBackgroundResource(R.color.swipe_menu_color_4);

            managerView.setVisibility(View.VISIBLE);

            DomainEntity domainEntity = item.getDomainEntity();
            if (item.getmFlowRequest() != null) {
                Form form = item.getmFlowRequest().getmForm();
                subtitleView.setText((form == null || TextUtils.isEmpty(form
                        .getName())) ? "" : form.getName());
            } else {
                subtitleView.setText("");
            }
            // The creator name comes from the domain entity, while the avatar below comes from the
            // flow request's creator, so the two are looked up on different objects.
            if (domainEntity != null
                    && domainEntity.getCreator() != null
                    && !TextUtils.isEmpty(domainEntity.getCreator().getName())) {
                managerView.setText(domainEntity.getCreator().getName());
            } else {
                managerView.setText("");
            }
            if (domainEntity != null) {
                dateView.setText(Utility.getMonthDayDisplay(domainEntity
                        .getCreateTime()));
            } else {
                dateView.setText("");
            }
            if (item.getmFlowRequest() != null
                    && item.getmFlowRequest().getCreator() != null) {
                FrescoView.displayUserAvatarP3(userAvatarView,
                        item.getmFlowRequest().getCreator());
            }
            titleView.setText(item.getDomainEntity().getName());
            if (item.getDomainEntity().isWatched()) {
                menu3View.setText(R.string.nav_follow_cancel);
            } else {
                menu3View.setText(R.string.follow);
            }
            menu2View.setText(R.string.share_seletor);
            menu1View.setText(R.string.app_wechat_title);

            if (item.getDomainEntity().canRead()) {
                menu2View.setVisibility(View.VISIBLE);
            } else {
                menu2View.setVisibility(View.GONE);
            }
        } else if (Module.mainline == item.getmModule()) {
            // Mainline rows never show a subtitle and take the name and date from the domain
            // entity and the avatar from the mainline's creator.
            progressView.setVisibility(View.GONE);

            menu3View.setBackgroundResource(R.color.swipe_menu_color_2);
            menu2View.setBackgroundResource(R.color.swipe_menu_color_3);
            menu1View.setBackgroundResource(R.color.swipe_menu_color_4);

            managerView.setVisibility(View.VISIBLE);

            // As in the other modules, the manager text is cleared first and only set when a
            // creator name exists.
            managerView.setText("");
            DomainEntity domainEntity = item.getDomainEntity();
            if (domainEntity != null) {
                if (domainEntity.getCreator() != null) {
                    if (!TextUtils.isEmpty(domainEntity.getCreator().getName())) {
                        managerView.setText(domainEntity.getCreator().getName());
                    }
                }
            }

            if (domainEntity != null) {
                dateView.setText(Utility.getMonthDayDisplay(domainEntity
                        .getCreateTime()));
            } else {
                dateView.setText("");
            }

            // Without a mainline or creator the avatar view is not touched in this branch.
            if (item.getmMainline() != null
                    && item.getmMainline().getCreator() != null) {
                FrescoView.displayUserAvatarP3(userAvatarView,
                        item.getmMainline().getCreator());
            }

            subtitleView.setText("");
            titleView.setText(item.getDomainEntity().getName());
            if (item.getDomainEntity().isWatched()) {
                menu3View.setText(R.string.nav_follow_cancel);
            } else {
                menu3View.setText(R.string.follow);
            }
            menu2View.setText(R.string.share_seletor);
            menu1View.setText(R.string.app_wechat_title);
            if (item.getDomainEntity().canRead()) {
                menu2View.setVisibility(View.VISIBLE);
            } else {
                menu2View.setVisibility(View.GONE);
            }
        } else if (Module.calendar == item.getmModule()) {
            // Calendar rows read the manager name, avatar and date from the schedule object rather
            // than the domain entity, so a missing schedule empties both the name and the date.
            progressView.setVisibility(View.GONE);
            menu3View.setBackgroundResource(R.color.swipe_menu_color_2);
            menu2View.setBackgroundResource(R.color.swipe_menu_color_3);
            menu1View.setBackgroundResource(R.color.swipe_menu_color_4);

            managerView.setVisibility(View.VISIBLE);

            Schedule schedule = item.getmSchedule();
            if (schedule != null && schedule.getCreator() != null
                    && !TextUtils.isEmpty(schedule.getCreator().getName())) {
                managerView.setText(schedule.getCreator().getName());
            } else {
                managerView.setText("");
            }
            if (item.getmSchedule() != null
                    && item.getmSchedule().getCreator() != null) {
                FrescoView.displayUserAvatarP3(userAvatarView,
                        item.getmSchedule().getCreator());
            }
            if (schedule != null) {
                dateView.setText(Utility.getMonthDayDisplay(schedule
                        .getCreateTime()));
            } else {
                dateView.setText("");
            }

            // As in every branch, the title comes from the domain entity, so each item must have
            // one.
            titleView.setText(item.getDomainEntity().getName());
            if (item.getDomainEntity().isWatched()) {
                menu3View.setText(R.string.nav_follow_cancel);
            } else {
                menu3View.setText(R.string.follow);
            }
            menu2View.setText(R.string.share_seletor);
            menu1View.setText(R.string.app_wechat_title);
            if (item.getDomainEntity().canRead()) {
                menu2View.setVisibility(View.VISIBLE);
            } else {
                menu2View.setVisibility(View.GONE);
            }
        }

        // setOnClickListener replaces any earlier listener, so setting it on every binding keeps
        // the captured item and index in step with the current row, unlike the swipe listener,
        // which is attached only once per view.
        menu1View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenu1Click(item, v, groupView, index);
                }
            }
        });

        // Menu 2 is finish or unfinish for tasks and share for the other modules; the listener
        // must tell them apart by the item's module.
        menu2View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenu2Click(item, v, groupView, index);
                }
            }
        });

        // Menu 3 is the follow toggle in every module, and its label reflects isWatched at the
        // time the row was bound.
        menu3View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenu3Click(item, v, groupView, index);
                }
            }
        });
    }
}
