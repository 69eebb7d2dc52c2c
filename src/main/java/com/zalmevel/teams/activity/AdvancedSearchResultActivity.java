/*
 * Shows the results of an advanced search for one module as a list; tapping a row opens the
 * matching contact or entity detail screen. The module and the search conditions arrive as intent
 * extras set by launch. For the document module, onCreate sends the conditions to DocumentManage.
 * The registered callback then turns the returned documents into SearchResultItem rows for the
 * adapter, and hides the progress dialog when the request ends. Other modules issue no request, so
 * their list stays empty and shows the empty view.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.impl.IDocumentManageCallback;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchEquation;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchResultActivity extends BaseActivity {
    public static final String EXTRA_SEARCH_EQUATION = "EXTRA_SEARCH_EQUATION";
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;

    private DocumentManage mDocumentManage;
    private EmployeeManage mEmployeeManage;

    /**
     * Conditions read from EXTRA_SEARCH_EQUATION; they are converted to request parameters only
     * for the document search.
     */
    private ArrayList<SearchEquation> mConditionList;
    private Module mModule;

    /**
     * Shared backing list of the adapter and the click handler; it is replaced as a whole on each
     * successful result, never appended to.
     */
    private List<SearchResultItem> mSearchResultList = new ArrayList<>();
    /**
     * "No more" footer, kept hidden until the first request finishes so it does not show while
     * loading.
     */
    private TextView mFootView;

    public static void launch(Activity context, Module module, ArrayList<SearchEquation> equations) {
        Intent intent = new Intent(context, AdvancedSearchResultActivity.class);
        // The module goes under the literal key "MODULE", which onCreate reads back; both extras
        // must be Serializable.
        intent.putExtra("MODULE", module);
        intent.putExtra(EXTRA_SEARCH_EQUATION, equations);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        ButterKnife.bind(this);
        // Refresh is turned off, so the list loads only once, in onCreate.
        pullRefreshLayout.setTargetView(listView);
        pullRefreshLayout.setRefreshVisiable(false);
        pullRefreshLayout.setRefreshEnable(false);
        // mAdapter is declared further down, but field initializers run before onCreate, so it is
        // already set here.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at index size() after the data rows; this bounds check keeps any
                // position outside the data from indexing past mSearchResultList.
                if (position < 0 || position >= mSearchResultList.size()) {
                    return;
                }
                SearchResultItem item = mSearchResultList.get(position);
                // Contacts open through their own activity with an empty second argument; every
                // other module goes to the generic entity detail screen.
                if (mModule == Module.contact) {
                    OpenIntentUtilty.openContactActivity(mContext, item.id, "");
                } else {
                    OpenIntentUtilty.gotoEntityDetailActivity(mContext, item.id, mModule);
                }
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
        listView.setEmptyView(findViewById(R.id.tv_empty));
        mFootView = (TextView) View.inflate(mContext, R.layout.view_common_footview, null);
        mFootView.setText(R.string.no_more);
        mFootView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFootView.setVisibility(View.GONE);
        // Passing false makes the footer non-selectable, so it behaves as a plain label at the end
        // of the list.
        listView.addFooterView(mFootView, null, false);
        mDocumentManage = DocumentManage.getInstance(mContext);
        // The callback is registered before any request is sent, so it is in place when results
        // come back; onDestroy removes it again.
        mDocumentManage.regDocumentManageListener(mDocumentCallback);
        mEmployeeManage = EmployeeManage.getInstance(mContext);

        Intent intent = getIntent();
        mModule = (Module) intent.getSerializableExtra("MODULE");
        mConditionList = (ArrayList<SearchEquation>) intent.getSerializableExtra(EXTRA_SEARCH_EQUATION);

        // The module extra must be present, since the title and the switch below both dereference
        // it.
        setCustomTitle(getString(R.string.title_search_result, getString(mModule.getShortNameRes())));
        // Only the document module starts a search; the progress dialog stays up until
        // onApiFinished.
        switch (mModule) {
            case document:
                showProgressDialog(true);
                mDocumentManage.getDocumentList(SearchEquation.transformSearchParam(mConditionList));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDocumentManage.unRegDocumentManageListener(mDocumentCallback);
    }

    /**
     * Receives DocumentManage events while this activity is registered.
     */
    private IDocumentManageCallback mDocumentCallback = new BaseDocumentManageCalllback() {

        @Override
        public void OnGetDocumentListSuccess(List<EDocument> list) {
            super.OnGetDocumentListSuccess(list);
            // Clearing before addAll means a repeated callback replaces the rows rather than
            // duplicating them.
            mSearchResultList.clear();
            mSearchResultList.addAll(SearchResultItem.transformDocument(list, mEmployeeManage));
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mFootView.setVisibility(View.VISIBLE);
        }

    };

    private SearchResultAdapter mAdapter = new SearchResultAdapter();

    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSearchResultList.size();
        }

        @Override
        public SearchResultItem getItem(int position) {
            return mSearchResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when none is offered, and its holder
            // is kept in the view tag for reuse.
            if (null == convertView) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_common_domain, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SearchResultItem item = getItem(position);
            if (mModule == Module.document) {
                viewHolder.avatar.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + Utility.fileType(item.docName)));
            } else {
                FrescoView.displayRoundImageByPhotoId(viewHolder.avatar, context, item.subTitle, item.avatar);
            }
            viewHolder.tvTitle.setText(item.title);
            viewHolder.tvSubTitle.setText(item.subTitle);
            viewHolder.tvProgress.setText(item.progress);
            viewHolder.tvDate.setText(item.date);
            // The bottom view is hidden on the last data row only; with three items, position 2
            // hides it and positions 0 and 1 show it.
            if (position == getCount() - 1) {
                viewHolder.vBottom.setVisibility(View.GONE);
            } else {
                viewHolder.vBottom.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    static class ViewHolder {
        @BindView(R.id.avatar)
        FrescoView avatar;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_sub_title)
        TextView tvSubTitle;
        @BindView(R.id.tv_progress)
        TextView tvProgress;
        @BindView(R.id.v_bottom)
        View vBottom;

        /**
         * Binds the row's child views into the fields below through the paired binding class.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private static class SearchResultItem {
        /**
         * Static, so cached employees outlive the activity and are shared by every later search in
         * the process.
         */
        private static ArrayMap<String, EmployeeInfo> userMap = new ArrayMap<String, EmployeeInfo>();
        String id;
        String avatar;
        String title;
        String subTitle;
        String docName;
        String progress;
        String date;

        /**
         * Maps each document to a row, resolving the creator's name and avatar through the cache.
         * For example, two documents by the same creator call loadUser once, and the second is
         * served from userMap. When loadUser returns null, the creator embedded in the document is
         * used but not cached, so the next lookup tries loadUser again.
         */
        static List<SearchResultItem> transformDocument(List<EDocument> src, EmployeeManage manage) {
            List<SearchResultItem> list = new ArrayList<>();
            for (EDocument item : src) {
                SearchResultItem result = new SearchResultItem();
                result.id = item.getId();
                result.title = item.getName();
                // docName stays null for documents without a file; getView still passes it to
                // Utility.fileType.
                if (null != item.getDocFile()) {
                    result.docName = item.getDocFile().getName();
                }
                EmployeeInfo emp = item.getCreator();
                EmployeeInfo user = userMap.get(emp.getId());
                if (null == user) {
                    user = manage.loadUser(emp.getId());
                    if (null != user) {
                        userMap.put(emp.getId(), user);
                    } else {
                        user = emp;
                    }
                }
                Avatar avatar = user.getAvatar();
                // A missing avatar gives an empty string rather than null.
                result.avatar = null == avatar ? "" : avatar.getP3();
                result.subTitle = user.getName();
                result.date = Utility.getDateDisplay(item.getCreateTime());
                list.add(result);
            }
            return list;
        }
    }
}
