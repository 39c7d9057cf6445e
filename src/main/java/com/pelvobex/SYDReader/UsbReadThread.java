/*
 * Rebuilds framed messages from a stream of USB reads on its own thread until host.stopped is set.
 * Bytes come from UsbBulkReader or host.port, depending on the static UsbHost.readMode. Each
 * complete frame is copied byte by byte into the host's receive buffer through putRecvByte, and
 * then host.listener is called. headerBuf, headerLen and inFrame live on the host so that a frame
 * header split across two reads can be finished on the next read. Read errors are printed, and the
 * loop sleeps 10 ms and carries on.
 */
package com.pelvobex.SYDReader;

import android.os.SystemClock;

import com.pelvobex.usb.UsbBulkReader;

final class UsbReadThread extends Thread {
    final UsbHost host;

    UsbReadThread(UsbHost host) {
        super();
        this.host = host;
    }

    @Override
    public final void run() {
        // frame collects the current frame starting with its 0x04 byte, and framePos keeps how far
        // it is filled between reads.
        byte[] frame = new byte[4096];
        this.host.resetRecvBuffer();
        this.host.headerLen = 0;
        byte[] chunk = new byte[3072];
        int framePos = 0;
        int frameLen = 0;
        // syncCount counts consecutive 0x55 bytes and must be exactly 8 when 0x04 arrives; after a
        // ninth 0x55 the 0x04 resets it instead.
        int syncCount = 0;

        readLoop:
        while (!this.host.stopped) {
            try {
                int count;
                if (UsbHost.readMode == 1) {
                    count = UsbBulkReader.read(chunk);
                } else if (UsbHost.readMode == 0) {
                    count = this.host.port.read(chunk);
                } else {
                    // Any other readMode yields no data and only sleeps 10 ms per pass.
                    count = 0;
                }

                if (count > 0) {
                    Commen.printhax(chunk, count, "Usb接收", 'v');
                    // a frame header split over two reads is completed here
                    if (this.host.headerLen > 0 && this.host.headerLen < 3) {
                        // If the header is still incomplete after this read, the new bytes join
                        // headerBuf and the next read tries again.
                        if (this.host.headerLen + count < 3) {
                            System.arraycopy(chunk, 0, this.host.headerBuf, this.host.headerLen, count);
                            frame[framePos] = this.host.headerBuf[this.host.headerLen];
                            framePos++;
                            this.host.headerLen += count;
                            continue;
                        }

                        int high;
                        byte low;
                        // The length is little-endian after the 0x04 byte. With one header byte
                        // saved, chunk[0] is the low byte and chunk[1] the high one; with two
                        // saved, headerBuf[1] is the low byte and chunk[0] the high one.
                        if (this.host.headerLen == 2) {
                            high = chunk[0] << 8;
                            low = this.host.headerBuf[1];
                        } else {
                            high = (chunk[2 - this.host.headerLen] & 255) << 8;
                            low = chunk[1 - this.host.headerLen];
                        }

                        frameLen = high + (low & 255);
                        this.host.headerLen = 0;
                    }

                    int pos = framePos;
                    // a frame starts after eight 0x55 bytes with 0x04 and a little-endian length, and ends with 0x06
                    for (int i = 0; i < count; i++) {
                        if (chunk[i] == 85) {
                            syncCount++;
                        } else if (syncCount == 8 && chunk[i] == 4) {
                            this.host.inFrame = false;
                        } else {
                            syncCount = 0;
                        }

                        if (chunk[i] == 4 && syncCount == 8) {
                            syncCount = 0;
                            if (!this.host.inFrame) {
                                int rest = count - i;
                                // Fewer than three bytes left means the length was cut off, so
                                // they are saved in headerBuf and the read moves on to the next
                                // chunk.
                                if (rest < 3) {
                                    System.arraycopy(chunk, i, this.host.headerBuf, this.host.headerLen, rest);
                                    this.host.headerLen = rest;
                                    System.arraycopy(chunk, i, frame, 0, this.host.headerLen);
                                    framePos = this.host.headerLen;
                                    this.host.inFrame = true;
                                    continue readLoop;
                                }

                                // Bytes 0x04, 0x0A, 0x00 give frameLen 10; pos restarts at 0 so
                                // that the 0x04 itself lands at frame[0].
                                frameLen = ((chunk[i + 2] & 255) << 8) + (chunk[i + 1] & 255);
                                this.host.inFrame = true;
                                pos = 0;
                            }
                        } else if (chunk[i] == 6 && this.host.inFrame && frameLen + 3 == pos && pos < frame.length) {
                            this.host.inFrame = false;
                            int end = pos + 1;
                            frame[pos] = chunk[i];
                            // Frames whose bytes 7 and 8 are 6 and 3 are dropped instead of
                            // queued.
                            if (frame[7] != 6 || frame[8] != 3) {
                                for (int j = 0; j < end; j++) {
                                    this.host.putRecvByte(frame[j]);
                                }

                                this.host.headerLen = 0;
                                if (this.host.listener != null) {
                                    this.host.listener.OnRecUsbData();
                                }
                            } else {
                                this.host.headerLen = 0;
                                System.out.println("过滤 0603");
                            }

                            pos = 0;
                        }

                        if (this.host.inFrame) {
                            // A frame that would overflow the 4096-byte buffer is discarded, and
                            // collection waits for the next header.
                            if (pos >= frame.length) {
                                this.host.inFrame = false;
                                pos = 0;
                            } else {
                                frame[pos] = chunk[i];
                                pos++;
                            }
                        }
                    }

                    framePos = pos;
                    continue;
                }

                SystemClock.sleep(10L);
            } catch (Exception e) {
                e.printStackTrace();
                SystemClock.sleep(10L);
            }
        }

    }
}
