/*
 * Builds form POST requests and sends them with HttpURLConnection. simplePostData turns a form map
 * and a header map into a RequestData, and send performs it. send attaches the cookies that
 * CookieManager returns for the URL and hands the reply's headers back to CookieManager. The
 * reply's status code and body come back as a ResposneBundle whatever the status.
 */
package com.velmero.network;

import com.velmero.core.http.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's requests: a form POST, sent with the cookies {@link CookieManager} keeps. */
public class HttpUtils {

    public static class RequestData {
        final String url;
        final String body;
        final Map<String, String> headers;

        RequestData(String url, String body, Map<String, String> headers) {
            this.url = url;
            this.body = body;
            this.headers = headers;
        }
    }

    public static class ResposneBundle {
        private final int code;
        private final String content;

        ResposneBundle(int code, String content) {
            this.code = code;
            this.content = content;
        }

        int getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * A POST of form as key=value pairs joined by '&' (values go as given: the caller encodes those
     * that need it), with other as request headers.
     */
    public static RequestData simplePostData(String url, HashMap<String, String> form, HashMap<String, String> other) {
        // Pairs follow the HashMap's iteration order. For example, {a=1, b=null} gives "a=1&b=" or
        // "b=&a=1".
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        // The header map is copied into a new HashMap, so later changes to other do not reach the
        // request.
        return new RequestData(url, body.toString(), new HashMap<>(other));
    }

    /** Sends the request; the reply's status and body (any status), its cookies into the store. */
    static ResposneBundle send(RequestData data) throws IOException {
        // The same URL is parsed as a URI for the cookie lookup and the cookie store.
        URI uri = URI.create(data.url);
        HttpURLConnection conn = (HttpURLConnection) new URL(data.url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Both connect and read give up after 15 seconds with an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // The content type is set before the caller's headers, so a Content-Type in other
            // replaces it.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> e : data.headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            // Cookie headers are set last and override any same-named caller header. Only the
            // first value of each list is sent.
            for (Map.Entry<String, List<String>> e : CookieManager.getInstance().get(uri, null).entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue().get(0));
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data.body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode performs the exchange. Reply cookies are stored below for any
            // status, errors included.
            int code = conn.getResponseCode();
            CookieManager.getInstance().put(uri, conn.getHeaderFields());
            // Statuses of 400 and above are read from the error stream, which can be null, leaving
            // the body empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream i = in) {
                    i.transferTo(body);
                }
            }
            return new ResposneBundle(code, body.toString(StandardCharsets.UTF_8.name()));
        } finally {
            // The connection is released even when writing or reading throws.
            conn.disconnect();
        }
    }
}
