// Plays the receipt platform: registers CMB_DC, makes its bank login from a settings file and runs one receipt task,
// fetch then download. Usage: PlatformExample <settings file> <account> <yyyy-MM-dd>
package stub;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.stream.Stream;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.dc.CmbMetaDataImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class PlatformExample {
    public static void main(String[] args) throws Exception {
        ReceiptPlatform platform = new ReceiptPlatform(new CmbMetaDataImpl(), ReceiptPlatform.load(args[0]));
        FBEMetaDataTemplate meta = platform.getMetaData();
        System.out.println("bank version " + meta.getBankVersionID() + " " + meta.getBankVersionName() + ": " + meta.getBankName()
                + " (" + meta.getBankShortName() + "), key names " + meta.getKeyNames() + ", " + meta.getExchangeProtocol()
                + ", timeout " + meta.getTimeOut() + ", charset " + meta.getCharSet());
        Stream.concat(meta.getBankLoginExtraConfig().stream(), meta.getBankLoginReceiptBaseConfig().stream())
                .forEach(config -> System.out.println("  setting " + config.getKey() + " (" + config.getName() + ") default '" + config.getDefaultValue() + "'"));
        meta.getBizImplClasses().forEach(type -> System.out.println("  service " + type.getName()));

        String accNo = args[1];
        LocalDate day = LocalDate.parse(args[2]);
        BankReceiptHandleRequest task = platform.newTask(1L, TaskStatus.PROCESSING.getId(), accNo, day);
        try {
            for (DownloadListDetail detail : platform.runTask(task).getDetails()) {
                System.out.println("fetch list: " + detail.getFileName());
            }
            task.setTaskStatus(TaskStatus.DOWNLOADING.getId());
            for (DownloadListDetail detail : platform.runTask(task).getDetails()) {
                System.out.println("downloaded: " + detail.getFileLink() + " -> " + detail.getFileName());
            }
        } catch (ReceiptException e) {
            System.out.println("task failed: " + e.getMessage());
            System.exit(1);
        }
        File folder = new File(FileStorageUtil.getFileBakPathByAccNoAndDate(meta.getBankVersionID(), accNo, LocalDateUtil.formatDate(day)));
        System.out.println("backup folder " + folder.getAbsolutePath() + ": " + Arrays.toString(folder.list()));
    }
}
