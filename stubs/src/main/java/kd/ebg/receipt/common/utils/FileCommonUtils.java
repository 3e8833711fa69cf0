// Stand-in for the receipt platform's file helpers.
package kd.ebg.receipt.common.utils;

import java.io.File;

public class FileCommonUtils {
    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static boolean moveFile(File file, String dir, String newName) {
        File target = new File(dir, newName);
        file.renameTo(target);
        return target.exists();
    }
}
