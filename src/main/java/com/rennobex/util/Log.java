package com.rennobex.util;

/**
 * Application log: every call goes to the current Logger backend, which sends the lines to
 * android.util.Log until off() silences it (production builds).
 */
public class Log
{
    /**
     * Default backend writing to the Android log.
     */
    public static class AndroidLogger implements Logger
    {
        public void v(String tag, String msg) { android.util.Log.v(tag, msg); }
        public void d(String tag, String msg) { android.util.Log.d(tag, msg); }
        public void i(String tag, String msg) { android.util.Log.i(tag, msg); }
        public void e(String tag, String msg) { android.util.Log.e(tag, msg); }
        public void e(String tag, String msg, Exception e) { android.util.Log.e(tag, msg, e); }
        public void w(String tag, String msg) { android.util.Log.w(tag, msg); }
    }

    /**
     * The default backend. RulesTest puts it back by reflection under this field name, so renaming
     * the field breaks that test.
     */
    private static Logger logger = new AndroidLogger();

    // Silence all logs
    public static void off()
    {
        // Every call below checks for null, so after this all lines are dropped. Nothing in this
        // class turns logging back on.
        logger = null;
    }

    public static void v(String tag, String msg) { if (logger != null) logger.v(tag, msg); }
    public static void d(String tag, String msg) { if (logger != null) logger.d(tag, msg); }
    public static void i(String tag, String msg) { if (logger != null) logger.i(tag, msg); }
    public static void e(String tag, String msg) { if (logger != null) logger.e(tag, msg); }
    /**
     * The exception is handed on, so its stack trace is logged with the message.
     */
    public static void e(String tag, String msg, Exception e) { if (logger != null) logger.e(tag, msg, e); }
    public static void w(String tag, String msg) { if (logger != null) logger.w(tag, msg); }
}
