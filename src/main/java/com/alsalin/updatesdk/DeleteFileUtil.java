package com.alsalin.updatesdk;

import java.io.File;

/**
 * Deletes a folder with everything below it.
 */
public class DeleteFileUtil {
    public static boolean deleteDirectory(String dir) {
        return delete(new File(dir));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
