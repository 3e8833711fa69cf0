// Stand-in for the receipt platform's request context: custom id, bank login, bank version and the bank login's settings.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();
    private String customID;
    private String bankLoginID;
    private String bankVersionID;

    public static EBContext getContext() {
        return CONTEXT;
    }

    public IParameter getParameter() {
        String loginID = bankLoginID;
        return key -> EBConfigBuilder.getInstance().getBankLoginSetting(loginID, key);
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }
}
