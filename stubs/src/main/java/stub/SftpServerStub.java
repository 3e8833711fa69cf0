// Stand-in for the bank's SFTP server: Apache SSHD serving the bank's receipt folder on loopback to one user.
package stub;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpServerStub {
    private final SshServer server = SshServer.setUpDefaultServer();

    public SftpServerStub(int port, Path folder, String user, String password) throws IOException {
        server.setHost("localhost");
        server.setPort(port);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(folder.toAbsolutePath()));
        server.start();
    }

    public int getPort() {
        return server.getPort();
    }

    public int getActiveSessions() {
        return server.getActiveSessions().size();
    }

        public void stop() throws IOException {
        server.stop(true);
    }
}
