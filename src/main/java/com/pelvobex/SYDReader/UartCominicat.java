package com.pelvobex.SYDReader;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The serial passthrough link to a SYD reader, through a serial-port server on the network (RFC 2217 style: the
 * port's bytes on a TCP connection).
 */
public class UartCominicat extends StreamLink {
    private final String host;
    private final int port;
    private Socket socket;

    public UartCominicat(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean openDevice() {
        if (socket != null && !socket.isClosed()) {
            return true;
        }
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 3000);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            received.clear();
            startReceiving();
            return true;
        } catch (IOException e) {
            AppLog.error("UartCominicat", "open " + host + ":" + port + " failed: " + e);
            socket = null;
            return false;
        }
    }

    public void closeDevice() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            AppLog.error("UartCominicat", "close failed: " + e);
        }
        socket = null;
    }

    /** The next frame from the reader into buf; returns its length, 0 when none came in timeout ms. */
    public int recvServer(byte[] buf, int timeout) {
        return received.take(buf, timeout);
    }

    /** Reads the port again (after the card search, whose answer may come late). */
    public void startRecvThread_uart() {
        if (socket != null) {
            startReceiving();
        }
    }
}
