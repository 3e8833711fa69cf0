/*
 * Downloads one account's receipt files for one transaction date into a local backup folder, for
 * tasks in the downloading state. doBiz lists candidate files from an SFTP directory or through
 * the bank receipt API, depending on the configured retrieval way. It keeps names starting with
 * the account and date prefix and skips those already recorded as uploaded for the task. Each
 * remaining file passes through download and ftpDownload, which fetch and rename it. The SFTP
 * session is closed after listing, reopened before downloading and closed after the last file.
 */
package kd.ebg.receipt.banks.cmb.dc.service.receipt;

import com.google.common.collect.Maps;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.dc.constants.CmbDcConstants;
import kd.ebg.receipt.banks.cmb.dc.service.CMBDCCommConfig;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle{

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    /**
     * Filled from the Spring context by init at the start of every doBiz call, so they are null
     * until the first call.
     */
    public DownloadListDetailService downloadListDetailService;
    public EBCReceiptInfoJsonService receiptInfoJsonService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        receiptInfoJsonService = SpringContextUtil.getBean(EBCReceiptInfoJsonService.class);
    }

    /**
     * Accepts a request only if its task status is the downloading status; a null request or
     * status returns false.
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }

        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {

        init(request);

        ChannelSftp sftp = null;
        String bankVersionId = request.getBankVersionId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        String bankLoginId = request.getBankLoginId();
        // Backup folder for this bank version, account and formatted date; all fetched files end
        // up here.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate));

        long taskId = request.getTaskId();
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);

        // Keyed by file link, holding only this task's rows already marked as uploaded, so those
        // files are not fetched again.
        Map<String, DownloadListDetail> existMap = Maps.newHashMapWithExpectedSize(1);
        for (DownloadListDetail downloadListDetail : downloadListDetails) {
            if (downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                existMap.put(downloadListDetail.getFileLink(), downloadListDetail);
            }
        }
        List<DownloadListDetail> result = new ArrayList<>(1);
        // Default prefix is account, "_", compact date, for example ACC_yyyyMMdd.
        String date = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String matchString = accNo + "_" + date;
        CMBDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(CMBDCCommConfig.class, bankLoginId);
        BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        String sftp_path = ftpProperties.getFtpPath();
        // An empty configured path falls back to the root directory.
        sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";

        // With the pdf format the bank names files with a dashed date, so the prefix becomes
        // ACC_yyyy-MM-dd instead.
        if(Objects.equals(config.getCmb_receipt_format(), CmbDcConstants.PDF)){
            String dateStr = transDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            matchString = accNo + "_" + dateStr;
        }

        List<String> fileList = new ArrayList<>(16);
        try {
            // A session is opened only for the sftp way; the bank_login way uses the receipt API
            // and needs none.
            if(ftpProperties.getReceiptAchieveWay().equals("sftp") && SFTPUtils.getInstance().isAbort(sftp)){
                sftp = SFTPUtils.getInstance().getSftp(bankLoginId);
            }
            if(ftpProperties.getReceiptAchieveWay().equals("sftp")){
                Vector ls = SFTPUtils.getInstance().listFiles(sftp_path, sftp);
                for (Object l : ls) {
                    ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) l;
                    // Directories are skipped and only names starting with the account and date
                    // prefix are kept.
                    if (!file.getAttrs().isDir() && file.getFilename().startsWith(matchString)) {
                        fileList.add(file.getFilename());
                    }
                }
            }else if(ftpProperties.getReceiptAchieveWay().equals("bank_login")){
                fileList = getFileByName(matchString,accNo,transDate);
            }
            logger.info("找到文件列表："+ fileList);
        }catch (Exception e) {
            logger.error(e.getMessage());
            String msg = String.format(ResManager.loadKDString("扫描目录下文件出错：%s", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-cmb-dc"), e.getMessage());
            throw new ReceiptException(msg, e);
        }finally {
            // Runs in every case, so the listing session is always closed here and the download
            // step must reopen one.
            SFTPUtils.getInstance().close(sftp);
        }

        if(fileList.size() > 0) {
            for (String fileName : fileList) {
                if (existMap.containsKey(fileName)) {
                    continue;
                }
                // A name of four underscore parts has the dash suffix of its second part dropped:
                // A_B-C_D_E becomes local name A_B_D_E, while the link keeps the bank name. Names
                // with another number of parts are kept as they are.
                String[] temp = fileName.split("_");
                String newFileName;
                if (temp.length == 4) {
                    date = temp[1].split("-")[0];
                    newFileName = temp[0] + "_" + date + "_" + temp[2]+ "_" +temp[3];
                } else {
                    newFileName = fileName;
                }
                DownloadListDetail detail = new DownloadListDetail();
                detail.setFileName(newFileName);
                detail.setFileLink(fileName);
                result.add(detail);
            }
        }
        boolean isLastFile = false;
        BankFtpProperties bankFtpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        if(bankFtpProperties.getReceiptAchieveWay().equals("sftp") && result.size() > 0){
            // When there are files to fetch, reopens the session under the instance lock if the
            // listing step closed or lost it.
            synchronized(this) {
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = SFTPUtils.getInstance().getSftp(bankLoginId);
                }
            }
        }
        List<DownloadListDetail> resultList = new ArrayList<>(1);
        // Marks the last entry so that ftpDownload closes the session after it; with no entries
        // nothing is downloaded.
        for (int i = 0; i < result.size(); i++) {
            if (i == result.size() - 1) {
                isLastFile = true;
            }
            DownloadListDetail downloadListDetail = result.get(i);
            List<DownloadListDetail>  details = download(downloadListDetail, isLastFile, bankLoginId, bakFilePath, sftp, accNo, transDate);
            resultList.addAll(details);
        }

        // The response lists only files that were downloaded or already present in the backup
        // folder.
        return BankReceiptHandleResponseEB.success(resultList);
    }

    private List<String> getFileByName(String matchString ,String accNo, LocalDate transDate) {
        final BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
        return bankReceiptApiUtil.getFileByName(matchString);
    }

    /**
     * Returns a list holding the detail when its file is saved, or an empty list when the link is
     * null or empty or the fetch returns false.
     */
    public List<DownloadListDetail> download(DownloadListDetail detail, boolean isLastFile, String bankLoginId, String bakFilePath, ChannelSftp sftp, String accNo, LocalDate transDate) {
        String fileName = detail.getFileLink();
        boolean download;
        String newFileName = detail.getFileName();
        List<DownloadListDetail> result = new ArrayList<>(16);
        if (fileName!=null && fileName.length() > 0) {
            download = ftpDownload(fileName, newFileName, bankLoginId, isLastFile, bakFilePath, sftp, accNo, transDate);
            if (download) {
                result.add(detail);
            }
        }
        return result;
    }

    /**
     * Saves one file to the backup folder under its new name and reports whether it is there. It
     * returns true at once when a file of the new name already exists. For bank_login it downloads
     * through the receipt API, then renames the file found in the backup folder under the bank's
     * name. Any retrieval way other than sftp or bank_login returns false.
     */
    private boolean ftpDownload(String fileName, String newFileName, String bankLogin, boolean isLastFile, String bakFilePath, ChannelSftp sftp, String accNo,LocalDate transDate) {
        boolean result = false;
        BankFtpProperties bankFtpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLogin);
        String sftp_path = bankFtpProperties.getFtpPath();
        try {
            File isExistOldFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + newFileName);
            if(isExistOldFile.exists()){
                return true;
            }
            if(!bankFtpProperties.getReceiptAchieveWay().equals("sftp")){
                if(bankFtpProperties.getReceiptAchieveWay().equals("bank_login")){
                    final BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
                    result = bankReceiptApiUtil.downloadReceiptFile(fileName);
                    if(result){
                        File file = FileCommonUtils.getFileByPath(bakFilePath + File.separator + fileName);
                        if(file.exists()) {
                            result = FileCommonUtils.moveFile(file, bakFilePath, newFileName);
                        }else{
                            // The API reported success but no file is at the expected path, so the
                            // file counts as not saved.
                            result= false;
                        }
                    }
                }
                return result;
            }
            synchronized(this) {
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = SFTPUtils.getInstance().getSftp(bankLogin);
                }
            }
            // Falls back to the root directory when no path is set, as in doBiz.
            sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";
            File saveFile = FileCommonUtils.getFileByPath(bakFilePath);
            // Creates the backup folder and any missing parents before the SFTP copy writes into
            // it.
            if (saveFile.exists() == false) {
                saveFile.mkdirs();
            }
            result =  SFTPUtils.getInstance().downloadSingleFile(sftp_path,fileName,bakFilePath,sftp);
            File file = FileCommonUtils.getFileByPath(bakFilePath + File.separator + fileName);
            // If the copied file is not at the expected path, the copy result is returned as is,
            // without renaming.
            if(!file.exists()) return result;
            result = FileCommonUtils.moveFile(file,bakFilePath,newFileName);
            return result;
        }catch (Exception e) {
            logger.error("文件下载失败，文件名：" + fileName, e.getMessage());
            // Any error fails the whole task, not just this file, and closes the session.
            SFTPUtils.getInstance().close(sftp);
            throw new ReceiptException(e);
        } finally {
            // Closes the session after the last file, including on early return or error.
            if(isLastFile){
                SFTPUtils.getInstance().close(sftp);
            }
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CMB_BankReceiptDownload";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("招行回单文件下载。", "BankReceiptDownloadImpl_3", "ebg-receipt-banks-cmb-dc");
    }
}
