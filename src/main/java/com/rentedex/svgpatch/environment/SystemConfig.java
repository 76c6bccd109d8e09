/*
 * Keeps process-wide settings: the tool's root directory, set by init, and a parsed description of
 * the installation it serves. buildRentedexInfo checks that an install root holds
 * productFeature.xml and systemProperties.xml under the web app's base config folder, pulls tag
 * values out of them with regular expressions and publishes a RentedexInfo in a static field. init
 * must run before getSysRoot, getConfigRoot or autoReadRentedexRoot, since they all start from the
 * stored root.
 */
package com.rentedex.svgpatch.environment;

import com.rentedex.tool.util.Strings;
import com.rentedex.tool.util.file.FileUtil;
import com.rentedex.tool.util.log.log.Logger;
import com.rentedex.tool.util.log.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemConfig
{

    private static final Logger logger = LoggerFactory.getLogger(SystemConfig.class);

    /**
     * These paths are relative to the install root and begin with a slash because they are
     * appended to it, both as File children and by string concatenation.
     */
    public static final String RENTEDEX_WEB = "/ApacheJetspeed/webapps/rentedex";
    public static final String RENTEDEX_BASE = RENTEDEX_WEB + "/WEB-INF/cfgHome/base";
    public static final String productFeature = RENTEDEX_BASE + "/productFeature.xml";
    public static final String systemProperties = RENTEDEX_BASE + "/systemProperties.xml";

    public static final String WINDOWS_RENTEDEX_REG = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\SEEYON\\A8";
    public static final String WINDOWS_RENTEDEX_REG_A6 = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\SEEYON\\A6";
    public static final String WINDOWS_RENTEDEX_REG_G6 = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\SEEYON\\G6";

    public static final String LINUX_RENTEDEX_CONFIG_FILE = "/root/.config/";

    public static final String RENTEDEX_PATH_KEY = "RENTEDEX_PATH";

    /**
     * Stays null until init runs.
     */
    private static String systemRoot = null;

    public static void init(String userDir)
    {
        // One trailing slash is removed so appended segments such as "/config" do not double it;
        // "/opt/tool/" becomes "/opt/tool".
        if (userDir.endsWith("/"))
        {
            systemRoot = userDir.substring(0, userDir.length() - 1);
        }
        else
        {
            systemRoot = userDir;
        }
        logger.info("the root dir is : " + systemRoot);
    }

    public static String getSysRoot()
    {
        return systemRoot;
    }

    public static String getConfigRoot()
    {
        return getSysRoot() + "/config";
    }

    /**
     * Null until the first successful buildRentedexInfo, replaced by each later one and cleared
     * again by destroyRentedexInfo.
     */
    private static RentedexInfo rentedexInfo;

    public static RentedexInfo getRentedexInfo()
    {
        return rentedexInfo;
    }
    
    public static void destroyRentedexInfo(){
        rentedexInfo = null;
    }

    public static void buildRentedexInfo(String rentedexRoot) throws IOException
    {
        File file = new File(rentedexRoot);
        File product = null, system = null;

        // Both files must exist as regular files before anything is read; otherwise the root is
        // rejected with IllegalArgumentException.
        boolean checkFile = false;
        if (file.exists() && file.isDirectory())
        {
            product = new File(file, SystemConfig.productFeature);
            system = new File(file, SystemConfig.systemProperties);
            if (product.exists() && product.isFile() && system.exists() && system.isFile())
            {
                checkFile = true;
            }
        }

        if (!checkFile)
        {
            throw new IllegalArgumentException(String.format("%s 不是正确的协同路径", rentedexRoot));
        }

        String productContent = FileUtil.readContent(product);
        String systemContent = FileUtil.readContent(system);

        RentedexInfo rentedex = new RentedexInfo();
        try
        {
            // If the canonical path cannot be resolved, the error is logged and both root fields
            // stay null while parsing continues.
            rentedex.setRentedexRoot(file.getCanonicalPath());
            rentedex.setRentedexWebRoot(rentedex.getRentedexRoot() + SystemConfig.RENTEDEX_WEB);
        }
        catch (IOException e)
        {
            logger.error("", e);
        }
        rentedex.setOsName(OSinfo.getOSname());
        rentedex.setGeniusFolder(getMatchString("<geniusFolder>([\\s\\S]*?)</geniusFolder>", productContent));
        rentedex.setType(getMatchString("<ProductId>([\\s\\S]*?)</ProductId>", productContent));

        // The build and release blocks are isolated inside the product block first because both
        // contain a version tag; searching them separately keeps the build version apart from the
        // release version. If a block is missing, every value taken from it becomes an empty
        // string.
        String productTag = getMatchString("<product>([\\s\\S]*?)</product>", systemContent);

        String build = getMatchString("<build>([\\s\\S]*?)</build>", productTag);
        String release = getMatchString("<release>([\\s\\S]*?)</release>", productTag);

        rentedex.setBuildDate(getMatchString("<date>([\\s\\S]*?)</date>", build));
        rentedex.setBuildVersion(getMatchString("<version>([\\s\\S]*?)</version>", build));
        rentedex.setBuildCtpVersion(getMatchString("<ctpversion>([\\s\\S]*?)</ctpversion>", build));

        // Upper-casing lets RentedexInfo find "SP" in versions written as "sp".
        rentedex.setVersion(getMatchString("<version>([\\s\\S]*?)</version>", release).toUpperCase());
        rentedex.setPatch(getMatchString("<patch>([\\s\\S]*?)</patch>", release));

        // Published last, so a bad root or a failed read leaves the previous info in place.
        rentedexInfo = rentedex;
    }

    /**
     * Returns the first capture group, trimmed; the lazy [\s\S]*? patterns stop at the first
     * closing tag and can span lines, and an absent match gives "".
     */
    private static String getMatchString(String reg, String input)
    {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find())
        {
            return matcher.group(1).trim();
        }
        return "";
    }

    private static String getMatchAllString(String reg, String input)
    {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find())
        {
            return matcher.group();
        }
        return "";
    }

    private static String parseRentedexRootFromRegedit()
    {
        String path = "";
        Map<String, String> regs = Registery.getReg(WINDOWS_RENTEDEX_REG);
        path = regs.get(SystemConfig.RENTEDEX_PATH_KEY);

        if (Strings.isBlank(path))
        {
            regs = Registery.getReg(WINDOWS_RENTEDEX_REG_A6);
            path = regs.get(SystemConfig.RENTEDEX_PATH_KEY);
        }
        if (Strings.isBlank(path))
        {
            regs = Registery.getReg(WINDOWS_RENTEDEX_REG_G6);
            path = regs.get(SystemConfig.RENTEDEX_PATH_KEY);
        }
        return path;
    }

    private static String parseRentedexRootFromLinuxFile() throws IOException
    {
        File file = new File(SystemConfig.LINUX_RENTEDEX_CONFIG_FILE);
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                String name = child.getName();
                if (child.isFile() && name.startsWith("seeyoninstall") && name.endsWith(".info"))
                {
                    String content = FileUtil.readContent(child);
                    String pathLine = getMatchAllString(RENTEDEX_PATH_KEY + ".*", content);
                    if (Strings.isNotBlank(pathLine))
                    {
                        int index = pathLine.indexOf("=");
                        return pathLine.substring(index + 1);
                    }
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Failures of buildRentedexInfo are logged with their message only and swallowed, so
     * afterwards getRentedexInfo still holds the previous value, null if none was built.
     */
    public static void autoReadRentedexRoot() throws IOException
    {
        // the install root lies two levels above the tool's root dir
        String rentedexRoot = new File(getSysRoot() + "/../..").getCanonicalPath();
        if (Strings.isNotBlank(rentedexRoot))
        {
            try
            {
                buildRentedexInfo(rentedexRoot);
            }
            catch (Exception e)
            {
                logger.error(String.format("自动解析 RentedexRoot 逻辑错误：%s", e.getMessage()));
            }
        }
    }

}
