/*
 * Drives the signing-server client end to end against a local SigningServer. SqlServlet builds
 * each URL, FileUtils builds the login request body, ConnectionService sends it, and Xmlread
 * parses the reply into LoginStatus, DocPdfFileList or PDF data. Each test gets a fresh server
 * from setUp with two operators and four documents, and the server's address is written to
 * esa/esa.txt on mounted external storage. The failure cases check how refusals, unserved paths
 * and a closed server reach the caller as error strings rather than exceptions. A last test checks
 * HTTPS host matching against a certificate from the backend package.
 */
package org.melrodex.pdfdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.melrodex.pdfdroid.entiy.DocPdfFileList;
import org.melrodex.pdfdroid.entiy.LoginStatus;
import org.melrodex.pdfdroid.entiy.PdfFileList;
import org.melrodex.pdfdroid.servert.ConnectionService;
import org.melrodex.pdfdroid.sql.SqlServlet;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import signing.SigningServer;

/** The signing-server client (SqlServlet URL, FileUtils request, ConnectionService POST, Xmlread reply) against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SigningClientTest {

    /**
     * Recreated for every test in setUp and closed in tearDown; one test also closes it partway
     * through to cut the connection.
     */
    private SigningServer server;
    /**
     * Id the server gave op1; the list test expects login to return it as the user id.
     */
    private String operatorId;

    @Before
    public void setUp() throws Exception {
        server = new SigningServer();
        operatorId = server.addUser("op1", "secret");
        server.addDocument(operatorId, "入网协议", new byte[2048], false);
        server.addDocument(operatorId, "补充协议", new byte[512], false);
        server.addDocument(operatorId, "已签协议", new byte[100], true);
        // A second operator's document, which must not show up in op1's list.
        server.addDocument(server.addUser("op2", "x"), "他人协议", new byte[10], false);

        // Storage must read as mounted before the esa directory is used. The login test builds its
        // URL with no base address and still reaches this server, so it relies on the address
        // written here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File esa = new File(Environment.getExternalStorageDirectory(), "esa");
        esa.mkdirs();
        Files.write(new File(esa, "esa.txt").toPath(), server.baseUrl().getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String post(String url, byte[] body) {
        return ConnectionService.getHttpURLConnection(url, body);
    }

    @Test
    public void loginWithTheConfiguredServerThenListTheDocumentsToSign() {
        // The arguments are password then operator number, the reverse of the order
        // CreateUserloginXml takes.
        String loginUrl = SqlServlet.getURLLogin("secret", "op1");
        LoginStatus login = Xmlread.unameLogin(post(loginUrl, FileUtils.CreateUserloginXml("op1", "secret", "imei-1")));
        assertEquals("0", login.getError());
        assertEquals("1", login.getFlag());
        assertEquals(operatorId, login.getUserId());

        String listUrl = SqlServlet.getURLPdfFileList(server.baseUrl(), login.getUserId(), "0", "1", "t");
        DocPdfFileList list = Xmlread.pdfFileListAnalysis(post(listUrl, null));
        assertEquals("0", list.getError());
        assertEquals("1", list.getTotalPage());
        List<PdfFileList> docs = list.getPflList();
        // Exactly two: the signed document is left out as well as op2's, and they come in the
        // order they were added.
        assertEquals(2, docs.size());
        assertEquals("入网协议", docs.get(0).getName());
        assertEquals("补充协议", docs.get(1).getName());
    }

    @Test
    public void rejectedAndFailedCallsReachTheCallerAsErrorCodes() {
        // wrong password: the server's ERROR="1", no user
        LoginStatus refused = Xmlread.unameLogin(post(SqlServlet.getURLLogin("wrong", "op1"),
                FileUtils.CreateUserloginXml("op1", "wrong", "imei-1")));
        // A refusal comes back as parsed XML with ERROR "1" and no user id, not as an exception.
        assertEquals("1", refused.getError());
        assertNull(refused.getUserId());

        // unknown user id on the list
        DocPdfFileList none = Xmlread.pdfFileListAnalysis(post(
                SqlServlet.getURLPdfFileList(server.baseUrl(), "99", "0", "1", null), null));
        assertEquals("1", none.getError());
        assertNull(none.getPflList());

        // a servlet the server does not serve (404) gives "TIMEOUT"; a server that is gone gives "4"
        String notServed = ConnectionService.getIntentFile(SqlServlet.getURLServiceTime(server.baseUrl()), null, false,
                "symmetry", 1);
        assertEquals("TIMEOUT", notServed);
        // From here the base URL points at a closed server, so the next request cannot connect.
        server.close();
        String gone = post(SqlServlet.getURLPdfFileList(server.baseUrl(), operatorId, "0", "1", null), null);
        assertEquals("4", gone);

        // replies that are codes, not XML, parse to "error" and to no PDF data
        assertEquals("error", Xmlread.unameLogin(gone).getError());
        assertEquals("error", Xmlread.pdfFileListAnalysis(notServed).getError());
        // getPDFFileAnalysis on a non-XML reply still returns an object, only with null PDF data.
        assertNull(Xmlread.getPDFFileAnalysis(notServed).getPdfFileData());
    }

    @Test
    public void agreementReplyFromTheBackendCarriesThePdf() {
        byte[] pdf = "%PDF-1.4 agreement".getBytes(StandardCharsets.UTF_8);
        // The PDF bytes travel Base64-encoded inside CDATA, and Base64.DEFAULT ends that text with
        // a line break, which the parser has to tolerate. SAVEPATH is padded with spaces and is
        // not checked.
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA><PDFSOURCE><![CDATA["
                + android.util.Base64.encodeToString(pdf, android.util.Base64.DEFAULT) + "]]></PDFSOURCE>"
                + "<SAVEPATH> http://127.0.0.1/save </SAVEPATH></DATA>";
        // Decoding must give back the original bytes, compared here as UTF-8 text.
        assertEquals(new String(pdf, StandardCharsets.UTF_8),
                new String(Xmlread.getPDFFileAnalysis(reply).getPdfFileData(), StandardCharsets.UTF_8));
    }

    @Test
    public void iconGetAndPostQueryHandOnTheRepliedBytes() throws Exception {
        String list = SqlServlet.getURLPdfFileList(server.baseUrl(), operatorId, "0", "1", null);
        // getIconGet hands the reply back as a stream that the caller must close, which the try
        // block does.
        try (InputStream in = ConnectionService.getIconGet(list)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<DATA ERROR=\"0\" PAGE=\"1\""));
        }
        String posted = ConnectionService.qureyStringForPost(list);
        assertTrue(posted.contains("<DATA ERROR=\"0\" PAGE=\"1\""));
        // After CR and LF are stripped, the POST query's text must equal what post() returns for
        // the same URL, so the two differ at most in line breaks.
        assertEquals(post(list, null), posted.replace("\n", "").replace("\r", ""));
    }

    @Test
    public void secureCallsReachOnlyAHostTheCertificateNames() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(backend.BackendServer.sslContext()));
        https.createContext("/APWebPF", ex -> {
            byte[] out = "<DATA ERROR=\"0\"><DOCUMENT RESULT=\"1\"/></DATA>".getBytes(StandardCharsets.UTF_8);
            // The request body is read in full before replying. The reply is fixed, so
            // sendResponseHeaders gets its exact byte count.
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        https.start();
        try {
            int port = https.getAddress().getPort();
            assertTrue(ConnectionService.isConnByHttp("https://127.0.0.1:" + port + "/APWebPF", 2));
            // the same server by an address its certificate does not name
            assertFalse(ConnectionService.isConnByHttp("https://127.0.0.2:" + port + "/APWebPF", 2));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            https.stop(0);
        }
    }
}
