/*
 * Pairs a domain name with its list of IP address strings, one instance per domain in the native
 * helper's getDnsList result.
 */
package com.pritevex.pritevexApi;

import java.util.ArrayList;

/**
 *  dns信息
 */
public class DnsInfo {

    private String domain;
    private ArrayList<String> ips;

    public DnsInfo(String domain, ArrayList<String> ips) {
        this.domain = domain;
        // The list is kept by reference, so changes made through getIps or by the caller are
        // shared.
        this.ips = ips;
    }

    public String getDomain() {
        return domain;
    }

    public ArrayList<String> getIps() {
        return ips;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIps(ArrayList<String> ips) {
        this.ips = ips;
    }

    @Override
    public String toString() {
        return "DnsInfo{" +
                "domain='" + domain + '\'' +
                ", ips=" + ips +
                '}';
    }
}
