/*
 * Stand-in for the obfuscated name of browsermob-core's HttpMessageInfo; a() is the request's full URL.
 */
package net.lightbody.bmp.d;

import net.lightbody.bmp.util.HttpMessageInfo;

public class e {
    private final HttpMessageInfo info;

    public e(HttpMessageInfo info) {
        this.info = info;
    }

    public String a() {
        return info.getUrl();
    }
}
