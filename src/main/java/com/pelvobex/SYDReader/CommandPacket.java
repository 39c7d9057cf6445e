package com.pelvobex.SYDReader;

import com.pelvobex.frame.FrameCodec;

/** The parts of a packet for the reader (FrameCodec), which the caller lays out itself. */
public class CommandPacket {
    private byte header;
    private byte direction;
    private byte command;
    private int length;
    private byte[] data = new byte[0];
    private int checksum;
    private byte tail;

    public void init() {
        header = FrameCodec.HEAD;
        direction = 0;
        command = 0;
        length = 0;
        data = new byte[0];
        checksum = 0;
        tail = 0;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void setLength(int length) {
        this.length = length;
        data = new byte[length];
    }

    public int calcChecksum() {
        byte[] p = new byte[length + 5];
        p[1] = direction;
        p[2] = command;
        p[3] = (byte) length;
        p[4] = (byte) (length >> 8);
        System.arraycopy(data, 0, p, 5, length);
        return FrameCodec.checksum(p, length);
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    /** Closes the packet with its tail. */
    public void complete() {
        tail = FrameCodec.TAIL;
    }

    public byte getHeader() {
        return header;
    }

    public byte getDirection() {
        return direction;
    }

    public byte getCommand() {
        return command;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public int getChecksum() {
        return checksum;
    }

    public byte getTail() {
        return tail;
    }
}
