package com.pelvobex.SYDReader;

/** Told when a packet from the server or a frame from the reader is waiting to be read. */
public interface ReaderListener {
    void OnRecServerData();

    void OnRecUsbData();
}
