/*
 * Immutable pairing of a numeric version with a path; copy yields a new instance for another
 * version that keeps the same path.
 */
package com.rentedex.svgpatch.environment;

public final class PatchFile
{
    private final int version;
    private final String path;
    
    /**
     * A null Integer fails with NullPointerException when it is unboxed into the int field.
     */
    public PatchFile(Integer version, String path)
    {
        this.version = version;
        this.path = path;
    }

    public PatchFile copy(int version)
    {
        return new PatchFile(version, this.path);
    }

    public Integer getVersion()
    {
        return version;
    }

    public String getPath()
    {
        return path;
    }
}
