/*
 * Checks what CmbMetaDataImpl declares once baseConfigInit and then metaDataInit have run. It
 * checks that the instance is registered under the bank version id CMB_DC, along with its
 * protocol, timeout, charset and bank names. It also checks the bank login settings, the receipt
 * settings and the service classes, each in a fixed order. Every list is compared with List
 * equality, so a reordering fails the test as surely as a missing entry.
 */
package kd.ebg.receipt.banks.cmb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.cmb.dc.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.cmb.dc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;

import org.junit.jupiter.api.Test;

class CmbMetaDataImplTest {
    @Test
    void registersBankVersionSettingsAndServices() {
        CmbMetaDataImpl metaData = new CmbMetaDataImpl();
        // baseConfigInit runs before metaDataInit, the order in which a caller is expected to
        // invoke them.
        metaData.baseConfigInit();
        metaData.metaDataInit();

        // getRegistered looks the id up in the template's static map, so assertSame proves that
        // this very instance was registered, not an equal one.
        assertSame(metaData, FBEMetaDataTemplate.getRegistered("CMB_DC"));
        assertEquals("HTTP", metaData.getExchangeProtocol());
        // The timeout is in seconds; ConnectionFactory multiplies it by 1000, so 3 gives 3000 ms
        // for both the connect and read timeouts.
        assertEquals(3, metaData.getTimeOut());
        assertEquals("GBK", metaData.getCharSet());
        assertEquals("招商银行", metaData.getBankName());
        assertEquals("CMB", metaData.getBankShortName());
        assertEquals("招商银行直联版", metaData.getBankVersionName());
        assertEquals(List.of("招商银行", "招行"), metaData.getKeyNames());

        List<BankLoginConfig> extra = metaData.getBankLoginExtraConfig();
        assertEquals(List.of("LGNNAM", "BUSMOD4Allocation", "BUSMOD4Salary", "BUSMOD4Agent", "BUSMOD4INCOME", "BUSMOD4AgentPay", "TESTDATE"),
                extra.stream().map(BankLoginConfig::getKey).collect(Collectors.toList()));
        // Defaults line up with the keys above by position: LGNNAM and TESTDATE default to "", and
        // the four BUSMOD4 keys default to 00001 or 00002.
        assertEquals(List.of("", "00001", "00001", "00002", "00002", "00001", ""),
                extra.stream().map(BankLoginConfig::getDefaultValue).collect(Collectors.toList()));

        List<BankLoginConfig> receipt = metaData.getBankLoginReceiptBaseConfig();
        assertEquals(List.of("receiptBankClientUserName", "receiptTypeList", "cmb_receipt_format"),
                receipt.stream().map(BankLoginConfig::getKey).collect(Collectors.toList()));
        // Index 2 is cmb_receipt_format, the format setting that CMBDCCommConfig exposes; only jpg
        // and pdf are offered.
        assertEquals(List.of("jpg", "pdf"), receipt.get(2).getSourceValues());
        assertEquals("jpg", receipt.get(2).getDefaultValue());

        assertEquals(List.of(FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class), metaData.getBizImplClasses());
    }
}
