package com.zalmevel.teams.task;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.event.AttendTrackUploadEvent;
import com.zalmevel.teams.event.StartAttendTrackUploadEvent;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.AttendRemind.ReportInterval;
import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AttendTrackUploadManager implements AMapLocationListener {

	private Context context;

	@SuppressLint("StaticFieldLeak")
	private static AttendTrackUploadManager mAttendTrackUploadManager;
	private TrackUploadLocationChanged mServiceListener;
	public static final String TAG = EteamsStatusService.TAG;
	static final String EXTRA_UPLOAD_INTERVAL = "EXTRA_UPLOAD_INTERVAL";
	static final long ATTEND_TRACK_UPLOAD_INTERVAL = 10 * 60 * 1000L;

	private AMapLocationClient mLocationClient = null;

	private static final long LOCATE_INTERVAL = 60 * 1000;
	private static final int MSG_TRACK_LOCATE = 0x01;
	private Handler mHandler;

	@SuppressLint("HandlerLeak")
	private AttendTrackUploadManager(Context context) {
		this.context = context;
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == MSG_TRACK_LOCATE) {
					startLocation(mServiceListener);
					mHandler.sendEmptyMessageDelayed(MSG_TRACK_LOCATE,
							LOCATE_INTERVAL);
				}
			}
		};
		initLocationOptions();
	}

	public static AttendTrackUploadManager getInstance(Context context) {
		if (mAttendTrackUploadManager == null)
			mAttendTrackUploadManager = new AttendTrackUploadManager(context);
		return mAttendTrackUploadManager;
	}

	/**
	 * 设置闹钟
	 */
	void scheduleTrackService(AttendRemind reminder) {
		scheduleTrackService(reminder, false);
	}

	/**
	 * 设置闹钟
	 */
	void scheduleTrackService(AttendRemind reminder, boolean workDayMin) {
		/*
		 * 如果未开启外勤轨迹或试用版本则不需要上报
		 */
		if (!checkNeedUpload(reminder)) {
			return;
		}
		Map<String, Boolean> holidays = reminder.getHolidays();
		List<ReportInterval> reportDates = reminder.getReportDates();
		if (holidays == null || reportDates == null || reportDates.isEmpty()) {
			return;
		}
		for (ReportInterval reportInterval : reportDates) {
			reportInterval.start = resetTimestamp(reportInterval.start);
			reportInterval.end = resetTimestamp(reportInterval.end);
		}

		Calendar calendar = Calendar.getInstance();
		/*
		 * 如果所有时间段的截止时间都已过，则上传重置为明天的工作日
		 */
		if (workDayMin) {
			long lastReportEndMillis = reportDates.get(reportDates.size() - 1).end;
			Calendar lastReportCalendar = Calendar.getInstance();
			lastReportCalendar.setTimeInMillis(lastReportEndMillis);
			lastReportCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			lastReportCalendar.set(Calendar.DAY_OF_YEAR,
					calendar.get(Calendar.DAY_OF_YEAR));
			if (calendar.before(lastReportCalendar)) {// 今天的时间段截止时间未过
				workDayMin = false;
			}
		}

		String today = "";
		boolean isWorkDay = false;
		if (workDayMin) {// 今天的时间段截止时间已过
			for (int i = 0; i < holidays.size(); i++) {
				// 逐日向后查找,遇到工作日则结束循环;
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				today = AutoAttendManager.getDateString(calendar);
				if (Boolean.TRUE.equals(holidays.get(today))) {
					break;
				}
			}
			isWorkDay = Boolean.TRUE.equals(holidays.get(today));

		} else {
			today = AutoAttendManager.getDateString(calendar);
			isWorkDay = Boolean.TRUE.equals(holidays.get(today));
		}

		if (isWorkDay) {
			/*
			 * 记录自动上报开始时间，并创建intent，设定上报轨迹时间区间
			 */
			Intent intent;
			intent = new Intent("com.zalmevel.teams.task.EteamsStatusService.ACTION_UPLOAD_TRACK");
			Collections.sort(reportDates);
			long startTime;
			if (workDayMin) {
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTimeInMillis(-1);
				calendar1.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));
				startTime = calendar1.getTimeInMillis();
				ArrayList<ReportInterval> intervals = new ArrayList<ReportInterval>();
				for (ReportInterval reportInterval : reportDates) {
					calendar1.setTimeInMillis(reportInterval.start);
					calendar1.set(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DATE));
					if (startTime == -1) {
						startTime = calendar1.getTimeInMillis();
					}
					long millis_start = calendar1.getTimeInMillis();
					calendar1.setTimeInMillis(reportInterval.end);
					calendar1.set(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DATE));
					long millis_end = calendar1.getTimeInMillis();
					intervals.add(new ReportInterval(millis_start, millis_end));
				}
				intent.putExtra(EXTRA_UPLOAD_INTERVAL, intervals);
			} else {
				startTime = reportDates.get(0).start;
				intent.putExtra(EXTRA_UPLOAD_INTERVAL,
						new ArrayList<ReportInterval>(reportDates));
			}

			if (System.currentTimeMillis() < startTime) {
				AttendanceLogger
						.getInstance()
						.logString(
								TAG,
								"----- AlarmManager ----- 上报开始时间："
										+ Utility.getDateTimeDisplay(startTime));
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				if (am == null) {
					return;
				}
				PendingIntent realArriveIntent = PendingIntent.getBroadcast(
						context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
							startTime, realArriveIntent);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					am.setExact(AlarmManager.RTC_WAKEUP, startTime,
							realArriveIntent);
				} else {
					am.set(AlarmManager.RTC_WAKEUP, startTime,
							realArriveIntent);
				}
			} else {// 在时间段内立即上报
				if (!workDayMin)
					EventBus.getDefault().postSticky(
							new StartAttendTrackUploadEvent(
									new ArrayList<ReportInterval>(reportDates)));
			}
		}
	}

	private boolean checkNeedUpload(AttendRemind reminder) {
		LogUtil.d(TAG, "----- scheduleTrackService -----");
		if (ETeamsApplication.getInstance().checkPayInfo()
				&& reminder.isOpenOrbit()) {
			return true;
		} else {
			if (!ETeamsApplication.getInstance().checkPayInfo()) {
				LogUtil.d(TAG, "----- scheduleTrackService -----  未付费用户");
			}
			if (!reminder.isOpenOrbit()) {
				LogUtil.d(TAG, "----- scheduleTrackService -----  未开启外勤轨迹");
			}
		}
		return false;
	}

	private long resetTimestamp(long source) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		calendar.setTimeInMillis(source);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
		return calendar.getTimeInMillis();
	}

	private void initLocationOptions() {
		mLocationClient = new AMapLocationClient(context);
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);

		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
		option.setMockEnable(false);
		mLocationClient.setLocationOption(option);
	}

	public void startLocation(TrackUploadLocationChanged listener) {

		this.mServiceListener = listener;
		// 启动定位
		mLocationClient.startLocation();
		LogUtil.d(TAG, "----- AttendTrackUpload ----- start location");
		EventBus.getDefault().post(new AttendTrackUploadEvent());
		mHandler.removeMessages(MSG_TRACK_LOCATE);
		mHandler.sendEmptyMessageDelayed(MSG_TRACK_LOCATE, LOCATE_INTERVAL);
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null
				&& aLocation.getLatitude() * aLocation.getLongitude() != 0) {
			LogUtil.d(TAG, "----- AttendTrackUpload ----- address："
					+ aLocation.getAddress() + " 经度："
					+ aLocation.getLatitude() + " 维度："
					+ aLocation.getLongitude());
			addLocation(aLocation);
		}
	}

	private void addLocation(AMapLocation aMapLocation) {

		AttendanceTrack track = AttendanceTrack.fromAMapLocation(aMapLocation);
		if (track == null) {
			return;
		}
		if (mServiceListener != null) {
			mServiceListener.onTrackUploadLocationChanged(track);
		}
	}

	public void stopLocation() {
		mLocationClient.stopLocation();
	}

	public void destroy() {
		mLocationClient.onDestroy();
		mAttendTrackUploadManager = null;
		LogUtil.d(TAG, "----- AttendTrackUploadManager destroy -----");
	}

	interface TrackUploadLocationChanged {
		void onTrackUploadLocationChanged(AttendanceTrack track);
	}
}
