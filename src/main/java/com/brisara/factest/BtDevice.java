package com.brisara.factest;

/**
 * A reader in a device list; the change and payment screens keep lists of it.
 */
public class BtDevice {
}
