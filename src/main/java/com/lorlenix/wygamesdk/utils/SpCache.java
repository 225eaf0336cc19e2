/*
 * Reads and writes whole small UTF-8 text files in the app's external files directory. Every
 * failure is swallowed: read returns "" and save only prints the stack trace.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 保存在应用外部存储目录下的小文件（设备标识）
 */
public class SpCache {

    private static File dir() {
        // getExternalFilesDir returns null when external storage is unavailable. isAvailable
        // checks for that case, and read and save turn it into a caught exception.
        return AppContext.getContext().getExternalFilesDir(null);
    }

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && dir() != null;
    }

    /**
     * 读取文件内容，不存在或失败时返回""
     */
    public static String read(String fileName) {
        try {
            File file = new File(dir(), fileName);
            // A missing file has length 0 and then fails to open, so it reads as "". An empty file
            // reads 0 bytes and also gives "".
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int len = in.read(data);
            in.close();
            return len > 0 ? new String(data, 0, len, "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static void save(String fileName, String value) {
        try {
            File dir = dir();
            dir.mkdirs();
            // Replaces any existing content with the new value.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
