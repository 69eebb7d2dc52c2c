package com.zalmevel.teams.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the errors met while the app runs to a file in the crash folder
 * (FileUtils.getCrashDir()), one file per crash, with the app version and the device.
 */
public class CustomCrashHandler {

	private static final String TAG = "CustomCrashHandler";

	private static CustomCrashHandler sInstance;

	private Context mContext;

	private CustomCrashHandler() {
	}

	public static synchronized CustomCrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CustomCrashHandler();
		}
		return sInstance;
	}

	public void setCustomCrashHanler(Context context) {
		mContext = context;
	}

	/** Saves the crash; returns the file's path, or null when it can't be written. */
	public String savaInfoToSD(Context context, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("versionName: ").append(info.versionName).append('\n');
			sb.append("versionCode: ").append(info.versionCode).append('\n');
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "package info: " + e.getMessage());
		}
		sb.append("model: ").append(Build.MODEL).append('\n');
		sb.append("sdk: ").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("time: ").append(time).append("\n\n");
		sb.append(Log.getStackTraceString(ex));
		File dir = FileUtils.createSDDir(FileUtils.getCrashDir());
		File file = new File(dir, "crash-" + time + ".log");
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(sb.toString());
			writer.flush();
			writer.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "savaInfoToSD: " + e.getMessage());
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
