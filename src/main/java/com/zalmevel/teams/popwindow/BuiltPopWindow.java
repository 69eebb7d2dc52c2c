/*
 * Shows a full-screen popup of create shortcuts over a blurred snapshot of the current activity.
 * The constructor builds two lists: the main grid, filtered by disabled modules and authority and
 * padded so a flagged item ends its row, and a contact sub-list. refreshList can later refill the
 * main list from AppListManage. showMoreWindow blurs the screen, builds a two-page pager that
 * cannot be swiped (page 0 the main grid, page 1 the contact list) and shows the window. The
 * contact shortcut moves to page 1, other shortcuts dismiss and run their listener, and the close
 * button animates out before dismissing.
 */
package com.zalmevel.teams.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.NonSwipeableViewPager;
import com.zalmevel.teams.custom.StackBlurUtil;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.model.CreateDisplayItem;
import com.zalmevel.teams.model.CreateModule;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Subscriber;

public class BuiltPopWindow extends PopupWindow {

    private NonSwipeableViewPager viewpage;
    private static final String TAG = BuiltPopWindow.class.getSimpleName();
    public static final int REQUEST_CODE_PUBLISH = 1;
    public static final int REQUEST_CODE_CONTACT = 19;
    public static final int REQUEST_CODE_ADD_FEEDBACK_CUSTOMER = 100;
    public static final int REQUEST_CODE_ADD_FEEDBACK_TARGET= 101;
    public static final String EXTRA_USERID = "EXTRA_USERID";

    //创建联系人是否可快捷创建
    public static boolean isContactQuicklyCreate = true;
    //创建客户是否可快捷创建
    public static boolean isCustomerQuicklyCreate = true;

    /**
     * Main-grid items for page 0. The page adapter holds this same list object, so the list is
     * cleared, refilled and padded in place rather than replaced.
     */
    private List<CreateDisplayItem> group1Shortcuts;
    /**
     * Contact sub-list for page 1, filled only in the constructor and never filtered or padded.
     */
    private List<CreateDisplayItem> group2Shortcuts;

    /** 用于模糊效果的图像 */
    private Bitmap mBitmap = null;
    /**
     * Blurred, downscaled copy of mBitmap used as the window background. Both bitmaps are recycled
     * before the next blur and in destroy.
     */
    private Bitmap overlay = null;

    private Activity activity;
    private View mClose;//关闭按钮
    /**
     * Adapter of page 0, kept so refreshList can tell it the list changed. It is null until the
     * pager first builds page 0.
     */
    private ActionsAdapter page1Adapter;

    /**
     * The running index continues from the main list into the contact list, so each item built
     * here gets a distinct ordinal. With five origin modules they get 0 to 4, and the first
     * contact module gets 5.
     */
    public BuiltPopWindow(Activity activity) {
        this.activity = activity;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        group1Shortcuts = new ArrayList<>();
        group2Shortcuts = new ArrayList<>();

        refreshList();

        int index = 0;

        // Icons are given as res URIs whose path is the drawable resource id.
        for (CreateModule createModule : CreateModule.originList) {
            group1Shortcuts.add(new CreateDisplayItem(
                    activity.getString(createModule.getTitle()),
                    createModule.name(),
                    index++,
                    new Uri.Builder().scheme("res")
                            .path(String.valueOf(createModule.getIcon()))
                            .build(),
                    createModule.getListener(),
                    false));
        }

        // Filtering must come before arranging: filterShortcuts decides which item is flagged to
        // end its row, and arrangeShortcuts pads after that flag.
        filterShortcuts();
        arrangeShortcuts();

        for (CreateModule createModule : CreateModule.createContactList) {
            group2Shortcuts.add(new CreateDisplayItem(
                    activity.getString(createModule.getTitle()),
                    createModule.name(),
                    index++,
                    new Uri.Builder().scheme("res")
                            .path(String.valueOf(createModule.getIcon()))
                            .build(),
                    createModule.getListener(),
                    false));
        }

    }

    /**
     * Writes the static flags, so the change is seen by every instance. Modules other than
     * customer and contact are ignored, and the one boolean parameter is used for both.
     */
    public void setIsCreateQuickly(boolean isCustomerQuicklyCreate, Module module) {
        if(module == Module.customer) {//客户
            BuiltPopWindow.isCustomerQuicklyCreate = isCustomerQuicklyCreate;
        } else if(module == Module.contact) {//联系人
            BuiltPopWindow.isContactQuicklyCreate = isCustomerQuicklyCreate;
        }
    }

