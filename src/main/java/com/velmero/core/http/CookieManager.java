/*
 * An in-memory CookieHandler singleton holding HttpCookie objects in one list. put reads
 * Set-Cookie response headers, replacing a stored cookie with the same URI and name, and get drops
 * expired cookies, then returns request headers with a Cookie header built from matching ones. All
 * access to the list goes through synchronized methods on the single instance.
 */
package com.velmero.core.http;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CookieManager extends CookieHandler {

    private static CookieManager instance = new CookieManager();

    public static CookieManager getInstance() {
        return instance;
    }

    /**
     * Insertion order decides the order of cookies in the Cookie header.
     */
    private List<HttpCookie> cookieStore = new LinkedList<>();

    private CookieManager() {
    }

    public synchronized void clear() {
        cookieStore.clear();
    }

    /**
     * The result copies requestHeaders, and an existing Cookie entry is replaced, not merged. Two
     * matching cookies a and b give "a; b" from their toString values.
     */
    public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders)
            throws IOException {

        StringBuilder cookies = new StringBuilder();
        Iterator<HttpCookie> iterator = cookieStore.iterator();
        while (iterator.hasNext()) {
            HttpCookie cookie = iterator.next();
            if (cookie.hasExpired()) {
                // Removing through the iterator avoids ConcurrentModificationException while
                // scanning.
                iterator.remove();
                continue;
            }
            if (cookie.matches(uri)) {
                if (cookies.length() > 0) {
                    cookies.append("; ");
                }
                cookies.append(cookie.toString());
            }

        }

        Map<String, List<String>> map = new HashMap<String, List<String>>();
        if (requestHeaders != null) {
            map.putAll(requestHeaders);
        }
        if (cookies.length() > 0) {
            map.put("Cookie", Collections.singletonList(cookies.toString()));
        }

        // Unmodifiable, so callers cannot alter the returned headers.
        return Collections.unmodifiableMap(map);
    }

    public synchronized void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {

        Set<String> keys = responseHeaders.keySet();
        String storedKey = "Set-Cookie";
        for (String key : keys) {
            // The header name is matched case-insensitively, falling back to "Set-Cookie" when
            // none is found.
            if ("Set-Cookie".equalsIgnoreCase(key)) {
                storedKey = key;
                break;
            }
        }
        List<String> cookies = responseHeaders.get(storedKey);
        if (cookies == null) {
            return;
        }
        for (String cookieheader : cookies) {
            HttpCookie cookie = new HttpCookie(uri, cookieheader);

            for (HttpCookie storeCooie : cookieStore) {
                if (cookie.getURI().equals(storeCooie.getURI())
                        && cookie.getName().equals(storeCooie.getName())) {
                    // The break is needed because removing inside this for-each would throw on the
                    // next iteration.
                    cookieStore.remove(storeCooie);
                    break;
                }
            }
            // The new or replacing cookie is appended at the end of the list.
            cookieStore.add(cookie);
        }
    }
}
