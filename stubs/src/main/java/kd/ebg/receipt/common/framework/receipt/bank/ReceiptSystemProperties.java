// Stand-in for the receipt platform's system settings: sync-record mode and the receipt files' root folder.
package kd.ebg.receipt.common.framework.receipt.bank;

public class ReceiptSystemProperties {
    private String isOnlyBySyncRecord;
    private String fileRootPath;

    public String getIsOnlyBySyncRecord() {
        return isOnlyBySyncRecord;
    }

    public String getFileRootPath() {
        return fileRootPath;
    }
}
