/*
 * Shows the tenants related to one entity and lets the user open, delete or add such relations.
 * The entity id and module come from the launching intent, and requests go through the shared
 * RelateTenantManage instance. Results come back through relateTenantCallback, which filters them
 * by its callback id and updates mListData. The adapter reads mListData directly, so every change
 * to that list is followed by a notify call: a null list shows no rows, and an empty list shows
 * one placeholder row. Rows are SlidingButtonViews with a delete action, and the adapter tracks
 * the open one so it can close it.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.SlidingButtonView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.customer.contactinterface.RecyclerViewRelateTenantClick;
import com.zalmevel.teams.logic.BaseRelateTenantCallback;
import com.zalmevel.teams.logic.RelateTenantManage;
import com.zalmevel.teams.logic.impl.IRelateTenantManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TenantRelation;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 关联租户界面
 */
public class RelateTenantActivity extends SwipeBaseActivity {

    /**
     * Intent extra key under which the caller passes the entity id whose tenant relations are
     * listed.
     */
    public static final String EXTRE_TENANT_ENTITYID = "TENANT_ENTITYID";

    private Context mContext;
    private String mEntityId = "";
    /**
     * Default module; getIntentData overwrites it with the "MODULE" extra, which can leave it
     * null.
     */
    private Module mModule = Module.customer;

    /**
     * View type of the single placeholder row shown when the loaded list is empty; ordinary rows
     * use the adapter default of 0.
     */
    private static final int VIEW_TYPE_EMPTY = 1;


    private RelateTenantManage mRelateTenantManage;
    private RelateTenantAdapter mAdapter;

