/*
 * Writes bytes into a Robolectric Bluetooth socket and checks how BtReceiveThread splits them into
 * frames and how BtReadClient reacts. Frames headed by 0xBB carry a status whose first body byte
 * ends the current command. Frames headed by 0xAA 0xAA 0xAA 0x96 move the client's step on. The
 * last two tests run client.readCard on a worker thread, read the ten-byte command it writes to
 * the socket, then answer from a second thread. This shows how an unknown header and a link lost
 * mid-frame end the read.
 */
package com.cyrelio.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.utils.CardCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** R7: the Bluetooth receiver cuts the stream into frames by their header and hands each kind on. */
@RunWith(RobolectricTestRunner.class)
public class BtReceiveThreadTest {
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private final BtReadClient client = new BtReadClient();

    @Before
    public void link() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The socket uses the standard serial-port UUID; feed() writes into its shadow's input
        // feeder, and commands the client sends appear in its output sink.
        device = adapter.getRemoteDevice("00:11:22:33:44:09");
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /**
     * Each int is written as one byte, its low eight bits, and the stream is flushed once after
     * the whole batch.
     */
    private void feed(int... bytes) throws Exception {
        for (int b : bytes) {
            shadowOf(socket).getInputStreamFeeder().write(b);
        }
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /**
     * Polls every 10 ms for up to 300 rounds, about 3 seconds, and returns quietly on timeout; the
     * assertion that follows reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void statusFrameEndsCommandAndEmptyOneIsDropped() throws Exception {
        BtReceiveThread thread = new BtReceiveThread(client, socket);
        thread.start();
        // 0xBB frames: body length is the third byte plus one; a zero there drops the header
        feed(0xBB, 0x00, 0x00, 0xBB, 0x00, 0x02, 0x05, 0x06, 0x07);
        waitFor(() -> client.retIDCard != null);
        // The empty first frame is dropped; the second has 0x02 + 1 = 3 body bytes, 05 06 07, and
        // its first byte 5 becomes the return code.
        assertEquals(5, client.retIDCard.retCode);
        assertFalse(client.receiving);
        thread.closeSocket();
    }

    @Test
    public void channelFrameAdvancesStep() throws Exception {
        BtReceiveThread thread = new BtReceiveThread(client, socket);
        // Set before start so the thread reads a seven-byte header ending in 0x04; four body bytes
        // follow, split over two feeds, so one frame spans two writes.
        thread.headerLen = 7;
        thread.start();
        feed(0xAA, 0xAA, 0xAA, 0x96, 0x13, 0x00, 0x04, 0x01, 0x02);
        feed(0x03, 0x04);
        waitFor(() -> client.step == 1);
        assertEquals(1, client.step);
        assertFalse(client.receiving);
        thread.closeSocket();
    }

    /** Reads the card with the client while the test answers as the reader. */
    private IDCardItem readCardAnswering(Runnable reader) throws Exception {
        client.connectBt(device);
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // readCard waits for the reader's answer, so it runs on its own thread while this one
        // plays the reader.
        Future<IDCardItem> read = pool.submit(client::readCard);
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        // A single read may return fewer bytes, so this loops until all ten have arrived; the
        // eighth byte must be 0x20.
        byte[] command = new byte[10];
        for (int n = 0; n < command.length; ) {
            n += sent.read(command, n, command.length - n);
        }
        assertEquals(0x20, command[7]);
        // The answering thread is joined before waiting on the read, which then has up to 10
        // seconds to finish.
        Thread answer = new Thread(reader);
        answer.start();
        answer.join();
        IDCardItem item = read.get(10, TimeUnit.SECONDS);
        pool.shutdown();
        return item;
    }

    @Test
    public void unknownHeaderFailsCommand() throws Exception {
        IDCardItem item = readCardAnswering(() -> {
            try {
                // Seven bytes that match neither frame header; they must end the pending command
                // with KT8000_CommandError.
                feed(0x12, 0x34, 0x56, 0x78, 0x9A, 0xBC, 0xDE);
                Thread.sleep(200);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(CardCode.KT8000_CommandError, item.retCode);
    }

    @Test
    public void lostLinkReportsBroken() throws Exception {
        boolean[] connected = {true};
        // Records the last link state reported; it starts true, so the assertion below proves the
        // client reported false.
        client.setConnectCallback(c -> connected[0] = c);
        // the reader's thread sends half a frame and is gone
        IDCardItem item = readCardAnswering(() -> {
            try {
                feed(0xAA, 0xAA, 0xAA);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A broken link must fail the read with KT8000_BTH_Broken, report false to the callback
        // and reset the static connectState to 0.
        assertEquals(CardCode.KT8000_BTH_Broken, item.retCode);
        assertFalse(connected[0]);
        assertEquals(0, BtReadClient.connectState);
    }
}
