/*
 * Stand-in for the app's backend (not the real server): the picture upload
 * api/userFreshProduceOrder/fileUpload (multipart, parts named "file"). The files are kept in a
 * temporary folder and served back under the image address /web/<path>.
 */
package com.miroro.fresh.server;

import java.util.ArrayList;
import java.util.List;

public final class FileApi {

    private FileApi() {
    }

    public static void register(Router r) {
        r.user("api/userFreshProduceOrder/fileUpload", FileApi::fileUpload);
    }

    /** obj = the relative paths of the stored files (FileStrReslut: List<String>). */
    static Reply fileUpload(Request req) throws Exception {
        List<String> paths = new ArrayList<>();
        for (Request.Upload file : req.files()) {
            if ("file".equals(file.field)) {
                paths.add(req.state().storeFile(file.fileName, file.data));
            }
        }
        if (paths.isEmpty()) {
            return Reply.fail("请选择上传的文件");
        }
        return Reply.okMsg("上传成功", paths);
    }
}
