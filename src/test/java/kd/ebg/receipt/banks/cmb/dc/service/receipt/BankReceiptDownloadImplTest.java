/*
 * Runs download tasks (status DOWNLOADING) for one account and day, through either the SFTP way or
 * the bank_login way. Both read one shared bank folder, and the test checks which files reach the
 * per-test backup folder and under what names. The folder holds day files whose names carry a -1
 * or -2 suffix after the day, the day's txt file, a next-day file, a pdf named with a dashed day,
 * and a directory. The expected lists show that a suffix is dropped on copy and that other days
 * and directories are left out. A file already marked as uploaded for the same task id is also
 * skipped.
 */
package kd.ebg.receipt.banks.cmb.dc.service.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.receipt.banks.cmb.dc.CmbMetaDataImpl;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.ReceiptPlatform;
import stub.SftpServerStub;

class BankReceiptDownloadImplTest {
    private static final String ACC = "755912345610901";
    private static final LocalDate DAY = LocalDate.of(2026, 8, 1);
    /**
     * ACC_<day>-1_HD000148_1.jpg is saved as ACC_<day>_HD000148_1.jpg; the -1 after the day is
     * removed.
     */
    private static final String HD148 = ACC + "_20260801-1_HD000148_1.jpg";
    private static final String HD150 = ACC + "_20260801-2_HD000150_1.jpg";
    /**
     * One server is shared by every test, so its open session count carries over from test to
     * test; the session test polls for it to drain.
     */
    private static SftpServerStub sftpServer;
    /**
     * This static folder is filled once for the whole class, while the root below is made fresh
     * for each test, so every test starts with no backup folder.
     */
    @TempDir
    static Path bankFolder;
    @TempDir
    Path root;

    @BeforeAll
    static void startSftpServer() throws Exception {
        for (String name : List.of(HD148, HD150, ACC + "_20260801.txt", ACC + "_20260802-1_HD000148_1.jpg", ACC + "_2026-08-01.pdf")) {
            Files.writeString(bankFolder.resolve(name), name);
        }
        // A directory whose name carries the day prefix never appears in any expected list, so
        // only regular files are fetched.
        Files.createDirectory(bankFolder.resolve(ACC + "_20260801_dir"));
        // Port 0 lets the server pick a free port, which getPort reads back for the ftpPort
        // setting; the user and password must match ftpUser and ftpPassword.
        sftpServer = new SftpServerStub(0, bankFolder, "bank", "secret");
    }

    @AfterAll
    static void stopSftpServer() throws Exception {
        sftpServer.stop();
    }

    /**
     * Builds the settings of bank login L2 and runs one new DOWNLOADING task for ACC on DAY. It
     * asserts that the file names the task reports equal the backup folder's sorted contents, so
     * every reported file was really written and no other file was. It then returns that listing.
     */
    private List<String> download(String way, String format, long taskId) throws Exception {
        Properties settings = new Properties();
        settings.setProperty("bankLoginID", "L2");
        // way is sftp or bank_login; bank_login reads bankReceiptFolder directly instead of going
        // over SFTP.
        settings.setProperty("receiptAchieveWay", way);
        settings.setProperty("cmb_receipt_format", format);
        settings.setProperty("ftpPath", "/");
        settings.setProperty("ftpHost", "localhost");
        settings.setProperty("ftpPort", String.valueOf(sftpServer.getPort()));
        settings.setProperty("ftpUser", "bank");
        settings.setProperty("ftpPassword", "secret");
        settings.setProperty("bankReceiptFolder", bankFolder.toString());
        settings.setProperty("fileRootPath", root.toString());
        ReceiptPlatform platform = new ReceiptPlatform(new CmbMetaDataImpl(), settings);
        List<DownloadListDetail> details = platform.runTask(platform.newTask(taskId, TaskStatus.DOWNLOADING.getId(), ACC, DAY)).getDetails();
        assertEquals(backupFiles(), details.stream().map(DownloadListDetail::getFileName).sorted().collect(Collectors.toList()));
        return backupFiles();
    }

    private File backupFolder() {
        // Backups go to fileRootPath/CMB_DC/<account>/<day as yyyyMMdd>.
        return root.resolve("CMB_DC").resolve(ACC).resolve("20260801").toFile();
    }

    /**
     * The download then skips this file for the same task id. The link is the bank-side name, for
     * example HD150 with its -2 suffix, not the renamed backup name.
     */
    private static void markUploaded(long taskId, String fileLink) {
        DownloadListDetail uploaded = new DownloadListDetail();
        uploaded.setTaskId(taskId);
        uploaded.setFileLink(fileLink);
        uploaded.setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
        SpringContextUtil.getBean(DownloadListDetailService.class).save(uploaded);
    }

    private List<String> backupFiles() {
        // list() gives null when the folder does not exist, and Arrays.stream would then throw. A
        // run that fetches nothing must therefore have the folder created first.
        String[] names = backupFolder().list();
        return Arrays.stream(names).sorted().collect(Collectors.toList());
    }

    @Test
    void sftpFetchesTheDayFilesUnderTheirNewNamesAndSkipsUploadedOnes() throws Exception {
        List<String> expected = List.of(ACC + "_20260801.txt", ACC + "_20260801_HD000148_1.jpg", ACC + "_20260801_HD000150_1.jpg");
        assertEquals(expected, download("sftp", "jpg", 41L));

        markUploaded(42L, HD150);
        // The backup folder is shared within one test, so the first run's copies are deleted; the
        // second listing then shows only what task 42 fetched.
        for (File file : backupFolder().listFiles()) {
            file.delete();
        }
        // With HD150 marked for task 42, only the txt file and the HD000148 image are fetched.
        assertEquals(List.of(ACC + "_20260801.txt", ACC + "_20260801_HD000148_1.jpg"), download("sftp", "jpg", 42L));
    }

    @Test
    void pdfFormatMatchesTheDashedDay() throws Exception {
        // The pdf format matches only the dashed day name; the jpg, txt and next-day files are all
        // left out.
        assertEquals(List.of(ACC + "_2026-08-01.pdf"), download("sftp", "pdf", 43L));
    }

    @Test
    void sftpSessionIsClosedWhenEveryFileIsUploaded() throws Exception {
        markUploaded(45L, ACC + "_2026-08-01.pdf");
        // Nothing will be copied, so the folder is created here to keep backupFiles from reading a
        // null listing.
        backupFolder().mkdirs();
        assertEquals(List.of(), download("sftp", "pdf", 45L));
        // Polls up to 100 times 50 ms, about 5 s, because the server may see the session close
        // after the download call has returned.
        for (int i = 0; i < 100 && sftpServer.getActiveSessions() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, sftpServer.getActiveSessions());
    }

    @Test
    void bankLoginWayFetchesFromTheBankFolder() throws Exception {
        assertEquals(List.of(ACC + "_20260801.txt", ACC + "_20260801_HD000148_1.jpg", ACC + "_20260801_HD000150_1.jpg"), download("bank_login", "jpg", 44L));
    }
}
