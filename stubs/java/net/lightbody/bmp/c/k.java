/*
 * Stand-in for the obfuscated name of browsermob-core's RequestFilter (net.lightbody.bmp.filters.RequestFilter):
 * a filter that sees each request before it is sent on; returning null lets it pass.
 */
package net.lightbody.bmp.c;

import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

public interface k {
    HttpResponse a(HttpRequest request, net.lightbody.bmp.d.d contents, net.lightbody.bmp.d.e messageInfo);
}
