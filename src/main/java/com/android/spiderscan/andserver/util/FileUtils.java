/*
 * Builds a file path for an uploaded multipart file and checks whether external storage can be
 * written. createRandomFile takes an extension from the upload's MIME type, or else from its
 * filename, and joins it to a random UUID under the root directory that the application singleton
 * provides. storageAvailable reports true only when external storage is mounted and its root
 * directory is writable.
 */
package com.android.spiderscan.andserver.util;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.android.spiderscan.common.base.BaseApplication;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.File;
import java.util.UUID;

/**
 * <p>文件工具类.</p>
 */

public class FileUtils {

    /**
     * 生成随机命名.
     *
     * @param file {@link MultipartFile}.
     * @return {@link File}.
     */
    public static File createRandomFile(MultipartFile file) {
        String contentType = file.getContentType().toString();
        // MimeTypeMap maps a content type such as image/png to an extension such as png.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        if (StringUtils.isEmpty(extension)) {
            // When the MIME type gives no extension, the extension is taken from the
            // client-supplied filename instead.
            extension = MimeTypeMap.getFileExtensionFromUrl(file.getFilename());
        }
        String filename = UUID.randomUUID().toString();
        // Only a File path is built and no file is created on disk. BaseApplication.onCreate must
        // have run first, or getInstance returns null.
        return new File(BaseApplication.getInstance().getRootDir(), filename + "." + extension);
    }

    /**
     * 判断储存是否全备.
     *
     * @return true可用，false不可用。
     */
    public static boolean storageAvailable() {
        String state = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only media, returns false without checking
        // the directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String rootDirectory = sdcardDir.getAbsolutePath();
            File file = new File(rootDirectory);
            return file.canWrite();
        } else {
            return false;
        }
    }

}
