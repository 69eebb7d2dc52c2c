/*
 * Connects the condition ListView and the add button to AdvancedSearchActivity. It finds both
 * views under source and stores them on the activity's fields. Item clicks go to
 * onItemClick(position), and button clicks go to addCondition through a debouncing listener. The
 * binding keeps its own references to both views, so unbind can remove the listeners after the
 * activity's fields are cleared.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;

public class AdvancedSearchActivity_ViewBinding implements Unbinder {
    private AdvancedSearchActivity target;

    /**
     * These references let unbind detach the listeners even after the target's fields are nulled.
     */
    private View lvConditionListView;
    private View btnAddConditionView;

    @UiThread
    public AdvancedSearchActivity_ViewBinding(AdvancedSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvancedSearchActivity_ViewBinding(AdvancedSearchActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.lv_condition_list, "field 'lvConditionList' and method 'onItemClick'");
        target.lvConditionList = Utils.castView(view, R.id.lv_condition_list, "field 'lvConditionList'", ListView.class);
        lvConditionListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the position is passed on; the parent, the row view and the row id are
                // dropped.
                target.onItemClick(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_condition, "field 'btnAddCondition' and method 'addCondition'");
        target.btnAddCondition = Utils.castView(view, R.id.btn_add_condition, "field 'btnAddCondition'", RoundTextView.class);
        btnAddConditionView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not open the condition picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.addCondition();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvancedSearchActivity target = this.target;
        // Unbinding twice throws here, because the target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvConditionList = null;
        target.btnAddCondition = null;

        ((AdapterView<?>) lvConditionListView).setOnItemClickListener(null);
        lvConditionListView = null;

        btnAddConditionView.setOnClickListener(null);
        btnAddConditionView = null;
    }
}
