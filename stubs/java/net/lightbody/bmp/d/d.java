/*
 * Stand-in for the obfuscated name of browsermob-core's HttpMessageContents: the body of the message filtered.
 */
package net.lightbody.bmp.d;

import net.lightbody.bmp.util.HttpMessageContents;

public class d {
    private final HttpMessageContents contents;

    public d(HttpMessageContents contents) {
        this.contents = contents;
    }

    public HttpMessageContents contents() {
        return contents;
    }
}
