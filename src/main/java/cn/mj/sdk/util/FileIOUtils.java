/*
 * Writes a whole string to a file, replacing any earlier content, and reports success as a
 * boolean.
 */
package cn.mj.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写
 */
public class FileIOUtils {

    /**
     * 把字符串写入文件（覆盖，UTF-8），上级目录不存在时创建
     */
    public static boolean writeFileFromString(String filePath, String content) {
        File file = new File(filePath);
        // The mkdirs result is ignored; if the directory still doesn't exist, opening the stream
        // throws and the method returns false.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when the write fails.
        try (OutputStream os = new FileOutputStream(file, false)) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