    @BindView(R.id.refresh_layout)
    CSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_relation)
    RecyclerView mRecyclerView;

    /**
     * Null until the first list result arrives; the adapter, the click handlers and the callback
     * all read and change this one list.
     */
    private ArrayList<TenantRelation> mListData;
    /**
     * A single placeholder instance, reused as the view of every empty-row holder.
     */
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relate_tenant);

        mContext = this;
        // Binding must follow setContentView so the annotated views exist.
        ButterKnife.bind(this);

        // Order matters: the manager must be registered before getListInfo uses it, and initialize
        // must create the adapter before bindEvents attaches listeners to it.
        getIntentData();
        registeManages();
        initialize();
        getListInfo();
        bindEvents();
    }

    private void getIntentData() {
        mEntityId = getIntent().getStringExtra(EXTRE_TENANT_ENTITYID);
        mModule = (Module) getIntent().getSerializableExtra("MODULE");
    }

    private void initialize() {

        setCustomTitle(R.string.title_relate_tenant);

        mRefreshLayout.addListWaitView(0, R.layout.wait_view_customer_relate_tenant);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, MyItemDecoration.VERTICAL_LIST));

        emptyView = new EmptyView(mContext);
        emptyView.setVisibility(View.VISIBLE);

        mAdapter = new RelateTenantAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void registeManages() {
        mRelateTenantManage = RelateTenantManage.getInstance(mContext);
        mRelateTenantManage.regRelateTenantManageListener(relateTenantCallback);
    }

    private void getListInfo() {

        // Without an entity id or a module no request is sent, so the list stays null and the
        // adapter shows no rows at all, not even the placeholder.
        if (!TextUtils.isEmpty(mEntityId) && mModule != null) {
            // The callback id goes with the request so that relateTenantCallback can drop results
            // carrying another id.
            mRelateTenantManage.getTenantList(relateTenantCallback.getCallbackId(), mModule, mEntityId);
        }
    }

    private void bindEvents() {

        mAdapter.setItemClickListener(new RecyclerViewRelateTenantClick() {
            @Override
            public void onViewItemClick(int position) {
                // Clicks before any list has loaded are ignored.
                if (mListData == null) {
                    return;
                }
                // The query string, for example eteamsId=S&tenantKey=K, is Base64 encoded and
                // appended to the tenant detail address opened in the H5 view.
                String url = "eteamsId=" + SharedPreferencesUtil.getSessionId(mContext) + "&tenantKey="
                        + mListData.get(position).getTenantKey();
                String tenantUrl = APIConst.getTenantDetail() + Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
                OpenIntentUtilty.switchToH5Mode(mContext, tenantUrl,
                        getResourcesString(R.string.tenant_information));
            }

            @Override
            public void onDeleteItemClick(int position) {

                if (mListData == null) {
                    return;
                }

                // The row is removed locally before the server request, so the list updates at
                // once; the delete success callback only shows a message and does not reload.
                TenantRelation tenantRelation = mListData.get(position);
                mListData.remove(tenantRelation);
                // the empty view takes the removed row's place when the list becomes empty
                if (mListData.isEmpty()) {
                    // Removing the last item leaves getItemCount at 1, because the placeholder row
                    // replaces it, so a single item-removed notice would not match the new count.
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyItemRemoved(position);
                }
                // The entry is checked for null before use.
                // For a null entry, no delete request is sent.
                if (tenantRelation != null) {
                    mRelateTenantManage.deleteTenant(relateTenantCallback.getCallbackId(), mModule, mEntityId,
                            tenantRelation.getTenantKey());
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // Pull to refresh reloads the whole list from the server.
                getListInfo();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.menu_right);
        // The right item of the shared menu layout gets this screen's title each time the menu is
        // prepared.
        menuItem.setTitle(R.string.str_relation);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_right:
                showRelateDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showRelateDialog() {
        // Inflated without a parent because the dialog takes it as its content view.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_view, null);
        final EditText editText = (EditText) layout.findViewById(R.id.et_custom_dialog);
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint_please_input_tenant_key)
                .setView(layout)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tenantKey = editText.getText().toString();
                        if (TextUtils.isEmpty(tenantKey)) {
                            showMessage(R.string.hint_content_null);
                        } else {
                            // Duplicate check: collects the keys already shown and refuses an
                            // exact match; with no list loaded yet, no key counts as a duplicate.
                            ArrayList<String> tenantKeyList = new ArrayList<>();
                            if (mListData != null) {
                                for (TenantRelation Tenant : mListData) {
                                    tenantKeyList.add(Tenant.getTenantKey());
                                }
                            }
                            if (tenantKeyList.contains(tenantKey)) {
                                showMessage(R.string.message_relate_tenant_repeat);
                            } else {
                                // The new relation is added to the list only when onRelateTenant
                                // reports success.
                                mRelateTenantManage
                                        .relateTenant(relateTenantCallback.getCallbackId(),
                                                mModule,
                                                mEntityId,
                                                tenantKey);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops the shared manager from calling back into this destroyed activity.
        mRelateTenantManage.unRegRelateTenantManageListener(relateTenantCallback);
    }

    /**
     * Feeds mListData to the recycler view and, as listener of each row's SlidingButtonView,
     * remembers which row has its menu open.
     */
    class RelateTenantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            SlidingButtonView.IonSlidingButtonListener {

        private Context mContext;
        /**
         * The row whose sliding menu is open, or null when none is open.
         */
        private SlidingButtonView mMenu = null;
        private RecyclerViewRelateTenantClick mItemClickListener;

        RelateTenantAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Placeholder row: the shared EmptyView is sized to the screen width and given the
            // no-data picture and text.
            if (VIEW_TYPE_EMPTY == viewType) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        Utility.getScreenWidth(mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
                emptyView.setLayoutParams(lp);
                emptyView.setDescriptionImage(R.drawable.ic_blank_customer);
                emptyView.setDescriptionText(getString(R.string.target_item_no_data));
                return new EmptyViewHolder(emptyView);
            }
            return new RelateTenantViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_rv_relate_tenant, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {

            // Only real rows bind data; the empty holder needs nothing.
            if (holder1 instanceof RelateTenantViewHolder) {
                RelateTenantViewHolder holder = (RelateTenantViewHolder) holder1;
                final TenantRelation tenantRelation = mListData.get(position);

                holder.tv_title.setText(tenantRelation.getTenantName());
                holder.tv_date.setText(Utility.getDateDisplay(tenantRelation.getDateCreated()));
                // Fixes the content part of each row to the screen width.
                holder.rl_content.getLayoutParams().width = Utility.getScreenWidth(mContext);

                holder.rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            // A click first closes any open sliding row, then reports the click.
                            if (menuIsOpen()) {
                                closeMenu();
                            }
                            // The current adapter position is read at click time because inserts
                            // at 0 and removals shift rows without rebinding them.
                            int n = holder1.getAdapterPosition();
                            mItemClickListener.onViewItemClick(n);
                        }
                    }
                });

                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row already removed from the adapter reports NO_POSITION, and its
                        // click is dropped.
                        int n = holder1.getAdapterPosition();
                        if (n == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mItemClickListener.onDeleteItemClick(n);
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            if (mListData != null) {
                // Count rules: null list gives 0 rows, an empty list gives 1 placeholder row,
                // otherwise one row per item, so 3 items give 3 rows.
                return mListData.size() > 0 ? mListData.size() : 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets VIEW_TYPE_EMPTY when the list is empty, which with a count of 1
            // means only the placeholder.
            if (mListData != null) {
                if (mListData.size() == 0) {
                    return VIEW_TYPE_EMPTY;
                }
            }
            return super.getItemViewType(position);
        }

        public void setItemClickListener(RecyclerViewRelateTenantClick itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

        @Override
        public void onMenuIsOpen(View view) {
            // Called by a row when its menu opens; it is kept so it can be closed later.
            mMenu = (SlidingButtonView) view;
        }

        @Override
        public void onDownOrMove(SlidingButtonView slidingButtonView) {
            // Touching a different row closes the open one; touching the open row leaves it as it
            // is.
            if (menuIsOpen()) {
                if (mMenu != slidingButtonView) {
                    closeMenu();
                }
            }
        }

        /**
         * Callers check menuIsOpen first, since mMenu is null when no row is open.
         */
        public void closeMenu() {
            mMenu.closeMenu();
            mMenu = null;
        }

        Boolean menuIsOpen() {
            return mMenu != null;
        }

        /**
         * Holder for one tenant row; the row's root view must be a SlidingButtonView because the
         * constructor casts it.
         */
        class RelateTenantViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_tenant_title)
            TextView tv_title;

            @BindView(R.id.tv_delete_for_rv)
            TextView tv_delete;

            @BindView(R.id.tv_tenant_date)
            TextView tv_date;

            @BindView(R.id.layout_content)
            RelativeLayout rl_content;

            RelateTenantViewHolder(View view) {
                super(view);
                // Fills the four annotated fields from the row view.
                ButterKnife.bind(RelateTenantViewHolder.this, view);

                ((SlidingButtonView) view).setSlidingButtonListener(RelateTenantAdapter.this);
            }
        }

        /**
         * Holder for the placeholder row; it carries no fields.
         */
        class EmptyViewHolder extends RecyclerView.ViewHolder {

            EmptyViewHolder(View view) {
                super(view);
            }

        }

    }

    /**
     * Draws the theme's list divider below each row, or to its right in horizontal mode, and
     * reserves room for it. Nothing is drawn while the placeholder row is shown.
     */
    private class MyItemDecoration extends RecyclerView.ItemDecoration {

        static final int HORIZONTAL_LIST = 0;

        static final int VERTICAL_LIST = 1;

        /**
         * Style attribute set that yields the theme's standard list divider drawable.
         */
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private Drawable mDivider;

        private int mOrientation;

        MyItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
            setOrientation(orientation);
        }

        /**
         * Only HORIZONTAL_LIST (0) and VERTICAL_LIST (1) are accepted; anything else throws.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Position 0 has the empty view type exactly when the list is empty, so no divider is
            // drawn under the placeholder.
            int viewType = mAdapter.getItemViewType(0);
            if (viewType != VIEW_TYPE_EMPTY) {
                super.onDraw(c, parent, state);
                if (mOrientation == VERTICAL_LIST) {
                    drawVertical(c, parent);
                } else {
                    drawHorizontal(c, parent);
                }
            }
        }

        void drawVertical(Canvas c, RecyclerView parent) {
            // Dividers start at a fixed left inset taken from a dimension resource and run to the
            // right padding edge.
            final int left = (int) getResources().getDimension(R.dimen.badge_left_margin);

            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Each divider fills the gap that getItemOffsets leaves below its child.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (mOrientation == VERTICAL_LIST) {
                // Leaves a gap of one divider height below each row, which drawVertical then
                // fills.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }

    /**
     * Receives the manager's results; each handler first drops results whose id is not this
     * callback's.
     */
    IRelateTenantManageCallback relateTenantCallback = new BaseRelateTenantCallback() {

        @Override
        public void onGetTenantListSuccess(long id, ArrayList<TenantRelation> tenantRelations) {
            super.onGetTenantListSuccess(id, tenantRelations);
            if (id != getCallbackId()) {
                return;
            }

            // Ends the pull-to-refresh and removes the initial wait view.
            mRefreshLayout.finishRefreshing();
            mRefreshLayout.removeWaitView();

            mListData = tenantRelations;
            // A null result becomes an empty list so the placeholder row shows instead of nothing.
            if (mListData == null) {
                mListData = new ArrayList<TenantRelation>();
            }
            // Any open row is closed before the full refresh rebinds all rows.
            if (mAdapter.menuIsOpen()) {
                mAdapter.closeMenu();
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDeleteTenantSuccess(long id) {
            super.onDeleteTenantSuccess(id);
            if (id != getCallbackId()) {
                return;
            }
            // The row was already removed locally in onDeleteItemClick, so only a message is
            // shown.
            showMessage(R.string.message_cancel_relate_tenant_repeat);
        }

        @Override
        public void onRelateTenant(long id, TenantRelation relation, ActionMessage msg) {
            super.onRelateTenant(id, relation, msg);
            if (id != getCallbackId()) {
                return;
            }

            if (msg != null) {
                // Code 0 counts as success; any other code shows the server message.
                if (msg.getCode() == 0) {

                    // If the reply carries no relation, the whole list is fetched again.
                    if (relation == null) {
                        getListInfo();
                        return;
                    }

                    if (mListData == null) {
                        mListData = new ArrayList<TenantRelation>();
                    }

                    // The newest relation goes first.
                    mListData.add(0, relation);
                    if (mAdapter.menuIsOpen()) {
                        mAdapter.closeMenu();
                    }
                    // Size 1 means the list was empty, so the placeholder turns into a real row
                    // while the count stays 1. A full refresh is needed to change its view type.
                    if (mListData.size() == 1) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyItemInserted(0);
                    }
                } else {
                    showMessage(msg.getMessage());
                }
            }
        }
    };

}
