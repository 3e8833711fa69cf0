// Stand-in for the receipt platform's own file receipt query service; it does no work here.
package kd.ebg.receipt.business.receipt.query;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public class FileReceiptImpl implements IBankService {
    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "FileReceipt";
    }

    public String getBizDesc() {
        return "file receipt query";
    }
}
