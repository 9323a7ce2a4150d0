// Stand-in for Luban's top.zibin.luban.OnCompressListener, not the library itself: the callbacks
// of one image compression, all called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Before an image is compressed. */
    void onStart();

    /** With the compressed file (or the original file when it is below the ignore size). */
    void onSuccess(File file);

    /** When an image could not be read or written. */
    void onError(Throwable e);
}
