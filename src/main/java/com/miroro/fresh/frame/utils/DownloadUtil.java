/*
 * Downloads a URL through the system DownloadManager into the public external DCIM/Camera folder,
 * naming the file with the MD5 of the URL plus the given extension, and reports progress to an
 * optional listener. download enqueues the request, stores the task id and, if a listener is
 * already set, registers a content observer on the downloads provider. Every change there runs
 * checkDownloadStatus, which reads this task's row and posts the matching listener callback to the
 * main thread. The observer is unregistered on success, failure or stop, so one instance follows
 * one task at a time.
 */
package com.miroro.fresh.frame.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.app.WorkApplication;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载工具类
 * 通过系统DownloadManager下载到指定目录，并回调下载状态
 */
public class DownloadUtil {

    //    广播形式的下载状态监听
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            checkDownloadStatus();
        }
    };

    //  cursor查询的监听
    private ContentObserver downloadObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

        // Runs on the main looper because of the Handler passed in. It fires for changes to any
        // download, and checkDownloadStatus narrows them down to this task's id.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkDownloadStatus();
        }
    };

    //  系统下载管理器
    private volatile static DownloadManager downloadManager;

    //  下载的id
    private long taskId;

    //  常量 一百
    private static final int ONE_HUNDERD = 100;

    // 下载监听的接口
    public interface OnDownloadListener {
        void onPaused(DownloadUtil downloadUtil);

        void onRunning(DownloadUtil downloadUtil, int progress);

        void onFailed(DownloadUtil downloadUtil);

        void onPending(DownloadUtil downloadUtil);

        void onSuccess(DownloadUtil downloadUtil, String uri);
    }

    //  接口
    private OnDownloadListener onDownloadListener;


    /**
     * Relative directory under external public storage where downloads go.
     * getDownloadFileCachePath and fileIsExist hard-code the same folder, so they only match while
     * this field is left unchanged.
     */
    public String defaultCache = "/DCIM/Camera";

    // 获取默认的文件目录
    public static String getDownloadFileCacheDir() {
        // The image loader's cache directory for the app, independent of where download writes its
        // files.
        return StorageUtils.getCacheDirectory(WorkApplication.getInstance()).getAbsolutePath();
    }

    // 设置默认的目录和以url为根据的设置名字
    public static String getDownloadFileCachePath(String url, String extension) {
        // Builds the same relative name that download writes: a URL whose MD5 hex is h, with
        // extension jpg, maps to /DCIM/Camera/h.jpg. A repeat of the same URL therefore targets
        // the same file.
        return "/DCIM/Camera/" + Md5Utils.string2MD5(url) + "." + extension;
    }

    // 判断文件是否存在
    public static boolean fileIsExist(String url, String extension) {
        File file = new File(Environment.getExternalStorageDirectory(), getDownloadFileCachePath(url, extension));
        return file.exists();
    }

    // 空参数 构造器
    private DownloadUtil() {
    }

    // 创建新的下载实例
    public static DownloadUtil createInstance() {
        return new DownloadUtil();
    }


    /**
     * The headers argument is ignored. Only a token header read from the stored session is sent,
     * and the notification title is the app name.
     */
    public long download(String url, Map<String, String> headers, boolean visible,final String extension) {
        Context context = WorkApplication.getInstance();
        // 传入的请求头不使用，只携带token请求头
        Map<String, String> tokenHeaders = new HashMap<>();
        tokenHeaders.put("token", WorkApplication.getmSpUtil().getToken());
        return download(context.getResources()
                .getString(R.string.app_name), url, tokenHeaders, visible,extension);

    }

    public long download(String title, String url, Map<String, String> headers, boolean visible, final String extension) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (headers != null) {
            for (Map.Entry<String, String> map : headers.entrySet()) {
                request.addRequestHeader(map.getKey(), map.getValue());
            }
        }
        request.setAllowedOverRoaming(true);
        String fileName = title;
        // getMimeTypeFromExtension may return null for an extension it does not know.
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        request.setMimeType(mimeString);

        request.setTitle(fileName);
        request.setDescription(Md5Utils.string2MD5(url)+"."+extension);
        if (visible) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        // The same URL and extension always give the same file name, matching the path that
        // fileIsExist checks.
        request.setDestinationInExternalPublicDir(defaultCache, Md5Utils.string2MD5(url) + "." + extension);
        // The manager is static and reassigned by every download call, so all instances share the
        // last one set.
        downloadManager = (DownloadManager) WorkApplication.getInstance()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        taskId = downloadManager.enqueue(request);
        // Progress is only observed when the listener was set before this call; setting it later
        // registers nothing.
        if (onDownloadListener != null) {
            WorkApplication.getInstance().getContentResolver().
                    registerContentObserver(Uri.parse("content://downloads/"), true, downloadObserver);
        }
        return taskId;
    }

    /**
     * DownloadManager.remove cancels the task and deletes its downloaded file; the observer is
     * then detached so no further callbacks come.
     */
    public void stop() {
        if (downloadManager != null) {
            downloadManager.remove(taskId);
        }
        WorkApplication.getInstance().getContentResolver().unregisterContentObserver(downloadObserver);
    }

    private void checkDownloadStatus() {
        if (onDownloadListener == null)
            return;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(taskId);
        // Returns early when there is no listener. The status, local URI, total size and bytes so
        // far are copied into locals while the cursor is open, so the posted Runnable can still
        // use them after the cursor is closed.
        Cursor c = downloadManager.query(query);
        // No row means the task was removed, and nothing is reported.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            final String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            final long fileSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            final long bytesDownloadSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            onDownloadListener.onPaused(DownloadUtil.this);
                            break;
                        case DownloadManager.STATUS_PENDING:
                            onDownloadListener.onPending(DownloadUtil.this);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            // The total size is not positive while it is still unknown, and no
                            // progress is sent then. Otherwise 512 of 2048 bytes gives 512 * 100 /
                            // 2048 = 25, computed in long before the int cast.
                            if (fileSize > 0) {
                                int progress = (int) (bytesDownloadSoFar * ONE_HUNDERD / fileSize);
                                onDownloadListener.onRunning(DownloadUtil.this, progress);
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            onDownloadListener.onSuccess(DownloadUtil.this, filePath);
                            // After a terminal status the observer is unregistered, so later
                            // provider changes do not repeat the callback.
                            WorkApplication.getInstance().getContentResolver().unregisterContentObserver(downloadObserver);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            onDownloadListener.onFailed(DownloadUtil.this);
                            WorkApplication.getInstance().getContentResolver().unregisterContentObserver(downloadObserver);
                            break;
                    }

                }
            });
        }
        // Closed on every path, including when no row matched.
        c.close();
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }


}
