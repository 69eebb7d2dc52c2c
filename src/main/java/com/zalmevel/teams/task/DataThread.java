/*
 * Runs a Runnable on a new thread. A FINISHED message sent to the handler interrupts that thread
 * and drops both the thread and the handler, after which getHandler returns null.
 */
package com.zalmevel.teams.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DataThread {
	public static int FINISHED = 1;

	private Thread mThread;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FINISHED) {
				mThread.interrupt();
				mThread = null;
				handler.removeCallbacks(null);
				handler = null;
				Log.i("DataThread", "this thread has finished");
			}
		}
	};

	public void start(Runnable r) {
		mThread = new Thread(r);
		mThread.start();
	}

	public Handler getHandler() {
		return handler;
	}
}
