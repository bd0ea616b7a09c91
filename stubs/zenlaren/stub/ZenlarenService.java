/*
 * Sign-in stand-in: a small SOAP 1.1 server on 127.0.0.1 in place of the store's
 * ZenlarenService.asmx, which can't be had here. It answers validaUsuario from the users it is
 * given: "1" for a known code with its password, "0" otherwise. Point the app at it with the system
 * property megaleste.url set to url().
 */
package zenlaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ZenlarenService {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://tempuri.org/";

    private final Map<String, String> users;
    private final HttpServer server;

    /** users maps each codigoUsuario to its senhaUsuario. */
    public ZenlarenService(Map<String, String> users) throws IOException {
        this.users = users;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ZenlarenService.asmx", this::answer);
        server.start();
    }

    /** The base to give megaleste.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Node call = request.getElementsByTagNameNS(NAMESPACE, "validaUsuario").item(0);
            if (!"POST".equals(exchange.getRequestMethod()) || call == null) {
                throw new IllegalArgumentException("validaUsuario expected");
            }
            String senha = users.get(parameter(request, "codigoUsuario"));
            String result = senha != null && senha.equals(parameter(request, "senhaUsuario")) ? "1" : "0";
            body = "<validaUsuarioResponse xmlns=\"" + NAMESPACE + "\"><validaUsuarioResult>" + result
                    + "</validaUsuarioResult></validaUsuarioResponse>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + e.getMessage()
                    + "</faultstring></soap:Fault>";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String parameter(Document request, String name) {
        Node node = request.getElementsByTagNameNS(NAMESPACE, name).item(0);
        return node == null ? null : node.getTextContent();
    }
}
