/*
 * Small string helpers: a blank check that treats null and whitespace-only text alike, its
 * negation, and a join over a list.
 */
package com.rentedex.tool.util;

import java.util.List;

public class Strings
{

    public static boolean isBlank(String value)
    {
        // trim removes characters up to U+0020, so a value of only spaces, tabs or newlines counts
        // as blank, the same as null or "".
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value)
    {
        return !isBlank(value);
    }

    public static String join(List<String> values, String separator)
    {
        // The list must not be null; an empty list gives "".
        return String.join(separator, values);
    }

}
