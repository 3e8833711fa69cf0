// Starts the bank's stand-ins, the front machine and the SFTP server, on loopback from one settings file, until stopped.
package stub;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

public class BankStubs {
    public static void main(String[] args) throws Exception {
        Properties settings = ReceiptPlatform.load(args[0]);
        Path folder = Files.createDirectories(Paths.get(settings.getProperty("bankReceiptFolder")));
        FrontMachineStub frontMachine = new FrontMachineStub(URI.create(settings.getProperty("frontProxyPath")).getPort(),
                settings.getProperty("LGNNAM"), List.of(settings.getProperty("openedAccounts").split(",")));
        SftpServerStub sftpServer = new SftpServerStub(Integer.parseInt(settings.getProperty("ftpPort")), folder,
                settings.getProperty("ftpUser"), settings.getProperty("ftpPassword"));
        System.out.println("front machine on port " + frontMachine.getPort() + ", SFTP on port " + sftpServer.getPort()
                + " serving " + folder.toAbsolutePath() + "; Ctrl-C stops");
        Thread.currentThread().join();
    }
}
