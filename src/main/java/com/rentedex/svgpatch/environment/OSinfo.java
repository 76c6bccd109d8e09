/*
 * Returns the operating system name the JVM reports through the os.name system property, such as
 * "Linux".
 */
package com.rentedex.svgpatch.environment;

public class OSinfo
{

    public static String getOSname()
    {
        return System.getProperty("os.name");
    }

}
