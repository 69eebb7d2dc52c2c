package com.lordedor.crash;

import android.util.Log;

import java.io.Serializable;

/**
 * One uncaught exception: the throwable, its message, its stack trace and when it happened.
 */
public class CrashModel implements Serializable {

	private Throwable ex;
	private String exceptionMsg;
	private String fullException;
	private long time;

	public CrashModel(Throwable ex) {
		this.ex = ex;
		this.exceptionMsg = ex == null ? null : ex.getMessage();
		this.fullException = Log.getStackTraceString(ex);
		this.time = System.currentTimeMillis();
	}

	public Throwable getEx() {
		return ex;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public String getFullException() {
		return fullException;
	}

	public long getTime() {
		return time;
	}
}
