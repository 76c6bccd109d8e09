/*
 * Computes a file's MD5 digest and renders it as fixed-width lowercase hex text.
 */
package com.rentedex.tool.util.file;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMD5Util
{

    /** 文件的 MD5，32 位小写十六进制 **/
    public static String getFileMD5(File file) throws IOException
    {
        try
        {
            // The whole file is read into memory before hashing, so memory use grows with file
            // size.
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            // BigInteger(1, ...) reads the 16 bytes as a positive number so no minus sign appears,
            // and %032x restores leading zeros, e.g. a digest starting with byte 0x0a still gives
            // 32 characters starting "0a".
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must provide MD5, so this path is not expected; it is turned
            // into an unchecked exception so callers only handle IOException.
            throw new IllegalStateException(e);
        }
    }

}
