/*
 * Builds the XML download request sent to the CMB front machine for one account, date, receipt
 * type and rrcflg value, and reads the front machine's reply. pack pulls code, rrcflg and clientId
 * from the request's parameter map into a GBK-encoded document. parse runs parseRes, which reads
 * the return code and throws on failures, and then runs parseResponse to log or wait. The delay
 * and the retry counter are instance fields, so each instance carries its back-off state across
 * every call made on it.
 */
package kd.ebg.receipt.banks.cmb.dc.service.receipt.api;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.JDomExtUtils;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * 招行前置机电子回单下载请求
 */
public class BankReceiptImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptImpl.class);
    /**
     * Delay in milliseconds used after a timeout reply. It starts at 5000, doubles on each timeout
     * in parseRes, and is set to 10000 on success or after more than three timeouts in a row.
     */
    private int sendRequestTime = 5000;
    private final String SUCCESS = "0";
    private final String NOTSEND = "-1";
    private final String TIMEOUT = "-5";
    /**
     * Count of consecutive timeout replies seen by this instance; any other handled reply resets
     * it to 0.
     */
    private int retryCount = 0;

    /**
     * Reads code, rrcflg and clientId from the map as Strings; a missing key gives null, and a
     * non-String value makes the cast fail.
     */
    public String pack(BankReceiptRequest request) {
        String accNo = request.getAccNo();
        String transDate = LocalDateUtil.formatDate(request.getTransDate());
        Map<String, Object> paramMap = request.getParamsMap();
        String code = (String) paramMap.get("code");
        String rrcflg = (String) paramMap.get("rrcflg");
        String clientId = (String) paramMap.get("clientId");
        return getDownLoadRequest(accNo, transDate, code, rrcflg, clientId);
    }

    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        Map<String, Object> paramMap = request.getParamsMap();
        String code = (String) paramMap.get("code");
        // Any reply that does not throw here is reported as success, including "-1".
        parseResponse(responseStr, code);
        return BankReceiptResponseEB.success();
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CMD_DC_FRONT_PROXY_REQUEST";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("招行前置机请求。", "BankReceiptImpl_0", "ebg-receipt-banks-cmb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Keeps the parent's connection setup and adds an XML Content-Type header for the request
        // body.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "application/xml");
    }

    private String getDownLoadRequest(String accNo, String transDate, String code, String rrcflg, String clientId) {
        String FUNNAM = "SDKCSFDFBRTIMG";
        String DATTYP = "2";
        Element root = JDomExtUtils.createRoot("CMBSDKPGK");
        Element head = JDomUtils.addChild(root, "INFO");
        JDomUtils.addChild(head, "FUNNAM", FUNNAM);
        JDomUtils.addChild(head, "DATTYP", DATTYP);
        JDomUtils.addChild(head, "LGNNAM", clientId);
        Element body = JDomUtils.addChild(root, "CSRRCFDFY0");
        JDomUtils.addChild(body, "EACNBR", accNo);
        // Begin and end date are the same, so each request covers exactly one day.
        JDomUtils.addChild(body, "BEGDAT", transDate);
        JDomUtils.addChild(body, "ENDDAT", transDate);
        JDomUtils.addChild(body, "RRCFLG", rrcflg);
        JDomUtils.addChild(body, "RRCCOD", code);
        Document reqDoc = new Document(root);
        // Serialized in GBK, matching the str2DocGBK call that reads the reply.
        return JDomExtUtils.doc2StrGBK(reqDoc);
    }

    private void parseResponse(String response, String code) {
        // parseRes has already thrown for every reply except a matching success, "-5" and "-1", so
        // only those codes reach this switch.
        switch (parseRes(response)) {
            case SUCCESS:
                retryCount = 0;
                break;
            case NOTSEND:
                logger.error("提交主机失败，请联系银行人员，确认当前账号是否已开通电子回单业务(回单类型：" + code + ")。");
                retryCount = 0;
                break;
            case TIMEOUT:
                // 等待sendRequestTime延时后再访问优化
                if (retryCount > 3) {
                    sendRequestTime = 10000;
                    retryCount = 0;
                } else {
                    ++retryCount;
                }
                // The sleep happens inside parse, so the calling thread is blocked before parse
                // returns success.
                wait(sendRequestTime);
                break;
            default:
                retryCount = 0;
                break;

        }
    }

    /**
     * A "0" counts as success only when DATTYP is 2 and FUNNAM matches the value sent by
     * getDownLoadRequest; otherwise it falls to the failure branch and throws.
     */
    private String parseRes(String response) {
        String errorMsg = "";
        String result = "";
        try {
            Element root = JDomExtUtils.str2DocGBK(response).getRootElement();
            Element status = root.getChild("INFO");
            String FUNNAM = JDomUtils.getUnNullChildElement(status, "FUNNAM").getTextTrim();
            String DATTYP = JDomUtils.getUnNullChildElement(status, "DATTYP").getTextTrim();
            String RETCOD = JDomUtils.getUnNullChildElement(status, "RETCOD").getTextTrim();
            String ERRMSG = JDomUtils.getUnNullChildElement(status, "ERRMSG").getTextTrim();
            result = RETCOD;
            if (SUCCESS.equalsIgnoreCase(RETCOD) && "2".equalsIgnoreCase(DATTYP) && "SDKCSFDFBRTIMG".equalsIgnoreCase(FUNNAM)) {
                // Success resets the delay to 10000 ms, replacing any doubled value.
                sendRequestTime = 10000;
            } else if (TIMEOUT.equalsIgnoreCase(RETCOD)) {
                // 时间降频
                logger.info("电子回单下载请求发送过于频繁，将降低请求的发送频率。");
                // Doubling only affects the sleep in parseResponse; for example, 5000 becomes
                // 10000 on the first timeout.
                sendRequestTime *= 2;
            } else {
                logger.info("电子回单下载失败，返回码 = " + RETCOD);
                // Every failure code except "-1" raises the exception below; "-1" is logged per
                // receipt type by parseResponse.
                if (EBGStringUtils.isEmpty(errorMsg)) {
                    // errorMsg starts empty, so this first branch builds the message from RETCOD
                    // and ERRMSG.
                    errorMsg = String.format(ResManager.loadKDString("调用回单查询接口接收到银行返回错误报文，银行返回码[%1$s]:%2$s。", "BankReceiptImpl_5", "ebg-receipt-banks-cmb-dc", new Object[]{RETCOD, ERRMSG}));
                } else if (!errorMsg.contains("&")) {
                    errorMsg = errorMsg + String.format(ResManager.loadKDString("& 调用回单查询接口接收到银行返回错误报文，银行返回码[%1$s]:%2$s。", "BankReceiptImpl_6", "ebg-receipt-banks-cmb-dc"), RETCOD, ERRMSG);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the reply yields "-3" and raises the exception below.
            result = "-3";
            logger.error("数据报文解析失败：" + e.getMessage());
            if (EBGStringUtils.isEmpty(errorMsg)) {
                errorMsg = String.format(ResManager.loadKDString("数据报文解析失败：%s。", "BankReceiptImpl_7", "ebg-receipt-banks-cmb-dc"), e.getMessage());
            } else if (!errorMsg.contains("&")) {
                errorMsg = errorMsg + String.format(ResManager.loadKDString("& 数据报文解析失败：%s。", "BankReceiptImpl_8", "ebg-receipt-banks-cmb-dc"), e.getMessage());
            }
        }
        // The throw comes after the try/catch, so the exception carries either the bank's code and
        // message or the parse error text, not a raw JDOM exception.
        if (EBGStringUtils.isNotEmpty(errorMsg) && !NOTSEND.equals(result)) {
            throw new ReceiptException(errorMsg);
        }

        return result;
    }

    /**
     * Unlike the helper in BankReceiptFetchListImpl, this one restores the interrupt flag after
     * logging, so callers can still see the interruption.
     */
    private void wait(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            logger.error(e.getMessage());
            Thread.currentThread().interrupt();
        }
    }


}
