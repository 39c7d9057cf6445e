/*
 * Holds one server packet as codec.PacketCodec.decode splits it: command and sub-command as two
 * hex digits each, the session serial as four hex digits, the ASCII device id and its TLV units.
 * Every field is final and set only in the constructor.
 */
package com.pelvobex.SYDReader;

/** A decoded server packet: command, sub-command (2 hex digits each), session serial (4), sender, TLV units. */
public class ParsedPacket {
    private final String command;
    private final String subCommand;
    private final String serial;
    private final String deviceId;
    private final TlvTable tlvTable;

    public ParsedPacket(String command, String subCommand, String serial, String deviceId, TlvTable tlvTable) {
        this.command = command;
        this.subCommand = subCommand;
        this.serial = serial;
        this.deviceId = deviceId;
        this.tlvTable = tlvTable;
    }

    public TlvTable getTlvTable() {
        return tlvTable;
    }

    public String getCommand() {
        return command;
    }

    public String getSubCommand() {
        return subCommand;
    }

    public String getSerial() {
        return serial;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * getMainCode, getSubCode and getSessionId return the same fields as getCommand, getSubCommand
     * and getSerial under other names.
     */
    public String getMainCode() {
        return getCommand();
    }

    public String getSubCode() {
        return getSubCommand();
    }

    public String getSessionId() {
        return getSerial();
    }
}
