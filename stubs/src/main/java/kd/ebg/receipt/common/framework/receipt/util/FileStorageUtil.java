// Stand-in for the receipt platform's file storage: the backup folder <root>/<bank version>/<account>/<yyyyMMdd>.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;
import java.nio.file.Paths;

import kd.ebg.receipt.common.framework.receipt.bank.ReceiptSystemProperties;

public class FileStorageUtil {
    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        String root = EBConfigBuilder.getInstance().buildConfig(ReceiptSystemProperties.class).getFileRootPath();
        File dir = Paths.get(root, bankVersionId, accNo, date).toFile();
        dir.mkdirs();
        return dir.getPath();
    }
}
