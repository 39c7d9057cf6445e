package com.pelvobex.SYDReader;

import java.util.LinkedHashMap;
import java.util.Map;

/** A packet's TLV units by their tag (4 hex digits). */
public class TlvTable {
    private final Map<String, byte[]> units = new LinkedHashMap<>();

    public void put(String tag, byte[] value) {
        units.put(tag, value);
    }

    public boolean contains(String tag) {
        return units.containsKey(tag);
    }

    public byte[] get(String tag) {
        return units.get(tag);
    }
}
