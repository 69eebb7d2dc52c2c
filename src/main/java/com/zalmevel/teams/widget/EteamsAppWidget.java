package com.zalmevel.teams.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.db.MessageEntityDao;
import com.zalmevel.teams.logic.BaseSocketMessageManageCallback;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EteamsAppWidget extends AppWidgetProvider {
	public static String WIDGETON = "WIDGETON";
	int count = 0;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// WIDGETON is cleared when the last instance of this widget is removed. onEnabled sets it
		// when the first instance is added.
		SharedPreferencesUtil.saveData(context, WIDGETON, false);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		SharedPreferencesUtil.saveData(context, WIDGETON, true);

		if (mSocketMessageManage == null) {
			mSocketMessageManage = SocketMessageManage.getInstance(context);
			mSocketMessageManage.regScheduleManageListener(socketMessageManageCallback);
		}
	}

	private SocketMessageManage mSocketMessageManage = null;
	/**
	 * Button ids sent through the click URIs. They are negative and spaced 100 apart. Each one is
	 * compared by value in onReceive.
	 */
	private int gotorefresh = -999;
	private int gotoblog = -899;
	private int gotomain = -799;
	private int gototask = -699;
	private int gotodate = -599;
	private int gotounread = -499;
	private int gotonewfeed = -399;

	@Override
	public void onReceive(Context context, Intent intent) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_app);

		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			Uri data = intent.getData();
			// The data comes from getPendingIntent, so the scheme-specific part is the signed
			// button id, e.g. "-999" parses to gotorefresh.
			int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
			if (buttonId == gotorefresh) {
				// 8 means the previous fetch has reported back. A tap while a fetch is pending (0)
				// is ignored here.
				if (taskApiFinish == 8) {
					Toast.makeText(context, "正在刷新，请稍后", Toast.LENGTH_SHORT).show();

					taskApiFinish = 0;
					// init runs after the flag drops to 0, so it hides the refresh icon and shows
					// the spinner.
					init(context, remoteViews);
					gotoGetData(context);
				}
			} else if (buttonId == gotoblog) {
				ScreenManager.getScreenManager().popAllActivity();

				Intent mainIntent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// activity.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.setClass(context, TodayPendingMatterActivity.class);
				// The "type" extra uses the same message type codes as initUIMessageCount: 11, 7,
				// 9, 3 and 5.
				mainIntent.putExtra("type", 11);
				context.startActivity(mainIntent);
			} else if (buttonId == gotomain) {
				ScreenManager.getScreenManager().popAllActivity();

				Intent mainIntent = new Intent();
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.setClass(context, MainActivity.class);
				context.startActivity(mainIntent);
			} else if (buttonId == gototask) {
				ScreenManager.getScreenManager().popAllActivity();

				Intent taskIntent = new Intent();
				taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				taskIntent.setClass(context, TodayPendingMatterActivity.class);
				taskIntent.putExtra("type", 7);
				context.startActivity(taskIntent);
			} else if (buttonId == gotodate) {
				ScreenManager.getScreenManager().popAllActivity();

				Intent scheduleIntent = new Intent();
				scheduleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				scheduleIntent.setClass(context, TodayPendingMatterActivity.class);
				scheduleIntent.putExtra("type", 9);
				context.startActivity(scheduleIntent);
			} else if (buttonId == gotounread) {
				ScreenManager.getScreenManager().popAllActivity();

				Intent unreadIntent = new Intent();
				unreadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				unreadIntent.setClass(context, TodayPendingMatterActivity.class);
				unreadIntent.putExtra("type", 3);
				context.startActivity(unreadIntent);
			} else if (buttonId == gotonewfeed) {
				ScreenManager.getScreenManager().popAllActivity();

				Intent unreadIntent = new Intent();
				unreadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				unreadIntent.setClass(context, TodayPendingMatterActivity.class);
				unreadIntent.putExtra("type", 5);
				context.startActivity(unreadIntent);
			}
		} else if ("com.zalmevel.teams.action.homepage.entity".equals(intent.getAction())) {
			MessageEntity entity = (MessageEntity) intent
					.getSerializableExtra("HOMEPAGE_ENTITY_OBJECT");
			init(context, remoteViews);
			initUIMessageCount(context, remoteViews, entity);
		} else if ("ACTION_WIDGETNUM".equals(intent.getAction())) {
			List<MessageEntity> entitys = (ArrayList<MessageEntity>) intent
					.getSerializableExtra("WIDGETNUM_OBJECT");
			init(context, remoteViews);
			initUIMessageCount(context, remoteViews, entitys);
		}
		
		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE) && taskApiFinish == 0) {
			Uri data = intent.getData();
			int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
			if (buttonId == gotorefresh) {
				gotoGetData(context);
			}
		}
		super.onReceive(context, intent);
	}

	/**
	 * The manager is created on first use if onEnabled has not run in this instance. Both requests
	 * are sent only when a user id is stored, and both share one callback id.
	 */
	public void gotoGetData(Context context) {
		if (mSocketMessageManage == null) {
			mSocketMessageManage = SocketMessageManage.getInstance(context);
			mSocketMessageManage.regScheduleManageListener(socketMessageManageCallback);
		}
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(context))) {
			mSocketMessageManage.getHomePageSocketMessage(socketMessageManageCallback
					.getCallbackId());
			mSocketMessageManage.getHomePageOtherMessage(socketMessageManageCallback
					.getCallbackId());
		}
	}

	/**
	 * The callback only raises the flag back to 8. The views keep the spinner until init runs
	 * again.
	 */
	BaseSocketMessageManageCallback socketMessageManageCallback = new BaseSocketMessageManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			taskApiFinish = 8;
		}

		@Override
		public void getHomePageMessageSuccessed(long callBackId, ArrayList<MessageEntity> entities) {
			super.getHomePageMessageSuccessed(callBackId, entities);
			taskApiFinish = 8;
		}

		@Override
		public void getHomePageOtherMessageSuccessed(long callBackId,
				ArrayList<MessageEntity> entities) {
			super.getHomePageOtherMessageSuccessed(callBackId, entities);
			taskApiFinish = 8;
		}

	};

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		System.out.println("调用onUpdate");
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_app);
		init(context, remoteViews);
		gotoGetData(context);
		// init already pushed to every widget of the provider. This call repeats the push for the
		// ids passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	/**
	 * Each tap's PendingIntent starts from this class's initial state, so a new instance sees 8
	 * here.
	 */
	private int taskApiFinish = 8;// 数字8表示api返回结束了，0表示api还没有返回结束

	// 初始化组件
	private void init(Context context, RemoteViews remoteViews) {
		// 如果taskApiFinish=8,表示api结束了，这时候刷新出现，圈圈消失
		remoteViews.setViewVisibility(R.id.img_refresh, taskApiFinish == 0 ? View.GONE
				: View.VISIBLE);
		remoteViews.setViewVisibility(R.id.progressBar_all, taskApiFinish == 0 ? View.VISIBLE
				: View.GONE);

		remoteViews.setOnClickPendingIntent(R.id.img_refresh, getPendingIntent(context, gotorefresh));

		

		remoteViews.setOnClickPendingIntent(R.id.mytask_layout,
				getPendingIntent(context, gototask));

		remoteViews.setOnClickPendingIntent(R.id.myschedule_layout,
				getPendingIntent(context, gotodate));

		

		remoteViews.setOnClickPendingIntent(R.id.widget_unread_layout,
				getPendingIntent(context, gotounread));

		remoteViews.setOnClickPendingIntent(R.id.widget_newfeed_layout,
				getPendingIntent(context, gotonewfeed));

		remoteViews.setOnClickPendingIntent(R.id.widget_blog_layout,
				getPendingIntent(context, gotoblog));

		remoteViews.setOnClickPendingIntent(R.id.widget_other_layout,
				getPendingIntent(context, gotomain));

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, EteamsAppWidget.class);
		appWidgetManager.updateAppWidget(componentName, remoteViews);
	}

	/**
	 * Handles a single pushed entity. Types 7, 9, 3, 5 and 11 update their own counter. Any other
	 * type triggers a full refetch instead. When no user is logged in, all six counters show 0.
	 */
	public void initUIMessageCount(Context context, final RemoteViews remoteViews,
			MessageEntity entity) {
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(context))) {
			if (entity.getType() == 7) {
				remoteViews.setTextViewText(R.id.mytaskcount, entity.getNumber() + "");
			} else if (entity.getType() == 9) {
				remoteViews.setTextViewText(R.id.myschedule_count, entity.getNumber() + "");
			} else if (entity.getType() == 3) {
				remoteViews.setTextViewText(R.id.subordnate_num1, entity.getNumber() + "");
			} else if (entity.getType() == 5) {
				remoteViews.setTextViewText(R.id.subordnate_num2, entity.getNumber() + "");
			} else if (entity.getType() == 11) {
				remoteViews.setTextViewText(R.id.subordnate_num3, entity.getNumber() + "");
			} else {
				gotoGetData(context);
			}
		} else {
			remoteViews.setTextViewText(R.id.mytaskcount, "0");
			remoteViews.setTextViewText(R.id.myschedule_count, "0");
			remoteViews.setTextViewText(R.id.subordnate_num1, "0");
			remoteViews.setTextViewText(R.id.subordnate_num2, "0");
			remoteViews.setTextViewText(R.id.subordnate_num3, "0");
			remoteViews.setTextViewText(R.id.subordnate_num4, "0");
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, EteamsAppWidget.class);
		appWidgetManager.updateAppWidget(componentName, remoteViews);
	}

	/**
	 * Entries that are null are skipped. If types repeat, the later entry in the list wins for its
	 * counter.
	 */
	public void initUIMessageCount(final Context context, final RemoteViews remoteViews,
			List<MessageEntity> entitys) {
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(context))) {
			// This counter collects the subordnate_num4 total and is reset before the async sum
			// starts.
			count = 0;
			for (int i = 0; i < entitys.size(); i++) {
				MessageEntity entity = entitys.get(i);
				if (entity != null) {
					if (entity.getType() == 7) {
						remoteViews.setTextViewText(R.id.mytaskcount, entity.getNumber() + "");
					} else if (entity.getType() == 9) {
						remoteViews.setTextViewText(R.id.myschedule_count, entity.getNumber() + "");
					} else if (entity.getType() == 3) {
						remoteViews.setTextViewText(R.id.subordnate_num1, entity.getNumber() + "");
					} else if (entity.getType() == 5) {
						remoteViews.setTextViewText(R.id.subordnate_num2, entity.getNumber() + "");
					} else if (entity.getType() == 11) {
						remoteViews.setTextViewText(R.id.subordnate_num3, entity.getNumber() + "");
					}
				}
			}

			// 其余类型的消息数累加后显示在 subordnate_num4
			Observable.just(context).flatMap(new Func1<Context, Observable<MessageEntity>>() {
				@Override
				public Observable<MessageEntity> call(Context context) {
					ArrayList<MessageEntity> entities = MessageEntityDao.getInstance(context)
							.loadAllMessageCenters();
					return Observable.from(entities);
				}
			}).filter(new Func1<MessageEntity, Boolean>() {
				@Override
				public Boolean call(MessageEntity messageEntity) {
					return messageEntity.getType() != 9
							&& messageEntity.getType() != 7
							&& messageEntity.getType() != 3
							&& messageEntity.getType() != 5
							&& messageEntity.getType() != 16
							&& messageEntity.getType() != 10
							&& messageEntity.getType() != 11;
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<MessageEntity>() {
						@Override
						public void onCompleted() {
							// The total is written only when the stream completes. If it errors,
							// subordnate_num4 keeps its previous text.
							remoteViews.setTextViewText(R.id.subordnate_num4, count + "");
							AppWidgetManager.getInstance(context).updateAppWidget(
									new ComponentName(context, EteamsAppWidget.class), remoteViews);
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(MessageEntity messageEntity) {
							count += messageEntity.getNumber();
						}
					});
		} else {
			remoteViews.setTextViewText(R.id.mytaskcount, "0");
			remoteViews.setTextViewText(R.id.myschedule_count, "0");
			remoteViews.setTextViewText(R.id.subordnate_num1, "0");
			remoteViews.setTextViewText(R.id.subordnate_num2, "0");
			remoteViews.setTextViewText(R.id.subordnate_num3, "0");
			remoteViews.setTextViewText(R.id.subordnate_num4, "0");
		}
		// This push runs before the async sum finishes. The other counters appear at once, and
		// subordnate_num4 follows from onCompleted.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, EteamsAppWidget.class);
		appWidgetManager.updateAppWidget(componentName, remoteViews);
	}


	/**
	 * Each button's id rides in the data URI, e.g. -999 becomes "custom:-999". PendingIntents are
	 * matched on data but not on request code or extras, so a distinct URI per button keeps the
	 * shared request code 0 from merging them into one PendingIntent.
	 */
	private PendingIntent getPendingIntent(Context context, int buttonId) {
		Intent intent = new Intent();
		intent.setClass(context, EteamsAppWidget.class);
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		Uri data = Uri.parse("custom:" + buttonId);
		intent.setData(data);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0 /* no requestCode */, intent, 0 /* no flags */);
		return pi;
	}
}
