package com.pelvobex.SYDReader;

import com.pelvobex.frame.FrameCodec;

/** A packet for the reader (FrameCodec): command = direction, sub-command = the command, a zeroed body. */
public class CardPacket {
    private byte command;
    private byte subCommand;
    private int bodyLength;
    private int length;
    byte[] bytes = new byte[0];

    public void reset() {
        command = 0;
        subCommand = 0;
        bodyLength = 0;
        length = 0;
        bytes = new byte[0];
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void setSubCommand(byte subCommand) {
        this.subCommand = subCommand;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    /** The length the packet gives for its data. */
    public void setLength(int length) {
        this.length = length;
    }

    public byte[] build() {
        bytes = new byte[length + 8];
        FrameCodec.pack(command, subCommand, new byte[length], length, bytes);
        return bytes;
    }
}
