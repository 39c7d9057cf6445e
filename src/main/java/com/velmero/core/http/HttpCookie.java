package com.velmero.core.http;

import java.net.URI;

/**
 * One cookie of a Set-Cookie header, kept by {@link CookieManager} with the URI that set it. The
 * header is parsed by java.net.HttpCookie.
 */
public class HttpCookie {
    private final URI uri;
    private final java.net.HttpCookie cookie;

    public HttpCookie(URI uri, String setCookieHeader) {
        this.uri = uri;
        this.cookie = java.net.HttpCookie.parse(setCookieHeader).get(0);
    }

    public URI getURI() {
        return uri;
    }

    public String getName() {
        return cookie.getName();
    }

    public boolean hasExpired() {
        return cookie.hasExpired();
    }

    /** Whether a request to target carries this cookie: its host (or domain), path and, if secure, https. */
    public boolean matches(URI target) {
        String host = target.getHost();
        boolean hostMatches = cookie.getDomain() == null ? host.equalsIgnoreCase(uri.getHost())
                : java.net.HttpCookie.domainMatches(cookie.getDomain(), host);
        String path = target.getPath() == null || target.getPath().isEmpty() ? "/" : target.getPath();
        return hostMatches && (cookie.getPath() == null || path.startsWith(cookie.getPath()))
                && (!cookie.getSecure() || "https".equalsIgnoreCase(target.getScheme()));
    }

    /** The cookie as a Cookie request header carries it. */
    @Override
    public String toString() {
        return cookie.getName() + "=" + cookie.getValue();
    }
}
