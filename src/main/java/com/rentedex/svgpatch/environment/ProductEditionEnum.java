/*
 * Lists product editions, each with a numeric key, a short code and a display name, and resolves
 * an edition from its key given as text.
 */
package com.rentedex.svgpatch.environment;

public enum ProductEditionEnum
{

    a6(0, "A6V5-1", "A6+企业版"), 
    enterprise(1, "A8V5-1", "A8+企业版"), 
    entgroup(2, "A8V5-2", "A8+集团版"), 
    government(3, "G6V5-1", "G6单组织版"), 
    governmentgroup(4,"G6V5-2", "G6多组织版"), 
    ufidanc(5, "NCV5-1", "集团版"), 
    ufidau8(6, "U8V5-1", "UFIDA-U8协同套件"), 
    a6s(7, "A6V5-2", "A6-S"),
    a6u8(8, "U8+A6V5-1", "U8+OA标准版"), 
    a8u8(9, "U8+A8V5-1", "U8+OA企业版"), 
    a8nc(10,"NCA8V5-2", "NCA8V5-2"), 
    cwork(11, "CWORK-1", "A6+企业版"), 
    a6p(12, "A6PV5-1", "A6+"), 
    a8n1(14, "A8NV5-1", "A8-N企业版"),
    a8n2(15, "A8NV5-2", "A8-N集团版");

    /**
     * Each constant stores its three values through the setters; the key is what valueOfKey, and
     * through it RentedexInfo, matches against.
     */
    ProductEditionEnum(int key, String value, String name)
    {
        this.setKey(key);
        this.setValue(value);
        this.setName(name);
    }
    
    /**
     * Compares the decimal text of each key with the argument, so "1" yields enterprise, while
     * null, "01" or "13" yield null because nothing matches; no constant uses key 13.
     */
    public static ProductEditionEnum valueOfKey(String key) {
        for (ProductEditionEnum edition : values())
        {
            if (String.valueOf(edition.getKey()).equals(key))
            {
                return edition;
            }
        }
        return null;
    }
    
    private int key;
    private String value;
    private String name;

    public int getKey()
    {
        return key;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    
}
