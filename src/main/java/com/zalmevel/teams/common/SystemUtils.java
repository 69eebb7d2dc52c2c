package com.zalmevel.teams.common;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Process and clipboard helpers.
 */
public class SystemUtils {

	public static String getCurrentProcessName(Context context) {
		int pid = Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == pid) {
						return info.processName;
					}
				}
			}
		}
		return context.getPackageName();
	}

	/** Ends the app's IM process (the one whose name ends with ":ipc"). */
	public static void killIpcProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || am.getRunningAppProcesses() == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.processName != null && info.processName.endsWith(":ipc") && info.pid != Process.myPid()) {
				Process.killProcess(info.pid);
			}
		}
	}

	public static boolean copyToClipboard(Context context, CharSequence text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null || text == null) {
			return false;
		}
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		return true;
	}
}
