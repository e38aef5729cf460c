/*
 * Logging contract with one method per level (verbose, debug, info, error, warning), plus an error
 * variant that takes an exception.
 */
package com.rennobex.util;

public interface Logger
{
    public void v(String tag, String msg);
    public void d(String tag, String msg);
    public void i(String tag, String msg);
    public void e(String tag, String msg);
    public void e(String tag, String msg,Exception e);
    public void w(String tag, String msg);
}
