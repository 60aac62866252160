// Stand-in for the outside com.common storage helper, which no registry serves: files in a folder
// of external storage, the folder made when missing.
package com.common.util.storage;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    private static File folder(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        return folder;
    }

    public static File getFilePath(String folderName, String fileName) {
        return new File(folder(folderName), fileName);
    }

    public static File getFile(String folderName, String fileName) {
        return new File(folder(folderName), fileName);
    }

    public static File getMediaFile(String folderName, String fileName) {
        return new File(folder(folderName), fileName);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
