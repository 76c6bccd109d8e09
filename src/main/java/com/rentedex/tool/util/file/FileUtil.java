/*
 * File helpers for whole-file UTF-8 reading and writing, copying with parent creation, recursive
 * deletion, splitting names on their last dot, and counting lines.
 */
package com.rentedex.tool.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileUtil
{

    public static String readContent(File file) throws IOException
    {
        // Malformed UTF-8 bytes are replaced rather than raising an error, because the String
        // constructor substitutes them.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(String content, File file) throws IOException
    {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static void copyFile(File from, File to) throws IOException
    {
        // The target must have a parent path; a bare name gives a null parent here. Existing
        // targets are overwritten.
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** 删除文件，或文件夹及其下全部内容 **/
    public static void deleteFile(File file) throws IOException
    {
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(file.toPath()))
        {
            // A parent path sorts before its children, so reverse order lists every child first
            // and each folder is already empty when it is deleted; a missing path fails in
            // Files.walk with NoSuchFileException.
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path path : paths)
        {
            Files.delete(path);
        }
    }

    /** 最后一个点之后的文字，没有点时为空 **/
    public static String getSuffix(String name)
    {
        int index = name.lastIndexOf(".");
        // "page.workflow.jsp" gives "jsp"; "README" gives ""; "x." gives "".
        return index == -1 ? "" : name.substring(index + 1);
    }

    /** 去掉最后一个 .后缀，保留前面的路径 **/
    public static String getFileNameWithoutSuffix(String name)
    {
        int index = name.lastIndexOf(".");
        // "dir/page.jsp" gives "dir/page"; a dot inside a folder name also counts when the file
        // name has none.
        return index == -1 ? name : name.substring(0, index);
    }

    public static void makeDir(String path)
    {
        // The boolean result is ignored, so an existing folder or a failure to create one looks
        // the same to the caller.
        new File(path).mkdirs();
    }

    public static int readLineCount(File file) throws IOException
    {
        // ISO-8859-1 maps every byte to a character, so any file decodes without a malformed-input
        // error and only line breaks matter to the count.
        return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1).size();
    }

}
