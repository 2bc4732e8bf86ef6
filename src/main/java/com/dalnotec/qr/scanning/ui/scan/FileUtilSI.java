package com.dalnotec.qr.scanning.ui.scan;

import android.content.Context;

import java.io.File;

public final class FileUtilSI {

    /**
     * The picture the OCR camera writes and RecognizeActivitySI reads.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * Deletes a file, or a folder with everything in it. False when the path does not exist or
     * anything could not be deleted.
     */
    public static boolean DeleteFolder(String path) {
        File file = new File(path);
        return file.exists() && delete(file);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!delete(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}