    /**
     * Replaces the main list with the configured create items. Errors and completion do nothing,
     * so a failed load leaves the current list in place.
     */
    public void refreshList() {
        AppListManage.getInstance(activity).getCreateSetting()
                .subscribe(new Subscriber<List<CreateDisplayItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<CreateDisplayItem> createDisplayItems) {

                        // Clearing and refilling keep the list object that page1Adapter holds. The
                        // new items are padded but do not pass through filterShortcuts.
                        group1Shortcuts.clear();
                        group1Shortcuts.addAll(createDisplayItems);
                        arrangeShortcuts();

                        // Only the attached page 0 adapter needs a refresh; a page built later
                        // reads the list as it is then.
                        if (isShowing()) {
                            if (page1Adapter != null) {
                                page1Adapter.notifyDataSetChanged();
                            }
                        }


                    }
                });


    }

    /**
     * Drops shortcuts the user cannot use, then flags the placard shortcut to end its grid row
     * when enough items follow it.
     */
    private void filterShortcuts() {
        List<Module> disabledModules = Utility.getDisabledModuleList();

        Set<Module> disabledModuleSet = new HashSet<>(disabledModules);

        for (Iterator<CreateDisplayItem> iterator = group1Shortcuts.iterator(); iterator.hasNext();) {
            CreateDisplayItem item = iterator.next();
            // Without placard authority, the placard shortcut is dropped even if its module is not
            // in the disabled list.
            if (!Utility.hasModuleAuthority(activity, Module.placard) && CreateModule.placard.name().equals(item.getModule())) {
                iterator.remove();
                continue;
            }

            // The feedback shortcut goes only when all five of these modules are disabled; if any
            // one stays enabled it remains.
            List<Module> newFeedLess = Arrays.asList(Module.task, Module.document, Module.customer,
                    Module.workflow, Module.mainline);

            if (disabledModules.containsAll(newFeedLess) && CreateModule.new_feedback.name().equals(item.getModule())) {
                iterator.remove();
                continue;
            }

            // Any other item is dropped when its own module is disabled.
            Module mod = Module.fromName(item.getModule());
            if (disabledModuleSet.contains(mod)) {
                iterator.remove();
            }
        }

        // i is a 1-based position. If no placard item is found, the loop ends with i = size + 1
        // and line stays null, so nothing is flagged.
        int i = 1;
        CreateDisplayItem line = null;

        for (; i <= group1Shortcuts.size(); i ++) {
            CreateDisplayItem current = group1Shortcuts.get(i - 1);

            if (CreateModule.placard.name().equals(current.getModule())) {
                line = current;
                break;
            }
        }
        // The flag is set only when the placard is not first and at least two items follow it.
        // With 8 items and the placard at i = 3, 8 - 3 = 5 gives true; at i = 7 only one follows,
        // giving false.
        if (line != null)
            line.setNextLine(i > 1 && (group1Shortcuts.size() - i > 1));
    }

    /**
     * Pads the four-column grid so the first flagged item in column 0 to 2 closes its row. A
     * flagged item at i = 5 is in column 1, so two placeholders go in at index 6 and the next real
     * item moves to index 8, the start of the third row. A flagged item already in column 3 needs
     * no padding, and the search goes on to later items; at most one item is padded per call.
     */
    private void arrangeShortcuts() {
        //将所有的功能图标按照每行4个顺序排列
        int addedNullShortcutsCount = 0, index = 0;
        for(int i = 0, n = group1Shortcuts.size(); i < n; i ++){

            CreateDisplayItem s = group1Shortcuts.get(i);
            if(s.isNextLine()) {
                int column = i % 4;
                if(column < 3) {
                    index = i + 1;
                    addedNullShortcutsCount = 3 - column;
                    break;
                }

            }
        }
        for(int j = 0; j < addedNullShortcutsCount; j ++) {

            group1Shortcuts.add(index, CreateDisplayItem.getNullObject());//占位；

        }
    }

    /**
     * 显示popwindow
     * @param parent
     */
    public void showMoreWindow(View parent) {

        // With nothing to show, the window is dismissed instead of opened, and no blur or pager is
        // built.
        if (group1Shortcuts.isEmpty()) {
            dismiss();
            return;
        }

        // The blurred bitmap becomes the background drawable, stretched over the full-screen
        // window.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blur()));
        initView();

        showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP , 0, 0);

    }

    /**
     * Builds a new pager each time the window is shown, replacing the previous content view.
     */
    private void initView() {

        viewpage = (NonSwipeableViewPager) LayoutInflater.from(activity).inflate(R.layout.new_create_popwindow, null);
        // Swiping is off, so pages change only through setCurrentItem from the contact shortcut
        // and the back button.
        viewpage.setPagingEnabled(false);
        setContentView(viewpage);
        setOutsideTouchable(true);
        setFocusable(true);
        viewpage.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                final Context context = container.getContext();

                View layout = LayoutInflater.from(context)
                        .inflate(R.layout.newcreate_popwindow, container, false);

                TextView tvDayOfMonth = layout.findViewById(R.id.tv_day_of_month);
                TextView tvWeek = layout.findViewById(R.id.tv_week);
                TextView tvDate = layout.findViewById(R.id.tv_date);

                Calendar calendar = Calendar.getInstance();
                tvDayOfMonth.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                tvWeek.setText(Utility.getWeekChineseDisplay(context, calendar));
                int month = calendar.get(Calendar.MONTH) + 1;
                // Calendar months are 0-based, so one is added and a single digit gets a leading
                // zero: month index 2 shows as 03, followed by the year.
                tvDate.setText((month < 10 ? "0" : "") + month + "/" + calendar.get(Calendar.YEAR));

                final RecyclerView recyclerView = layout.findViewById(R.id.grid_view_actions);
                // Four columns, the row width that arrangeShortcuts pads to.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

                if (position == 0) {

                    layout.findViewById(R.id.newcreate_pop_back).setVisibility(View.GONE);

                    // Stored in page1Adapter so refreshList can notify it.
                    page1Adapter = new ActionsAdapter(group1Shortcuts);

                    recyclerView.setAdapter(page1Adapter);

                } else if (position == 1) {

                    recyclerView.setAdapter(new ActionsAdapter(group2Shortcuts));

                }

                //调整位置
                adjustPosition(recyclerView);

                //开始执行item的动画
                recyclerView.scheduleLayoutAnimation();

                // The back button exists on both pages but is hidden on page 0, so it only returns
                // from the contact list.
                final View returnBtn = layout.findViewById(R.id.newcreate_pop_back);
                returnBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpage.setCurrentItem(0, true);
                    }
                });

                final ImageView dismiss = layout.findViewById(R.id.newcreate_pop_dissmis);
                dismiss.setColorFilter(ThemeUtils.getColorPrimary(context), PorterDuff.Mode.SRC_IN);
                // Each page's close button animates that page's own grid out before dismissing.
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClosingAnimation(dismiss, recyclerView);
                    }
                });

                // The first build of page 0 only records its close button. Any later build, such
                // as on a following showing, plays the rotate animation on the new button.
                if (position == 0) {
                    if (mClose != null) {
                        dismiss.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.sat_main_rotate_right));
                    }
                    mClose = dismiss;
                }

                // The page view is both added here and returned as the key, which matches the
                // identity check in isViewFromObject and the removal in destroyItem.
                container.addView(layout);

                return layout;

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        });

    }

    /**
     * Posted so it runs after layout, once the parent has a height. It sets the grid's top margin
     * to max((parentHeight - contentHeight - 75dp) / 2, 108dp). If dip2px gives 225 and 324, a
     * 1920px parent and 600px content give (1920 - 600 - 225) / 2 = 547, which beats 324.
     */
    private void adjustPosition(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);

                // The large AT_MOST bound is passed as the height spec, so the grid reports its
                // full content height.
                view.measure(View.MeasureSpec.UNSPECIFIED, widthSpec);

                int contentHeight = view.getMeasuredHeight();
                // The cast needs the grid's layout params to be margin params, which its parent in
                // the page layout decides.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

                int parentHeight = ((ViewGroup) view.getParent()).getHeight();
                int verticalMargin = Math.max((parentHeight - contentHeight - Utility.dip2px(view.getContext(), 75)) / 2,
                        Utility.dip2px(view.getContext(), 108));
                layoutParams.topMargin = verticalMargin;

                // The new margin only takes effect once the parent lays out again.
                view.getParent().requestLayout();
            }
        });
    }

    /**
     * 关闭动画
     * @param position 关闭按钮
     * @param listView 图标列表
     */
    private void showClosingAnimation(View position, final RecyclerView listView) {

        // A tap after the window is already gone does nothing.
        if (!isShowing()) {
            return;
        }

        if (position != null) {
            position.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.sat_main_rotate_left));
        }

        if (listView != null) {

            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.grid_layout_out_animation);
            // The delay is a fraction of the animation duration between items, so the icons leave
            // one after another.
            controller.setDelay(0.3f);
            listView.setLayoutAnimation(controller);
            listView.startLayoutAnimation();

            // startLayoutAnimation only schedules the run for the next layout pass, so a listener
            // set just after it still sees the end.
            listView.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The grid is hidden before dismissing so the icons do not show again once the
                    // out animation ends.
                    listView.setLayoutAnimationListener(null);
                    listView.setVisibility(View.GONE);
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

    }

    /**
     * Releases both blur bitmaps. showMoreWindow makes new ones through blur on each showing.
     */
    public void destroy() {

        if (overlay != null) {
            overlay.recycle();
            overlay = null;
        }

        Utility.recycleBitmap(mBitmap);
    }

    /**
     * 模糊效果
     * @return 模糊之后的bitmap
     */
    @SuppressWarnings("deprecation")
    private Bitmap blur() {

        // Snapshots the decor view, cuts off the status bar, shrinks the image to an eighth and
        // blurs it. A 1080x1920 view with a 72px bar becomes 1080x1848, then 135x231, before the
        // radius-20 blur.
        long current = System.currentTimeMillis();

        View origin = activity.getWindow().getDecorView();

        // Bitmaps from a previous showing are released before new ones are made.
        Utility.recycleBitmap(mBitmap);
        Utility.recycleBitmap(overlay);

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;

        mBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        origin.draw(new Canvas(mBitmap));

        if (statusBarHeight > 0)
            mBitmap = Bitmap.createBitmap(mBitmap, 0, statusBarHeight, origin.getWidth(), origin.getHeight() - statusBarHeight);

        // Downscaling without filtering keeps the blur cheap. The small result is stretched back
        // over the window as its background.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/8, mBitmap.getHeight()/8, false);
        overlay = StackBlurUtil.doBlur(scaledBitmap, 20, activity);

        long end = System.currentTimeMillis();

        LogUtil.i(TAG, "blur time is:" + (end - current));

        origin.destroyDrawingCache();

        return overlay;
    }

    private static class ActionsViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAction;
        private FrescoView icon;

        private ActionsViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            tvAction = itemView.findViewById(R.id.tv_action);
        }
    }

    /**
     * Binds a shortcut list to a grid. It keeps the list reference, so edits to that list appear
     * after a notify.
     */
    private class ActionsAdapter extends RecyclerView.Adapter<ActionsViewHolder> {

        List<CreateDisplayItem> mList;

        private ActionsAdapter(List<CreateDisplayItem> list) {
            mList = list;
        }

        @NonNull
        @Override
        public ActionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new ActionsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_popwin_action, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ActionsViewHolder holder, int i) {

            final CreateDisplayItem shortcuts = mList.get(i);

            FrescoView icon = holder.icon;
            // Items without an icon get a transparent image, so a recycled row does not show a
            // previous icon.
            if (shortcuts.getIcon() != null) {
                icon.setImageURI(shortcuts.getIcon());
            } else {
                icon.setImageResource(R.drawable.transparent);
            }

            // The attendance shortcut's label is swapped for a fixed text when
            // Utility.needReplaceKaoqin() returns true.
            if ("attendance".equals(shortcuts.getModule()) && Utility.needReplaceKaoqin()) {
                holder.tvAction.setText("报到");
            } else {
                holder.tvAction.setText(shortcuts.getTitle());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact shortcut opens the contact list on page 1 without dismissing.
                    // Every other shortcut closes the window first, then runs its listener with
                    // the activity if it has one.
                    if ("contact".equals(shortcuts.getModule())) {
                        viewpage.setCurrentItem(1, true);
                    } else {
                        dismiss();
                        if(shortcuts.getOnClickListener() != null) {
                            shortcuts.getOnClickListener().onClick(activity);
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

}
