/*
 * Builds a four-column grid of tiles for one employee's card: each tile shows a count and a
 * localized title, and a tap opens the matching screen for that employee. The constructor reads
 * the employee's per-module counts and keeps only the positive ones. Module tiles are also dropped
 * when their module is in the disabled list. The tile order goes into a list and each count into a
 * map. getView binds a tile from the list and map and sets its right and bottom dividers from its
 * grid position. A tap goes through the constant's listener into one static dispatcher, which
 * checks permission first and then starts OthersModuleActivity, ContactActivity or WebViewActivity
 * with extras for that employee.
 */
package com.zalmevel.teams.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactActivity;
import com.zalmevel.teams.activity.OthersModuleActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.fragment.ReportFragment;
import com.zalmevel.teams.fragment.WorkTankFragment;
import com.zalmevel.teams.fragment.WorkTargetListFragment;
import com.zalmevel.teams.fragment.WorkflowListFragment;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardInfoAppAdapter extends BaseAdapter {

    /**
     * Tiles in display order. The order of checks in the constructor fixes the grid order, and
     * nothing shown changes the list after construction.
     */
    private List<CardInfoApp> mCardInfoAppList = new ArrayList<>();
    /**
     * Count for each tile. Every tile added to the list is put here in the same step, so a lookup
     * for any tile returned by getItem finds a value.
     */
    private ArrayMap<CardInfoApp, Integer> mCardInfoAppNum = new ArrayMap<>();
    /**
     * Employee whose card is shown; getView passes it to every tap and uses it to build the
     * titles.
     */
    private EmployeeInfo mEmployeeInfo;
    /**
     * Activity used to start screens and run transitions on a tap; getView's parent context is
     * used only for inflating and resources.
     */
    private Activity mActivity;

    /**
     * Number of tiles per row assumed by the divider logic in getView.
     */
    public static final int COLUMN_NUM = 4;

    /**
     * Action each CardInfoApp constant carries, so getView's click listener can run a tile's
     * action without switching on its type.
     */
    interface OnCardInfoAppClick {
        void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo);
    }

    /**
     * One constant per kind of tile, holding its title string resource, a hex colour string, its
     * badge drawable and its tap action. Every constant's action forwards to the static dispatcher
     * with the constant itself. A new constant therefore also needs a branch in the dispatcher,
     * and a place in the checkPremission lists if it should not fall into the default rule.
     */
    private enum CardInfoApp {
        task(R.string.str_task, "#fc504f", R.drawable.circle_task, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.task, employeeInfo);
            }
        }),
        document(R.string.str_documents, "#00a0e9", R.drawable.circle_doc, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.document, employeeInfo);
            }
        }),
        customer(R.string.str_clients, "#00bab6", R.drawable.circle_customer, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.customer, employeeInfo);
            }
        }),
        workflow(R.string.str_circuit, "#6eaf40", R.drawable.circle_flow, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.workflow, employeeInfo);
            }
        }),
        blog(R.string.str_blog, "#ff9509", R.drawable.circle_blog, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.blog, employeeInfo);
            }
        }),
        subordinate(R.string.str_sub_ordinate, "#00a0e9", R.drawable.circle_sub, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.subordinate, employeeInfo);
            }
        }),
        follow(R.string.cardinfo_someone_follow, "#00a0e9", R.drawable.circle_watch, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.follow, employeeInfo);
            }
        }),
        mainline(R.string.str_mainline, "#db60b0", R.drawable.circle_target, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.mainline, employeeInfo);
            }
        }),
        followed(R.string.cardinfo_follow_someone, "#6eaf40", R.drawable.circle_watched, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.followed, employeeInfo);
            }
        }),
        saleChance(R.string.str_saleChance, "#ceb300", R.drawable.circle_salechance, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.saleChance, employeeInfo);
            }
        }),
        product(R.string.str_production, "#0d8c03", R.drawable.circle_product, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.product, employeeInfo);
            }
        }),
        contract(R.string.str_contract, "#e1613a", R.drawable.circle_contract, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.contract, employeeInfo);
            }
        }),
        competitor(R.string.str_competitor, "#eb657b", R.drawable.circle_competitor, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.competitor, employeeInfo);
            }
        }),
        clue(R.string.str_clue, "#85ba49", R.drawable.circle_clue, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.clue, employeeInfo);
            }
        }),
        workreport(R.string.str_workreport, "#ff9509", R.drawable.circle_report, new OnCardInfoAppClick() {
            @Override
            public void onCardInfoAppClick(Activity activity, EmployeeInfo employeeInfo) {
                CardInfoApp.onCardInfoAppClick(activity, CardInfoApp.workreport, employeeInfo);
            }
        });

        /**
         * String resource that getDisplayTitle tries to format with a pronoun argument, falling
         * back to the raw string.
         */
        @StringRes
        private int displayName;
        private String color;
        @DrawableRes
        private int drawable;
        private OnCardInfoAppClick mOnCardInfoAppClick;

        CardInfoApp(@StringRes int displayName, String color, @DrawableRes int drawable, OnCardInfoAppClick onCardInfoAppClick) {
            this.displayName = displayName;
            this.color = color;
            this.drawable = drawable;
            mOnCardInfoAppClick = onCardInfoAppClick;
        }

        @StringRes
        public int getDisplayName() {
            return displayName;
        }

        public String getColor() {
            return color;
        }

        @DrawableRes
        public int getDrawable() {
            return drawable;
        }

        /**
         * Routes a tile tap to its screen. The seven fragment-backed modules open
         * OthersModuleActivity, the three relationship lists open ContactActivity, and the CRM
         * lists (product, contract, competitor, clue, saleChance) open WebViewActivity with a
         * server URL. A type with no branch does nothing after the permission check.
         */
        private static void onCardInfoAppClick(Activity activity, CardInfoApp type, EmployeeInfo employeeInfo) {
            String userId = employeeInfo.getId();
            // When permission fails, checkPremission has already shown the toast, so returning
            // here just drops the tap.
            if (!checkPremission(type, userId, activity)) {
                return;
            }
            // The CRM branches compare this with the employee's id to choose between the viewer's
            // own list and another user's list.
            String loginUserId = SharedPreferencesUtil.getLoginUserId(activity);
            String id = employeeInfo.getId();
            String sex = employeeInfo.getSex();

            // The name is used only in titles of another user's web lists. In English it gets a
            // possessive suffix, so the title reads as the name plus "'s ", then the str_de
            // string, then the module title; other languages use the bare name before str_de.
            String name;
            if (Constants.currentLanguage(activity.getApplicationContext()).equals("English")) {
                name = employeeInfo.getName() + "'s ";
            } else {
                name = employeeInfo.getName();
            }

            // These types open an in-app fragment inside OthersModuleActivity. CARDINFO and
            // USER_IDS scope the fragment to this employee, and the fragment is chosen by its
            // simple class name.
            List<CardInfoApp> filters = Arrays.asList(task, customer, document, blog, workreport, workflow, mainline);
            if (filters.contains(type)) {
                Intent i = new Intent();
                i.setClass(activity,
                        OthersModuleActivity.class);
                i.putExtra("CARDINFO",
                        true);
                i.putExtra("USER_IDS", id);
                // Each type in the list above has exactly one branch here, so EXTRA_FRAGMENT_NAME
                // is always set before the activity starts.
                if (type == blog) {
                    i.putExtra("EXTRA_FRAGMENT_NAME",
                            BlogFragment.class.getSimpleName());
                } else if (type == task) {
                    i.putExtra("EXTRA_FRAGMENT_NAME",
                            WorkTankFragment.class.getSimpleName());
                } else if (type == customer) {
                    i.putExtra("EXTRA_FRAGMENT_NAME",
                            CustomerFragment.class.getSimpleName());
                } else if (type == document) {
                    i.putExtra("EXTRA_FRAGMENT_NAME",
                            DocumentFragment.class.getSimpleName());
                } else if (type == workflow) {
                    i.putExtra("EXTRA_FRAGMENT_NAME",
                            WorkflowListFragment.class.getSimpleName());
                } else if (type == workreport) {
                    i.putExtra("EXTRA_FRAGMENT_NAME",
                            ReportFragment.class.getSimpleName());
                } else if (type == mainline) {
                    i.putExtra("EXTRA_FRAGMENT_NAME",
                            WorkTargetListFragment.class.getSimpleName());
                }
                // The slide transition must follow startActivity so that it applies to the screen
                // just started.
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            } else if (type == subordinate) {
                // Subordinate, follow and followed all open ContactActivity with the employee's
                // id. They differ in the OptionList title and in which title extra key is set.
                OptionList sub = new OptionList(activity.getString(R.string.my_subordinate), 0);
                Intent i2 = new Intent(
                        activity,
                        ContactActivity.class);
                i2.putExtra("EXTRA_CARTINFO_SUB_FOLLOW", true);
                i2.putExtra("USERID",
                        id);
                i2.putExtra("EXTRA_FLAG_USER_SUB_TITLE", activity.getString(R.string.de_subordinate));

                Bundle b = new Bundle();
                // The OptionList travels as a Serializable in a Bundle under "OBJECT", merged into
                // the intent's other extras.
                b.putSerializable("OBJECT", sub);
                i2.putExtras(b);
                activity.startActivity(i2);
                activity.overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            } else if (type == follow) {
                OptionList sub = new OptionList(activity.getString(R.string.the_follow_workmate), 0);
                Intent i2 = new Intent(activity,
                        ContactActivity.class);
                i2.putExtra("EXTRA_CARTINFO_SUB_FOLLOW", true);
                i2.putExtra("USERID", id);
                i2.putExtra("EXTRA_FLAG_USER_FOLLWED_TITLE", activity.getString(R.string.the_follow_workmate));

                Bundle b = new Bundle();
                b.putSerializable("OBJECT", sub);
                i2.putExtras(b);
                activity.startActivity(i2);
                activity.overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            } else if (type == followed) {
                // The followed list's title goes through getDisplayTitle, so it gets the same
                // pronoun-formatted text as the tile label.
                String name1 = CardInfoAppAdapter.getDisplayTitle(activity, employeeInfo, CardInfoApp.followed);
                OptionList sub = new OptionList(name1, 0);
                Intent i2 = new Intent(
                        activity,
                        ContactActivity.class);
                i2.putExtra("EXTRA_CARTINFO_SUB_FOLLOW", true);
                i2.putExtra("USERID",
                        id);
                i2.putExtra("EXTRA_FLAG_USER_FANS_TITLE", activity.getString(R.string.follow));

                Bundle b = new Bundle();
                b.putSerializable("OBJECT", sub);
                i2.putExtras(b);
                activity.startActivity(i2);
                activity.overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            } else if (type == product) {
                // Viewing one's own card loads the personal list with menu=key_mineManager. For
                // another user, the userId_ and sex_ values are joined into the info parameter
                // with '|'. Both URLs end with the stored session id as jsessionid.
                if (id.equals(loginUserId)) {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_production&info=view_ProductionListView&menu=key_mineManager&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", activity.getString(R.string.app_product_title));
                    activity.startActivity(i2);

                } else {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_production&info=view_ProductionListView|userId_" + id + "|sex_" + sex + "&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", name + activity.getString(R.string.str_de) + activity.getString(R.string.app_product_title));
                    activity.startActivity(i2);
                }

            } else if (type == contract) {
                // Same own-versus-other URL and title scheme as the product branch, for contracts.
                if (id.equals(loginUserId)) {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_contract&info=view_ContractListView&menu=key_mineManager&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", activity.getString(R.string.app_contract_title));
                    activity.startActivity(i2);

                } else {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_contract&info=view_ContractListView|userId_" + id + "|sex_" + sex + "&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", name + activity.getString(R.string.str_de) + activity.getString(R.string.app_contract_title));
                    activity.startActivity(i2);
                }
            } else if (type == competitor) {
                // Same scheme for competitors. The own-list title uses my_opponent, and another
                // user's title ends with app_competitor_title.
                if (id.equals(loginUserId)) {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_competitor&info=view_CompetitorListView&menu=key_mineManager&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", activity.getString(R.string.my_opponent));
                    activity.startActivity(i2);

                } else {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_competitor&info=view_CompetitorListView|userId_" + id + "|sex_" + sex + "&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", name + activity.getString(R.string.str_de) + activity.getString(R.string.app_competitor_title));
                    activity.startActivity(i2);

                }
            } else if (type == clue) {
                // Same scheme for clues. The own-list title uses my_clue, and another user's title
                // ends with app_clue_shortname.
                if (id.equals(loginUserId)) {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_clue&info=view_ClueListView&menu=key_mineManager&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", activity.getString(R.string.my_clue));
                    activity.startActivity(i2);

                } else {
                    Intent i2 = new Intent(activity, WebViewActivity.class);
                    i2.putExtra("EXTRA_URL", APIConst.getHost(activity) + "mobile/crms?module=key_clue&info=view_ClueListView|userId_" + id + "|sex_" + sex + "&jsessionid=" + SharedPreferencesUtil.getSessionId(activity));
                    i2.putExtra("TITLE", name + activity.getString(R.string.str_de) + activity.getString(R.string.app_clue_shortname));
                    activity.startActivity(i2);

                }
            } else if (type == saleChance) {
                // This branch fills url and the TITLE extra in each case, then sets EXTRA_URL and
                // runs the transition once for both cases.
                Intent i2 = new Intent(activity, WebViewActivity.class);

                String url;
                int titleRes;
                if (id.equals(loginUserId)) {
                    url = APIConst.getHost(activity) + "mobile/crms?module=key_salechance&info=view_SaleChanceListView&jsessionid=" + SharedPreferencesUtil.getSessionId(activity);
                    titleRes = R.string.app_salechance_shortname;
                    i2.putExtra("TITLE", activity.getString(titleRes));
                } else {
                    // String.format places the employee id after userId_. The session id is
                    // appended outside the format call.
                    url = APIConst.getHost(activity) + String.format("mobile/crms?module=key_salechance&info=view_SaleChanceListView|userId_%s|sex_1&menu=key_mineManager", id) + "&jsessionid=" + SharedPreferencesUtil.getSessionId(activity);
                    titleRes = R.string.app_salechance_shortname;
                    i2.putExtra("TITLE", name + activity.getString(R.string.str_de) + activity.getString(titleRes));
                }
                i2.putExtra("EXTRA_URL", url);
                activity.startActivity(i2);
                activity.overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);

            }
        }

        /**
         * Shared denial message, shown by checkPremission so that callers only need to return.
         */
        private static void showNoPermission(Context context) {
            Toast.makeText(context, R.string.message_no_power_read, Toast.LENGTH_SHORT).show();
        }

        /**
         * Returns whether the viewer may open this tile, showing a toast when not. Subordinate,
         * follow and followed always pass. Task, customer, document, workreport, workflow and
         * mainline need Utility.hasPremission for the employee. Every other type (blog and the CRM
         * lists) passes with that permission or with an approved watching relation from the viewer
         * to the employee.
         */
        private static boolean checkPremission(CardInfoApp type, String userId, Context context) {
            List<CardInfoApp> filter = Arrays.asList(subordinate, follow, followed);
            boolean flag = true;
            if (!filter.contains(type)) {
                filter = Arrays.asList(task, customer, document, workreport, workflow, mainline);
                if (filter.contains(type)) {
                    flag = Utility.hasPremission(userId, context);
                } else {
                    String loginUserId = SharedPreferencesUtil.getLoginUserId(context);
                    // Only the exact value "approved" counts as watching. Calling equals on the
                    // literal also treats a null relation as not watching.
                    boolean watch = "approved".equals(WatchingManage.getInstance(context).getRelationById(loginUserId, userId));
                    flag = Utility.hasPremission(userId, context) || watch;
                }
            }

            // The toast is raised here, so every denied tap shows it no matter which rule failed.
            if (!flag) {
                showNoPermission(context);
            }

            return flag;
        }
    }

    /**
     * Builds the tile list once from the employee's counts. Only tiles whose count is above zero
     * are added, so zero or negative counts hide a tile.
     */
    public CardInfoAppAdapter(Activity activity, EmployeeInfo employeeInfo) {
        mActivity = activity;
        mEmployeeInfo = employeeInfo;

        // Only module tiles are checked against this list. The relationship tiles added first
        // (follow, followed, subordinate) appear whenever their count is positive.
        List<com.zalmevel.teams.model.Module> disabledModuleList = Utility.getDisabledModuleList();
        int num;
        num = employeeInfo.getFollowCount();
        if (num > 0) {
            mCardInfoAppNum.put(CardInfoApp.follow, num);
            mCardInfoAppList.add(CardInfoApp.follow);
        }

        num = employeeInfo.getFansCount();
        if (num > 0) {
            mCardInfoAppNum.put(CardInfoApp.followed, num);
            mCardInfoAppList.add(CardInfoApp.followed);
        }

        num = employeeInfo.getSubordinateCount();
        if (num > 0) {
            mCardInfoAppNum.put(CardInfoApp.subordinate, num);
            mCardInfoAppList.add(CardInfoApp.subordinate);
        }

        num = employeeInfo.getBlogCount();
        if (num > 0 && !disabledModuleList.contains(Module.blog)) {
            mCardInfoAppNum.put(CardInfoApp.blog, num);
            mCardInfoAppList.add(CardInfoApp.blog);
        }

        num = employeeInfo.getTaskCount();
        if (num > 0 && !disabledModuleList.contains(Module.task)) {
            mCardInfoAppNum.put(CardInfoApp.task, num);
            mCardInfoAppList.add(CardInfoApp.task);
        }

        num = employeeInfo.getMainlineCount();
        if (num > 0 && !disabledModuleList.contains(Module.mainline)) {
            mCardInfoAppNum.put(CardInfoApp.mainline, num);
            mCardInfoAppList.add(CardInfoApp.mainline);
        }

        num = employeeInfo.getDocumentCount();
        if (num > 0 && !disabledModuleList.contains(Module.document)) {
            mCardInfoAppNum.put(CardInfoApp.document, num);
            mCardInfoAppList.add(CardInfoApp.document);
        }

        num = employeeInfo.getCustomerCount();
        if (num > 0 && !disabledModuleList.contains(Module.customer)) {
            mCardInfoAppNum.put(CardInfoApp.customer, num);
            mCardInfoAppList.add(CardInfoApp.customer);
        }

        num = employeeInfo.getFlowCount();
        if (num > 0 && !disabledModuleList.contains(Module.workflow)) {
            mCardInfoAppNum.put(CardInfoApp.workflow, num);
            mCardInfoAppList.add(CardInfoApp.workflow);
        }

        num = employeeInfo.getReportCount();
        if (num > 0 && !disabledModuleList.contains(Module.workreport)) {
            mCardInfoAppNum.put(CardInfoApp.workreport, num);
            mCardInfoAppList.add(CardInfoApp.workreport);
        }

        num = employeeInfo.getSaleChanceCount();
        if (num > 0 && !disabledModuleList.contains(Module.saleChance)) {
            mCardInfoAppNum.put(CardInfoApp.saleChance, num);
            mCardInfoAppList.add(CardInfoApp.saleChance);
        }

        // The production count and Module.production gate the tile named product.
        num = employeeInfo.getProductionCount();
        if (num > 0 && !disabledModuleList.contains(Module.production)) {
            mCardInfoAppNum.put(CardInfoApp.product, num);
            mCardInfoAppList.add(CardInfoApp.product);
        }

        num = employeeInfo.getContractCount();
        if (num > 0 && !disabledModuleList.contains(Module.contract)) {
            mCardInfoAppNum.put(CardInfoApp.contract, num);
            mCardInfoAppList.add(CardInfoApp.contract);
        }

        num = employeeInfo.getCompetitorCount();
        if (num > 0 && !disabledModuleList.contains(Module.competitor)) {
            mCardInfoAppNum.put(CardInfoApp.competitor, num);
            mCardInfoAppList.add(CardInfoApp.competitor);
        }

        num = employeeInfo.getClueCount();
        if (num > 0 && !disabledModuleList.contains(Module.clue)) {
            mCardInfoAppNum.put(CardInfoApp.clue, num);
            mCardInfoAppList.add(CardInfoApp.clue);
        }
    }

    @Override
    public int getCount() {
        // One grid cell per tile kept by the constructor.
        return mCardInfoAppList.size();
    }

    @Override
    public CardInfoApp getItem(int position) {
        return mCardInfoAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. The list does not change after construction, so a
        // position always names the same tile.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Resources and inflation use the grid's own context.
        Context context = parent.getContext();

        final CardInfoApp app = getItem(position);

        ViewHolder vh = null;
        // A new row view is inflated only when there is no recycled one. Its ViewHolder is stored
        // as the tag so that later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cardinfo_numlayout, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every view field is set on each bind, because a recycled view still holds a previous
        // tile's title, badge and dividers.
        vh.tvName.setText(getDisplayTitle(context, mEmployeeInfo, app));
        vh.tvNum.setBackgroundResource(app.getDrawable());
        vh.tvNum.setText(String.valueOf(getCardInfoAppNum(app)));

        // The listener is replaced on each bind, so a recycled view runs the current tile's action
        // with mActivity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.mOnCardInfoAppClick.onCardInfoAppClick(mActivity, mEmployeeInfo);
            }
        });

        // The right divider is hidden in the last column. With four columns that is positions 3,
        // 7, 11 and so on, since each gives a remainder of 3.
        if (position % COLUMN_NUM == COLUMN_NUM - 1) {
            vh.vRight.setVisibility(View.GONE);
        } else {
            vh.vRight.setVisibility(View.VISIBLE);
        }

        // Cells inside the computed last row hide the bottom divider, and all others show it. For
        // example, 6 tiles give row = 6/4 + 1 = 2 and the range 4 to 7, so positions 4 and 5 hide
        // it while 0 to 3 show it.
        int row = (getCount() / COLUMN_NUM) + 1;
        if (!((row - 1) * COLUMN_NUM <= position && position < row * COLUMN_NUM)) {
            vh.vBottom.setVisibility(View.VISIBLE);
        } else {
            vh.vBottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds a tile's title. A pronoun is chosen for the employee and passed as the format
     * argument to the tile's string resource, so one resource can read differently for the viewer,
     * a man or a woman.
     */
    private static String getDisplayTitle(Context context, EmployeeInfo employeeInfo, CardInfoApp cardInfoApp) {
        Resources resources = context.getResources();
        String loginUserId = SharedPreferencesUtil.getLoginUserId(context);
        String name;
        // On one's own card the pronoun is str_me. Otherwise "male" selects str_he, and any other
        // sex value, null included, selects str_she.
        if (loginUserId.equals(employeeInfo.getId())) {
            name = resources.getString(R.string.str_me);
        } else if ("male".equals(employeeInfo.getSex())) {
            name = resources.getString(R.string.str_he);
        } else {
            name = resources.getString(R.string.str_she);
        }

        String ret = null;
        // The string is formatted with the pronoun. If formatting throws, the unformatted resource
        // string is returned instead, so the title is never left null by a bad format.
        try {
            ret = resources.getString(cardInfoApp.getDisplayName(), name);
        } catch (Exception e) {
            ret = resources.getString(cardInfoApp.getDisplayName());
        }
        return ret;
    }

    private int getCardInfoAppNum(CardInfoApp cardInfoApp) {
        // Unboxes the count stored by the constructor. Each tile in the list has an entry in the
        // map, so this lookup finds a value for every bound tile.
        return mCardInfoAppNum.get(cardInfoApp);
    }

    /**
     * Caches the four child views of a cardinfo_numlayout row so that a recycled view can be
     * rebound without searching its hierarchy again.
     */
    public static class ViewHolder {
        TextView tvNum, tvName;
        View vRight, vBottom;

        ViewHolder(View view) {
            // tvNum shows the count on the tile's badge drawable, tvName shows the title, and
            // vRight and vBottom are the dividers that getView toggles.
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvName = (TextView) view.findViewById(R.id.name);
            vRight = view.findViewById(R.id.v_right);
            vBottom = view.findViewById(R.id.v_bottom);
        }
    }

}
