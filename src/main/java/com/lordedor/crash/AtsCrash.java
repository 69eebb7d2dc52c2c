package com.lordedor.crash;

/**
 * Catches the app's uncaught exceptions: each one is handed to the CrashHandler as a CrashModel,
 * then to the handler that was in place before (which ends the process).
 */
public class AtsCrash {

	public interface CrashHandler {
		void uncaughtException(Thread thread, CrashModel model);
	}

	public static void init(final CrashHandler handler) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					if (handler != null) {
						handler.uncaughtException(thread, new CrashModel(ex));
					}
				} catch (Throwable ignored) {
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}
}
