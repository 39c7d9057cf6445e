/*
 * Reads a fixed list of card files over the USB connection and stores each file's bytes in the
 * static UsbConnection.resultMap, keyed by the file's index in CardCommands.blockLengths.
 * CardCommands.batchMode picks one of two paths. In batch mode, one exchange per file returns the
 * whole payload. In normal mode, a command is sent per file and the file is then pulled in chunks,
 * with retries. Both paths run while holding the connection's monitor, so no other exchange can
 * interleave. After every file succeeds, one thread waiting on the connection is woken.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.com.ralvivan.helper.ByteUtils2;
import cn.com.ralvivan.sdkdefault.helper.CardCommands;

/**
 * Internal class: handles actual card reading logic
 */
final class CardReadTask implements Callable {
    /**
     * Used both to exchange APDUs and as the lock and monitor that a waiting caller blocks on.
     */
    private UsbConnection usbConnection;

    CardReadTask(UsbConnection connection) {
        usbConnection = connection;
    }

    /**
     * Read card data based on current mode: advanced mode (batchMode) or normal mode
     */
    public final Boolean readData() {
        // Holding this monitor is required for the notify() calls below, which would otherwise
        // throw IllegalMonitorStateException. It also keeps other synchronized users of the
        // connection out for the whole read.
        synchronized (usbConnection) {
            if (CardCommands.batchMode) {
                // Advanced mode: read with file select commands
                int numCommands = CardCommands.blockLengths.length;

                for (int i = 0; i < numCommands; i++) {
                    int expectedLength = CardCommands.blockLengths[i];

                    DeviceLog.log("SENTER.DEVICE_LOG", "" + String.format("", i) + "---" + ByteUtils2.toHex(CardCommands.commands[i]));

                    byte[] selectCommand = CardCommands.buildApdu(CardCommands.selectCommands[i]);
                    byte[] selectResponse = usbConnection.transceive(selectCommand);
                    // The response must hold two leading bytes plus expectedLength payload bytes.
                    // For example, expectedLength 256 needs at least 258 bytes. On failure the
                    // method returns false without notifying, and entries already stored for
                    // earlier indices stay in resultMap.
                    if (selectResponse == null || selectResponse.length < expectedLength + 2 || expectedLength < 0) {
                        return false;
                    }

                    // Drops the first two response bytes. With expectedLength 4 and an 8-byte
                    // response, indices 2 to 5 are stored.
                    UsbConnection.resultMap.put(i, Arrays.copyOfRange(selectResponse, 2, expectedLength + 2));

                    DeviceLog.log("SENTER.DEVICE_LOG", "" + ByteUtils2.toHex(Arrays.copyOfRange(selectResponse, 2, expectedLength + 2)) + String.format("", selectResponse.length));
                }

                usbConnection.notify();

                return true;
            } else {
                // Normal mode: traditional multi-block read
                int numCommands = CardCommands.blockLengths.length;
                // This is the same array object as CardCommands.commandBuffer and is patched in
                // place below. Bytes 2 and 3 take the offset and byte 4 the requested length, so
                // other users of that buffer see the last values written.
                byte[] readCommand = CardCommands.commandBuffer;

                for (int i = 0; i < numCommands; i++) {
                    DeviceLog.log("SENTER.DEVICE_LOG", "" + String.format("", i) + "---" + ByteUtils2.toHex(CardCommands.commands[i]));

                    byte[] initCommand = CardCommands.buildApdu(CardCommands.commands[i]);

                    // This response is only logged. The chunked read below runs whatever the card
                    // answered.
                    byte[] response = usbConnection.transceive(initCommand);

                    DeviceLog.log("SENTER.DEVICE_LOG", "" + String.format("", i) + "---" + ByteUtils2.toHex(response));
                    DeviceLog.log("SENTER.DEVICE_LOG", "" + ByteUtils2.toHex(response));

                    int totalLength = CardCommands.blockLengths[i];
                    byte[] fileData = new byte[totalLength];

                    DeviceLog.log("SENTER.DEVICE_LOG", "" + totalLength);

                    // offset: position requested from the card; writeOffset: position filled in fileData
                    int offset = 0;
                    int writeOffset = 0;
                    int retryCount = 0;

                    while (offset < totalLength) {
                        int currentBlockSize;

                        DeviceLog.log("SENTER.NFC_CARD_LOG", String.format("重试读身份证开始") + String.format("", writeOffset));

                        // The two offset bytes are placed swapped: element 1 goes to index 2 and
                        // element 0 to index 3.
                        byte[] offsetBytes = ByteUtils2.intToBytes(offset);
                        readCommand[2] = offsetBytes[1];
                        readCommand[3] = offsetBytes[0];

                        // The last chunk asks only for the remainder. With totalLength 1295 and
                        // blockSize 250, offsets 0 through 1000 request full blocks. At 1250 the
                        // request is 45 bytes and offset jumps to 1295.
                        if (CardCommands.blockSize + offset > totalLength) {
                            currentBlockSize = totalLength - offset;
                            readCommand[4] = (byte) currentBlockSize;
                            offset = totalLength;
                        } else {
                            // A full block requests 0xfa (250) when blockSize is 250, and 0x50
                            // (80) for any other blockSize.
                            if (CardCommands.blockSize == 250) {
                                readCommand[4] = (byte) 0xfa;
                            } else {
                                readCommand[4] = (byte) 0x50;
                            }
                            offset += CardCommands.blockSize;
                            currentBlockSize = CardCommands.blockSize;
                        }

                        DeviceLog.log("SENTER.DEVICE_LOG", "" + ByteUtils2.toHex(readCommand));

                        byte[] blockData = usbConnection.transceive(CardCommands.buildApdu(readCommand));

                        DeviceLog.log("SENTER.DEVICE_LOG", "" + ByteUtils2.toHex(blockData));

                        // retryCount is per file and is never reset after a success. Failures at
                        // counts 0, 1 and 2 are retried, and the fourth failure for the same file
                        // aborts the whole read.
                        if (blockData == null || blockData.length < currentBlockSize + 2) {
                            if (retryCount > 2) {
                                DeviceLog.log("SENTER.NFC_CARD_LOG", String.format(""));
                                return false;
                            }
                            DeviceLog.log("SENTER.NFC_CARD_LOG", String.format("") + String.format("", retryCount));
                            retryCount++;
                            // request the failed block again
                            offset -= currentBlockSize;
                            continue;
                        }

                        DeviceLog.log("SENTER.NFC_CARD_LOG", String.format("start = %d,j_len = %d", writeOffset, currentBlockSize));

                        System.arraycopy(blockData, 2, fileData, writeOffset, currentBlockSize);

                        DeviceLog.log("SENTER.DEVICE_LOG", "" + ByteUtils2.toHex(Arrays.copyOfRange(fileData, writeOffset, currentBlockSize + writeOffset)));

                        // writeOffset follows offset but moves only after a successful copy, which
                        // keeps the data contiguous across retries.
                        if (CardCommands.blockSize + writeOffset > totalLength) {
                            writeOffset = totalLength;
                        } else {
                            writeOffset += CardCommands.blockSize;
                        }

                        DeviceLog.log("SENTER.NFC_CARD_LOG", String.format("", offset));
                        // A file is stored only once its final chunk lands, so a file that fails
                        // midway leaves no entry.
                        if (offset == totalLength) {
                            UsbConnection.resultMap.put(i, fileData);
                            DeviceLog.log("SENTER.DEVICE_LOG", "" + ByteUtils2.toHex(fileData) + String.format("", fileData.length));
                        }
                    }
                }

                usbConnection.notify();
                return true;
            }
        }
    }

    /**
     * Lets the task run on an executor. The Boolean from readData comes back as a plain Object.
     */
    @Override
    public final Object call() {
        return readData();
    }
}
