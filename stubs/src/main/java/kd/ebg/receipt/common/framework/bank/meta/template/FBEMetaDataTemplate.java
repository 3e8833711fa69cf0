// Stand-in for the receipt platform's bank version template: it keeps what a bank version registers, by version id.
package kd.ebg.receipt.common.framework.bank.meta.template;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public abstract class FBEMetaDataTemplate {
    private static final Map<String, FBEMetaDataTemplate> REGISTERED = new ConcurrentHashMap<>();
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public static FBEMetaDataTemplate getRegistered(String bankVersionID) {
        return REGISTERED.get(bankVersionID);
    }

    public abstract void baseConfigInit();

    public abstract void metaDataInit();

    public abstract List<BankLoginConfig> getBankLoginExtraConfig();

    public abstract List<BankLoginConfig> getBankLoginReceiptBaseConfig();

    public abstract List<Class<? extends IBankService>> getBizImplClasses();

    public abstract List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    public abstract List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    public abstract BankPropertyConfig getPropertyConfig();

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
        REGISTERED.put(bankVersionID, this);
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getExchangeProtocol() {
        return exchangeProtocol;
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getCharSet() {
        return charSet;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }
}
