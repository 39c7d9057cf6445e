/*
 * Holds four int values named low to critical; with no getters, they are set only through the
 * constructor.
 */
package com.pritevex.pritevexApi;

class TrustFactors {

    private int low;
    private int medium;
    private int high;
    private int critical;

    public TrustFactors(int low, int medium, int high, int critical) {
        this.low = low;
        this.medium = medium;
        this.high = high;
        this.critical = critical;
    }
}
