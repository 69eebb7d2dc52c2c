/*
 * Shows the logged-in user's open goals (Mainline records) as a short list with a count label, an
 * empty-state notice and click hooks. Each constructor runs init() and then resetMainlineFilter(),
 * which builds one SearchParam for page 1, three per page, open status. show() and refreshView()
 * ask the shared MainlineManage for that filtered list under this view's callback id. The answer
 * comes back through mBaseMainlineManageCallback, which replaces mytragets, rebuilds the rows in
 * addlist() and sets the count and visibility. Taps and load completion are passed on to the
 * MytragetListener when one is set.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.EControllerTargetListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class WorkCenterMytragetView extends LinearLayout {

	private TextView mytraget_num_tv;
	private LinearLayout traget_listview;
	private TextView target_create_tv;

	
	private RelativeLayout mytarget_notice_layout;
	private RelativeLayout mytraget_titlelayout;
	
	private MainlineManage mMainlineManage;
	private String userId;

	/**
	 * Rows currently drawn; each successful response replaces this list wholesale rather than
	 * appending to it.
	 */
	private ArrayList<Mainline> mytragets;
	/**
	 * Filter sent with every list request; built once in resetMainlineFilter() and not changed
	 * afterwards in this class.
	 */
	private SearchParam mSearchParam_Mainline;

	private MytragetListener mytragetListener;
	
	/**
	 * Hooks for the host: a tap on create, a tap on the title, the end of a list request, and a
	 * tap on one goal row with its Mainline.
	 */
	public interface MytragetListener{
		public void OnClickCreartListener();
		public void onClickTragetTitleListener();
		public void onloadDataFinish();
		public void OnClickTragetListener(Mainline mainline);
	}
	
	/**
	 * A null argument is ignored, so an already set listener cannot be cleared through this
	 * method.
	 */
	public void setOnTragetViewListener(MytragetListener mytragetListener){
		if(mytragetListener != null){
			this.mytragetListener = mytragetListener;
		}
	}
	
	public WorkCenterMytragetView(Context context) {
		super(context);
		// init() must run before resetMainlineFilter() because it loads userId, which the filter
		// copies into its SearchParam.
		init();
		resetMainlineFilter();
	}

	public WorkCenterMytragetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		resetMainlineFilter();
	}

	public WorkCenterMytragetView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		resetMainlineFilter();
	}

	private void init() {
		userId = SharedPreferencesUtil.getLoginUserId(getContext());
		inflate(getContext(), R.layout.workcenter_mytraget_field, this);
		mytraget_num_tv = (TextView) findViewById(R.id.mytraget_num);
		traget_listview = (LinearLayout) findViewById(R.id.mytargetlist);
		mytarget_notice_layout = (RelativeLayout) findViewById(R.id.mytarget_notice);
		target_create_tv = (TextView)findViewById(R.id.target_create_tv);
		mytraget_titlelayout = (RelativeLayout)findViewById(R.id.mytraget_title);
		mytragets = new ArrayList<Mainline>();
		mMainlineManage = MainlineManage.getInstance(getContext());
		// The callback is registered with the shared MainlineManage instance while the view is
		// attached, and its callback id is what tags the list requests made by this view.
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pairs with the unregistration in onDetachedFromWindow, so the callback is registered
		// with the manager only while the view is attached.
		mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
	}

	public void show() {
		
		// Requests page 1 of the filtered list; the label and notice set just below use
		// getMainlineCount() and are overwritten with totalCount when onGetMainlineListSuccess
		// matches this callback id.
		mMainlineManage.getMainlineListByFilter(mBaseMainlineManageCallback.getCallbackId(), userId, mSearchParam_Mainline);
		int myTragetCount = mMainlineManage.getMainlineCount();
		mytraget_num_tv.setText(myTragetCount+"");
		if(myTragetCount>0){
			mytarget_notice_layout.setVisibility(View.GONE);
		}else{
			mytarget_notice_layout.setVisibility(View.VISIBLE);
		}
		// Handlers are set on every show() call; calling it again only replaces them, and a tap
		// does nothing while no MytragetListener is set.
		target_create_tv.setClickable(true);
		target_create_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mytragetListener != null){
					mytragetListener.OnClickCreartListener();
				}
			}
		});
		
		mytraget_titlelayout.setClickable(true);
		mytraget_titlelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mytragetListener != null){
					mytragetListener.onClickTragetTitleListener();
				}
			}
		});
	}
	public void refreshView() {
		
		// Sends the same request as show() but leaves the click handlers and the count label
		// alone; the view changes only when the callback fires.
		if(mMainlineManage!=null){
			mMainlineManage.getMainlineListByFilter(mBaseMainlineManageCallback.getCallbackId(), userId, mSearchParam_Mainline);
		}
	}

	BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
		public void onGetMainlineListSuccess(long callbackId, String keywords,
				ArrayList<Mainline> mainLines, int totalCount) {
			super.onGetMainlineListSuccess(callbackId, keywords, mainLines,
					totalCount);
			// Only results tagged with this callback's id are applied; a result with any other id
			// leaves the view unchanged.
			if (callbackId == getCallbackId()) {
				
				
				if(mytragets != null){
					mytragets.clear();
					// The previous list is emptied and the received list object takes its place,
					// so addlist() draws exactly the rows of this response.
					mytragets = mainLines;
				}
				
				addlist();
				mytraget_num_tv.setText(totalCount+"");
				
				// Example: totalCount 7 with three returned rows shows "7", hides the notice and
				// shows the list; totalCount 0 shows "0" and the notice and hides the list. The
				// label counts all matches, while the rows are only the returned page.
				if(totalCount > 0){
					mytarget_notice_layout.setVisibility(View.GONE);
					traget_listview.setVisibility(View.VISIBLE);
					
				}else{
					mytarget_notice_layout.setVisibility(View.VISIBLE);
					traget_listview.setVisibility(View.GONE);
				}

			}
		};
		
		
		// Unlike onGetMainlineListSuccess, no callback id check is made before telling the host
		// that loading has finished.
		public void onApiFinished() {
			super.onApiFinished();
			if(mytragetListener!=null){
				mytragetListener.onloadDataFinish();
			}
		};
		
	};
	

	/**
	 * Page 1 with page size 3 asks for at most three rows; userId must already be set by init(),
	 * and only goals with status MainlineStatus.open are requested.
	 */
	private void resetMainlineFilter() {
		mSearchParam_Mainline = new SearchParam();
		mSearchParam_Mainline.setPageNo(String.valueOf(1));
		mSearchParam_Mainline.setPageSize(String.valueOf(3));
		mSearchParam_Mainline.setUserId(userId);
		mSearchParam_Mainline.setOrderProperty("default");
		mSearchParam_Mainline.setFilterCommentType(null);
		mSearchParam_Mainline.setFilterMainlines(null);
		mSearchParam_Mainline.setFilterPrimarys(null);
		mSearchParam_Mainline.setFilterTags(null);
		mSearchParam_Mainline.setModule(null);
		mSearchParam_Mainline.setFilterKeyWords("");
		mSearchParam_Mainline.setFilterStatus(Mainline.MainlineStatus.open.name());

	}

	private void addlist() {
		// Old rows are removed first so that repeated responses do not stack rows.
		traget_listview.removeAllViews();
		for (final Mainline currentItem : mytragets) {
			
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_workcentertarget, null);
			
			FrescoView tragetImg = (FrescoView)convertView.findViewById(R.id.traget_img);
			TextView tragetName = (TextView)convertView.findViewById(R.id.traget_name);
			TextView tragetpercent = (TextView)convertView.findViewById(R.id.traget_percent);
			
			// A goal without an icon gets a fixed goal image path; both paths go through
			// APIConst.getAbsolutePhotoUrl and the same controller listener.
			if (!TextUtils.isEmpty(currentItem.getIcon())) {
				String photoUrl = APIConst.getAbsolutePhotoUrl(getContext(),currentItem.getIcon());
				tragetImg.setController(Fresco.newDraweeControllerBuilder()
						.setUri(photoUrl)				
						.setControllerListener(
								new EControllerTargetListener(tragetImg, true).getListener())
						.build());
			} else {
				String photoUrl = APIConst.getAbsolutePhotoUrl(getContext(),"/static/img/icon/goal/1.png");
				tragetImg.setController(Fresco.newDraweeControllerBuilder()
						.setUri(photoUrl)	
						.setControllerListener(new EControllerTargetListener(tragetImg, true).getListener())
						.build());
			}
			tragetName.setText(currentItem.getName());

			// The value is shown with "%" appended, e.g. a value of 40 becomes "40%".
			tragetpercent.setText(currentItem.getPercentFinished() + "%");
			
			convertView.setClickable(true);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(mytragetListener!=null){
						mytragetListener.OnClickTragetListener(currentItem);
					}
				}
			});
			// Hides the divider line of the final row so the list does not end with a separator.
			if(mytragets.indexOf(currentItem)==mytragets.size()-1){
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			}
			traget_listview.addView(convertView);
		}
	}

}
