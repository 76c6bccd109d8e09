/*
 * Runs the Windows reg query command for a registry key and turns each output line of a string
 * value into a name/value map entry. Read failures are logged and the entries collected so far are
 * returned, so callers get a map rather than an exception.
 */
package com.rentedex.svgpatch.environment;

import com.rentedex.tool.util.Strings;
import com.rentedex.tool.util.log.log.Logger;
import com.rentedex.tool.util.log.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Registery
{

    private static final Logger logger = LoggerFactory.getLogger(Registery.class);

    public static Map<String, String> getReg(String path)
    {
        Map<String, String> result = new HashMap<String, String>();
        Process process;
        try
        {
            process = Runtime.getRuntime().exec("reg query " + path);
            // Closing the child's stdin up front means the command cannot block waiting for input.
            process.getOutputStream().close();
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            while ((line = reader.readLine()) != null)
            {
                // each value line looks like "name    REG_SZ    value"
                String[] parts = line.split("REG_SZ");
                // Non-blank trimmed pieces fill pair in order, so "  RENTEDEX_PATH    REG_SZ
                // C:\app" gives RENTEDEX_PATH mapped to C:\app.
                int index = 0;
                String[] pair = new String[2];
                for (String part : parts)
                {
                    part = part.trim();
                    if (Strings.isNotBlank(part))
                    {
                        pair[index] = part;
                        index++;
                    }
                }
                // A line without REG_SZ, such as the key header, is stored as its trimmed text
                // mapped to null, and a blank line puts a null name.
                result.put(pair[0], pair[1]);
            }
        }
        catch (IOException e)
        {
            logger.error("获取注册表失败。", e);
        }
        return result;
    }

}
