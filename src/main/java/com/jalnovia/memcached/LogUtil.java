/*
 * Prints a message to standard output after the local time, to the millisecond, and a space.
 */
package com.jalnovia.memcached;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes one timestamped line to standard output.
 */
public class LogUtil
{
    public static void log(String message)
    {
        String time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        System.out.println(new StringBuffer(time).append(" ").append(message).toString());
    }
}
