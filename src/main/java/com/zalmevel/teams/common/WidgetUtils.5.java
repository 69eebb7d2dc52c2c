package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.date.dialog.wheelview.DashedLineView;
import com.custom.date.dialog.wheelview.JudgeDate;
import com.custom.date.dialog.wheelview.ScreenInfo;
import com.custom.date.dialog.wheelview.WheelMain;
import com.custom.date.dialog.wheelview.WheelView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonRelateSelectActivity;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.activity.TargetCardActivity;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class WidgetUtils {
	private PopWindowCallBackImp mPopWindowCallBackImp;
	private WheelMain wheelMainDate;

	/**
	 * Restores full window opacity whenever the popup closes, including closes by the back key or
	 * an outside touch that skip the button handlers. The stored context must be an Activity or
	 * the cast fails.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		private Context mContext;

		private poponDismissListener(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onDismiss() {
			backgroundAlpha((Activity) mContext, 1f);
		}

	}
	/**
	 * Short toast with the given text; nothing is checked, so an empty string still shows an empty
	 * toast.
	 */
	public static void showEmptyMessage(String mes, Context mContext) {
		Toast.makeText(mContext, mes, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The message is the given content followed by the format-not-correct string, so the caller
	 * passes only the field name or prefix.
	 */
	public static void showRemainDialog(String remainContent, Context mContext) {
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.alertTitle))
				.setMessage(
						remainContent
								+ mContext
										.getString(R.string.work_flow_format_is_not_correct))
				.setPositiveButton(
						mContext.getString(R.string.work_flow_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Concatenating with an empty string makes a null content display as the text "null" instead
	 * of failing.
	 */
	public static void showCommonDialog(String headTitle, String remainContent, Context mContext) {
		new AlertDialog.Builder(mContext)
				.setTitle(headTitle)
				.setMessage(
						"" + remainContent
				)
				.setPositiveButton(
						mContext.getString(R.string.work_flow_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * The positive button only closes the dialog. The negative button also finishes the given
	 * activity, which may differ from the context that builds the dialog.
	 */
	public static void showDialog(String remainContent, Context mContext,
			final Activity activity) {
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.alertTitle))
				.setMessage(remainContent)
				.setPositiveButton(
						mContext.getString(R.string.work_flow_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								activity.finish();
							}
						}).show().setCanceledOnTouchOutside(true);
	}
	/**
	 * Shows a wheel picker popup for a date or time, prefilled from the text of setText when it is
	 * a non-empty TextView. mContext must be an Activity, because it is cast for the window
	 * dimming.
	 */
	public void showBottomPopupWindow(final Context mContext, int dateType, View setText) {

		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		final View mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.show_popup_window, null);
		WheelView wv_year = (WheelView) mPopView.findViewById(R.id.year);
		DashedLineView yearLine = (DashedLineView) mPopView.findViewById(R.id.year_dashline);
		WheelView wv_month = (WheelView) mPopView.findViewById(R.id.month);
		DashedLineView monthline = (DashedLineView) mPopView.findViewById(R.id.month_dashline);
		WheelView wv_day = (WheelView) mPopView.findViewById(R.id.day);
		DashedLineView dayline = (DashedLineView) mPopView.findViewById(R.id.day_dashline);
		WheelView wv_hours = (WheelView) mPopView.findViewById(R.id.hour);
		DashedLineView hourline = (DashedLineView) mPopView.findViewById(R.id.hour_dashline);
		WheelView wv_mins = (WheelView) mPopView.findViewById(R.id.mins);
		DashedLineView minsline = (DashedLineView) mPopView.findViewById(R.id.minute_dashline);
		WheelView wv_second = (WheelView) mPopView.findViewById(R.id.second);
		// dateType: 4 time only, 0 year-month, 1 date, 2 date with hour and minute, 3 full date and time
		String type = "yyyy-MM-dd";
		// Any dateType outside 0 to 4 keeps every wheel visible and parses with the default
		// "yyyy-MM-dd" pattern. Type 1 also keeps that default.
		if(dateType == 4){
			wv_year.setVisibility(View.GONE);
			yearLine.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			monthline.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			dayline.setVisibility(View.GONE);
			type="HH:mm:ss";
		}else if(dateType == 0){
			monthline.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			dayline.setVisibility(View.GONE);
			hourline.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			minsline.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			wv_second.setVisibility(View.GONE);
			type="yyyy-MM";
		}else if(dateType == 1){
			dayline.setVisibility(View.GONE);
			hourline.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			minsline.setVisibility(View.GONE);
			wv_second.setVisibility(View.GONE);
		}else if(dateType == 2){
			wv_second.setVisibility(View.GONE);
			minsline.setVisibility(View.GONE);
			type="yyyy-MM-dd HH:mm";
		}else if(dateType == 3){
			type="yyyy-MM-dd HH:mm:ss";
		}
		// The popup is 90% of the display width, for example 972 px on a 1080 px wide screen. Its
		// height follows the content.
		PopupWindow mPopupWindow = new PopupWindow(mPopView,
				(int) (0.90 * metrics.widthPixels),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Activity mActivity = (Activity) mContext;
		ScreenInfo screenInfo = new ScreenInfo(mActivity);
		wheelMainDate = new WheelMain(mPopView, true);
		wheelMainDate.screenheight = screenInfo.getHeight();
		// The starting value is the current month unless the target TextView already holds text.
		// That text then wins even if it does not match the pattern.
		String time = com.custom.date.dialog.wheelview.DateUtils.currentMonth().toString();
		if(setText instanceof TextView){
			String text = ((TextView) setText).getText().toString();
			if (!TextUtils.isEmpty(text)) {
				time = text;
			}
		}
		Calendar calendar = Calendar.getInstance();
		// Only text matching the pattern for this dateType is parsed. Otherwise, or if parsing
		// throws, the calendar keeps the current moment and the wheels open on now.
		if (JudgeDate.isDate(time, type)) {
			try {
				calendar.setTime(Utility.stringToDate(time, type));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int sceond =  calendar.get(Calendar.SECOND);
		wheelMainDate.initDateTimePicker(year, month, day, hour, minute,sceond);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// This background is replaced below by a transparent ColorDrawable. Only the later one is
		// in effect when the popup is touched.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Centered on the window holding setText, shifted 8 px right and 8 px down.
		mPopupWindow.showAtLocation(setText, Gravity.CENTER, 8,
				8);

		TextView tv_cancle = (TextView) mPopView.findViewById(R.id.tv_cancle);
		TextView tv_comfire = (TextView) mPopView.findViewById(R.id.tv_ensure);
		TextView title = (TextView) mPopView.findViewById(R.id.tv_pop_title);
		title.setText(R.string.str_record_select_date);

		// Registered after showAtLocation, but it still runs for any later dismissal. It undoes
		// the 0.5 alpha set just below.
		mPopupWindow.setOnDismissListener(new poponDismissListener(mContext));

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		// Dims the whole activity window to half opacity while the popup is open. Every close path
		// must restore 1f.
		backgroundAlpha(mActivity, 0.5f);

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha((Activity) mContext, 1f);
			}
		});

		tv_comfire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, confirming still closes the popup but drops the chosen
				// value.
				if (mPopWindowCallBackImp != null) {
					mPopWindowCallBackImp.onConfirm(wheelMainDate.getTime()
							.toString());
				}
				mPopupWindow.dismiss();
				backgroundAlpha((Activity) mContext, 1f);
			}
		});
	}

	/**
	 * Changes the alpha of the entire activity window, not just a background view. FLAG_DIM_BEHIND
	 * is added on every call and never cleared, so it stays set after restoring 1f.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Opens the relation list for the component key of vo. Any key not matched below, including
	 * keys handled in gotoRelateDetail such as agenda or clue, falls through to the contact
	 * module. A null component key throws.
	 */
	public static void gotoCommonRelateList(FormCommonRelateVo vo,
			Activity activity, boolean canEdit,List<Map<String,Boolean>> editableMaps,
			List<Relevance> revevanceList, int req) {
		// 查看关联
		if (vo.getComponentKey().equals(
				ComponentKeyEnum.Mainline.name()))// 目标主线
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.mainline),
					revevanceList, com.zalmevel.teams.model.Module.mainline, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ChanceComponent.name()))// 销售机会
		{
			gotoCommonRelateActivity(activity, editableMaps,canEdit,
					activity.getResources().getString(R.string.rele_saleChagne),
					revevanceList, com.zalmevel.teams.model.Module.saleChance, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ProductionComponent.name()))// 生产订单
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_production),
					revevanceList, com.zalmevel.teams.model.Module.production, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Task.name()))// 任务
		{
			gotoCommonRelateActivity(
					activity,
					editableMaps,
					canEdit,
					activity.getResources().getString(
							R.string.report_relevant_task), revevanceList,
					com.zalmevel.teams.model.Module.task, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Document.name()))// 文档
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_doc),
					revevanceList, com.zalmevel.teams.model.Module.document, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Workflow.name()))// 审批(工作流)
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_approve),
					revevanceList, com.zalmevel.teams.model.Module.workflow, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.CustomerComponent.name()))// 客户
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_customer),
					revevanceList, com.zalmevel.teams.model.Module.customer, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.FormComponent.name()))// 表格
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_biaoge),
					revevanceList, com.zalmevel.teams.model.Module.form, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.DataSource.name()))// 业务表
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(
							R.string.app_datasource_title),
					revevanceList, com.zalmevel.teams.model.Module.dataSource, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContractComponent.name()))// 合同
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_contract),
					revevanceList, com.zalmevel.teams.model.Module.contract, req, vo);
		} else// 联系人
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(
							R.string.customer_contactpeople), revevanceList,
					com.zalmevel.teams.model.Module.contact, req, vo);
		}
	}

	/**
	 * Builds the select screen intent. The relevance list must be Serializable at runtime, because
	 * it is cast for the extra.
	 */
	private static void gotoCommonRelateActivity(Activity activity,List<Map<String,Boolean>> editableMaps,boolean canEdit,
			String title, List<Relevance> revevanceList, com.zalmevel.teams.model.Module module,
			int requestCode, FormCommonRelateVo vo) {
		Intent intent = new Intent();
		intent.setClass(activity, CommonRelateSelectActivity.class);
		intent.putExtra("common_relate_revevance_list",
				(Serializable) revevanceList);
		intent.putExtra("title", title);
		intent.putExtra("module", module);
		intent.putExtra("is_single", vo.isUnique());
		// Only form relations carry the source form id; other modules get no relate_form_id extra.
		if (module == com.zalmevel.teams.model.Module.form) {
			intent.putExtra("relate_form_id", vo.getSformId());
		}
		intent.putExtra("common_relate_iscanedit", canEdit);
		
		// Editing can only be narrowed here, never widened. If any map marks this field id as
		// false, the screen opens read-only. A missing entry, meaning null, leaves canEdit as
		// passed.
		if(canEdit && editableMaps!=null && editableMaps.size()>0){
			for (int i = 0; i < editableMaps.size(); i++) {
				Map<String,Boolean> editableMap = editableMaps.get(i);
				if(editableMap.get(vo.getFieldId())!=null && !editableMap.get(vo.getFieldId())){
					intent.putExtra("common_relate_iscanedit", false);
				}
			}
		}
		activity.startActivityForResult(intent, requestCode);
	}

	// 跳转详情
	public static void gotoRelateDetail(Activity activity,
			FormCommonRelateVo vo, FormDataOption option) {
		// Opens the detail screen of one related item by its option id. DataSource and any
		// unmatched key do nothing, unlike gotoCommonRelateList, which falls back to contacts.
		if (vo.getComponentKey().equals(
				ComponentKeyEnum.Mainline.name()))// 目标主线
		{
			// 目标卡片
			Intent intent = new Intent(activity, TargetCardActivity.class);
			// The mainline id travels under this exact extra key, which TargetCardActivity reads.
			intent.putExtra("EXTRA_MAINLINE_ID", option.getOptionId());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ChanceComponent.name()))// 销售机会
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.str_saleChance),
					com.zalmevel.teams.model.Module.saleChance);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ProductionComponent.name()))// 生产管理
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.str_production),
					com.zalmevel.teams.model.Module.production);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Task.name()))// 任务
		{
			OpenIntentUtilty.goTaskInfo(activity, option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Document.name()))// 文档
		{
			OpenIntentUtilty.goDocumentInfo(activity, option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Workflow.name()))// 审批(工作流)
		{
			OpenIntentUtilty.goWorkflowInfo(activity,
					option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.CustomerComponent.name()))// 客户
		{
			OpenIntentUtilty.goCustomerInfo(activity, option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.FormComponent.name()))// 表格
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.work_flow_form_title),
					com.zalmevel.teams.model.Module.form);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.DataSource.name()))// 业务表
		{
			// 暂时没有进入地方
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContractComponent.name()))// 合同
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.str_contract), com.zalmevel.teams.model.Module.contract);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.AgendaComponent.name()))// 日程
		{
			activity.startActivity(OpenIntentUtilty
					.getOpenSucheduleActivityIntent(activity,
							option.getOptionId()));
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ClueComponent.name()))// 线索
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(), activity.getString(R.string.str_clue),
					com.zalmevel.teams.model.Module.clue);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.OrderComponent.name()))// 订单
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.app_order_title), com.zalmevel.teams.model.Module.orderform);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ActivityComponent.name()))// 市场活动
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.app_market_activity_title),
					com.zalmevel.teams.model.Module.marketActivity);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContactComponent.name()))// 联系人
		{
			// Opens the contact detail with a null second argument, false, and an empty string for
			// the remaining launch parameters.
			ContactsDetailActivity.launch(activity, option.getOptionId(), null,
					false, "");
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	// 跳转新建
	public static void gotoAddRelate(Activity activity, FormCommonRelateVo vo,
			ArrayList<String> ids, boolean canEdit, int requestCode,
			CustomView.CustomViewListenter listenter) {
		// The listener is told before the branch is chosen. It fires even when the DataSource
		// branch only shows a toast or when no key matches.
		if (listenter != null)
			listenter.onDoActivityResult();
		if (vo.getComponentKey().equals(ComponentKeyEnum.Mainline.name()))// 目标主线
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.mainline, ids, vo, null);
		} else if (vo.getComponentKey()
				.equals(ComponentKeyEnum.ChanceComponent.name()))// 销售机会
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.saleChance, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ProductionComponent.name()))// 生产管理
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.production, ids, vo, null);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Task.name()))// 任务
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode, com.zalmevel.teams.model.Module.task,
					ids, vo, null);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Document.name()))// 文档
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.document, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Workflow.name()))// 审批(工作流)
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.workflow, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.CustomerComponent.name()))// 客户
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.customer, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.FormComponent.name()))// 表格
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode, com.zalmevel.teams.model.Module.form,
					ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.DataSource.name()))// 业务表
		{
			// A data source relation needs its source module name. Without one, no screen opens
			// and the user gets a toast instead.
			if (!TextUtils.isEmpty(vo.getSourceModule())) {
				gotoAddRelevanceActivity(activity, canEdit, requestCode,
						com.zalmevel.teams.model.Module.dataSource, ids, vo, vo.getSourceModule());
			} else {
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.data_source_no_source_module_remind),
						Toast.LENGTH_SHORT).show();
			}
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContractComponent.name()))// 合同
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.contract, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.AgendaComponent.name()))// 日程
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.agenda, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ClueComponent.name()))// 线索
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.clue, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.OrderComponent.name()))// 订单
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.orderform, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ActivityComponent.name()))// 市场活动
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.marketActivity, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContactComponent.name()))// 联系人
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.contact, ids, vo, null);
		}
	}

}
