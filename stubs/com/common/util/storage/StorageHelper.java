// Stand-in for the outside com.common storage helper, which no registry serves: a cache folder on
// external storage, made when missing.
package com.common.util.storage;

import android.os.Environment;

import java.io.File;

public class StorageHelper {

    public static File getDiskCacheDir(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        return folder;
    }
}
