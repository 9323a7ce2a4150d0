// Stand-in for Luban (top.zibin.luban image compression), not the library itself: images are
// really compressed here, with BitmapFactory (inSampleSize) and Bitmap.compress to JPEG, off the
// main thread; the listener is called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    /** The longer side of a compressed image is at most this many pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /** The image files to compress. */
    public Luban load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    /** Files smaller than this many KB are handed on as they are. */
    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    /** Where the compressed files are written (the app's cache dir when not set). */
    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses each file in turn on a worker thread; one onStart and one result per file. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> work = new ArrayList<>(paths);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : work) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    });
                    try {
                        final File result = compress(new File(path));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }
        }, "Luban");
        thread.start();
    }

    private File compress(File source) throws IOException {
        if (!source.isFile()) {
            throw new IOException("图片不存在: " + source.getPath());
        }
        if (source.length() < ignoreKb * 1024L) {
            return source;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // The sample size only doubles until the long side is at most MAX_SIDE. For example, a
        // 4000-pixel side gives 4, which decodes to 1000 pixels. Luban instead works out its
        // sample size from the image's size and aspect ratio.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // No EXIF orientation is read here, so the JPEG that is written is not turned upright,
        // while Luban rotates JPEGs by their EXIF orientation before compressing.
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + source.getPath());
        }

        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            throw new IOException("无法创建目录: " + dir.getPath());
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("图片压缩失败");
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
