// Stand-in for the signing server (APWebPF) that org.melrodex.pdfdroid's client talks to: plain HTTP
// on 127.0.0.1, the servlets SqlServlet names, request XML as FileUtils builds it, replies in the XML
// Xmlread parses (names as base64 of GBK), from the users and documents it keeps. Served: login
// (APWebPF?u=account and MobileServlet flag 1) and the document list (MobileServlet flag 8); any
// other flag answers 404.
package signing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SigningServer implements AutoCloseable {

    public static final int PAGE_SIZE = 10;
    private static final Charset GBK = Charset.forName("GBK");

    private static class User {
        String userId;
        String password;
    }

    private static class Doc {
        String id;
        String userId;
        String name;
        byte[] pdf;
        boolean signed;
    }

    private final Map<String, User> users = new HashMap<String, User>();
    private final List<Doc> docs = new ArrayList<Doc>();
    private final HttpServer server;

    public SigningServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/APWebPF", this::handle);
        server.start();
    }

    /** The base URL the client reads from esa/esa.txt. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/APWebPF";
    }

    public synchronized String addUser(String account, String password) {
        User u = new User();
        u.userId = String.valueOf(users.size() + 1);
        u.password = password;
        users.put(account, u);
        return u.userId;
    }

    public synchronized String addDocument(String userId, String name, byte[] pdf, boolean signed) {
        Doc d = new Doc();
        d.id = String.valueOf(docs.size() + 1);
        d.userId = userId;
        d.name = name;
        d.pdf = pdf;
        d.signed = signed;
        docs.add(d);
        return d.id;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String reply = null;
        synchronized (this) {
            if (path.equals("/APWebPF") && q.containsKey("u")) {
                reply = login(q.get("u"), body);
            } else if (path.equals("/APWebPF/MobileServlet") && "1".equals(q.get("flag"))) {
                reply = login(null, body);
            } else if (path.equals("/APWebPF/MobileServlet") && "8".equals(q.get("flag"))) {
                reply = pdfList(q.get("userId"), q.get("isSignature"), q.get("page"), q.get("tag"));
            }
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Login body: UserName and Pwd attributes on any element (both FileUtils login forms). */
    private String login(String account, byte[] body) {
        String name = null;
        String pwd = null;
        try {
            Document doc = new SAXBuilder().build(new ByteArrayInputStream(body));
            for (Iterator<?> it = doc.getDescendants(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof Element && ((Element) o).getAttributeValue("UserName") != null) {
                    name = ((Element) o).getAttributeValue("UserName");
                    pwd = ((Element) o).getAttributeValue("Pwd");
                }
            }
        } catch (Exception e) {
            return "<DATA ERROR=\"1\"/>";
        }
        if (account != null && !account.equals(name)) {
            return "<DATA ERROR=\"1\"/>";
        }
        User u = users.get(name);
        if (u == null || !u.password.equals(pwd)) {
            return "<DATA ERROR=\"1\"/>";
        }
        return "<DATA ERROR=\"0\"><DOCUMENT RESULT=\"1\" USERID=\"" + u.userId + "\" DOCSIGN=\"1\" NEWDOC=\"1\""
                + " SIGNDOC=\"1\" DOWNDOC=\"1\" DOCFLOW=\"1\"/></DATA>";
    }

    /** One page of the user's documents; isSignature "1" lists signed ones, otherwise those still to sign. */
    private String pdfList(String userId, String isSignature, String page, String tag) {
        boolean known = false;
        for (User u : users.values()) {
            known |= u.userId.equals(userId);
        }
        if (!known) {
            return "<DATA ERROR=\"1\"/>";
        }
        List<Doc> mine = new ArrayList<Doc>();
        for (Doc d : docs) {
            if (d.userId.equals(userId) && d.signed == "1".equals(isSignature)) {
                mine.add(d);
            }
        }
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int total = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        StringBuilder sb = new StringBuilder("<DATA ERROR=\"0\" PAGE=\"" + p + "\" TOTALPAGE=\"" + total
                + "\" SIZE=\"" + mine.size() + "\" TAG=\"" + (tag == null ? "" : tag) + "\">");
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(mine.size(), p * PAGE_SIZE); i++) {
            Doc d = mine.get(i);
            sb.append("<DOCUMENT ID=\"").append(d.id).append("\" NAME=\"")
                    .append(Base64.getEncoder().encodeToString(d.name.getBytes(GBK))).append("\" DOCSIZE=\"")
                    .append(d.pdf.length).append("\" SERIALNUM=\"").append(i + 1).append("\"/>");
        }
        return sb.append("</DATA>").toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
