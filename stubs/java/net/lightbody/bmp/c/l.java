/*
 * Stand-in for the obfuscated name of browsermob-core's RequestFilterAdapter; its a_2 is the adapter's
 * FilterSource, which runs a k filter on every request the proxy takes.
 */
package net.lightbody.bmp.c;

import net.lightbody.bmp.filters.RequestFilterAdapter;

public class l {

    public static class a_2 {
        final RequestFilterAdapter.FilterSource source;

        public a_2(k filter) {
            source = new RequestFilterAdapter.FilterSource((request, contents, messageInfo) ->
                    filter.a(request, new net.lightbody.bmp.d.d(contents), new net.lightbody.bmp.d.e(messageInfo)));
        }

        public RequestFilterAdapter.FilterSource source() {
            return source;
        }
    }
}
