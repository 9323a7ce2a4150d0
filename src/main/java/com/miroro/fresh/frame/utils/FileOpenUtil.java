/*
 * Opens a file in whichever installed app handles its type through an ACTION_VIEW intent, working
 * out the MIME type from the extension via FileTypeUtil when none is given, and optionally
 * wrapping the intent in a chooser.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开文件（如安装下载的apk）
 */
public class FileOpenUtil {

    /**
     * @param mimeType     为null时按扩展名判断
     * @param chooserTitle 不为null时弹出应用选择框
     */
    public static void openFile(Context context, String filePath, String mimeType, String chooserTitle) {
        File file = new File(filePath);
        if (mimeType == null) {
            // The extension comes back lowercase, so "update.APK" still matches the apk case
            // below.
            String extension = FileTypeUtil.getExtraName(file.getName());
            if ("apk".equals(extension)) {
                mimeType = "application/vnd.android.package-archive";
            } else {
                // MimeTypeMap returns null for an empty or unknown extension, which the fallback
                // below turns into a wildcard type.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            if (mimeType == null) {
                mimeType = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        // NEW_TASK lets the start work from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (chooserTitle != null) {
            intent = Intent.createChooser(intent, chooserTitle);
            // The chooser is a new Intent, so the flag has to be set on it again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
