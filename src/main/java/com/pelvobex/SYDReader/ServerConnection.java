package com.pelvobex.SYDReader;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The TCP link to the SYD server. A receiving thread splits the stream into packets (codec.PacketCodec: the first
 * two bytes give the length), queues them and tells the listener of each one; read takes the next.
 */
public class ServerConnection {
    private static final int TIMEOUT_MS = 15000;
    /** Queued in place of a packet when a send fails, so the read it wakes fails at once. */
    private static final byte[] SEND_FAILED = new byte[0];
    private final ReaderListener listener;
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
    private Handler handler;
    private Socket socket;
    private OutputStream out;

    public ServerConnection(ReaderListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized boolean connect(String host, int port) {
        try {
            closeSocket();
            packets.clear();
            final Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            socket = s;
            out = s.getOutputStream();
            Thread receiver = new Thread(() -> receive(s), "SYD server");
            receiver.setDaemon(true);
            receiver.start();
            return true;
        } catch (IOException | RuntimeException e) {
            AppLog.error("ServerConnection", "connect " + host + ":" + port + " failed: " + e);
            return false;
        }
    }

    private void receive(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                packets.add(readPacket(in));
                listener.OnRecServerData();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** One whole packet from the stream (its first two bytes give its length, high first). */
    public static byte[] readPacket(DataInputStream in) throws IOException {
        int len = in.readUnsignedShort();
        byte[] packet = new byte[len];
        packet[0] = (byte) (len >> 8);
        packet[1] = (byte) len;
        in.readFully(packet, 2, len - 2);
        return packet;
    }

    public void send(byte[] buf, int off, int len) {
        try {
            synchronized (this) {
                out.write(buf, off, len);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            AppLog.error("ServerConnection", "send failed: " + e);
            packets.add(SEND_FAILED);
            listener.OnRecServerData();
        }
    }

    /** The next packet into buf; returns its length. Throws when none comes in time. */
    public int read(byte[] buf) throws IOException {
        try {
            byte[] packet = packets.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (packet == null) {
                throw new IOException("no packet from the server");
            }
            if (packet == SEND_FAILED) {
                throw new IOException("send to the server failed");
            }
            System.arraycopy(packet, 0, buf, 0, packet.length);
            return packet.length;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public int receive(byte[] buf) throws IOException {
        return read(buf);
    }

    public synchronized void close() throws IOException {
        closeSocket();
    }

    private void closeSocket() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
