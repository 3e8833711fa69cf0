/*
 * Decides, for one account and transaction date, whether the CMB front machine must be asked to
 * produce receipts, and if so sends the requests and returns a one-entry file list for later
 * steps. doBiz reads the task request, bank parameters and configuration, counts stored
 * transaction details, and checks the date's age and the sync settings to make that choice. It
 * stores the configured receipt type list in a field that sendAndReceiveReceipt then reads, so
 * that call must come after the assignment. The requests themselves go through BankReceiptImpl,
 * two per receipt type. When no query is needed, a ReceiptException is thrown instead of an empty
 * list being returned.
 */
package kd.ebg.receipt.banks.cmb.dc.service.receipt;

import com.google.common.collect.Maps;
import com.jcraft.jsch.ChannelSftp;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.dc.service.CMBDCCommConfig;
import kd.ebg.receipt.banks.cmb.dc.service.receipt.api.BankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.bank.ReceiptSystemProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.utils.ReceiptCommonAipUtil;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.repository.DetailInfoRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);
    /**
     * Semicolon-separated receipt type codes from CMBDCCommConfig, assigned in doBiz before
     * sendAndReceiveReceipt reads them.
     */
    private String receiptTypeList;
    public DownloadListDetailService downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);

    /**
     * Accepts a request only when the request and its task status are both present and the status
     * matches the id of TaskStatus.PROCESSING; a null status is rejected.
     */
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        } else {
            Integer status = request.getTaskStatus();
            if (status == null) {
                return false;
            } else if (status != TaskStatus.PROCESSING.getId()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads ReceiptSystemProperties on every call and returns true only for the exact,
     * case-sensitive string "true"; null, "TRUE" or any other value gives false.
     */
    public boolean isOnlyBySyncRecord() {
        ReceiptSystemProperties receiptSystemProperties = EBConfigBuilder.getInstance().buildConfig(ReceiptSystemProperties.class);
        String isOnlyBySyncRecord = receiptSystemProperties.getIsOnlyBySyncRecord();
        if (Objects.equals(isOnlyBySyncRecord, "true")) {
            return true;
        }

        return false;
    }

    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest req) {
        long taskID = req.getTaskId();
        String customID = EBContext.getContext().getCustomID();
        ChannelSftp sftp = null;
        String clientId = null;
        String bankVersionID = req.getBankVersionId();
        String accNo = req.getAccNo();
        LocalDate transDate = req.getTransDate();
        String bankLoginID = req.getBankLoginId();
        String fileBakPath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionID, accNo, LocalDateUtil.formatDate(transDate));
        BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginID);
        String sftp_path = ftpProperties.getFtpPath();
        sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";
        String frontMachineURL = ftpProperties.getFrontProxyPath();

        IParameter parameter = EBContext.getContext().getParameter();
        // The bank login name is passed to every request as clientId and ends up in the LGNNAM
        // element of the request XML.
        clientId = parameter.getBankParameter("LGNNAM");
        CMBDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(CMBDCCommConfig.class, bankLoginID);
        // Must be assigned before sendAndReceiveReceipt runs, because that method splits this
        // value into receipt type codes.
        receiptTypeList = config.getReceiptTypeList();
        List<DownloadListDetail> result = new ArrayList<>(16);

        DownloadListDetail detail = null;
        String transDateStr = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));

        boolean isNeedQuery = false;

        DetailInfoRepository detailInfoRepository = SpringContextUtil.getBean(DetailInfoRepository.class);
        // Number of transaction detail records already stored for this account and date; zero
        // means no detail has been synced.
        int recordCount = detailInfoRepository.countDetailByAccNoAndTransDate(accNo, transDate);

        // Counts whole days from transDate to today: a date 91 days back gives true, one exactly
        // 90 days back gives false, and a future date gives a negative count and so false.
        boolean isBeforeThreeMonth = ChronoUnit.DAYS.between(transDate, LocalDate.now()) > 90;
        boolean isPullDetail = ReceiptCommonAipUtil.isPullRecordByCustomIdTransDateAndAccNo(customID, transDate, accNo);

        // 判断是否需要向银行请求回单文件
        if ((!isOnlyBySyncRecord() && !isBeforeThreeMonth || isPullDetail && !isBeforeThreeMonth) && recordCount > 0) {
            // Because && binds tighter than ||, this rule needs stored details and a date within
            // 90 days, plus either sync-only mode off or details already pulled. For example, with
            // sync-only off, a date 10 days back and recordCount 3, a query is made; with
            // recordCount 0, this rule makes none.
            isNeedQuery = true;
        }

        if (isOnlyBySyncRecord() && !isPullDetail) {
            // In sync-only mode, a date whose details have not been pulled is queried even when
            // recordCount is 0.
            isNeedQuery = true;
        }

        if (isBeforeThreeMonth) {
            // Dates older than 90 days are always queried, whatever the stored records or sync
            // settings.
            isNeedQuery = true;
        }

        if (isNeedQuery) {
            // Sends the requests and returns nothing, so the list entry below is built from a
            // naming pattern and not from a file the bank reported.
            sendAndReceiveReceipt(accNo, transDate, clientId);

            detail = new DownloadListDetail();
            // LocalDate.toString gives the ISO yyyy-MM-dd form, so both the name and the link read
            // accNo_yyyy-MM-dd.zip.
            detail.setFileName(String.format("%s_%s.zip", accNo, transDate.toString()));
            detail.setFileLink(String.format("%s_%s.zip", accNo, transDate.toString()));
            result.add(detail);

        }

        // By the rules above, isNeedQuery stays false only when recordCount is 0, so this throw
        // covers every case where no query was made.
        if (!isNeedQuery && recordCount == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空", "BankReceiptFetchListImpl_1", "ebg-receipt-banks-cmb-dc"));
        }

        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空", "BankReceiptFetchListImpl_1", "ebg-receipt-banks-cmb-dc"));

        }

        return BankReceiptHandleResponseEB.success(result);
    }


    /**
     * Delegates to a BankReceiptApiUtil built for this account and date and returns the names it
     * matches against matchString.
     */
    private List<String> getFileByName(String matchString, String accNo, LocalDate transDate) {
        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
        return bankReceiptApiUtil.getFileByName(matchString);

    }

    /**
     * Same delegation, returning the size that BankReceiptApiUtil reports for files matching
     * matchString.
     */
    private long getDataSize(String matchString, String accNo, LocalDate transDate) {
        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
        return bankReceiptApiUtil.getFileSize(matchString);
    }

    /**
     * Sums the sizes of plain files in an SFTP listing whose names start with matchString,
     * skipping directories. For example, files A1 (100 bytes) and A2 (50) plus a directory A3 give
     * 150, and an empty listing gives 0. Every element must be a ChannelSftp.LsEntry, or the cast
     * fails.
     */
    private long getDataSize(String matchString, Vector ls) {
        long dataSize = 0L;
        for (Object l : ls) {
            ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) l;
            if (!file.getAttrs().isDir()) {
                if (file.getFilename().startsWith(matchString)) {
                    dataSize += file.getAttrs().getSize();
                }
            }
        }
        return dataSize;
    }


    /**
     * 按回单类型依次发送回单请求，每种类型先以 rrcflg=1、再以 rrcflg=2 各发送一次
     **/
    private void sendAndReceiveReceipt(String accNo, LocalDate date, String clientId) {

        if (receiptTypeList != null && receiptTypeList.length() > 0) {
            // String.split drops trailing empty strings, so "X;Y;" gives two codes, while ";X"
            // gives an empty first code that is still sent.
            String[] codes = receiptTypeList.split(";");
            for (int index = 0; index < codes.length; ++index) {
                // A fresh map for each type, so the previous type's code and flag never carry
                // over.
                Map<String, Object> paramsMap = Maps.newHashMapWithExpectedSize(8);
                paramsMap.put("code", codes[index]);
                paramsMap.put("rrcflg", "1");
                paramsMap.put("clientId", clientId);
                BankReceiptRequest request = BankReceiptRequest.builder().accNo(accNo).transDate(date).paramsMap(paramsMap).build();
                // A new BankReceiptImpl for each type, so its timeout delay and retry count
                // restart for every type but are shared by that type's two requests.
                IBankReceipt iBankReceipt = new BankReceiptImpl();
                iBankReceipt.doBiz(request);
                // The same map and request object are reused; overwriting rrcflg turns the second
                // send into the rrcflg=2 request.
                paramsMap.put("rrcflg", "2");
                request.setParamsMap(paramsMap);
                iBankReceipt.doBiz(request);
            }
        } else {
            // With no configured types, no code is put in the map, so pack reads a null code for
            // RRCCOD.
            Map<String, Object> paramsMap = Maps.newHashMapWithExpectedSize(8);
            paramsMap.put("rrcflg", "1");
            paramsMap.put("clientId", clientId);
            BankReceiptRequest request = BankReceiptRequest.builder().accNo(accNo).transDate(date).paramsMap(paramsMap).build();
            IBankReceipt iBankReceipt = new BankReceiptImpl();
            iBankReceipt.doBiz(request);
            paramsMap.put("rrcflg", "2");
            request.setParamsMap(paramsMap);
            iBankReceipt.doBiz(request);
        }

    }

    public boolean isBreak() {
        return true;
    }

    /**
     * Sleeps for the given number of milliseconds; an interruption is only logged and ends the
     * sleep early.
     */
    private void wait(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            logger.error(e.getMessage());
        }

    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CMB_BankReceiptFetchList";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取招行回单文件列表。", "BankReceiptFetchListImpl_2", "ebg-receipt-banks-cmb-dc");
    }
}
