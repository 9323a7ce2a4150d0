/*
 * Builds the output path Luban/image/ under external storage, creates any missing directories and
 * returns the path with a trailing slash.
 */
package com.miroro.fresh.frame.utils;

import android.os.Environment;

import java.io.File;

/**
 * Luban图片压缩的输出目录
 */
public class ComLuban {

    public static String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File dir = new File(path);
        // The result of mkdirs is not checked, so the path is returned even when the directories
        // already exist or could not be created.
        dir.mkdirs();
        return path;
    }
}
