/*
 * Provides a filter panel for usage logs: the user ticks modules from a list and may set a time
 * range, then OK passes the selection and the range to a listener. The module list comes in
 * through the fragment arguments and is copied in onCreate. Views are bound by ButterKnife in
 * onCreateView and released in onDestroyView. Tapping a row toggles its module in a shared
 * selected set, which the inner adapter reads to draw each checkbox. The time range is picked in a
 * separate activity and returned through onActivityResult, where it is stored and turned into a
 * description text.
 */
package com.zalmevel.teams.fragment.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvancedSearchCusValuesSetting;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.ListViewForScrollView;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterUsageLogFragment extends BaseFragment {

    /**
     * The argument key under which newInstance stores the module list and onCreate reads it back.
     */
    private static final String EXTRA_MODULE_LIST = "EXTRA_MODULE_LIST";

    @BindView(R.id.module_list_view)
    ListViewForScrollView moduleListView;
    @BindView(R.id.rl_filter_module)
    View rlFilterModule;
    @BindView(R.id.rl_filter_time)
    View rlFilterTime;
    @BindView(R.id.tv_filter_time_desc)
    TextView tvFilterTimeDesc;
    @BindView(R.id.btn_clear)
    Button btnClear;
    @BindView(R.id.btn_ok)
    Button btnOk;
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;

    /**
     * The fragment's own copy of the modules, read by ModuleAdapter for row count and content.
     */
    private List<Module> moduleList;
    /**
     * Modules the user has ticked; toggled by row taps, read by the adapter to draw checkboxes,
     * and emptied by Clear.
     */
    private Set<Module> mSelectedModule = new HashSet<>();

    private ModuleAdapter mAdapter;

    private OnFilterUsageLogListener mFilterListener;
    /**
     * Tags the time-range request so onActivityResult can recognise its result.
     */
    protected static final int REQUEST_CODE_FILTER_TIME = 0x111;

    /**
     * -1 means no bound is set; any value of zero or less is treated as unset when the description
     * is built.
     */
    private long startTime = -1;
    private long endTime = -1;

    public void setFilterListener(OnFilterUsageLogListener listener){
        this.mFilterListener = listener;
    }

    /**
     * The list is copied into an ArrayList because putSerializable needs a Serializable value,
     * which an arbitrary List is not guaranteed to be.
     */
    public static FilterUsageLogFragment newInstance(List<Module> moduleList) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MODULE_LIST, new ArrayList<>(moduleList));

        FilterUsageLogFragment fragment = new FilterUsageLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection unchecked
        List<Module> moduleList = (List<Module>) getArguments().getSerializable(EXTRA_MODULE_LIST);
        this.moduleList = new ArrayList<>(moduleList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_usage_log, container, false);
        // The bound fields are usable only from here until unbinder.unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        mAdapter = new ModuleAdapter();
        moduleListView.setAdapter(mAdapter);
        return view;
    }

    /**
     * Tapping a row adds its module to the selection, or removes it if already selected, then
     * redraws the rows so the checkboxes match.
     */
    @OnItemClick(R.id.module_list_view)
    void onModuleListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        Module module = (Module) parent.getItemAtPosition(position);
        if (mSelectedModule.contains(module)) {
            mSelectedModule.remove(module);
        } else {
            mSelectedModule.add(module);
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.rl_filter_time)
    void filterTime() {
        Intent intent = new Intent();
        intent.setClass(mContext, AdvancedSearchCusValuesSetting.class);
        CusAdvancedSearchEntity itemEntity = CusAdvancedSearchEntity.newInstance();
        itemEntity.setDefineId(CusAdvancedSearchEntity.Type_Define_Customer.create_time);
        itemEntity.setDefineName(getString(CusAdvancedSearchEntity.Type_Define_Customer.create_time.getDescribe()));
        itemEntity.setStart(startTime);
        itemEntity.setEnd(endTime);
        intent.putExtra("EXTRA_ITEM_DATA_ENTITY", itemEntity);
        intent.putExtra("EXTRA_SELECTED_BETWEEN_DATE", true);
        startActivityForResult(intent, REQUEST_CODE_FILTER_TIME);
        getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @OnClick(R.id.btn_clear)
    void clearFilterCondition() {
        mSelectedModule.clear();
        tvFilterTimeDesc.setText("");
        startTime = -1;
        endTime = -1;
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_ok)
    void filterUsageLog() {
        if(mFilterListener != null){
            // The listener gets the live selected set, not a copy.
            mFilterListener.onFilterUsageLog(mSelectedModule, startTime, endTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a null intent leaves the range unchanged, while a result
        // without an entity clears both bounds.
        switch (requestCode) {
            case REQUEST_CODE_FILTER_TIME:
                if(data != null) {
                    CusAdvancedSearchEntity itemEntity = (CusAdvancedSearchEntity)
                            data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
                    if (itemEntity != null){
                        startTime = itemEntity.getStart();
                        endTime = itemEntity.getEnd();
                    } else {
                        startTime = -1;
                        endTime = -1;
                    }

                    String time;

                    // Chooses the description from the bounds that are set. Start set with end
                    // unset gives the "after start" text, end set with start unset gives the
                    // "before end" text, and both set gives a text with both dates. For example,
                    // startTime -1 with a positive endTime takes the second branch.
                    if (startTime > 0 || endTime > 0) {
                        if (startTime > 0
                                && endTime <= 0) {
                            time = mResources.getString(R.string.filter_after, Utility
                                    .getDateDisplay(startTime));
                        } else if (startTime <= 0 && endTime > 0) {
                            time = mResources.getString(R.string.filter_before, Utility
                                    .getDateDisplay(endTime));
                        } else {
                            time = mResources.getString(R.string.filter_feedback_time, Utility
                                    .getDateDisplay(startTime), Utility.getDateDisplay(endTime));
                        }
                    } else {
                        time = "";
                    }
                    tvFilterTimeDesc.setText(time);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the views bound in onCreateView, matching the bind there.
        unbinder.unbind();
    }

    public interface OnFilterUsageLogListener{
        void onFilterUsageLog(Collection<Module> selectModules, long startTime, long endTime);
    }

    /**
     * Draws every module as a row with a checkbox, ticked when the module is in mSelectedModule;
     * it reads the outer fragment's fields directly.
     */
    private class ModuleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return moduleList.size();
        }

        @Override
        public Module getItem(int position) {
            return moduleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, matching the position-based lookups in getItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The one-time setup that is the same for every row runs only when a row is inflated;
            // recycled rows keep it and need only rebinding.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_filter_menu_item, parent, false);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_common_menu_text);
                holder.checkBox = (CustomCheckBox) convertView.findViewById(R.id.custom_checkbox);

                convertView.findViewById(R.id.menu_next).setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // With the checkbox not clickable, a tap reaches the list's item click handler,
                // which is the only place the selection changes.
                holder.checkBox.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Module module = moduleList.get(position);
            // The check state is rebuilt from the selected set on every bind, so a recycled row
            // does not keep the previous module's tick.
            holder.checkBox.setChecked(mSelectedModule.contains(module));
            holder.tvTitle.setText(module.getShortNameRes());
            return convertView;
        }
    }

    /**
     * Caches a row's title and checkbox in its tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView tvTitle;
        CustomCheckBox checkBox;

    }
}
