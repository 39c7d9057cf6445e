/*
 * Holds one trust-level entry as seven values, all set once in the constructor.
 */
package com.pritevex.pritevexApi;

import java.util.Date;

/**
 * A device or application counted in the trust level.
 */
public class TrustDevice {
    private int type;
    private String title;
    private Date time;
    private String name;
    private String model;
    private String location;
    private String ip;

    /**
     * Every argument is stored as given, without checks or copies.
     */
    public TrustDevice(int type, String title, Date time, String name, String model, String location, String ip) {
        this.type = type;
        this.title = title;
        this.time = time;
        this.name = name;
        this.model = model;
        this.location = location;
        this.ip = ip;
    }
}
