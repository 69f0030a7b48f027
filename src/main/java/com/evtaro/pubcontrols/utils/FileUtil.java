/*
 * File helpers: an existence check that treats a null or empty path as absent, and a recursive
 * clear of a folder's contents.
 */
package com.evtaro.pubcontrols.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

    public static boolean isExistFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件夹下的所有文件，文件夹本身保留
     */
    public static void delAllFile(String folder) {
        File[] files = new File(folder).listFiles();
        // listFiles gives null for a missing path or a plain file.
        if (files == null)
            return;
        for (File file : files) {
            // Subfolders are emptied first, because File.delete fails on a non-empty directory.
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
