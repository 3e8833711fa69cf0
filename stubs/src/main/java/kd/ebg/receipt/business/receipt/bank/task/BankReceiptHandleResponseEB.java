// Stand-in for the receipt platform's receipt task reply: the details a service returns.
package kd.ebg.receipt.business.receipt.bank.task;

import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class BankReceiptHandleResponseEB {
    private final List<DownloadListDetail> details;

    private BankReceiptHandleResponseEB(List<DownloadListDetail> details) {
        this.details = details;
    }

    public static BankReceiptHandleResponseEB success(List<DownloadListDetail> details) {
        return new BankReceiptHandleResponseEB(details);
    }

    public List<DownloadListDetail> getDetails() {
        return details;
    }
}
