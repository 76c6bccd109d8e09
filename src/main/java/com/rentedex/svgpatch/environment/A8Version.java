/*
 * Holds one version label with its SVN path and the patch files added to it, kept in insertion
 * order; callers add files through addPatchFile and read them through a view that cannot be
 * modified.
 */
package com.rentedex.svgpatch.environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class A8Version
{
    private String             version;
    private String             svnPath;
    private List<PatchFile>    patchFiles = new ArrayList<PatchFile>();

    public A8Version(String version, String svnPath)
    {
        this.setVersion(version);
        this.setSvnPath(svnPath);
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getSvnPath()
    {
        return svnPath;
    }

    public void setSvnPath(String svnPath)
    {
        this.svnPath = svnPath;
    }

    public void addPatchFile(PatchFile file)
    {
        patchFiles.add(file);
    }

    public List<PatchFile> getPatchFiles()
    {
        // The returned list is a read-only view, so patch files added later still show up in it.
        return Collections.unmodifiableList(patchFiles);
    }

}
