// Stand-in for the receipt platform's connection: an HTTP POST to the bank login's front machine, in the bank version's charset and timeout.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

public class ConnectionFactory {
    private final String url;
    private final Charset charset;
    private final int timeOutMillis;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public ConnectionFactory(String bankLoginID, String bankVersionID) {
        FBEMetaDataTemplate metaData = FBEMetaDataTemplate.getRegistered(bankVersionID);
        url = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginID).getFrontProxyPath();
        charset = Charset.forName(metaData.getCharSet());
        timeOutMillis = metaData.getTimeOut() * 1000;
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public String send(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(timeOutMillis);
            connection.setReadTimeout(timeOutMillis);
            headers.forEach(connection::setRequestProperty);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), charset);
            }
        } catch (IOException e) {
            throw new ReceiptException("前置机通讯失败：" + e.getMessage(), e);
        }
    }
}
