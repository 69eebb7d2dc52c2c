/*
 * Lets the user pick one customer property of a given type from a list and pass its id back to the
 * hosting activity. When the view is first created it registers a callback with CustomerManage,
 * builds the list from cached properties and requests page 1 from the server; a successful result
 * rebuilds the adapter through initData. A search box filters the list, and the add row, shown or
 * hidden by the adapter's filter listener, turns the typed text into a new property that the
 * callback adds, selects and displays. The chosen property is mirrored as a single radio button in
 * mRadioGroup, and the confirm menu item hands the adapter's selected id to the activity.
 */
package com.zalmevel.teams.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectCustomerPropertyActivity;
import com.zalmevel.teams.adapter.CustomerPropertyAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.util.AnimationController;

import java.util.ArrayList;

public class SelectCustomerPropertyFragment extends BaseFragment {

    /**
     * Kept across view recreation so onCreateView can return the same inflated layout instead of
     * inflating a new one.
     */
    protected View mContentView;
    private CSwipeRefreshLayout mPullRefreshLayout;
    private CustomerPropertyAdapter mAdapter;
    private ListView mListView;
    private HorizontalScrollView mTypeValueView;
    private AnimationController animationController;
    private EditText mSearchBox;
    private ImageView mSwitchView;
    private TextView mPropertyNameView;
    private CustomerManage mCustomerManage;
    private RadioGroup mRadioGroup;
    private ImageView mIconImageView;
    private LinearLayout addPropertyLayout;
    /**
     * Id of the chosen property: read from the arguments, set on tap (empty string on deselect)
     * and on creation, and read by initSelectCustomerPropertys to rebuild the radio group.
     */
    private String mSelectedId;
    /**
     * Defaults to status until onCreate reads the ordinal argument; every load, list and create
     * call to CustomerManage uses this type.
     */
    private CustomerPropertyType propertype = CustomerPropertyType.status;
    /**
     * Registered in onViewCreated and unregistered in onDestroy; receives the results of the list
     * and create requests made by this fragment.
     */
    BaseCustomerManageCallback mCustomerManageCallback = new BaseCustomerManageCallback() {

        @Override
        public void onApiFinished() {
            // Both the progress dialog from pull-to-refresh and the refresh spinner are cleared
            // here, so loading ends in one place for every request.
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onGetCustomerPropertySuccess(ArrayList<CustomerPropery> mDatas) {
            super.onGetCustomerPropertySuccess(mDatas);
            // A list result only acts once initData has created an adapter; initData then replaces
            // it with a new adapter and rebuilds the radio group, so a result arriving while
            // mAdapter is still null is dropped.
            if (mAdapter != null) {
                initData(mSelectedId, mDatas);
            } else if (mAdapter != null) {
                mAdapter.setCustomerProperies(mDatas);
            }
        }

        @Override
        public void onCreateCustomerProperySuccess(CustomerPropery item) {
            super.onCreateCustomerProperySuccess(item);
            // The new item is added, marked selected and made the current selection, then the list
            // is redrawn and the radio group is replaced with this item.
            mAdapter.addItem(item);
            mAdapter.setSelected(item.getId(), true);
            mSelectedId = item.getId();
            mAdapter.notifyDataSetInvalidated();
            addSelectCustomerProperty(item);
            mSearchBox.setText("");
            hideKeyboard(mSearchBox);
            showMessage(getString(item.getPropertyType().getDescription()) + getString(R.string.create_success));
            // The search box is closed and the row of selected values is restored, the same steps
            // the list's touch handler takes.
            animationController.slideOut(mSearchBox, 500, 0);
            if (mTypeValueView.getVisibility() == View.GONE) {
                mTypeValueView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The type travels as its ordinal and onCreate maps it back through values(), so reordering
     * the enum constants would change which type existing arguments mean.
     */
    public static SelectCustomerPropertyFragment newInstance(String selectedCustomerProperty, String title, CustomerPropertyType type) {
        SelectCustomerPropertyFragment fragment = new SelectCustomerPropertyFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_CUSTOMERPROPERTY_ID", selectedCustomerProperty);
        args.putString("EXTRA_TITLE", title);
        args.putInt("EXTRA_PROPERTY_TYPE", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the id is null, so initSelectCustomerPropertys leaves the radio group
        // empty.
        mSelectedId = getArguments() != null ? getArguments().getString("EXTRA_CUSTOMERPROPERTY_ID") : null;
        animationController = new AnimationController();
        // Falls back to the status ordinal when there are no arguments or the key is missing.
        int value = getArguments() != null ? getArguments().getInt("EXTRA_PROPERTY_TYPE", CustomerPropertyType.status.ordinal()) : CustomerPropertyType.status.ordinal();
        propertype = CustomerPropertyType.values()[value];
        setHomeAsBackImage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard makes setup, listener registration and the first load run once, even when the
        // view is created again around the reused layout.
        if (!isContentViewLoaded) {
            setupViews();
            mCustomerManage = CustomerManage.getInstance(mContext);
            mCustomerManage.regCustomerManageListener(mCustomerManageCallback);
            ArrayList<CustomerPropery> cacheProperies = mCustomerManage.loadCustomerProperies(propertype);
            // The server request goes out before the cached list is shown; its result reaches the
            // callback later and replaces the adapter built on the next line.
            mCustomerManage.getCustomerPropertyList(1, propertype);
            initData(mSelectedId, cacheProperies);

            isContentViewLoaded = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the already inflated layout is returned instead of inflating again;
        // inflating with a null root leaves the layout params to the container.
        if (mContentView != null) {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
        } else {
            mContentView = inflater.inflate(R.layout.fragment_select_customerpropertys, null);
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCustomerManage.unRegCustomerManageListener(mCustomerManageCallback);
    }

    private void setupViews() {
        mTypeValueView = (HorizontalScrollView) mContentView
                .findViewById(R.id.hs_selected_users);
        mPullRefreshLayout = (CSwipeRefreshLayout) mContentView
                .findViewById(R.id.pull_refresh_layout);
        mListView = (ListView) mContentView
                .findViewById(R.id.lv_customerpropertys);

        // The refresh spinner cycles through the first four colours in Constants.colorRes.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);
        mPullRefreshLayout.setRefreshVisiable(false);
        mSwitchView = (ImageView) mContentView
                .findViewById(R.id.iv_search);
        mRadioGroup = (RadioGroup) mContentView.findViewById(R.id.rg_selected);
        mSearchBox = (EditText) mContentView.findViewById(R.id.et_searchbox);
        // Hidden at start; tapping mSwitchView slides it in.
        mSearchBox.setVisibility(View.GONE);
        mIconImageView = (ImageView) mContentView.findViewById(R.id.iv_icon);
        mIconImageView.setImageResource(R.drawable.ic_menu_creator);
        mPropertyNameView = (TextView) mContentView.findViewById(R.id.tv_customerpropertyname);
        addPropertyLayout = (LinearLayout) mContentView.findViewById(R.id.ll_addcustomerproperty);

        // Touching the list closes an open search box and restores the selected-values row;
        // returning false lets the list still scroll and deliver item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSearchBox.getVisibility() == View.VISIBLE) {
                    animationController.slideOut(mSearchBox, 500, 0);
                    if (mTypeValueView.getVisibility() == View.GONE) {
                        mTypeValueView.setVisibility(View.VISIBLE);
                    }
                    if (mSearchBox.isFocused()) {
                        hideKeyboard(mSearchBox);
                    }
                }

                return false;
            }
        });
        mSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change filters the adapter and copies the typed text into
                // mPropertyNameView.
                performSearch(s);
                mPropertyNameView.setText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSwitchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animationController.slideIn(mSearchBox, 500, 0);
                // The selected-values row is hidden only if the search box is already visible
                // right after slideIn starts.
                if (mSearchBox.getVisibility() == View.VISIBLE) {
                    mTypeValueView.setVisibility(View.GONE);
                }
                mSearchBox.requestFocus();
                // The keyboard is shown after 500 ms, the same length as the slide-in animation,
                // once the box has had focus requested.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showKeyboard(mSearchBox);
                    }
                }, 500);
            }
        });

        addPropertyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cteateCustomerProperty();
            }
        });

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh reloads page 1 of the current type; the dialog and spinner are stopped
                // in onApiFinished.
                showProgressDialog(true);
                mCustomerManage.getCustomerPropertyList(1, propertype);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CustomerPropery customerPropery = (CustomerPropery) parent.getItemAtPosition(position);
                // Selection only happens in edit mode, which initData always turns on.
                if (mAdapter.isEditMode()) {
                    if (view != null) {
                        CustomerPropertyAdapter.ViewHolder holder = (com.zalmevel.teams.adapter.CustomerPropertyAdapter.ViewHolder) view
                                .getTag();
                        // Tapping toggles the row's check box; unchecking clears mSelectedId to an
                        // empty string and removes the matching radio button, checking replaces
                        // the radio group with this property.
                        if (holder.getCheckBox().isChecked()) {
                            holder.getCheckBox().setChecked(false, true);
                        } else {
                            holder.getCheckBox().setChecked(true, true);
                        }
                        mAdapter.setSelected(customerPropery.getId(), holder.getCheckBox().isChecked());
                        if (holder.getCheckBox().isChecked()) {
                            addSelectCustomerProperty(customerPropery);
                            mSelectedId = customerPropery.getId();
                        } else {
                            removeSelectUser(customerPropery);
                            mSelectedId = "";
                        }
                    }
                }
            }
        });
    }

    private void performSearch(CharSequence s) {
        mAdapter.getFilter().filter(s);
    }

    /**
     * Reads the selection from the adapter, not from mSelectedId.
     */
    public String getSelectedCustomerPropertyId() {
        return mAdapter.getSelectedId();
    }

    private void cteateCustomerProperty() {
        // Empty search text creates nothing; the new property is named by the typed text and the
        // first argument is an empty string.
        if (!TextUtils.isEmpty(mSearchBox.getText().toString())) {
            mCustomerManage.createCustomerProperty("", propertype, mSearchBox.getText().toString());
        }
    }

    private void initData(String selectedId, ArrayList<CustomerPropery> cacheProperies) {
        // A new adapter is built for every call, so its filter listener and edit mode are set
        // again each time and the list is reattached.
        mAdapter = new CustomerPropertyAdapter(mContext, cacheProperies, mSelectedId);

        mAdapter.setFilterListener(new CustomerPropertyAdapter.IFilterListener() {

            @Override
            public void onFilterDone(boolean result) {
                // A true result shows the add row so the typed text can be created; false hides
                // it.
                if (result) {
                    addPropertyLayout.setVisibility(View.VISIBLE);
                } else {
                    addPropertyLayout.setVisibility(View.GONE);
                }
            }
        });
        initSelectCustomerPropertys();
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(true);
        mAdapter.setEditMode(true);
    }

    private void initSelectCustomerPropertys() {
        // The group is cleared first, so a null or empty id leaves no radio button shown.
        mRadioGroup.removeAllViews();
        if (TextUtils.isEmpty(mSelectedId)) {
            return;
        }

        // The property is looked up by id in CustomerManage; an id it cannot find leaves the group
        // empty.
        CustomerPropery cp = mCustomerManage.loadCustomerPropery(mSelectedId);
        if (cp != null) {
            addSelectCustomerProperty(cp);
        }
    }

    private void addSelectCustomerProperty(CustomerPropery user) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RadioButton radioButton = (RadioButton) inflater.inflate(
                R.layout.view_radiobutton, null);
        radioButton.setText(user.getName());
        // ids start above 1000 so they don't clash with the group's own children
        radioButton.setId(mRadioGroup.getChildCount() + 1000 + 1);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        radioButton.setTag(user);
        radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_text_content));
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.height = Utility.dip2px(mContext, 24);
        param.setMargins(0, Utility.dip2px(mContext, 5), 0, Utility.dip2px(mContext, 5));
        radioButton.setMinimumWidth(Utility.dip2px(mContext, 60));
        // Clearing the group before adding keeps at most one button in it; the id is computed
        // before the clear, so an empty group gives 1001 and a group holding one button gives
        // 1002.
        mRadioGroup.removeAllViews();
        mRadioGroup.addView(radioButton, param);
    }

    private void removeSelectUser(CustomerPropery user) {
        // Removes the first button whose tagged property has the same id, then stops.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
            CustomerPropery radioCustomerProperty = (CustomerPropery) radioButton.getTag();
            if (user.getId().equals(radioCustomerProperty.getId())) {
                mRadioGroup.removeView(radioButton);
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's menu inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.common_actionbar_single,
                menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The single right-hand action is retitled to the confirm string each time the menu is
        // prepared.
        menu.findItem(R.id.menu_right).setTitle(getString(R.string.confirm));
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.menu_right:
                ((SelectCustomerPropertyActivity) getActivity()).doSelectedOK(getSelectedCustomerPropertyId());
                break;
        }
        // Both handled items still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
