/*
 * Extracts the extension after the last dot, lowercased: "photo.JPG" gives "jpg", while "README"
 * and "archive." both give "".
 */
package com.miroro.fresh.frame.utils;

/**
 * 文件类型工具
 */
public class FileTypeUtil {

    /**
     * 取文件扩展名（不含点，小写），没有扩展名时返回空串
     */
    public static String getExtraName(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index < 0 || index == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(index + 1).toLowerCase();
    }
}
