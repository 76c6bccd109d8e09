/*
 * Hands out a new Logger wrapper for a class; log4j itself returns the same underlying logger for
 * the same class name.
 */
package com.rentedex.tool.util.log.log;

public class LoggerFactory
{

    public static Logger getLogger(Class<?> clazz)
    {
        return new Logger(clazz);
    }

}
