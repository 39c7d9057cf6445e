/*
 * Performs one blocking read into the given buffer from the owning connection's input stream for
 * readWithTimeout, returning the count from InputStream.read or -1 when the owner has no socket.
 */
package cn.com.ralvivan.sdkdefault.bluetooth;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.DeviceLog;

import java.io.IOException;
import java.util.concurrent.Callable;

final class ReadTask implements Callable<Integer> {
    private byte[] buffer;
    private BluetoothSppConnection owner;

    ReadTask(BluetoothSppConnection owner, byte[] buffer) {
        this.owner = owner;
        this.buffer = buffer;
    }

    @Override
    public final Integer call() throws IOException {
        int iLen = -1;
        // Only the socket is checked; an exception from the read reaches readWithTimeout as
        // ExecutionException.
        if (null != owner.socket) {
            // 读取数据
            iLen = owner.inputStream.read(buffer, 0, buffer.length);
        } else {
            // 读取错误日志
            DeviceLog.info("SENTER.NFC_CARD_LOG", "blue read error -1");
            iLen = -1;
        }
        return iLen;
    }
}
