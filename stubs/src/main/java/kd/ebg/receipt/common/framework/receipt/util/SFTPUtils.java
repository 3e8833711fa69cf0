// Stand-in for the receipt platform's SFTP client, over jsch, with the bank login's SFTP settings.
package kd.ebg.receipt.common.framework.receipt.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.util.Vector;

import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class SFTPUtils {
    private static final SFTPUtils INSTANCE = new SFTPUtils();

    public static SFTPUtils getInstance() {
        return INSTANCE;
    }

    public ChannelSftp getSftp(String bankLoginId) {
        BankFtpProperties properties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        try {
            Session session = new JSch().getSession(properties.getFtpUser(), properties.getFtpHost(), Integer.parseInt(properties.getFtpPort()));
            session.setPassword(properties.getFtpPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect();
            return sftp;
        } catch (JSchException e) {
            throw new ReceiptException("SFTP连接失败：" + e.getMessage(), e);
        }
    }

    public boolean isAbort(ChannelSftp sftp) {
        return sftp == null || !sftp.isConnected();
    }

    public Vector<ChannelSftp.LsEntry> listFiles(String path, ChannelSftp sftp) throws SftpException {
        return sftp.ls(path);
    }

    public boolean downloadSingleFile(String path, String name, String saveDir, ChannelSftp sftp) {
        File target = new File(saveDir, name);
        try {
            sftp.get(path.endsWith("/") ? path + name : path + "/" + name, target.getPath());
        } catch (SftpException e) {
            return false;
        }
        return target.exists();
    }

    public void close(ChannelSftp sftp) {
        if (sftp == null) {
            return;
        }
        sftp.disconnect();
        try {
            sftp.getSession().disconnect();
        } catch (JSchException e) {
            // the channel had no session left to end
        }
    }
}
