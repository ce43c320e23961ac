/*
 * Recursively deletes a file or a whole directory tree.
 */
package cn.mj.sdk.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 删除目录及其中的全部文件
     */
    public static boolean deleteDir(String dirPath) {
        return deleteFile(new File(dirPath));
    }

    private static boolean deleteFile(File file) {
        // listFiles is null for a plain file, so it is deleted directly. Children go first because
        // a directory only deletes once it is empty, and only the top-level result is returned.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
