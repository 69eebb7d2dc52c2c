package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

/**
 * Binds the workflow usage statistics screen: the three counts and their tabs, the by-people and
 * by-workflow lists, the date line, and the buttons that filter the lists or open the chart.
 */
public class WorkflowUserStatisticsActivity_ViewBinding implements Unbinder {
  private WorkflowUserStatisticsActivity target;
  private View view2131364487;
  private View view2131364491;
  private View view2131364489;
  private View view2131366009;
  private View view2131366008;
  private View view2131366007;
  private View view2131366010;

  @UiThread
  public WorkflowUserStatisticsActivity_ViewBinding(WorkflowUserStatisticsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkflowUserStatisticsActivity_ViewBinding(final WorkflowUserStatisticsActivity target, View source) {
    this.target = target;

    View view;
    target.mStatisticsByPeopleLayout = Utils.findRequiredViewAsType(source, R.id.statistics_by_people_linearlayout, "field 'mStatisticsByPeopleLayout'", LinearLayout.class);
    target.mStatisticsByWorkflowLayout = Utils.findRequiredViewAsType(source, R.id.statistics_by_workflow_linearlayout, "field 'mStatisticsByWorkflowLayout'", LinearLayout.class);
    target.mTopGuideImageView = Utils.findRequiredViewAsType(source, R.id.id_tab_line_iv, "field 'mTopGuideImageView'", ImageView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.attend_statistics_date, "field 'mDateTextView'", TextView.class);
    target.mTextOneValue = Utils.findRequiredViewAsType(source, R.id.number_one_value, "field 'mTextOneValue'", TextView.class);
    target.mTextTwoValue = Utils.findRequiredViewAsType(source, R.id.number_two_value, "field 'mTextTwoValue'", TextView.class);
    target.mTextThreeValue = Utils.findRequiredViewAsType(source, R.id.number_three_value, "field 'mTextThreeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.number_one_layout, "method 'onClickTabOne'");
    view2131364487 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.number_two_layout, "method 'onClickTabTwo'");
    view2131364491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.number_three_layout, "method 'onClickTabThree'");
    view2131364489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabThree();
      }
    });
    view = Utils.findRequiredView(source, R.id.workflow_use_statistics_left_textview, "method 'onClickButtonOne'");
    view2131366009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.workflow_use_statistics_chatr, "method 'onClickToChartView'");
    view2131366008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToChartView();
      }
    });
    view = Utils.findRequiredView(source, R.id.workflow_use_statistics_center_textview, "method 'onClickButtonTwo'");
    view2131366007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.workflow_use_statistics_right_textview, "method 'onClickButtonThree'");
    view2131366010 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonThree();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkflowUserStatisticsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatisticsByPeopleLayout = null;
    target.mStatisticsByWorkflowLayout = null;
    target.mTopGuideImageView = null;
    target.mDateTextView = null;
    target.mTextOneValue = null;
    target.mTextTwoValue = null;
    target.mTextThreeValue = null;

    view2131364487.setOnClickListener(null);
    view2131364487 = null;
    view2131364491.setOnClickListener(null);
    view2131364491 = null;
    view2131364489.setOnClickListener(null);
    view2131364489 = null;
    view2131366009.setOnClickListener(null);
    view2131366009 = null;
    view2131366008.setOnClickListener(null);
    view2131366008 = null;
    view2131366007.setOnClickListener(null);
    view2131366007 = null;
    view2131366010.setOnClickListener(null);
    view2131366010 = null;
  }
}
