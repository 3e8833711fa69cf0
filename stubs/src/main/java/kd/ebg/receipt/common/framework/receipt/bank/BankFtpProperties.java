// Stand-in for the receipt platform's bank login receipt settings: receipt way, SFTP folder and login, front machine URL.
package kd.ebg.receipt.common.framework.receipt.bank;

public class BankFtpProperties {
    private String receiptAchieveWay;
    private String ftpPath;
    private String frontProxyPath;
    private String ftpHost;
    private String ftpPort;
    private String ftpUser;
    private String ftpPassword;

    public String getReceiptAchieveWay() {
        return receiptAchieveWay;
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public String getFrontProxyPath() {
        return frontProxyPath;
    }

    public String getFtpHost() {
        return ftpHost;
    }

    public String getFtpPort() {
        return ftpPort;
    }

    public String getFtpUser() {
        return ftpUser;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }
}
