package com.zalmevel.app.imlib.model;

/**
 * Log output settings of the engine.
 */
public class SdkLogParam {


    /** Where the engine writes its log. */
    public enum SdkLogLocation {
        Log_None(0), Log_File(1), Log_Console(2), Log_ALL(3);

        private final int value;

        SdkLogLocation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How much the engine logs. */
    public enum SdkLogLevel {
        Level_Verbose(0), Level_Debug(1), Level_Info(2), Level_Warn(3), Level_Error(4);

        private final int value;

        SdkLogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
