/*
 * Holds the module's shared string values: its version ID, list and status keys, and the pdf and
 * jpg format codes, with display wrappers for the receipt format option list.
 */
package kd.ebg.receipt.banks.cmb.dc.constants;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class CmbDcConstants {
    public static final String VERSION_ID = "CMB_DC";
    public static final String DOWNLOAD_LIST = "downloadList";
    public static final String STATUS = "status";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";
    public static final String PDF = "pdf";
    public static final String JPG = "jpg";
    public static final MultiLangEnumBridge PDF_NAME = new MultiLangEnumBridge(PDF, null, null);
    public static final MultiLangEnumBridge JPG_NAME = new MultiLangEnumBridge(JPG, null, null);
}
