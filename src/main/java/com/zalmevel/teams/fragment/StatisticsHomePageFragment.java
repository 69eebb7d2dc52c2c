/*
 * Shows a fixed menu of statistics reports and opens the matching screen when one is tapped.
 * initData builds eight StatisticsHomePageVo entries from string resources, each with a title,
 * description, flag and id. The adapter renders them, and the click handler switches on the same
 * id strings. Three ids open one shared activity with a numeric tag_flag, one opens AppActivity
 * for the statistical-report module, and the rest open their own activities. Pull-to-refresh is
 * turned off, and the list is never reloaded.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendStatisticsActivity;
import com.zalmevel.teams.activity.LoginLogActivity;
import com.zalmevel.teams.activity.ReportStatisticsActivity;
import com.zalmevel.teams.activity.StatisticsSeparateActivity;
import com.zalmevel.teams.activity.WorkTimeStatisticsActivity;
import com.zalmevel.teams.adapter.StatisticsHomePageAdapter;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.StatisticsHomePageVo;

import java.util.ArrayList;

public class StatisticsHomePageFragment extends NeedPayFragment{
	/**
	 * Built once in onViewCreated over mList.
	 */
	private StatisticsHomePageAdapter mAdapter;

	@BindView(R.id.business_opportunity_listview)
	ListView mListView;
	@BindView(R.id.business_opportunity_pull_refresh_layout)
	CSwipeRefreshLayout mRefreshLayout;
	@BindView(R.id.business_opportunity_relativelayout)
	RelativeLayout mlayout;

	/**
	 * Filled by initData; the click handler reads entries back through the adapter.
	 */
	ArrayList<StatisticsHomePageVo> mList;


    /**
     * The arguments bundle is empty, and nothing here reads it.
     */
    public static StatisticsHomePageFragment newInstance() {
        Bundle bundle = new Bundle();
        StatisticsHomePageFragment fragment = new StatisticsHomePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
	@Override
	protected int getLayoutRes() {
		return R.layout.business_opportunity_layout;
	}
	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCustomTitle(getString(R.string.app_statistical_title));
		// Binding must come before the fields below are used, since ButterKnife assigns them from
		// the view passed in.
		ButterKnife.bind(this, view);
		mlayout.setBackgroundColor(getResources().getColor(R.color.color_F7F7F7));
		// Both the custom refresh switch and the standard enabled flag are cleared, so the layout
		// does not start a refresh.
		mRefreshLayout.setRefreshEnable(false);
		mRefreshLayout.setEnabled(false);
		// mList must exist before the adapter is constructed with it.
		initData();
		mAdapter = new StatisticsHomePageAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		refreshToolbar();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					StatisticsHomePageVo modle =(StatisticsHomePageVo) parent.getAdapter().getItem(position);
					// Entries without an id are ignored. The id strings here must match those set
					// in initData, and each of the eight has a case.
					if(modle != null && !TextUtils.isEmpty(modle.getId()))
					{
						switch (modle.getId()) {
							case "menu_tj_task":
								// Task, mainline and blog all open StatisticsSeparateActivity,
								// told apart by tag_flag values 1, 2 and 3.
								gotoSeparateActivity(1);
								break;
							case "menu_tj_mainline":
								gotoSeparateActivity(2);
								break;
							case "menu_tj_blog":
								gotoSeparateActivity(3);
								break;
							case "menu_tj_workflow":
								Intent intent1 = new Intent(mContext,AppActivity.class);
								Bundle bundle1 = new Bundle();
								// AppActivity receives the statistical-report module, plus the
								// entry id under "tag".
								bundle1.putSerializable("SELECTED_APP", Module.statisticalReport);
								bundle1.putString("tag", modle.getId());
								intent1.putExtras(bundle1);
								startActivity(intent1);
								break;
							case "menu_tj_report":
								Intent intent = new Intent();
								intent.setClass(mContext, ReportStatisticsActivity.class);
								startActivity(intent);
								break;
							case "menu_tj_login":
								Intent intent2 = new Intent();
								intent2.setClass(mContext, LoginLogActivity.class);
								startActivity(intent2);
								break;
							case "menu_tj_attend":
								Intent intent3 = new Intent();
								intent3.setClass(mContext, AttendStatisticsActivity.class);
								startActivity(intent3);
								break;
							case "menu_tj_worktime":
								Intent intent4 = new Intent();
								intent4.setClass(mContext, WorkTimeStatisticsActivity.class);
								startActivity(intent4);
								break;
							default:
								break;
						}
					}
				} catch (Exception e) {
					// Any failure here, such as a bad cast or a failed activity launch, is only
					// printed, so a tap does not crash the screen.
					e.printStackTrace();
				}
			}

		});
	}

	private void gotoSeparateActivity(int tag_flag) {
		Intent intent = new Intent(mContext, StatisticsSeparateActivity.class);
		intent.putExtra("tag_flag",tag_flag);
		startActivity(intent);
	}
	public void smoothScrollToTop() {
		// Scrolls back to the first menu entry.
		mListView.smoothScrollToPosition(0);
	}

	private void initData() {
		// Entries appear in this order, and the attendance title comes from attend_statistics
		// rather than a menu_tj_ string. Flags are 1 for task, mainline, blog and report, 2 for
		// workflow, and 3 for attendance, login and work time; they reach the adapter with each
		// entry.
		mList = new ArrayList<>();

		StatisticsHomePageVo modleTask = new StatisticsHomePageVo();
		modleTask.setTitle(getResources().getString(R.string.menu_tj_task));
		modleTask.setDes(getResources().getString(R.string.menu_tj_task_desc));
		modleTask.setFlag(1);
		modleTask.setId("menu_tj_task");
		mList.add(modleTask);

		StatisticsHomePageVo modleMainline = new StatisticsHomePageVo();
		modleMainline.setTitle(getResources().getString(R.string.menu_tj_mainline));
		modleMainline.setDes(getResources().getString(R.string.menu_tj_mainline_desc));
		modleMainline.setFlag(1);
		modleMainline.setId("menu_tj_mainline");
		mList.add(modleMainline);

		StatisticsHomePageVo modleWorkflow = new StatisticsHomePageVo();
		modleWorkflow.setTitle(getResources().getString(R.string.menu_tj_workflow));
		modleWorkflow.setDes(getResources().getString(R.string.menu_tj_workflow_desc));
		modleWorkflow.setFlag(2);
		modleWorkflow.setId("menu_tj_workflow");
		mList.add(modleWorkflow);

		StatisticsHomePageVo modleAttend = new StatisticsHomePageVo();
		modleAttend.setTitle(getResources().getString(R.string.attend_statistics));
		modleAttend.setDes(getResources().getString(R.string.menu_tj_attend_desc));
		modleAttend.setFlag(3);
		modleAttend.setId("menu_tj_attend");
		mList.add(modleAttend);

		StatisticsHomePageVo modleLogin = new StatisticsHomePageVo();
		modleLogin.setTitle(getResources().getString(R.string.menu_tj_login));
		modleLogin.setDes(getResources().getString(R.string.menu_tj_login_desc));
		modleLogin.setFlag(3);
		modleLogin.setId("menu_tj_login");
		mList.add(modleLogin);

		StatisticsHomePageVo modleBlog = new StatisticsHomePageVo();
		modleBlog.setTitle(getResources().getString(R.string.menu_tj_blog));
		modleBlog.setDes(getResources().getString(R.string.menu_tj_blog_desc));
		modleBlog.setFlag(1);
		modleBlog.setId("menu_tj_blog");
		mList.add(modleBlog);

		StatisticsHomePageVo modleReport = new StatisticsHomePageVo();
		modleReport.setTitle(getResources().getString(R.string.menu_tj_report));
		modleReport.setDes(getResources().getString(R.string.menu_tj_report_desc));
		modleReport.setFlag(1);
		modleReport.setId("menu_tj_report");
		mList.add(modleReport);

		StatisticsHomePageVo modleWorktime = new StatisticsHomePageVo();
		modleWorktime.setTitle(getResources().getString(R.string.menu_tj_worktime));
		modleWorktime.setDes(getResources().getString(R.string.menu_tj_worktime_desc));
		modleWorktime.setFlag(3);
		modleWorktime.setId("menu_tj_worktime");
		mList.add(modleWorktime);
	}

}
