/*
 * Routes verbose, debug, info, warn, error, level-based and JSON logging calls to one shared
 * Logger, which init builds from a LogConfiguration and the given printers combined into a
 * PrinterSet. Every public logging method first checks the private openLog flag and returns at
 * once while it is false. Shorter overloads fill in a null tag or throwable and delegate to the
 * full form. That form calls assertInitialization and forwards only when sLogger is non-null, so
 * calls made before init are dropped. showLargeLog splits long text into error-level chunks.
 */
package com.zalmevel.app.util.log;

import com.zalmevel.app.util.log.printer.Printer;
import com.zalmevel.app.util.log.printer.PrinterSet;

public class AppLog {
    /**
     * 是否初始化完成
     */
    static boolean sIsInitialized = false;
    /**
     * logger实例
     */
    private static Logger         sLogger;
    /**
     * 日志打印器实例
     */
    static Printer                sPrinter;
    /**
     * 日志打印配置实例
     */
    static LogConfiguration       sLogConfiguration;

    /**
     * Read by every public logging method here, which returns at once while it is false; init also
     * passes its current value to the Logger constructor. A static boolean field defaults to false
     * in Java.
     */
    private static boolean openLog;

    private AppLog() {
        //no instance
    }

    /**
     * 初始化logger实例
     * @param configuration
     * @param printer
     */
    public static void init(LogConfiguration configuration ,Printer ...printer){
        // A second call is not blocked: it prints this notice, then the configuration, printer set
        // and Logger below replace the earlier ones.
        if(sIsInitialized){
            System.out.println("WeLog is already initialized, do not initialize again");
        }
        // The flag is set before the null check, so a call that throws for a null configuration
        // still leaves it true.
        sIsInitialized = true;

        if(configuration == null){
            throw new IllegalArgumentException("Please specify a LogConfiguration");
        }
        sLogConfiguration = configuration;
        // All varargs printers are wrapped in one PrinterSet, and the Logger receives that single
        // Printer; a call with no printers passes an empty array.
        sPrinter =new PrinterSet(printer);
        sLogger =new Logger(sLogConfiguration,sPrinter,openLog);
    }

    public static void v(String msg){
        if(!openLog)return;
        // Short forms delegate down the chain v(msg) to v(null, msg) to v(tag, msg, null), and
        // each step re-checks openLog; d, i, w, e and log follow the same pattern.
        v(null,msg);
    }


    /**
     * The check reads the static field AppLog.openLog, not the boolean parameter of the same name,
     * so the argument does not decide whether anything is logged; the same holds for every
     * overload that takes openLog.
     */
    public static void v(String msg,boolean openLog){
        if(!AppLog.openLog)return;
        v(null,msg);
    }



    public static void v(String tag,String msg){
        if(!openLog)return;
        v(tag,msg,null);
    }
    public static void v(String tag,String msg,boolean openLog){
        if(!AppLog.openLog)return;
        v(tag,msg,null);
    }

    public static void v(String tag,Throwable throwable){
        if(!openLog)return;
        // The String named tag is forwarded in the message position with a null tag, so v("x", t)
        // logs "x" as the message with the throwable; d, i, w and e do the same.
        v(null,tag,throwable);
    }
    public static void v(String tag,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        v(null,tag,throwable);
    }

