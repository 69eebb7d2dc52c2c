/*
 * Builds a work-center panel listing subordinates' effect records: a header with the total count,
 * one inflated row per record, and an empty-state notice with an optional invite link. Data
 * reaches showSubeffects by two paths. show or refreshView first renders the records and count
 * cached in SubordnateEffectManage, then asks the manager for fresh data tagged with the
 * callback's id. getSubeffectsSuccessed renders the reply when the id matches. Title, invite and
 * row clicks and the end of each request are forwarded to an optional MysubeffectListener.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.BaseSubeffectManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SubordnateEffectManage;
import com.zalmevel.teams.model.SubordnateEffect;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class MySubordnateEffectView extends LinearLayout {
	private TextView subEffectNum_tv;
	private TextView invite_tv;
	private RelativeLayout subEffectTitle_layout;
	private LinearLayout subEffectList_layout;
	/**
	 * Records currently rendered; each non-null list passed to showSubeffects replaces it, and it
	 * is iterated to build the rows.
	 */
	private ArrayList<SubordnateEffect> subEffects;
	private SubordnateEffectManage subeffectManage;
    private EmployeeManage mEmployeeManage;
	/**
	 * Receiver for title, invite and row clicks and for load completion; every use null-checks it,
	 * so the view works without one.
	 */
	private MysubeffectListener listener;
	private RelativeLayout subEFfectNotice_layout;
	/**
	 * 下属效能获取回调
	 */
	BaseSubeffectManageCallback subeffectCallback = new BaseSubeffectManageCallback() {

		// Runs when the manager reports fetched records; replies whose id differs from this
		// callback's own are ignored, so only requests issued with getCallbackId() from show or
		// refreshView update the list.
		@Override
		public void getSubeffectsSuccessed(
				ArrayList<SubordnateEffect> subeffects, int totalCount, long callbackid) {
			super.getSubeffectsSuccessed(subeffects, totalCount, callbackid);
			if (callbackid==this.callbackId) {
				showSubeffects(subeffects,totalCount);
			}
		}

		// Unlike the success path, no callback id is checked here before the listener is notified.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			if (listener!=null) {
				listener.onloadDataFinish();
			}
		}
		
	};
	
	public interface MysubeffectListener{
		public void OnclickTitleListener();//点击标题
		public void onclcikInviteListener();//点击邀请
		public void OnclickItemListener(SubordnateEffect subEffect);//点击条目
		public void onloadDataFinish();		//(sub)加载完成后触发

	}
	/**
	 * A null argument is ignored, so an existing listener cannot be cleared by passing null.
	 */
	public void setOnsubEffectListener(MysubeffectListener listener){
		if (listener!=null) {
			this.listener=listener;
		}
	}
	public MySubordnateEffectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MySubordnateEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySubordnateEffectView(Context context) {
		super(context);
		init();
	}
	/**
	 * Shared by all three constructors: gets the two managers, starts with an empty list, and
	 * inflates the panel layout into this view so the findViewById lookups below resolve its
	 * children.
	 */
	private void init(){
		subeffectManage = SubordnateEffectManage.getInstance(getContext());
	    mEmployeeManage=EmployeeManage.getInstance(getContext());
		subEffects = new ArrayList<SubordnateEffect>();
		
		inflate(getContext(), R.layout.workcenter_mysubordnateeffect_field, this);
		subEffectNum_tv = (TextView)findViewById(R.id.subordnate_effect_num);
		invite_tv=(TextView)findViewById(R.id.invite_tv);
		subEffectTitle_layout = (RelativeLayout)findViewById(R.id.subordnate_effect_title);
		subEffectList_layout = (LinearLayout)findViewById(R.id.mysubordnate_effect_list);
		subEFfectNotice_layout=(RelativeLayout)findViewById(R.id.subordnate_effect_notice);
		// subeffectCallback is registered in onAttachedToWindow and removed in onDetachedFromWindow.
		
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		subeffectManage.regTaskManageListener(subeffectCallback);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		subeffectManage.unRegTaskManageListener(subeffectCallback);
	}
	/**
	 * Entry point for first display: wires the title and invite clicks, which refreshView does not
	 * do, then renders cached data and requests fresh data.
	 */
	public void show() {
		subEffectTitle_layout.setClickable(true);
		subEffectTitle_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.OnclickTitleListener();
				}
				
			}
		});
		invite_tv.setClickable(true);
		invite_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onclcikInviteListener();
				}
				
			}
		});
		final String usetId = SharedPreferencesUtil.getLoginUserId(getContext());
		// Cached records are shown synchronously before the request goes out, so the panel is
		// filled while waiting; the 3, 1 arguments match those of the getSubeffects call below.
		ArrayList<SubordnateEffect> subeffects = subeffectManage
				.loadSubEffectsByUserId(3,1);
		int totalCount = subeffectManage.getSubeffectCount();
		showSubeffects(subeffects,totalCount);
		// The reply comes back through subeffectCallback, whose id check accepts it because that
		// same id is passed here.
		subeffectManage.getSubeffects(usetId,3,1, subeffectCallback.getCallbackId());
	}
	/**
	 * Repeats the load half of show without re-binding the click handlers, so those come only from
	 * show.
	 */
	public void refreshView(){
		final String usetId = SharedPreferencesUtil.getLoginUserId(getContext());
		ArrayList<SubordnateEffect> subeffects = subeffectManage
				.loadSubEffectsByUserId(3,1);
		int totalCount = subeffectManage.getSubeffectCount();
		showSubeffects(subeffects,totalCount);
		subeffectManage.getSubeffects(usetId,3,1, subeffectCallback.getCallbackId());
		
	}
	/**
	 * 显示下属效能列表
	 */
	private void showSubeffects(ArrayList<SubordnateEffect> subeffects,int totalCount) {
		// A null list keeps the previous records; a non-null one empties the old list and takes
		// its place.
		if (subeffects!=null) {
			if (subEffects!=null) {
				subEffects.clear();
			}
			subEffects=subeffects;
		}
		// Negative counts are clamped, e.g. -1 displays 0 and takes the empty-state branch.
		if (totalCount<0) {
			totalCount=0;
		}
		subEffectNum_tv.setText(String.valueOf(totalCount));
		// The branch follows totalCount, not the list size: a count of 5 with an empty list clears
		// the rows and adds none, while a count of 0 hides the list even if records were passed.
		if (totalCount>0) {
			subEffectList_layout.removeAllViews();
			subEffectList_layout.setVisibility(View.VISIBLE);
			subEFfectNotice_layout.setVisibility(View.GONE);
			for (final SubordnateEffect subeffect : subEffects) {
				View convertView=LayoutInflater.from(getContext()).inflate(R.layout.layout_item_subeffect, null);
				FrescoView imgView=(FrescoView)convertView.findViewById(R.id.subeffect_img);
				
				TextView Name_tv=(TextView)convertView.findViewById(R.id.subeffect_name);
				TextView content_tv=(TextView)convertView.findViewById(R.id.subeffect_content);
				TextView bolgcontentView=(TextView)convertView.findViewById(R.id.subeffect_blogcontent);
				View diviView=convertView.findViewById(R.id.dividinglineview);
				// Rows for records without an employee keep the layout's default avatar and name.
				if (subeffect.getEmployee()!=null) {
					// A non-empty P2 avatar value is turned into a URL and loaded by Fresco, with
					// an EControllerListener built from the image view and the employee name;
					// otherwise the built-in user icon is set.
					if (subeffect.getEmployee().getAvatar() != null
							&& !TextUtils.isEmpty(subeffect.getEmployee().getAvatar()
									.getP2())) {

						String path = APIConst.getPhotoUrl(getContext(), subeffect.getEmployee()
								.getAvatar().getP2());
						Uri uri = Uri.parse(path);

						DraweeController ctrl = Fresco.newDraweeControllerBuilder()
								.setUri(uri)
								.setControllerListener(
										new EControllerListener(imgView,
												subeffect.getEmployee().getName(),true)
												.getListener()).build();
						imgView.setController(ctrl);

					} else {
						imgView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_user_icon));
					}
					Name_tv.setText(subeffect.getEmployee().getName());

				}
					// The report text and divider start visible only for records whose isLogin()
					// is true.
					if (!subeffect.isLogin()) {
						bolgcontentView.setVisibility(View.GONE);
						diviView.setVisibility(View.GONE);
					}else {
						bolgcontentView.setVisibility(View.VISIBLE);
						diviView.setVisibility(View.VISIBLE);
					}
				// Present report content also forces the divider visible, even for a record the
				// previous step hid it on; a missing blog or content gets a fixed no-report
				// message instead.
				if (subeffect.getBlog()!=null&&subeffect.getBlog().getContent()!=null) {
					bolgcontentView.setText(subeffect.getBlog().getContent());
					diviView.setVisibility(View.VISIBLE);
				}else{
					bolgcontentView.setText("昨天无日报内容");
				}
				
				
				content_tv.setText(subeffect.effectContent());
				View line=convertView.findViewById(R.id.line);
				// indexOf gives the row's position, so only the final record, e.g. index 2 of 3,
				// loses its separator line.
				if (subEffects.indexOf(subeffect)==subEffects.size()-1) {
					line.setVisibility(View.GONE);
				}
				convertView.setClickable(true);
				// Each row's listener captures its own record through the final loop variable.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (listener!=null) {
							listener.OnclickItemListener(subeffect);
						}
						
					}
				});
				subEffectList_layout.addView(convertView);
						}
					} else {
						// Empty state: rows are hidden and the notice shown; the invite link
						// appears only when loadAllNormalUsers returns fewer than 2 users, e.g. 1
						// user shows it and 2 hide it.
						subEffectList_layout.setVisibility(View.GONE);
						subEFfectNotice_layout.setVisibility(View.VISIBLE);
						if (mEmployeeManage.loadAllNormalUsers().size()<2) {
							invite_tv.setVisibility(View.VISIBLE);
						}else{
							invite_tv.setVisibility(View.GONE);
						}
				}
				
		}
	
}
