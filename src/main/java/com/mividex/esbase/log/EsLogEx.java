package com.mividex.esbase.log;

/**
 * It's the extra class for log
 */

public final class EsLogEx {

	public static void saveSerialCommand(byte[] command, int len, int status) {
	}

	public static void saveSerialCommand(String command) {
	}

}
