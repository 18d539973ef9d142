package app.common.io.file;

import java.io.File;

/** Files on the device's storage */
public class FileHelper {

    /** Deletes the file at the path, if there is one */
    public static void deleteFile(String path) {
        if (null != path) {
            new File(path).delete();
        }
    }
}
