/*
 * Logging facade with i, d, w, e and v levels, each with and without a Throwable. Every method
 * body is empty, so every call has no effect, and the log-message strings are built only to be
 * discarded.
 */
package com.ralvelix.hccjy.utils;

public class DebugLog {
    public static void i(String tag,String msg)
    {
    }
    public static void i(String tag,String msg,Throwable throwable)
    {
    }
    public static void d(String tag,String msg)
    {
    }
    public static void d(String tag,String msg,Throwable throwable)
    {
    }
    public static void w(String tag,String msg)
    {
    }
    public static void w(String tag,String msg,Throwable throwable)
    {
    }
    public static void e(String tag,String msg)
    {
    }
    public static void e(String tag,String msg,Throwable throwable)
    {
    }

    public static void v(String tag,String msg)
    {
    }
    public static void v(String tag,String msg,Throwable throwable)
    {
    }
}
