/*
 * Carries the facts read about one installation: root folders, OS name, product type, release
 * version and patch, and build date, version and CTP version. Besides plain accessors it derives a
 * build label, numeric main and SP versions, an edition name and a government-edition check, and
 * toString joins these into a multi-line report.
 */
package com.rentedex.svgpatch.environment;

public class RentedexInfo
{

    private String rentedexRoot;
    private String rentedexWebRoot;

    private String osName;

    private String type;
    private String version;
    private String buildDate;
    private String buildVersion;
    private String buildCtpVersion;
    private String patch;
    private String geniusFolder;

    /**
     * Hyphens are removed from the date, so date "1-2", build version "3" and CTP "4" give
     * "B12.3.CTP4"; buildDate must be set before this is called.
     */
    public String getBuildInfo()
    {
        return String.format("B%s.%s.CTP%s", buildDate.replace("-", ""), buildVersion, buildCtpVersion);
    }

    public String getRentedexRoot()
    {
        return rentedexRoot;
    }

    public void setRentedexRoot(String rentedexRoot)
    {
        this.rentedexRoot = rentedexRoot;
    }

    public String getVersion()
    {
        return version;
    }

    /**
     * Drops every "V" and everything from "SP" on, so "V5.6SP1" parses as 5.6; an empty version
     * makes parseFloat throw NumberFormatException.
     */
    public float getMainVersion()
    {
        return Float.parseFloat(version.replace("V", "").replaceAll("SP.*", ""));
    }

    /**
     * Reads the digits after the first "SP", so "V5.6SP1" gives 1 and a version without SP gives
     * 0; the match is case-sensitive, which holds for the versions SystemConfig upper-cases.
     */
    public int getSpVersion()
    {
        int index = version.indexOf("SP");
        if (index == -1)
        {
            return 0;
        }
        return Integer.parseInt(version.substring(index + 2));
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getBuildDate()
    {
        return buildDate;
    }

    public void setBuildDate(String buildDate)
    {
        this.buildDate = buildDate;
    }

    public String getBuildVersion()
    {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion)
    {
        this.buildVersion = buildVersion;
    }

    public String getBuildCtpVersion()
    {
        return buildCtpVersion;
    }

    public void setBuildCtpVersion(String buildCtpVersion)
    {
        this.buildCtpVersion = buildCtpVersion;
    }

    public String getPatch()
    {
        return patch;
    }

    public void setPatch(String patch)
    {
        this.patch = patch;
    }

    public String getGeniusFolder()
    {
        return geniusFolder;
    }

    public void setGeniusFolder(String geniusFolder)
    {
        this.geniusFolder = geniusFolder;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * type holds the ProductId text; it is mapped through valueOfKey to a display name, and
     * unknown keys come back unchanged.
     */
    public String getTypeName()
    {
        ProductEditionEnum penum = ProductEditionEnum.valueOfKey(type);
        if (penum == null)
        {
            return this.type;
        }
        else
        {
            return penum.getName();
        }
    }

    @Override
    public String toString()
    {
        StringBuffer info = new StringBuffer();
        info.append("    操作系统：" + getOsName());
        info.append("\n    安装路径：" + getRentedexRoot());
        info.append("\n    类别：" + getTypeName());
        info.append("\n    版本： " + getVersion());
        // The patch line is appended only when the patch is non-blank.
        String p = getPatch();
        if (p != null && !"".equals(p.trim()))
        {
            info.append("\n    patch：" + getPatch());

        }
        info.append("\n    构建信息：" + getBuildInfo());
        return info.toString();
    }

    public String getOsName()
    {
        return osName;
    }

    public void setOsName(String osName)
    {
        this.osName = osName;
    }

    public String getRentedexWebRoot()
    {
        return rentedexWebRoot;
    }

    public void setRentedexWebRoot(String rentedexWebRoot)
    {
        this.rentedexWebRoot = rentedexWebRoot;
    }
    
    
    /**
     * True only for the two G6 editions; an unknown or null type gives false because valueOfKey
     * then returns null.
     */
    public boolean isGov(){
        ProductEditionEnum penum = ProductEditionEnum.valueOfKey(type);
        return ProductEditionEnum.government.equals(penum) || ProductEditionEnum.governmentgroup.equals(penum);
    }
}
