/*
 * Registers the receipt bank module with the framework by supplying its connection basics, display
 * metadata, the settings a bank login needs, and the service classes that do the work. The
 * framework calls the init methods to fill inherited fields, then reads the config lists to build
 * the login setup screens. The receipt settings declared here are read back at run time by the
 * download service, which picks the file name pattern from the chosen format. No sequence ID
 * creators are supplied, and the property config is a fresh object on each call.
 */
package kd.ebg.receipt.banks.cmb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.cmb.dc.constants.CmbDcConstants;
import kd.ebg.receipt.banks.cmb.dc.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.cmb.dc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class CmbMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    //资金划拨（N02020）业务模式编号
    public static final String BUSMOD4Allocation = "BUSMOD4Allocation";
    //代发其他（N03020）业务模式编号
    public static final String BUSMOD4Agent = "BUSMOD4Agent";
    //代发工资（N03010）业务模式编号
    public static final String BUSMOD4Salary = "BUSMOD4Salary";
    //批扣业务（N03030）业务模式编号
    public static final String BUSMOD4INCOME = "BUSMOD4INCOME";
    //代理支付(清算)业务模式编号
    public static final String BUSMOD4AgentPay = "BUSMOD4AgentPay";
    //银企联的用户名
    public static final String LGNNAM = "LGNNAM";
    /**
     * Key of the setting for the bank system's test date; unlike the keys above it has no comment,
     * and its text is given in getBankLoginExtraConfig.
     */
    public static final String TESTDATE = "TESTDATE";

    /**
     * 电子回单获取使用的用户名
     */
    public static final String receiptBankClientUserName = "receiptBankClientUserName";

    /**
     * 电子回单打印标志
     */
    public static final String receiptTypeList = "receiptTypeList";

    /**
     * 回单文件格式
     */
    public static final String CMB_RECEIPT_FORMAT = "cmb_receipt_format";

    /**
     * Sets the transport as HTTP, a timeout of 3 and GBK as the character set through the
     * inherited setters; the unit of the timeout is set by the template, not here.
     */
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    /**
     * Fills the display metadata; the same resource key is reused for the bank name, the
     * description and the first search key name, so changing that text changes all three.
     */
    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("招商银行", "CmbMetaDataImpl_0", "ebg-receipt-banks-cmb-dc"));
        setBankVersionID(CmbDcConstants.VERSION_ID);
        setBankShortName("CMB");
        setBankVersionName(ResManager.loadKDString("招商银行直联版", "CmbMetaDataImpl_1", "ebg-receipt-banks-cmb-dc"));
        setDescription(ResManager.loadKDString("招商银行", "CmbMetaDataImpl_0", "ebg-receipt-banks-cmb-dc"));
        // Two key names, the full and the short localized bank name, so either can find this bank.
        setKeyNames(Lists.newArrayList(ResManager.loadKDString("招商银行", "CmbMetaDataImpl_0", "ebg-receipt-banks-cmb-dc"),ResManager.loadKDString("招行", "CmbMetaDataImpl_2", "ebg-receipt-banks-cmb-dc")));
    }

    /**
     * Builds the extra login settings in a fixed order: the login user name, the five business
     * mode numbers, then the test date. The list order is the order in which they are added below.
     */
    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        List<BankLoginConfig> list = Lists.newArrayList();
        BankLoginConfig loginName = BankLoginConfigUtil.getBankLoginConfig(LGNNAM, ResManager.loadKDString("'招商银行企业银行直连系统'的'用户名'", "CmbMetaDataImpl_3", "ebg-receipt-banks-cmb-dc"), "", false, false);
        BankLoginConfig busMod4Allocation = BankLoginConfigUtil.getBankLoginConfig(BUSMOD4Allocation, ResManager.loadKDString("资金划拨（N02020）业务模式编号", "CmbMetaDataImpl_4", "ebg-receipt-banks-cmb-dc"), "00001", false, true);
        BankLoginConfig busMod4Salary = BankLoginConfigUtil.getBankLoginConfig(BUSMOD4Salary, ResManager.loadKDString("代发工资（N03010）业务模式编号", "CmbMetaDataImpl_5", "ebg-receipt-banks-cmb-dc"), "00001", false, true);
        BankLoginConfig busMod4Agent = BankLoginConfigUtil.getBankLoginConfig(BUSMOD4Agent, ResManager.loadKDString("代发其他（N03020）业务模式编号", "CmbMetaDataImpl_6", "ebg-receipt-banks-cmb-dc"), "00002", false, true);
        BankLoginConfig busMod4Income = BankLoginConfigUtil.getBankLoginConfig(BUSMOD4INCOME, ResManager.loadKDString("批扣业务（N03030）业务模式编号", "CmbMetaDataImpl_7", "ebg-receipt-banks-cmb-dc"), "00002", false, true);
        BankLoginConfig busMod4AgentPay = BankLoginConfigUtil.getBankLoginConfig(BUSMOD4AgentPay, ResManager.loadKDString("代理支付(清算)'业务模式编号'", "CmbMetaDataImpl_8", "ebg-receipt-banks-cmb-dc"), "00001", false, true);
        // Unlike the calls above, this call also passes a description, which says the value is
        // sent with synced payments in yyyyMMdd format.
        BankLoginConfig testDate = BankLoginConfigUtil.getBankLoginConfig(TESTDATE, ResManager.loadKDString("银行系统测试时间", "CmbMetaDataImpl_9", "ebg-receipt-banks-cmb-dc"), ResManager.loadKDString("用于同步付款的时候发送的时间,格式为yyyyMMdd", "CmbMetaDataImpl_10", "ebg-receipt-banks-cmb-dc"), "", false, true);
        list.add(loginName);
        list.add(busMod4Allocation);
        list.add(busMod4Salary);
        list.add(busMod4Agent);
        list.add(busMod4Income);
        list.add(busMod4AgentPay);
        list.add(testDate);
        return list;
    }
    /**
     * Builds the three receipt settings: the front end login user name, the receipt type codes and
     * the receipt file format. The first two use the same text as label and description where the
     * type list has its own hint.
     */
    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        List<BankLoginConfig> list = Lists.newArrayList();
        BankLoginConfig receiptBankClientUserNameConfig = BankLoginConfigUtil.getMlBankLoginConfig(receiptBankClientUserName,
                new MultiLangEnumBridge("前置机登录用户名", "CmbMetaDataImpl_11", "ebg-receipt-banks-cmb-dc"),
                new MultiLangEnumBridge("前置机登录用户名", "CmbMetaDataImpl_11", "ebg-receipt-banks-cmb-dc"),
                "",
                false,
                true);
        BankLoginConfig receiptTypeListConfig = BankLoginConfigUtil.getMlBankLoginConfig(receiptTypeList,
                new MultiLangEnumBridge("电子回单打印标志", "CmbMetaDataImpl_12", "ebg-receipt-banks-cmb-dc"),
                new MultiLangEnumBridge("电子回单代码列表（以;分隔），例如:HD000148;HD000150; 如果为空则默认查询所有类型的回单", "CmbMetaDataImpl_13", "ebg-receipt-banks-cmb-dc"),
                "",
                false,
                true);
        // A choice setting whose display names and stored values come in matching order from
        // CmbDcConstants, defaulting to jpg; the download service switches to the dashed date file
        // prefix only when pdf is chosen.
        BankLoginConfig receiptFormatConfig = BankLoginConfigUtil.getMlBankLoginConfig(
                CMB_RECEIPT_FORMAT,
                new MultiLangEnumBridge("回单文件格式", "CmbMetaDataImpl_14", "ebg-receipt-banks-cmb-dc"),
                new MultiLangEnumBridge("推送的回单文件格式请先银行沟通，默认支持jpg格式的回单文件。", "CmbMetaDataImpl_15", "ebg-receipt-banks-cmb-dc"),
                Lists.newArrayList(CmbDcConstants.JPG_NAME, CmbDcConstants.PDF_NAME),
                Lists.newArrayList(CmbDcConstants.JPG, CmbDcConstants.PDF),
                CmbDcConstants.JPG,
                false,
                false,
                false);
        list.add(receiptBankClientUserNameConfig);
        list.add(receiptTypeListConfig);
        list.add(receiptFormatConfig);
        return list;
    }

    /**
     * The three service classes the framework may run for this bank, including the downloader in
     * this module that handles tasks in the downloading state.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                FileReceiptImpl.class,
                BankReceiptFetchListImpl.class,
                BankReceiptDownloadImpl.class);
    }

    /**
     * No batch or detail sequence ID creators are used, so both lists are empty and new on each
     * call.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new config object on every call, so no state is shared between callers.
        return new BankBusinessConfig();
    }
}
