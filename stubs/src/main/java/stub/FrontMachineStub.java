// Stand-in for the bank's front machine: an HTTP server on loopback that answers the electronic receipt request (GBK XML).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class FrontMachineStub {
    private static final Charset GBK = Charset.forName("GBK");
    private final HttpServer server;
    private final String loginName;
    private final Set<String> openedAccounts;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public record Request(String login, String account, String beginDate, String endDate, String type, String flag, String contentType, String retCode) {
    }

    public FrontMachineStub(int port, String loginName, Collection<String> openedAccounts) throws IOException {
        this.loginName = loginName;
        this.openedAccounts = Set.copyOf(openedAccounts);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<Request> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String funnam = "";
        String dattyp = "";
        String retCode;
        String errMsg = "";
        try {
            Element root = new SAXBuilder().build(new StringReader(new String(exchange.getRequestBody().readAllBytes(), GBK))).getRootElement();
            Element info = root.getChild("INFO");
            Element body = root.getChild("CSRRCFDFY0");
            funnam = info.getChildText("FUNNAM");
            dattyp = info.getChildText("DATTYP");
            String login = info.getChildText("LGNNAM");
            String account = body.getChildText("EACNBR");
            if (!"SDKCSFDFBRTIMG".equals(funnam)) {
                retCode = "-2";
                errMsg = "不支持的功能：" + funnam;
            } else if (!loginName.equals(login)) {
                retCode = "-2";
                errMsg = "用户名不正确：" + login;
            } else if (!openedAccounts.contains(account)) {
                retCode = "-1";
                errMsg = "账号未开通电子回单业务：" + account;
            } else {
                retCode = "0";
            }
            Request request = new Request(login, account, body.getChildText("BEGDAT"), body.getChildText("ENDDAT"), body.getChildText("RRCCOD"),
                    body.getChildText("RRCFLG"), exchange.getRequestHeaders().getFirst("Content-Type"), retCode);
            requests.add(request);
            System.out.println("front machine: " + request);
        } catch (Exception e) {
            retCode = "-2";
            errMsg = "报文格式错误：" + e.getMessage();
        }
        Element info = new Element("INFO");
        info.addContent(new Element("FUNNAM").setText(funnam));
        info.addContent(new Element("DATTYP").setText(dattyp));
        info.addContent(new Element("RETCOD").setText(retCode));
        info.addContent(new Element("ERRMSG").setText(errMsg));
        Document reply = new Document(new Element("CMBSDKPGK").addContent(info));
        byte[] bytes = new XMLOutputter(Format.getPrettyFormat().setEncoding("GBK")).outputString(reply).getBytes(GBK);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=GBK");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
