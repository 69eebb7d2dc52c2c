/*
 * Queues dialogs and shows them one at a time: adding a dialog arms a timer, whose task posts a
 * message to the handler that shows the queue head. Dismissing that dialog drops it and shows the
 * next, until the queue empties and the timer is cancelled. The dialog and type lists stay
 * index-aligned, and the pending flag is static, shared by every instance.
 */
package com.zalmevel.teams.logic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对话框管理器，按加入顺序依次弹出对话框
 * 
 */
public class NewDialogManage extends BaseManage {

	public enum DialogType {
		update, gudie, attendance
	}

	public static NewDialogManage dialogManage;

	/**
	 * Set when a task is scheduled and cleared only in showNext once the queue is empty; while it
	 * is true, timerStart schedules nothing, so a dialog added during a shown one waits for the
	 * dismissal chain.
	 */
	public static boolean isstart = false;

	/**
	 * 待显示的对话框队列
	 */
	public static ArrayList<Dialog> dialogs;

	private static final int MSG_EMPTY = 0;

	/**
	 * 弹窗类别
	 */
	private ArrayList<DialogType> types;

	private Timer timer;

	private int time = 10000;

	public NewDialogManage(Context context) {
		super(context);
		dialogs = new ArrayList<Dialog>();
		types = new ArrayList<NewDialogManage.DialogType>();
		timer = new Timer(true);
	}

	public static NewDialogManage getInstence(Context context) {
		
		// The constructor replaces the static dialogs list, so a rebuilt manager starts with an
		// empty queue.
		if (dialogManage == null || dialogManage.isNeedReSetup()) {
			synchronized (DomainManage.class) {
				if (dialogManage == null || dialogManage.isNeedReSetup()) {
					NewDialogManage temp = new NewDialogManage(context);
					dialogManage = temp;
				}
			}
		}
		return dialogManage;
	}

	public void addDailog(Dialog dialog, DialogType flg) {
		// A dialog already queued is not added twice, which keeps both lists the same length; the
		// first add shows the dialog 30 seconds later.
		if (dialogs != null&&!dialogs.contains(dialog)) {
			dialogs.add(dialog);
			types.add(flg);
		}

		timerStart(30);

	}

	private void showNext() {

		if (dialogs.size() > 0) {
			showdialog();

		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
				isstart = false;

			}

		}
	}

	public void showdialog() {

		if (dialogs.size() > 0) {
			final Dialog mdialog = dialogs.get(0);
			DialogType type = types.get(0);
			try {
				mdialog.show();
			} catch (Exception e) {
				// A dialog that fails to show is dropped with its type so the rest of the queue
				// still appears.
				e.printStackTrace();
				dialogs.remove(0);
				types.remove(0);
				showNext();
				return;
			}

			if (type == DialogType.update) {

			}

			mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dialogs.size() > 0)
						dialogs.remove(0);
					if (types.size() > 0)
						types.remove(0);
					showNext();
				}
			});

		} else {
			timerStart(0);

		}

	}

	private void timerStart(int time) {

		if (!isstart) {
			final TimerTask timertask = new TimerTask() {

				@Override
				public void run() {
					mhandler.sendEmptyMessage(MSG_EMPTY);
				}
			};
			if (timer == null) {
				// A fresh Timer is needed after showNext cancelled the old one, since a cancelled
				// Timer takes no new tasks.
				timer = new Timer(true);
				this.time += 10000;
				if (this.time > 60000)
					this.time = 60000;
			}
			if (time == 0) {
				timer.schedule(timertask, 10000);
				isstart = true;
			} else {
				timer.schedule(timertask, time * 1000);
				isstart = true;
			}

		}

	}

	/**
	 * The no-argument Handler runs messages from the timer thread on the looper of the thread that
	 * built this manager.
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_EMPTY:
				showdialog();
				break;
			}
		};
	};

}
