/*
 * Stand-in for a SIM card in a card reader's slot.
 */
package devices;

/**
 * Stand-in for a SIM card in a reader's slot: its ICCID, and its IMSI once written (null while
 * blank).
 */
public class SimCard {
    public final String iccid;
    public volatile String imsi;

    public SimCard(String iccid) {
        this.iccid = iccid;
    }
}
