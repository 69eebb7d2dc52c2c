/*
 * Lets the user pick contact reminds from a searchable list and returns the picks to the caller.
 * Ids already chosen arrive in the SELECTED_IDS extra and seed the adapter's selection map.
 * Loading runs through ReportManage, whose registered callback fills a full list and a shown list.
 * The search box filters the shown list from the full one, row taps toggle ids in the map, and the
 * menu's right item sends back ids, objects and a module tag. The callback stays registered from
 * onCreate to onDestroy, and the map, not the checkboxes, holds the selection state.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseReportManageCallback;
import com.zalmevel.teams.logic.ReportManage;
import com.zalmevel.teams.logic.impl.IReportManageCallback;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

public class SelectContactRemindActivity extends BaseActivity {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.et_searchbox)
    EditText etSearchBox;
    @BindView(R.id.listview)
    BounceListView listView;
    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;

    private ReportManage mReportManage;
    /**
     * On success both lists are filled, and the progress dialog is hidden when the call finishes.
     * Text left in the search box is not reapplied, so every item shows until the text next
     * changes.
     */
    private IReportManageCallback mCallback = new BaseReportManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        @Override
        public void getContactRemindSuccess(List<ContactRemind> contactReminds) {
            mOrginList.clear();
            mOrginList.addAll(contactReminds);
            mList.clear();
            mList.addAll(contactReminds);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The result sent back in onOptionsItemSelected uses the same SELECTED_IDS key.
     */
    public static Intent getSelectContactRemindIntent(Context context, ArrayList<String> selectedIds) {
        Intent intent = new Intent(context, SelectContactRemindActivity.class);
        intent.putStringArrayListExtra("SELECTED_IDS", selectedIds);
        return intent;
    }

    /**
     * mOrginList holds everything loaded and is the source for filtering and for the result; mList
     * holds only what the adapter shows.
     */
    private List<ContactRemind> mOrginList = new ArrayList<>();
    private List<ContactRemind> mList = new ArrayList<>();
    private ContactRemindAdapter mAdapter = new ContactRemindAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact_remind);
        ButterKnife.bind(this);
        setHomeAsBackImage();
        setCustomTitle(R.string.report_relevant_contact_remind_title);
        mReportManage = ReportManage.getInstance(mContext);
        mReportManage.regReportManageListener(mCallback);

        // A missing extra is treated as nothing selected.
        ArrayList<String> selectedIds = getIntent().getStringArrayListExtra("SELECTED_IDS");
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }

        mAdapter.initSelected(selectedIds);
        etSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change, including the one made by setText in the cancel
                // handler.
                filterList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already refilters with an empty query, which keeps only rows
                // with a non-empty name. The list is then reset from mOrginList so rows with empty
                // names come back too.
                etSearchBox.setText("");
                mList.clear();
                mList.addAll(mOrginList);
                mAdapter.notifyDataSetChanged();
            }
        });

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from mList through the adapter, so the tap toggles the row that
                // was touched even while the list is filtered.
                ContactRemind contactRemind = (ContactRemind) parent.getItemAtPosition(position);
                mAdapter.setSelected(contactRemind);
            }
        });

        pullRefreshLayout.setRefreshVisiable(false);
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_right);
        menuItem.setTitle(R.string.ok);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right: {
                Intent intent = new Intent();
                // Ids and objects are built only from mOrginList, so ids seeded through the intent
                // that are not in the loaded data are dropped, and before loading completes the
                // result is empty.
                ArrayList<String> selectedIds = getSelectedIds();
                intent.putStringArrayListExtra("SELECTED_IDS", selectedIds);
                intent.putExtra("MODULE", Module.contactRemind);

                // Objects are taken from mOrginList, the same list getSelectedIds walks, so the ids and
                // the objects match one to one.
                List<ContactRemind> extraList = new ArrayList<>();
                for (ContactRemind contactRemind : mOrginList) {
                    if (selectedIds.contains(contactRemind.getId())) {
                        extraList.add(contactRemind);
                    }
                }

                intent.putExtra("EXTRA_LIST", (ArrayList) extraList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
        }
        return true;
    }

    /**
     * Collects ids whose map entry is true, in mOrginList order; ids toggled off stay in the map
     * as false and are skipped.
     */
    private ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (ContactRemind contactRemind : mOrginList) {
            Boolean selected = mAdapter.selectedMap.get(contactRemind.getId());
            if (selected != null && selected == true) {
                ids.add(contactRemind.getId());
            }
        }
        return ids;
    }

    /**
     * The progress dialog shown here is hidden by the callback's onApiFinished, and the list
     * arrives through getContactRemindSuccess.
     */
    private void refreshData() {
        showProgressDialog(true);
        mReportManage.getContactReminds("");
    }

    /**
     * Keeps rows whose name contains the query, case-sensitively, and an empty query keeps every
     * row with a non-empty name. For example the query "an" keeps "Daniel" but not "Anna". Before
     * data has loaded nothing happens and mList is left as is.
     */
    private void filterList(String content) {
        if (mOrginList.isEmpty()) {
            return;
        }

        mList.clear();
        for (ContactRemind contactRemind : mOrginList) {
            String remindName = contactRemind.getRemindName();
            if (TextUtils.isEmpty(remindName)) {
                continue;
            }
            if (remindName.contains(content)) {
                mList.add(contactRemind);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        mReportManage.unRegReportManageListener(mCallback);
    }


    /**
     * Shows mList and keeps the selection by contact id in selectedMap, so picks survive filtering
     * and reloads as long as the ids stay the same.
     */
    class ContactRemindAdapter extends BaseAdapter {
        ArrayMap<String, Boolean> selectedMap = new ArrayMap<>();

        void initSelected(List<String> ids) {
            for (String id : ids) {
                selectedMap.put(id, true);
            }
            notifyDataSetChanged();
        }

        public void setSelected(ContactRemind contactRemind) {
            Boolean selected = selectedMap.get(contactRemind.getId());
            // Toggles the entry: a missing or false entry becomes true, a true entry becomes
            // false, and then every row is redrawn.
            selectedMap.put(contactRemind.getId(), selected == null || selected == false);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ContactRemind getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ContactRemind contactRemind = getItem(position);

            ViewHolder viewHolder;

            // Rows are recycled, so a holder is created once per inflated view and kept in its
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_selectable, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Boolean selected = selectedMap.get(contactRemind.getId());
            // The checkbox ignores clicks, so taps reach the list's item listener and the map
            // stays the one place that holds the state.
            viewHolder.cbSelector.setClickable(false);
            // A recycled row may carry another contact's check state, so the box is changed only
            // when it differs from the map. A missing entry counts as unchecked.
            if (viewHolder.cbSelector.isChecked() && (selected == null || selected == false)) {
                viewHolder.cbSelector.setChecked(false);
            }
            if (!viewHolder.cbSelector.isChecked() && selected != null && selected == true) {
                viewHolder.cbSelector.setChecked(true, true);
            }

            viewHolder.tvTitle.setText(contactRemind.getRemindName());
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.cb_selecter)
            CustomCheckBox cbSelector;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
