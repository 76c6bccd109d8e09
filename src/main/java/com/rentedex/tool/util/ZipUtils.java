/*
 * Packs every regular file under a folder into one zip written to a given stream. The folder is
 * walked once into a list, then each file becomes one entry named either by its path relative to
 * the folder or by its bare file name.
 */
package com.rentedex.tool.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{

    /**
     * 压缩文件夹下的全部文件（含子文件夹），完成后关闭输出流
     */
    public static void toZip(String folder, OutputStream out, boolean keepDirStructure) throws IOException
    {
        Path root = new File(folder).toPath();
        List<Path> files;
        // The walk is collected and closed before the zip is opened, so no directory handle stays
        // open while entries are written.
        try (Stream<Path> walk = Files.walk(root))
        {
            // Directories get no entries of their own, so an empty subfolder leaves no trace in
            // the zip.
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Closing the ZipOutputStream also closes the caller's stream, as the Javadoc promises.
        try (ZipOutputStream zip = new ZipOutputStream(out))
        {
            for (Path file : files)
            {
                // Windows separators become "/", so "sub\a.txt" is stored as "sub/a.txt"; with
                // keepDirStructure false, two "a.txt" files in different subfolders would clash on
                // one entry name and ZipOutputStream rejects the duplicate.
                String name = keepDirStructure ? root.relativize(file).toString().replace("\\", "/") : file.getFileName().toString();
                zip.putNextEntry(new ZipEntry(name));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }

}
