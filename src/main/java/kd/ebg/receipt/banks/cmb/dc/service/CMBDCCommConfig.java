package kd.ebg.receipt.banks.cmb.dc.service;

/**
 * 招行直联版回单配置：the bank login's receipt settings. The field names are the setting keys that
 * CmbMetaDataImpl declares, so the platform's config builder fills them from the stored settings.
 */
public class CMBDCCommConfig {
    /**
     * 电子回单代码列表，以;分隔
     */
    private String receiptTypeList;
    /**
     * 回单文件格式：jpg 或 pdf
     */
    private String cmb_receipt_format;

    public String getReceiptTypeList() {
        return receiptTypeList;
    }

    public String getCmb_receipt_format() {
        return cmb_receipt_format;
    }
}
