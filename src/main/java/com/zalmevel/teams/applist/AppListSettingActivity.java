/*
 * Shows the modules of each visible app group under a header row, lets the user show or hide a
 * module by tapping it and move it by dragging, and saves the changes through AppListManage.
 * getAppMenuList loads the groups into originList and flattens them with transformGroupData into
 * appItems, which the adapter shares. Taps and drops change the module objects reached from those
 * groups, so saving uploads originList itself. Group order and visibility are edited in
 * AppGroupSettingActivity and merged back in onActivityResult.
 */
package com.zalmevel.teams.applist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.applist.adapter.AppChildAdapter;
import com.zalmevel.teams.applist.custom.DragView;
import com.zalmevel.teams.applist.modle.AppItem;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AppListSettingActivity extends SwipeBaseActivity {
	private static final int REQUEST_CODE_MENU_GROUP_SETTING = 0x0111;
	private DragView mListView;
	private List<AppItem> appItems = new ArrayList<AppItem>();
	private ArrayList<AppListGroup> originList = new ArrayList<AppListGroup>();
	private AppChildAdapter mAdapter = new AppChildAdapter(appItems);
	/**
	 * Set once an upload or reset has started; finish then sends the broadcast and returns
	 * RESULT_OK.
	 */
	private boolean mNeedSetResultOk = false;
	/**
	 * Set by any tap, drop or accepted group result; while it is false, leaving skips the upload.
	 */
	private boolean mHasChanged = false;
	private Comparator<AppItem> mAppItemComparator = new AppItem.AppItemComparator();
	private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
	private AppListManage mAppListManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list_setting);
		setCustomTitle(R.string.title_app_list_setting);
		mListView = (DragView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.tv_reset_setting).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				resetMenuSetting();
			}
		});
		mAppListManage=AppListManage.getInstance(mContext);
		bindEvent();
		getAppMenuList();
	}

	
	/**
	* 获取菜单设置List
	*/
	private void getAppMenuList(){
		showProgressDialog(true);
		// Results arrive on the main thread because onNext changes the adapter's list and notifies
		// it.
		mCompositeSubscription.add(mAppListManage.getAppListSetting(true)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<AppListGroup>>() {
					
					@Override
					public void onCompleted() {
						showProgressDialog(false);
						Utility.dismissDialog();
					}
					
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						showProgressDialog(false);
						Utility.dismissDialog();
					}
					
					@Override
					public void onNext(List<AppListGroup> list) {
						// Both lists are refilled in place because the adapter holds appItems by
						// reference and saving uses originList.
						originList.clear();
						originList.addAll(list);
						appItems.clear();
						appItems.addAll(transformGroupData(list));
						mAdapter.notifyDataSetChanged();
					}
				}));
	}
	
	/**
	* 处理List列表，显示列表头
	*/
	private List<AppItem> transformGroupData(List<AppListGroup> list){
		List<AppItem> appItems = new ArrayList<AppItem>();
		AppListGroup preGroup = null;
		for(AppListGroup g : list){
			// A hidden group adds neither a header nor any of its modules.
			if(!g.isVisible()){
				continue;
			}
			// A header is added whenever the group differs from the previous one by equals, so
			// consecutive equal groups share one header; the group's modules always follow.
			if(preGroup == null || !preGroup.equals(g)){//列表头
				AppItem item = new AppItem(g);
				appItems.add(item);
			}
			for(AppModule module : g.getAppModules()){
				AppItem item = new AppItem(module);
				appItems.add(item);
			}
			preGroup = g;
		}
		return appItems;
	}
	
	/**
	* 点击事件
	*/
	private void bindEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppModule appModule = mAdapter.getItem(position).getAppModule();
				// Tapping an item that carries no module does nothing.
				if (appModule != null) {
					appModule.setVisible(!appModule.isVisible());
					Collections.sort(appItems, mAppItemComparator);
					mAdapter.notifyDataSetChanged();
					mHasChanged = true;
				}
			}
		});

		mListView.setOnDragerListener(new DragView.OnDragerListener() {

			@Override
			public void onDrop(Object data, int position) {
				AppItem appItem = (AppItem) data;
				// The drop reports only the dragged object, so its index is looked up to get the
				// old position.
				int oldPosition = appItems.indexOf(appItem); 
				changePosition(oldPosition, position);
				mHasChanged = true;
			}
		});
	}


	/**
	* 拖动排序
	*/
	private void changePosition(int oldPosition,int newPosition){
		AppItem appItem = appItems.get(oldPosition);  //被拖动的item
		AppItem dragItem = appItems.get(newPosition); //拖动到的item
		// Only rows with a module move; dragging any other row leaves the data unchanged.
		if(appItem.getAppModule() != null){
			AppModule appModule = appItem.getAppModule();
			AppListGroup dragGroup = dragItem.getAppListGroup();
			AppModule dragModule = dragItem.getAppModule();
			// Dropping on a header makes the module the first in that group. It gets order 1, and
			// the modules after the header, up to the next header, get 2, 3 and so on. For
			// example, modules at positions 4 and 5 under a header at 3 become orders 2 and 3.
			if(dragModule == null){//拖动到了新的分组头中
				appModule.setOrder(1);
				appModule.getAppListGroup().getAppModules().remove(appModule);
				appModule.setAppListGroup(dragGroup);
				int order = 2;
				for(int i=newPosition+1;i<appItems.size();i++){//该分组剩余的Module 依次重新排序
					AppItem item = appItems.get(i);
					if(item.getAppListGroup() != null){
						break;
					}
					// The dragged item may still lie in this range, so it is skipped to keep its
					// order of 1.
					if(item == appItem){
						continue;
					}
					item.getAppModule().setOrder(order++);
				}
				dragGroup.getAppModules().add(0, appModule);
				appModule.setGroupId(dragGroup.getId());
				
			}else{//分组Module之间进行拖动
				//oldPosition > newPosition 则 在此之间的order +1
				//oldPosition < newPosition 则 在此之间的order -1
				appModule.setOrder(dragModule.getOrder());
				// The module leaves its old group's list and is appended to the target's group,
				// taking over the target's order and group id.
				appModule.getAppListGroup().getAppModules().remove(appModule);
				appModule.setAppListGroup(dragModule.getAppListGroup());
				appModule.getAppListGroup().getAppModules().add(appModule);
				appModule.setGroupId(dragModule.getGroupId());
				// For example, when a module moves from position 5 to 2 and the target has order
				// 1, the moved module gets order 1 and the modules at positions 2 to 4 each gain
				// one. Rows without a module are skipped.
				if(newPosition < oldPosition){
					for(int i=newPosition;i<oldPosition;i++){
						AppItem item = appItems.get(i);
						AppModule m = item.getAppModule();
						if(m != null){
							m.setOrder(m.getOrder() + 1);
						}
					}
				}else{
					for(int i=oldPosition+1;i<=newPosition;i++){
						AppItem item = appItems.get(i);
						AppModule m = item.getAppModule();
						if(m != null){
							m.setOrder(m.getOrder() - 1);
						}
					}
				}
			}
			// The rows are first placed by position and then sorted, so the final display follows
			// the updated orders through the comparator.
			appItems.remove(appItem);
			appItems.add(newPosition, appItem);
			Collections.sort(appItems, mAppItemComparator);
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the group screen is applied; a null or empty list leaves
		// everything as it was.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MENU_GROUP_SETTING){
			ArrayList<AppListGroup> list = data.getParcelableArrayListExtra("EXTRA_LIST");
			if(list == null || list.isEmpty()){
				return;
			}
			mHasChanged = true;
			// Groups are matched by id, and only visibility and order are copied onto the groups
			// in originList, so their modules are kept. A group that is missing from the result
			// keeps its old values.
			LongSparseArray<AppListGroup> map = new LongSparseArray<AppListGroup>();
			for(AppListGroup group : list) {
				map.put(group.getId(), group);
			}
			for(AppListGroup group : originList){
				AppListGroup newGroup = map.get(group.getId());
				if(newGroup != null) {
					group.setVisible(newGroup.isVisible());
					group.setOrder(newGroup.getOrder());
				}
			}
			// The flat list is rebuilt from the updated groups, so groups that are now hidden drop
			// out.
			appItems.clear();
			appItems.addAll(transformGroupData(originList));
			Collections.sort(appItems,mAppItemComparator);
			// 从第一个隐藏的分组起，之后的条目全部移除
			int index = -1;
			for(int i=0;i<appItems.size();i++){
				AppItem item = appItems.get(i);
				AppListGroup m = item.getAppListGroup(); 
				if(m != null && !m.isVisible()){
					index = i;
					break;
				}
			}
			if(index != -1){
				appItems.subList(index, appItems.size()).clear();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops pending load, save or reset callbacks from reaching the finished
		// activity.
		mCompositeSubscription.unsubscribe();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mListView.stopDrag();
			// Back saves in the same way as the home button, and the key is then still passed on
			// to the default handling.
			checkSettingChanged();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_appgroup_setting, menu);
		menu.findItem(R.id.group_setting).setIcon(ThemeUtils.getEditIcon());
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			mListView.stopDrag();
			checkSettingChanged();
			break;
		case R.id.group_setting:
			jumpGroupSetting();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	* 更新App设置
	*/
	private void checkSettingChanged(){
		if(!mHasChanged){
			finish();
			return;
		}
		mNeedSetResultOk = true;
		// The activity finishes only when the upload completes; on error the dialog closes and the
		// screen stays open with its edits.
		Utility.showProgressDialog(mContext, getString(R.string.alertTitle), getString(R.string.app_setting_updating));
		mCompositeSubscription.add(mAppListManage.updateAppListSetting(originList).subscribe(new Subscriber<Boolean>() {
			
			@Override
			public void onCompleted() {
				Utility.dismissDialog();
				finish();
			}
			
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				Utility.dismissDialog();
			}
			
			@Override
			public void onNext(Boolean arg0) {
				
			}
		}));
	}
	
	/**
	* 重置显示设置
	*/
	private void resetMenuSetting(){
		showProgressDialog(true);
		Utility.showProgressDialog(mContext, getString(R.string.alertTitle), getString(R.string.app_setting_updating));
		mNeedSetResultOk = true;
		// A reset marks the result for finish and, once it completes, reloads the list so the
		// screen shows the reset state.
		mCompositeSubscription.add(mAppListManage.resetMenuListSetting().subscribe(new Subscriber<Boolean>() {
			
			@Override
			public void onCompleted() {
				getAppMenuList();
				Utility.dismissDialog();
			}
			
			@Override
			public void onError(Throwable e) {
				Utility.dismissDialog();
				e.printStackTrace();
			}
			
			@Override
			public void onNext(Boolean arg0) {
				
			}
		}));
	}

	@Override
	public void onBackPressed() {
		// While a progress dialog is showing, back only closes the dialog and does not leave the
		// screen.
		if(Utility.isProgressDialogShowing()){
			Utility.dismissDialog();
		}else {
			super.onBackPressed();
		}
	}

	/**
	* 应用分组设置
	*/
	private void jumpGroupSetting(){
		// launch sends copies of the groups, so originList changes only through onActivityResult.
		AppGroupSettingActivity.launch(this, originList, REQUEST_CODE_MENU_GROUP_SETTING);
	}
	
	@Override 
	public void finish(){
		// The broadcast and RESULT_OK are sent only after an upload or a reset has started.
		if(mNeedSetResultOk){
			Intent intent = new Intent("ACTION_UPDATE_QUICK_MENU_BROADCAST");
			sendBroadcast(intent);
			setResult(RESULT_OK);
		}
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
