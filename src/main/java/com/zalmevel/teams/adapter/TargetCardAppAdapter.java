/*
 * Shows a grid of shortcut cards for one mainline, where each card opens a related screen for that
 * mainline id, plus a toggle card that switches between the full grid and its first five cells.
 * The constructor stores the menu configuration in a static field, and the nested enum's static
 * builders then read it, so the field must be assigned before getAllTargetCardApp and
 * getCollapsedCardApp run. The builders turn the configured menu entries, or a fixed default set,
 * into cards. They drop cards whose module is disabled and insert detail, statistics and the
 * toggle at fixed positions. Binding picks the full or the collapsed list by mExpanded, and a
 * click either flips that flag and redraws or calls the card's own handler.
 */
package com.zalmevel.teams.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainlineDetailActivity;
import com.zalmevel.teams.activity.TargetItemDataActivity;
import com.zalmevel.teams.activity.TargetStatisticalActivity;
import com.zalmevel.teams.activity.WorkTargetDynamicActivity;
import com.zalmevel.teams.activity.WorkTargetItemsActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.MainlineLinkMenuVo;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TargetCardAppAdapter extends RecyclerView.Adapter<TargetCardAppAdapter.ViewHolder> {

    /**
     * Full card list from getAllTargetCardApp. When it held more than five cards before the toggle
     * was added, the toggle sits at index 4.
     */
    private List<TargetCardApp> mAppList;
    /**
     * Either the first five cards, with the toggle in the last slot, or an empty list when the
     * full list needs no toggle. It is a subList view of a list built by a separate builder call.
     */
    private List<TargetCardApp> mCollapsedList;
    /**
     * Chooses which list onBindViewHolder and getItemCount read, so the two always agree. It is
     * flipped only by clicking the toggle card.
     */
    private boolean mExpanded = false;
    /**
     * Grid column count. It is used only to find the cells of the first row.
     */
    private final int columns;

    /**
     * Passed unchanged to every card handler. Handlers that set SELECTED_IDS first check it with
     * TextUtils.isEmpty.
     */
    private final String mMainlineId;
    private Activity mActivity;

    /**
     * Static, so each constructor overwrites it, and later builder calls see only the most
     * recently assigned list. Collections.sort in getAllTargetCardApp reorders this same list
     * object in place.
     */
    public static ArrayList<MainlineLinkMenuVo> mMainlineMenuList;

    /**
     * Assigning the static menu list must come before the two builder calls below, because they
     * read it. getCollapsedCardApp runs the full builder again, so the sort and the mapping happen
     * twice.
     */
    public TargetCardAppAdapter(Activity activity, int columns,
                                String mainlineId, ArrayList<MainlineLinkMenuVo> mainlineMenuList) {
        super();
        mMainlineMenuList = mainlineMenuList;
        mActivity = activity;
        mAppList = TargetCardApp.getAllTargetCardApp();
        mCollapsedList = TargetCardApp.getCollapsedCardApp();
        // The collapsed list has either five entries or none, so "fewer than five" means empty.
        // That happens when the full list has at most five cards and no toggle, so the adapter
        // starts expanded to show them all. Example: two configured cards plus detail plus
        // statistics make four, so the collapsed list is empty and getItemCount returns 4.
        if (mCollapsedList != null && mCollapsedList.size() < 5) {
            mExpanded = true;
        }
        this.columns = columns;
        this.mMainlineId = mainlineId;
    }

    /**
     * One layout serves both the app cards and the toggle card; onBindViewHolder switches which
     * views are visible.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_target_card_app, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The card must come from the same list getItemCount used, or the position could run past
        // the end of the list.
        TargetCardApp app = mExpanded ? mAppList.get(position) : mCollapsedList.get(position);
        // The bottom divider shows only on the first row. With columns = 4, positions 0 to 3 get
        // it and position 4 onward does not.
        if (position < columns) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }
        // The toggle is recognised by identity. It shows the arrow image instead of text, rotated
        // 0 when expanded and 270 when collapsed. 270 is the same angle as the -90 the click
        // animation uses.
        if (app == TargetCardApp.expand) {
            holder.tvApp.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setRotation(mExpanded ? 0 : 270);
            holder.vLeft.setVisibility(View.VISIBLE);
        } else {
            holder.tvApp.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.vLeft.setVisibility(View.GONE);
            holder.tvApp.setText(app.text);
            // setCompoundDrawablesWithIntrinsicBounds takes drawables in left, top, right, bottom
            // order, so the icon goes in the top slot, above the label.
            holder.tvApp.setCompoundDrawablesWithIntrinsicBounds(null, holder.tvApp.getContext().getResources().getDrawable(app.drawableLeft), null, null);
        }
        // The label size is set on every bind from the current language: 12sp when it is
        // "English", 16sp for anything else.
        if (Constants.currentLanguage(mActivity.getApplicationContext()).equals("English")) {
            holder.tvApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        } else {
            holder.tvApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }

        // A final copy lets the anonymous listener capture it. The listener is replaced on every
        // bind, so a recycled holder never fires for the card it showed before.
        final TargetCardApp clickedApp = app;
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedApp == TargetCardApp.expand) {
                    // The animation starts from the old state's angle before the flag flips.
                    // Collapsed animates -90 to 0; expanded animates 0 to -90.
                    ObjectAnimator.ofFloat(holder.imageView, "rotation", mExpanded ? 0 : -90, mExpanded ? -90 : 0).start();
                    mExpanded = !mExpanded;
                    // A full rebind is needed because switching lists changes both the item count
                    // and the card at each position.
                    TargetCardAppAdapter.this.notifyDataSetChanged();
                } else {
                    // The toggle's handler is null, but only other cards reach this branch, and
                    // each of them was built with a handler.
                    clickedApp.onTargetCardAppClick.onTargetCardApp(mActivity, mMainlineId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This must read the same list as onBindViewHolder.
        return mExpanded ? mAppList.size() : mCollapsedList.size();
    }

    /**
     * Each constant bundles a label resource, an icon resource and a click handler that opens a
     * screen for the given mainline id. The builders add detail and statistics themselves, and
     * expand is the toggle sentinel.
     */
    private enum TargetCardApp {

        /**
         * Starts WorkTargetDynamicActivity with a slide transition. It adds the mainline id as
         * SELECTED_IDS only when the id is non-empty.
         */
        dynamic(R.string.str_dynamic, R.drawable.ic_target_card_dynamic, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                Intent i = new Intent();
                i.setClass(activity, WorkTargetDynamicActivity.class);
                if (!TextUtils.isEmpty(mainlineId)) {
                    i.putExtra("SELECTED_IDS", mainlineId);
                }
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        }),
        /**
         * Routes Module.task to WorkTargetItemsActivity, while relateTask below routes the same
         * module to TargetItemDataActivity.
         */
        task(R.string.target_card_schedule_task, R.drawable.ic_target_card_task, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                WorkTargetItemsActivity.launch(activity, mainlineId, Module.task);
            }
        }),
        document(R.string.str_documents, R.drawable.ic_target_card_document, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                WorkTargetItemsActivity.launch(activity, mainlineId, Module.document);
            }
        }),

        customer(R.string.str_clients, R.drawable.ic_target_card_customer, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                WorkTargetItemsActivity.launch(activity, mainlineId, Module.customer);
            }
        }),

        saleChance(R.string.str_saleChance, R.drawable.ic_target_card_sale_chance, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                WorkTargetItemsActivity.launch(activity, mainlineId, Module.saleChance);
            }
        }),

        /**
         * This card and most of the ones after it open TargetItemDataActivity instead of
         * WorkTargetItemsActivity.
         */
        contract(R.string.str_contract, R.drawable.ic_target_card_contract, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.contract);
            }
        }),

        marketActivity(R.string.app_market_activity_title, R.drawable.ic_target_card_markactivity, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.marketActivity);
            }
        }),

        clue(R.string.app_clue_title, R.drawable.ic_target_card_clue, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.clue);
            }
        }),

        production(R.string.str_production, R.drawable.ic_target_card_production, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.production);
            }
        }),

        competitor(R.string.str_competitor, R.drawable.ic_target_card_competitor, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.competitor);
            }
        }),

        contact(R.string.str_contacts, R.drawable.ic_target_card_contact, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.contact);
            }
        }),

        workflow(R.string.str_circuit, R.drawable.ic_target_card_workflow, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                WorkTargetItemsActivity.launch(activity, mainlineId, Module.workflow);
            }
        }),
        /**
         * Uses Module.calendar, matching the "calendar" menu key and the calendar disable check in
         * the builder.
         */
        schedule(R.string.str_schedule, R.drawable.ic_target_card_schedule, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                WorkTargetItemsActivity.launch(activity, mainlineId, Module.calendar);
            }
        }),
        data(R.string.str_data, R.drawable.ic_target_card_data, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.formdatareport);
            }
        }),
        biaoge(R.string.str_biaoge, R.drawable.ic_target_card_biaoge, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.biaoge);
            }
        }),
        /**
         * Puts the id under "id" even when it is empty, and leaves the default activity transition
         * in place.
         */
        statistics(R.string.str_statistics, R.drawable.ic_target_card_statistic, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                Intent i = new Intent();
                i.putExtra("id", mainlineId);
                i.setClass(activity, TargetStatisticalActivity.class);
                activity.startActivity(i);
            }
        }),
        /**
         * Flags the launch as coming from the menu list. It adds SELECTED_IDS only for a non-empty
         * id.
         */
        detail(R.string.str_detail, R.drawable.ic_target_card_detail, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                Intent i = new Intent();
                i.setClass(activity, MainlineDetailActivity.class);
                i.putExtra("EXTRA_IS_FROM_MENULIST", true);
                if (!TextUtils.isEmpty(mainlineId)) {
                    i.putExtra("SELECTED_IDS", mainlineId);
                }
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        }),
        /**
         * Shares the task icon with task but uses a different label and target screen.
         */
        relateTask(R.string.str_task, R.drawable.ic_target_card_task, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.task);
            }
        }),

        kpiFlow(R.string.target_kpiflow, R.drawable.ic_target_card_kpi, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.kpiFlow);
            }
        }),
        workreport(R.string.title_menu_reprot, R.drawable.ic_target_card_report, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.workreport);
            }
        }),
        email(R.string.app_mail, R.drawable.ic_target_card_email, new OnTargetCardAppClick() {
            @Override
            public void onTargetCardApp(Activity activity, String mainlineId) {
                TargetItemDataActivity.launch(activity, mainlineId, Module.email);
            }
        }),

        /**
         * Uses -1 resources and a null handler. Binding never reads its text or icon, and a click
         * never calls its handler.
         */
        expand(-1, -1, null);
        @StringRes
        int text;
        @DrawableRes
        int drawableLeft;
        OnTargetCardAppClick onTargetCardAppClick;

        TargetCardApp(@StringRes int text, @DrawableRes int drawableLeft, OnTargetCardAppClick onTargetCardAppClick) {
            this.text = text;
            this.drawableLeft = drawableLeft;
            this.onTargetCardAppClick = onTargetCardAppClick;
        }

        /**
         * Builds a fresh list on each call, so callers may insert into the result freely.
         */
        static List<TargetCardApp> getAllTargetCardApp() {
            List<TargetCardApp> apps = null;
            List<Module> disableFuncs = Utility.getDisabledModuleList();
            if (mMainlineMenuList != null && mMainlineMenuList.size() > 0) {
                // Sorts ascending by orderIndex, so the cards follow the configured order.
                Collections.sort(mMainlineMenuList, new Comparator<MainlineLinkMenuVo>() {
                    @Override
                    public int compare(MainlineLinkMenuVo o1, MainlineLinkMenuVo o2) {
                        return o1.getOrderIndex() - o2.getOrderIndex();
                    }
                });
                apps = new ArrayList<TargetCardApp>();
                for (int i = 0; i < mMainlineMenuList.size(); i++) {
                    MainlineLinkMenuVo vo = mMainlineMenuList.get(i);
                    // Entries that are null, have an empty module or have status 0 add no card.
                    if (vo == null || TextUtils.isEmpty(vo.getModule()) || vo.getStatus() == 0)
                        continue;
                    // Unknown module keys add nothing. An entry that repeats a key adds its card a
                    // second time.
                    if (vo.getModule().equals("reltask")) {
                        apps.add(relateTask);
                    } else if (vo.getModule().equals("marketactivity")) {
                        apps.add(marketActivity);
                    } else {
                        switch (vo.getModule()) {
                            case "task":
                                apps.add(task);
                                break;
                            case "blog":
                                apps.add(dynamic);
                                break;
                            case "document":
                                apps.add(document);
                                break;
                            case "calendar":
                                apps.add(schedule);
                                break;
                            case "workflow":
                                apps.add(workflow);
                                break;
                            case "form":
                                apps.add(biaoge);
                                break;
                            case "formdatareport":
                                apps.add(data);
                                break;
                            case "kpiFlow":
                                apps.add(kpiFlow);
                                break;
                            case "workreport":
                                apps.add(workreport);
                                break;
                            case "customer":
                                apps.add(TargetCardApp.customer);
                                break;
                            case "clue":
                                apps.add(TargetCardApp.clue);
                                break;
                            case "saleChance":
                                apps.add(TargetCardApp.saleChance);
                                break;
                            case "contract":
                                apps.add(TargetCardApp.contract);
                                break;
                            case "production":
                                apps.add(TargetCardApp.production);
                                break;
                            case "competitor":
                                apps.add(TargetCardApp.competitor);
                                break;
                            case "contact":
                                apps.add(TargetCardApp.contact);
                                break;
                            case "email":
                                apps.add(email);
                                break;
                        }
                    }
                }
            }
            // Used when there is no menu or no entry maps to a card: 19 cards in a fixed order,
            // not yet including detail, statistics or the toggle.
            if (apps == null || apps.size() == 0) {
                apps = new ArrayList<>(Arrays.asList(dynamic, task, document, schedule,
                        relateTask, workflow, data, biaoge, kpiFlow, workreport, customer,
                        clue, saleChance, contract, production, competitor, contact, marketActivity, email));
            }
            // Disabling the task module removes both task cards. List.remove(Object) drops only
            // the first matching entry, and dynamic has no disable check, so it is never removed
            // here.
            if (disableFuncs.contains(Module.task)) {
                apps.remove(task);
                apps.remove(relateTask);
            }
            if (disableFuncs.contains(Module.document)) {
                apps.remove(document);
            }
            if (disableFuncs.contains(Module.customer)) {
                apps.remove(customer);
            }
            if (disableFuncs.contains(Module.saleChance)) {
                apps.remove(saleChance);
            }
            if (disableFuncs.contains(Module.contract)) {
                apps.remove(contract);
            }
            if (disableFuncs.contains(Module.production)) {
                apps.remove(production);
            }
            if (disableFuncs.contains(Module.competitor)) {
                apps.remove(competitor);
            }
            if (disableFuncs.contains(Module.contact)) {
                apps.remove(contact);
            }
            if (disableFuncs.contains(Module.workflow)) {
                apps.remove(workflow);
            }
            if (disableFuncs.contains(Module.calendar)) {
                apps.remove(schedule);
            }

            if (disableFuncs.contains(Module.formdatareport)) {
                apps.remove(data);
            }
            if (disableFuncs.contains(Module.statisticalReport)) {
                apps.remove(statistics);
            }
            if (disableFuncs.contains(Module.biaoge)) {
                apps.remove(biaoge);
            }
            if (disableFuncs.contains(Module.kpiFlow)) {
                apps.remove(kpiFlow);
            }
            if (disableFuncs.contains(Module.workreport)) {
                apps.remove(workreport);
            }
            if (disableFuncs.contains(Module.email)) {
                apps.remove(email);
            }
            if (disableFuncs.contains(Module.marketActivity)) {
                apps.remove(marketActivity);
            }
            if (disableFuncs.contains(Module.clue)) {
                apps.remove(clue);
            }

            // Detail becomes the fourth cell when there are at least four cards; otherwise it goes
            // at the end.
            if (apps.size() > 3) {
                apps.add(3, detail);
            } else {
                apps.add(detail);
            }
            // statistics is only offered while the statistical report module is enabled
            if (!disableFuncs.contains(Module.statisticalReport)) {
                // Statistics goes right after detail at index 4 when possible. Example with three
                // cards: detail is appended, making four, then statistics is appended, giving [A,
                // B, C, detail, statistics].
                if (apps.size() > 4) {
                    apps.add(4, statistics);
                } else {
                    apps.add(statistics);
                }
            }
            // The toggle goes at index 4 only when there are more than five cards, so exactly five
            // cards get no toggle. Example with six mapped cards: [A, B, C, detail, expand,
            // statistics, D, E, F] has nine entries.
            if (apps.size() > 5) {
                apps.add(4, expand);
            }
            return apps;
        }

        /**
         * Rebuilds the full list, inserts another toggle at index 4 and keeps the first five
         * entries: four cards, then a toggle. The full list already has a toggle at index 4 when
         * it is longer than five, so the extra one only pushes it to index 5, outside the kept
         * range. A list of five or fewer has no toggle and yields an empty result.
         */
        static List<TargetCardApp> getCollapsedCardApp() {
            List<TargetCardApp> apps = getAllTargetCardApp();
            if (apps.size() > 5) {
                apps.add(4, expand);
                return apps.subList(0, 5);
            } else {
                return new ArrayList<>();
            }

        }

    }

    /**
     * Click action for one card. It receives the hosting activity, which starts the screen, and
     * the mainline id, which may be empty.
     */
    interface OnTargetCardAppClick {
        void onTargetCardApp(Activity activity, String mainlineId);
    }


    /**
     * Holds the views of one cell, looked up once. vLeft is shown only on the toggle card, and
     * vBottom only on the first row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView tvApp;
        View vLeft;
        View vRight;
        View vBottom;
        ImageView imageView;

        ViewHolder(View root) {
            super(root);
            this.root = root;
            tvApp = (TextView) root.findViewById(R.id.tv_app);
            vLeft = root.findViewById(R.id.v_left);
            vBottom = root.findViewById(R.id.v_bottom);
            vRight = root.findViewById(R.id.v_right);
            imageView = (ImageView) root.findViewById(R.id.image);
        }
    }
}
