/*
 * Shows a customer's shortcut tiles in a grid and opens the matching screen when one is tapped.
 * The private enum CustomerCardApp gives each tile its label, top icon and click handler. Its two
 * static builders produce the full and the collapsed tile lists once, in the constructor.
 * onBindViewHolder reads from whichever list mExpanded selects and draws either a labelled tile,
 * with an optional count badge from mCustomer, or the arrow-only expand tile. Tapping the expand
 * tile flips mExpanded and rebinds everything, so getItemCount and binding must always read the
 * same list.
 */
package com.zalmevel.teams.customer.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.customer.ContactReminderListActivity;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.customer.CustomerMatterActivity;
import com.zalmevel.teams.customer.fragment.CustomerContractFragment;
import com.zalmevel.teams.customer.fragment.CustomerOppertunityFragment;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerCardAppAdapter extends RecyclerView.Adapter<CustomerCardAppAdapter.ViewHolder> {
    /**
     * Chooses which list backs the grid. It starts collapsed and only a tap on the expand tile
     * flips it.
     */
    private boolean mExpanded = false;
    /**
     * Built once in the constructor, from the disabled-module list Utility returns at that moment;
     * nothing here rebuilds it.
     */
    private final List<CustomerCardApp> mAppList;
    /**
     * Holds at most five tiles. When all six apps are enabled, its last tile is expand.
     */
    private final List<CustomerCardApp> mCollapsedList;
    private final Activity mActivity;
    /**
     * Used for badge counts and passed to every click handler. It may be null: badges then stay
     * hidden, and the handlers fall back on mCustomerId.
     */
    private Customer mCustomer;
    /**
     * Used only by the click handlers, which call contains on it, so it must be non-null. The tile
     * lists themselves are filtered by Utility.getDisabledModuleList() instead.
     */
    private final List<Module> mDisabledModuleList;
    private final String mCustomerId;

    /**
     * Grid column count. Positions below it form the first row, the only row whose vBottom view is
     * shown.
     */
    private final int columns;

    public CustomerCardAppAdapter(Activity activity, int columns, Customer customer, List<Module> disabledModuleList, String customerId) {
        mActivity = activity;
        mAppList = CustomerCardApp.getAllCustomerCardApp();
        mCollapsedList = CustomerCardApp.getCollapsedCardApp();
        this.columns = columns;
        mCustomer = customer;
        mDisabledModuleList = disabledModuleList;
        mCustomerId = customerId;
    }

    /**
     * Swaps the customer without rebinding. Clicks use the new value at once, but badges already
     * on screen change only after the caller notifies the adapter.
     */
    public void setCustomer(Customer customer) {
        mCustomer = customer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer_app_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CustomerCardApp app;
        // Must pick the same list that getItemCount measured, or position could run past its end.
        if (mExpanded) {
            app = mAppList.get(position);
        } else {
            app = mCollapsedList.get(position);
        }
        // With columns = 4, positions 0 to 3 show vBottom and position 4 onward hide it. Both
        // branches set it because holders are recycled.
        if (position < columns) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }

        // The expand tile carries -1, -1 and a null handler. It must therefore be caught here,
        // before anything reads app.text or app.drawableLeft.
        if (app == CustomerCardApp.expand) {
            holder.tvApp.setVisibility(View.GONE);
            holder.ivApp.setVisibility(View.VISIBLE);
            holder.vLeft.setVisibility(View.VISIBLE);
            holder.rl_badgeView.setVisibility(View.GONE);
        } else {
            holder.tvApp.setVisibility(View.VISIBLE);
            holder.ivApp.setVisibility(View.GONE);
            holder.vLeft.setVisibility(View.GONE);
            holder.tvApp.setText(app.text);
            // The icon is placed above the label as the top compound drawable.
            holder.tvApp.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    holder.tvApp.getContext().getResources().getDrawable(
                            app.drawableLeft),
                    null,
                    null
            );
            // The badge is chosen by matching the tile's label resource. It shows only when a
            // customer is loaded and its count is positive: a getContactCount() of 3 shows "3",
            // while 0 hides the badge. Every branch sets visibility explicitly so that a recycled
            // holder never keeps another tile's badge.
            if (app.text == R.string.str_contacts) {
                if (mCustomer != null && mCustomer.getContactCount() > 0) {
                    holder.badgeView.setText(String.valueOf(mCustomer
                            .getContactCount()));
                    holder.rl_badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badgeView.setVisibility(View.GONE);
                }
            } else if (app.text == R.string.str_contract) {
                if (mCustomer != null && mCustomer.getContractCount() > 0) {
                    holder.badgeView.setText(String.valueOf(mCustomer
                            .getContractCount()));
                    holder.rl_badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badgeView.setVisibility(View.GONE);
                }
            } else if (app.text == R.string.str_saleChance) {
                if (mCustomer != null && mCustomer.getSaleChanceCount() > 0) {
                    holder.badgeView.setText(String.valueOf(mCustomer
                            .getSaleChanceCount()));
                    holder.rl_badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badgeView.setVisibility(View.GONE);
                }
            } else if (app.text == R.string.app_contact_remind_title) {
                if (mCustomer != null && mCustomer.getContactRemindCount() > 0) {
                    holder.badgeView.setText(String.valueOf(mCustomer
                            .getContactRemindCount()));
                    holder.rl_badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badgeView.setVisibility(View.GONE);
                }
            } else if (app.text == R.string.app_order_title) {
                if (mCustomer != null && mCustomer.getOrderformsCount() > 0) {
                    holder.badgeView.setText(String.valueOf(mCustomer
                            .getOrderformsCount()));
                    holder.rl_badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badgeView.setVisibility(View.GONE);
                }
            } else if (app.text == R.string.app_price_title) {
                if (mCustomer != null && mCustomer.getPricesCount() > 0) {
                    holder.badgeView.setText(String.valueOf(mCustomer
                            .getPricesCount()));
                    holder.rl_badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badgeView.setVisibility(View.GONE);
                }
            } else {
                holder.rl_badgeView.setVisibility(View.GONE);
            }
        }

        // Labels are 12sp when the current language is English and 14sp otherwise.
        if (Constants.currentLanguage(mActivity.getApplicationContext()).
                equals("English")) {
            holder.tvApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            holder.tvApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // A new listener is set on every bind so that it captures the tile bound at this position.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app == CustomerCardApp.expand) {
                    // When collapsed, the arrow turns from -90 to 90 degrees; when expanded, from
                    // 90 back to -90.
                    float from = mExpanded ? 90 : -90;
                    float to = mExpanded ? -90 : 90;
                    ObjectAnimator.ofFloat(holder.ivApp, "rotation", from, to).start();
                    mExpanded = !mExpanded;
                    // A full rebind is needed because the backing list and its size both change.
                    // With all six apps enabled, the grid grows from 5 tiles to 7.
                    notifyDataSetChanged();
                } else {
                    // The handler receives mCustomer as it is at click time, which may be null.
                    app.onCustomerCardAppClick.OnCustomerCardApp(mActivity, mCustomer, mDisabledModuleList, mCustomerId);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Must read the same list as onBindViewHolder.
        return (mExpanded ? mAppList : mCollapsedList).size();
    }

    /**
     * Looks up a tile's views once per inflated item. The label colour is set here because binding
     * never changes it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvApp;
        final ImageView ivApp;
        final View vBottom;
        final View vLeft;
        final TextView badgeView;
        final RelativeLayout rl_badgeView;
        final View root;

        ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            tvApp = (TextView) itemView.findViewById(R.id.tv_app);
            ivApp = (ImageView) itemView.findViewById(R.id.iv_app_card);
            tvApp.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_customer_card_app));
            vBottom = itemView.findViewById(R.id.v_bottom);
            vLeft = itemView.findViewById(R.id.v_left);

            badgeView = (TextView) itemView.findViewById(R.id.tv_point);
            rl_badgeView = (RelativeLayout) itemView.findViewById(R.id.rl_badgeView);
        }
    }

    /**
     * Each constant pairs a label string, a top icon and a click handler. Display order comes from
     * the explicit list in getAllCustomerCardApp, not from declaration order.
     */
    private enum CustomerCardApp {
        contact(R.string.str_contacts, R.drawable.new_customer_card_contact,
                new OnCustomerCardAppClick() {
                    @Override
                    public void OnCustomerCardApp(Activity activity, Customer customer, List<Module> disabledModuleList, String customerId) {
                        // Nothing opens when there is neither a customer object nor an id to
                        // identify one.
                        if (customer == null && TextUtils.isEmpty(customerId)) {
                            return;
                        }
                        // A disabled module shows a tip instead of navigating.
                        if(disabledModuleList.contains(Module.contact)){
                            Utility.showDisabledModuleTip(activity,Module.contact);
                        }else {
                            CustomerContactsListActivity.launch(activity, customerId, customer, true, false);
                        }
                    }
                }
        ),
        saleChance(R.string.str_saleChance, R.drawable.new_customer_card_oppertunity,
                new OnCustomerCardAppClick() {
                    @Override
                    public void OnCustomerCardApp(Activity activity, Customer customer, List<Module> disabledModuleList, String customerId) {
                        if(disabledModuleList.contains(Module.saleChance)){
                            Utility.showDisabledModuleTip(activity,Module.saleChance);
                        }else {
                            Intent intent = new Intent(activity,
                                    CustomerMatterActivity.class);
                            intent.putExtra("EXTRA_CUSTOMER_ID", customerId);
                            // The sale-chance and contract tiles open the same
                            // CustomerMatterActivity and differ only in the fragment class name
                            // passed here.
                            intent.putExtra("EXTRA_FRAGMENT_NAME",
                                    CustomerOppertunityFragment.class.getSimpleName());
                            intent.putExtra("EXTRA_CUSTOMER", customer);
                            activity.startActivity(intent);
                            // Called right after startActivity so that the slide animation applies
                            // to this transition.
                            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                        }

                    }
                }
        ),
        contract(R.string.str_contract, R.drawable.new_customer_card_contract,
                new OnCustomerCardAppClick() {
                    @Override
                    public void OnCustomerCardApp(Activity activity, Customer customer, List<Module> disabledModuleList, String customerId) {
                        if(disabledModuleList.contains(Module.contract)){
                            Utility.showDisabledModuleTip(activity,Module.contract);
                        }else {
                            Intent intent = new Intent(activity, CustomerMatterActivity.class);
                            intent.putExtra("EXTRA_CUSTOMER_ID", customerId);
                            intent.putExtra("EXTRA_FRAGMENT_NAME",
                                    CustomerContractFragment.class.getSimpleName());
                            intent.putExtra("EXTRA_CUSTOMER", customer);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                        }

                    }
                }
        ),
        contactRemind(R.string.app_contact_remind_title, R.drawable.new_customer_card_contactremind,
                new OnCustomerCardAppClick() {
                    @Override
                    public void OnCustomerCardApp(Activity activity, Customer customer, List<Module> disabledModuleList, String customerId) {
                        // This handler never consults disabledModuleList, and contactRemind is
                        // also never removed from the tile lists.
                        if (customer == null && TextUtils.isEmpty(customerId)) {
                            return;
                        }
                        // Loads the customer by id when only the id is known, so the title and
                        // edit flag can still be filled in.
                        if (customer == null && !TextUtils.isEmpty(customerId)) {
                            customer = CustomerManage.getInstance(
                                    activity).loadCustomer(customerId);
                        }
                        Intent intent = new Intent();
                        intent.setClass(activity,
                                ContactReminderListActivity.class);
                        if (!TextUtils.isEmpty(customerId)) {
                            intent.putExtra("EXTRA_ITEM_TARGET_ID", customerId);
                        }
                        if (customer != null) {
                            if (!TextUtils.isEmpty(customer.getName())) {
                                intent.putExtra("EXTRA_TARGET_TITLE", customer.getName());
                            }
                            // CANEDIT is sent only when a customer object is available.
                            intent.putExtra("CANEDIT", customer.canEditBaseInfo());
                        }
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                }
        ),
        orderform(R.string.app_order_title,
                R.drawable.icon_orderform, new OnCustomerCardAppClick() {
            @Override
            public void OnCustomerCardApp(Activity activity, Customer customer, List<Module> disabledModuleList, String customerId) {
                // The disabled check comes first, so a disabled module shows its tip even when no
                // customer is known.
                if(disabledModuleList.contains(Module.orderform)){
                    Utility.showDisabledModuleTip(activity,Module.orderform);
                }else {
                    if (customer == null && TextUtils.isEmpty(customerId)) {
                        return;
                    }
                    if (customer == null && !TextUtils.isEmpty(customerId)) {
                        customer = CustomerManage.getInstance(
                                activity).loadCustomer(customerId);
                    }
                    // If the lookup by id also returns null, the tap does nothing.
                    if (customer != null) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        // The URL is built from the id, the name, a flag that is true when
                        // permission exceeds 1 (2 gives true, 1 gives false) and the raw
                        // permission value.
                        intent.putExtra("EXTRA_URL",
                                APIConst.getCustomerOrderFormsUrl(activity, customerId, customer
                                        .getName(), customer
                                        .getPermission() > 1, customer.getPermission()));
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                }

            }
        }
        ),
        /**
         * Follows the same flow as orderform but opens the prices URL.
         */
        price(R.string.app_price_title, R.drawable.icon_price,
                new OnCustomerCardAppClick() {
                    @Override
                    public void OnCustomerCardApp(Activity activity, Customer customer, List<Module> disabledModuleList, String customerId) {
                        if(disabledModuleList.contains(Module.price)){
                            Utility.showDisabledModuleTip(activity,Module.price);
                        }else {
                            if (customer == null && TextUtils.isEmpty(customerId)) {
                                return;
                            }
                            if (customer == null && !TextUtils.isEmpty(customerId)) {
                                customer = CustomerManage.getInstance(activity)
                                        .loadCustomer(customerId);
                            }
                            if (customer != null) {
                                Intent intent = new Intent(activity,
                                        WebViewActivity.class);
                                intent.putExtra(
                                        "EXTRA_URL",
                                        APIConst.getCustomerPricesUrl(
                                                activity, customerId, customer.getName(),
                                                customer.getPermission() > 1, customer
                                                        .getPermission()));
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                            }
                        }

                    }
                }
        ),
        /**
         * Sentinel for the show-more/show-less tile. Its -1 resources and null handler are never
         * used, because binding and the click listener branch on it first.
         */
        expand(-1, -1, null);

        @StringRes
        final int text;
        @DrawableRes
        final int drawableLeft;
        final OnCustomerCardAppClick onCustomerCardAppClick;

        CustomerCardApp(@StringRes int text, @DrawableRes int drawableLeft,
                        OnCustomerCardAppClick onCustomerCardAppClick) {
            this.text = text;
            this.drawableLeft = drawableLeft;
            this.onCustomerCardAppClick = onCustomerCardAppClick;
        }

        /**
         * Starts from six apps in display order and drops each one whose module is disabled. It
         * then inserts expand at index 4 only when more than five remain. With none disabled, the
         * result is contact, contactRemind, contract, saleChance, expand, orderform, price; with
         * one disabled, it is five apps and no expand tile.
         */
        static List<CustomerCardApp> getAllCustomerCardApp() {
            List<CustomerCardApp> customerCardApps = new ArrayList<>(Arrays.asList(
                    contact,contactRemind,
                    contract,
                    saleChance,
                    orderform,
                    price
            ));
            List<Module> disabledModuleList= Utility.getDisabledModuleList();
            if(disabledModuleList.contains(Module.saleChance)){
                customerCardApps.remove(saleChance);
            }
            if(disabledModuleList.contains(Module.contract)){
                customerCardApps.remove(contract);
            }
            if(disabledModuleList.contains(Module.contact)){
                customerCardApps.remove(contact);
            }
            if(disabledModuleList.contains(Module.orderform)){
                customerCardApps.remove(orderform);
            }
            if(disabledModuleList.contains(Module.price)){
                customerCardApps.remove(price);
            }
            if (customerCardApps.size() > 5) {
                customerCardApps.add(4, expand);
            }
            return customerCardApps;
        }

        /**
         * Works on its own freshly built list. With all six apps enabled, that list already holds
         * expand at index 4; inserting another there and cutting to five yields contact,
         * contactRemind, contract, saleChance, expand. With five or fewer apps, the whole list
         * comes back, so both views show the same tiles.
         */
        static List<CustomerCardApp> getCollapsedCardApp() {
            List<CustomerCardApp> customerCardApps = getAllCustomerCardApp();
            if (customerCardApps.size() > 5) {
                customerCardApps.add(4, expand);
                // The subList is a view backed by the fresh list, which nothing else holds.
                return customerCardApps.subList(0, 5);
            }
            // An empty list is returned as is, so the grid then has no tiles.
            if (customerCardApps.size() > 0) {
                return customerCardApps.subList(0, customerCardApps.size());
            }
            return customerCardApps;
        }
    }

    /**
     * Callback for a tap on a non-expand tile. The customer may be null and the id may be empty.
     */
    interface OnCustomerCardAppClick {
        void OnCustomerCardApp(Activity activity, Customer customer, List<Module> disabledModuleList, String customerId);
    }
}
