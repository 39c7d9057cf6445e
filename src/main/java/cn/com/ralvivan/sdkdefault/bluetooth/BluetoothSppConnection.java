/*
 * Holds one RFCOMM link to a Bluetooth device with its streams, which SocketOpenTask and ReadTask
 * fill and use through package-private fields. open() connects on a separate thread and waits,
 * write() sends and flushes, readWithTimeout() waits at most 2 seconds per call, and close()
 * releases streams and socket. readWithTimeout and the connect step both lock this object, so
 * neither starts while the other holds it.
 */
package cn.com.ralvivan.sdkdefault.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.DeviceLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BluetoothSppConnection {
    BluetoothDevice device;
    UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Receives message 112 on a successful connect and 113 on a failed one, each carrying the
     * device name.
     */
    final Handler handler;
    /** 连接 */
    BluetoothSocket socket = null;
    /**
     * Both streams stay null until a connect succeeds and are reset to null by close().
     */
    InputStream inputStream = null;
    OutputStream outputStream = null;
    /** 超时后仍在等待的读取及其缓冲区，下次读取接着等它 */
    Future<Integer> pendingRead = null;
    /**
     * Buffer the pending read is filling; it can belong to an earlier call, so its bytes are
     * copied into the current caller's buffer.
     */
    byte[] pendingBuffer = null;

    public BluetoothSppConnection(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    /**
     * 往蓝牙中写入数据
     */
    public final int write(byte[] data) {
        int i;
        try {
            // Before a successful open, outputStream is null; the resulting NullPointerException
            // is caught and the method returns 0xf8.
            outputStream.write(data);
            outputStream.flush();
            i = 0x90;
            DeviceLog.debug("SENTER.NFC_CARD_LOG", "blue btwrite ok");
        } catch (Exception e) {
            i = 0xf8;
            DeviceLog.debug("SENTER.NFC_CARD_LOG", "blue btwrite error IOException");
        }
        return i;
    }

    /**
     * 打开蓝牙连接
     *
     * @return 返回是否打开成功
     */
    public final boolean open() {
        // 处理异步连接
        Boolean b = false;
        try {
            // 异步连接
            SocketOpenTask localSocketOpenTask = new SocketOpenTask(this);
            FutureTask localFutureTask = new FutureTask<Boolean>(
                    localSocketOpenTask);
            // The get() below has no timeout, so open() blocks as long as socket.connect() does;
            // any exception, including an IOException from the task, yields false.
            new Thread(localFutureTask).start();
            // 返回处理结果
            b = (Boolean) localFutureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            DeviceLog.info("SENTER.NFC_CARD_LOG", "open err");
            b = false;
        }
        return b;
    }

    /**
     * 带 2 秒超时的读取，超时或出错返回 -1
     */
    public final synchronized int readWithTimeout(byte[] data) {
        int val = 0;
        // 创建线程池
        ExecutorService pool = Executors.newFixedThreadPool(2);
        // 处理超时读取
        Callable<Integer> call = new ReadTask(this, data);
        // 处理异步计算结果
        Future<Integer> future = null;
        // A read left over from a timed-out call still owns the stream, so it is awaited instead
        // of starting a second one. Example: call A times out with its read blocked; call B finds
        // pendingRead set, and when that read returns 20 bytes into A's buffer, those bytes are
        // copied into B's.
        if (pendingRead == null) {
            pendingRead = pool.submit(call);
            pendingBuffer = data;
        }
        future = pendingRead;
        try {
            future.get(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            DeviceLog.info("SENTER.NFC_CARD_LOG",
                    "blue read error InterruptedException");
            val = -1;
            e.printStackTrace();

        } catch (ExecutionException e) {
            DeviceLog.info("SENTER.NFC_CARD_LOG",
                    "blue read error ExecutionException");
            val = -1;
            e.printStackTrace();
        } catch (TimeoutException e) {
            DeviceLog
                    .info("SENTER.NFC_CARD_LOG", "blue read error TimeoutException");
            e.printStackTrace();
            // 读取仍在等待：不取消，免得它读走后续应答
            pool.shutdown();
            return -1;

        } catch (Exception e) {
            DeviceLog.info("SENTER.NFC_CARD_LOG", "blue read error Exception");
            val = -1;
            e.printStackTrace();
        }
        // val is still 0 after a successful wait and -1 after any failure, which skips fetching
        // the result.
        if (val != -1) {
            try {
                val = future.get();
                // Copies at most data.length bytes: a 200-byte result in a 256-byte earlier buffer
                // fills only 128 bytes of a 128-byte current buffer.
                if (pendingBuffer != data && val > 0) {
                    System.arraycopy(pendingBuffer, 0, data, 0, Math.min(val, data.length));
                }
            } catch (InterruptedException e) {
                DeviceLog.info("SENTER.NFC_CARD_LOG",
                        "blue future error InterruptedException");
                e.printStackTrace();
            } catch (ExecutionException e) {
                DeviceLog.info("SENTER.NFC_CARD_LOG",
                        "blue future error ExecutionException");
                e.printStackTrace();
            } catch (Exception e) {
                DeviceLog.info("SENTER.NFC_CARD_LOG", "blue future error Exception");
                e.printStackTrace();
            }
        }
        // 取消队列中的任务
        pendingRead = null;
        // cancel(true) has no effect on a finished read; together with clearing pendingRead, every
        // path except a timeout abandons the pending read.
        future.cancel(true);
        // 关闭线程池执行的任务
        pool.shutdown();
        return val;
    }

    /**
     * 蓝牙关闭
     *
     * @return 是否关闭了连接
     */
    public final boolean close() {
        // true only when a socket existed and closed; an exception from any close skips the
        // remaining steps and returns false.
        boolean bFlag = false;
        try {
            if (null != inputStream) {
                inputStream.close();
                inputStream = null;
                // 关闭接收流
                DeviceLog.info("SENTER.DEVICE_LOG", "mInputStream.close");
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
                // 关闭发送流
                DeviceLog.info("SENTER.DEVICE_LOG", "mOutputStream.close");
            }
            if (socket != null) {
                socket.close();
                socket = null;
                DeviceLog.info("SENTER.DEVICE_LOG", "mSocket.close");
                bFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceLog.info("SENTER.NFC_CARD_LOG", "socket close: error"
                    + e.toString());
        }
        return bFlag;
    }
}