    public static void v(String tag,String msg,Throwable throwable){
        if(!openLog)return;
        assertInitialization();
        // Before init, sLogger is null and the call is dropped without error.
        if (null != sLogger) {
            sLogger.v(tag,msg,throwable);
        }
    }
    public static void v(String tag,String msg,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.v(tag,msg,throwable);
        }
    }

    public static void d(String msg){
        if(!openLog)return;
        d(null,msg);
    }
    public static void d(String msg,boolean openLog){
        if(!AppLog.openLog)return;
        d(null,msg);
    }

    public static void d(String tag,String msg){
        if(!openLog)return;
        d(tag,msg,null);
    }
    public static void d(String tag,String msg,boolean openLog){
        if(!AppLog.openLog)return;
        d(tag,msg,null);
    }

    public static void d(String tag,Throwable throwable){
        if(!openLog)return;
        d(null,tag,throwable);
    }
    public static void d(String tag,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        d(null,tag,throwable);
    }

    public static void d(String tag,String msg,Throwable throwable){
        if(!openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.d(tag,msg,throwable);
        }
    }
    public static void d(String tag,String msg,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.d(tag,msg,throwable);
        }
    }


    public static void i(String msg){
        if (!openLog)return;
        i(null,msg);
    }
    public static void i(String msg,boolean openLog){
        if (!AppLog.openLog)return;
        i(null,msg);
    }

    public static void i(String tag,String msg){
        if(!openLog)return;
        i(tag,msg,null);
    }
    public static void i(String tag,String msg,boolean openLog){
        if(!AppLog.openLog)return;
        i(tag,msg,null);
    }

    public static void i(String tag,Throwable throwable){
        if(!openLog)return;
        i(null,tag,throwable);
    }
    public static void i(String tag,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        i(null,tag,throwable);
    }

    public static void i(String tag,String msg,Throwable throwable){
        if(!openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.i(tag,msg,throwable);
        }
    }
    public static void i(String tag,String msg,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.i(tag,msg,throwable);
        }
    }

    public static void w(String msg){
        if(!openLog)return;
        w(null,msg);
    }

    public static void w(String msg,boolean openLog){
        if(!AppLog.openLog)return;
        w(null,msg);
    }

    public static void w(String tag,String msg){
        if(!openLog)return;
        w(tag,msg,null);
    }
    public static void w(String tag,String msg,boolean openLog){
        if(!AppLog.openLog)return;
        w(tag,msg,null);
    }

    public static void w(String tag,Throwable throwable){
        if(!openLog)return;
        w(null,tag,throwable);
    }

    public static void w(String tag,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        w(null,tag,throwable);
    }

    public static void w(String tag,String msg,Throwable throwable){
        if(!openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.w(tag,msg,throwable);
        }
    }

    public static void w(String tag,String msg,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.w(tag,msg,throwable);
        }
    }



    public static void e(String msg){
        if(!openLog)return;
        e(null,msg);
    }
    public static void e(String msg,boolean openLog){
        if(!AppLog.openLog)return;
        e(null,msg);
    }


    public static void e(String tag,String msg){
        if(!openLog)return;
        e(tag,msg,null);
    }
    public static void e(String tag,String msg,boolean openLog){
        if(!AppLog.openLog)return;
        e(tag,msg,null);
    }

    public static void e(String tag,Throwable throwable){
        if(!openLog)return;
        e(null,tag,throwable);
    }

    public static void e(String tag,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        e(null,tag,throwable);
    }

    public static void e(String tag,String msg,Throwable throwable){
        if(!openLog)return;
        assertInitialization();
        if (null != sLogger) {
            // showLargeLog reaches this line for each chunk, through e(tag, msg) and then e(tag,
            // msg, null).
            sLogger.e(tag,msg,throwable);
        }
    }

    public static void e(String tag,String msg,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.e(tag,msg,throwable);
        }
    }


    /**
     * The level is an int passed unchanged to sLogger.log, with no range check in this class.
     */
    public static void log(int logLevel,String msg){
        if(!openLog)return;
        log(null,logLevel,msg);
    }

    public static void log(int logLevel,String msg,boolean openLog){
        if(!AppLog.openLog)return;
        log(null,logLevel,msg);
    }

    public static void log(String tag,int logLevel,String msg){
        if(!openLog)return;
        log(tag,logLevel,msg,null);
    }
    public static void log(String tag,int logLevel,String msg,boolean openLog){
        if(!AppLog.openLog)return;
        log(tag,logLevel,msg,null);
    }

    public static void log(int logLevel,String msg,Throwable throwable){
        if(!openLog)return;
        log(null,logLevel,msg,throwable);
    }
    public static void log(int logLevel,String msg,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        log(null,logLevel,msg,throwable);
    }
    public static void log(String tag,int logLevel,String msg,Throwable throwable){
        if(!openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.log(tag,logLevel,msg,throwable);
        }
    }

    public static void log(String tag,int logLevel,String msg,Throwable throwable,boolean openLog){
        if(!AppLog.openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.log(tag,logLevel,msg,throwable);
        }
    }

    /**
     * The raw string is passed to sLogger.json with no parsing here.
     */
    public static void json(String jsonStr){
        if(!openLog)return;
        json(null,jsonStr);
    }
    public static void json(String jsonStr,boolean openLog){
        if(!AppLog.openLog)return;
        json(null,jsonStr);
    }

    public static void json(String tag,String jsonStr){
        if(!openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.json(tag,jsonStr);
        }
    }

    public static void json(String tag,String jsonStr,boolean openLog){
        if(!AppLog.openLog)return;
        assertInitialization();
        if (null != sLogger) {
            sLogger.json(tag,jsonStr);
        }
    }


    /**
     * 超长字符串（日志）输出
     */
    public static void showLargeLog(String mAiReplayMessage, int maxLength, String tag) {
        if(!openLog)return;
        // Requires a non-null message and a positive maxLength. Example with 250 characters and
        // maxLength 100: characters 0 to 99 are logged; the 150 left exceed 100, so the method
        // recurses on them and logs the next 100; the last 50 go out through the inner else
        // branch, three lines in all.
        if (mAiReplayMessage.length() > maxLength) {
            AppLog.e(tag, mAiReplayMessage.substring(0, maxLength));
            // Recursion depth grows with length divided by maxLength; with maxLength 0 and a
            // non-empty message, the remaining text never shrinks.
            if (mAiReplayMessage.length() - maxLength > maxLength) {
                showLargeLog(mAiReplayMessage.substring(maxLength, mAiReplayMessage.length()), maxLength, tag);
            } else {
                AppLog.e(tag, mAiReplayMessage.substring(maxLength, mAiReplayMessage.length()));
            }
        } else {
            // Messages of at most maxLength characters, including an empty one, are logged as a
            // single line.
            AppLog.e(tag, mAiReplayMessage);
        }
    }


    /**
     * 初始化检查，当前为空实现
     */
    static void assertInitialization() {
    }

}
