/*
 * Thin wrapper over a log4j logger keyed by class, exposing info and error with or without a
 * throwable. The constructor is package-private, so instances come through LoggerFactory.
 */
package com.rentedex.tool.util.log.log;

public class Logger
{

    private final org.apache.log4j.Logger logger;

    Logger(Class<?> clazz)
    {
        this.logger = org.apache.log4j.Logger.getLogger(clazz);
    }

    public void info(String message)
    {
        logger.info(message);
    }

    public void error(String message)
    {
        logger.error(message);
    }

    public void error(String message, Throwable throwable)
    {
        logger.error(message, throwable);
    }

}
