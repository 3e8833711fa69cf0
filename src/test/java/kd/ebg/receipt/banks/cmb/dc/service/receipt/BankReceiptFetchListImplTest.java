/*
 * Runs list tasks (status PROCESSING) against a front machine on a local HTTP port. That machine
 * knows one login name and one opened account, and it records every query it receives. The tests
 * check which queries are sent for each receipt type and flag, and that a successful task lists
 * one zip named <account>_<yyyy-MM-dd>.zip for the day. An old day queries every type, while a
 * recent day queries only when it is the account's detailDays day. Replies from an unopened
 * account still list the day, but an error reply fails the task at once.
 */
package kd.ebg.receipt.banks.cmb.dc.service.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.receipt.banks.cmb.dc.CmbMetaDataImpl;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.FrontMachineStub;
import stub.ReceiptPlatform;

class BankReceiptFetchListImplTest {
    private static final String OPENED = "755912345610901";
    /**
     * Both days are counted back from today, so each keeps the same age whatever day the suite
     * runs.
     */
    private static final LocalDate OLD_DAY = LocalDate.now().minusDays(120);
    private static final LocalDate RECENT_DAY = LocalDate.now().minusDays(3);
    /**
     * The front machine is shared by all tests, so its recorded requests are cleared before each
     * one.
     */
    private static FrontMachineStub frontMachine;
    @TempDir
    static Path root;

    @BeforeAll
    static void startFrontMachine() throws Exception {
        // Port 0 takes a free port. The machine accepts login FRONTUSER and treats only OPENED as
        // an opened account.
        frontMachine = new FrontMachineStub(0, "FRONTUSER", List.of(OPENED));
    }

    @AfterAll
    static void stopFrontMachine() {
        frontMachine.stop();
    }

    @BeforeEach
    void clearRequests() {
        frontMachine.getRequests().clear();
    }

    /**
     * Settings for bank login L1. LGNNAM becomes the login name in each request, and
     * receiptTypeList holds types separated by ;.
     */
    private static ReceiptPlatform platform(String loginName, String receiptTypeList) {
        Properties settings = new Properties();
        settings.setProperty("customID", "C1");
        settings.setProperty("bankLoginID", "L1");
        settings.setProperty("LGNNAM", loginName);
        settings.setProperty("receiptTypeList", receiptTypeList);
        // ConnectionFactory posts each request to this URL.
        settings.setProperty("frontProxyPath", "http://localhost:" + frontMachine.getPort() + "/");
        settings.setProperty("isOnlyBySyncRecord", "false");
        settings.setProperty("fileRootPath", root.toString());
        // detailDays.<account> names the one day that has detail records: the day before
        // RECENT_DAY.
        settings.setProperty("detailDays." + OPENED, RECENT_DAY.minusDays(1).toString());
        return new ReceiptPlatform(new CmbMetaDataImpl(), settings);
    }

    private static List<String> fetch(ReceiptPlatform platform, String accNo, LocalDate day) throws Exception {
        List<DownloadListDetail> details = platform.runTask(platform.newTask(1L, TaskStatus.PROCESSING.getId(), accNo, day)).getDetails();
        return details.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList());
    }

    @Test
    void oldDayAsksEachTypeWithFlagOneThenTwoAndListsTheDayZip() throws Exception {
        // With two types, the four requests go type by type, with flag 1 and then flag 2. Begin
        // and end are both the task day in yyyyMMdd form, and each request sends application/xml
        // and gets return code 0.
        assertEquals(List.of(OPENED + "_" + OLD_DAY + ".zip"), fetch(platform("FRONTUSER", "HD000148;HD000150"), OPENED, OLD_DAY));

        String day = OLD_DAY.toString().replace("-", "");
        assertEquals(List.of(
                new FrontMachineStub.Request("FRONTUSER", OPENED, day, day, "HD000148", "1", "application/xml", "0"),
                new FrontMachineStub.Request("FRONTUSER", OPENED, day, day, "HD000148", "2", "application/xml", "0"),
                new FrontMachineStub.Request("FRONTUSER", OPENED, day, day, "HD000150", "1", "application/xml", "0"),
                new FrontMachineStub.Request("FRONTUSER", OPENED, day, day, "HD000150", "2", "application/xml", "0")),
                frontMachine.getRequests());
    }

    @Test
    void recentDayAsksOnlyWhenItHasDetailRecords() throws Exception {
        ReceiptPlatform platform = platform("FRONTUSER", "");
        // RECENT_DAY is not the detailDays day, so no request is sent and the task fails with the
        // empty-list message.
        ReceiptException e = assertThrows(ReceiptException.class, () -> fetch(platform, OPENED, RECENT_DAY));
        assertEquals("本次任务获取的回单文件列表为空", e.getMessage());
        assertEquals(List.of(), frontMachine.getRequests());

        // An empty type list sends one pair with no type.
        LocalDate withRecords = RECENT_DAY.minusDays(1);
        // withRecords equals the detailDays value, so this recent day is queried.
        assertEquals(List.of(OPENED + "_" + withRecords + ".zip"), fetch(platform, OPENED, withRecords));
        assertEquals(List.of("1", "2"), frontMachine.getRequests().stream().map(FrontMachineStub.Request::flag).collect(Collectors.toList()));
        // An empty receiptTypeList still sends one flag pair, with the type left empty.
        assertEquals("", frontMachine.getRequests().get(0).type());
    }

    @Test
    void accountNotOpenedStillListsTheDay() throws Exception {
        assertEquals(List.of("755900000000001_" + OLD_DAY + ".zip"), fetch(platform("FRONTUSER", "HD000148"), "755900000000001", OLD_DAY));
        // Both replies for the unopened account carry return code -1, yet the task still lists the
        // day's zip, so -1 does not fail it.
        assertEquals(List.of("-1", "-1"), frontMachine.getRequests().stream().map(FrontMachineStub.Request::retCode).collect(Collectors.toList()));
    }

    @Test
    void bankErrorReplyFailsTheTask() {
        // The front machine answers the unknown login with code -2 and a message naming the login,
        // and the task turns that into this exception text.
        ReceiptException e = assertThrows(ReceiptException.class, () -> fetch(platform("OTHERUSER", "HD000148;HD000150"), OPENED, OLD_DAY));
        assertEquals("调用回单查询接口接收到银行返回错误报文，银行返回码[-2]:用户名不正确：OTHERUSER。", e.getMessage());
        // Only the first of the four requests is sent; the first error reply stops the rest.
        assertEquals(1, frontMachine.getRequests().size());
    }
}
