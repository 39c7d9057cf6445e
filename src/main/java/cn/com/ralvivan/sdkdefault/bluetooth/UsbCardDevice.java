/*
 * Exchanges commands with a USB card reader in fixed 64-byte bulk packets. The constructor opens
 * the device and claims its first interface, taking endpoint 1 for output and endpoint 0 for
 * input. exchange pads a command to 64 bytes, writes it, then reads a 64-byte reply and possibly
 * more 64-byte chunks appended to it. exchange, readBulk and close are synchronized on the
 * instance, so an exchange's write and reads don't interleave with another call.
 */
package cn.com.ralvivan.sdkdefault.bluetooth;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.com.ralvivan.helper.ByteUtils2;

import java.util.Arrays;

public class UsbCardDevice {

	private UsbManager usbManager = null;
	private UsbDevice usbDevice = null;
	private UsbDeviceConnection usbConnection = null;
	private UsbInterface usbInterface = null;
	private UsbEndpoint inEndpoint = null;
	private UsbEndpoint outEndpoint = null;

	public UsbCardDevice(UsbManager usbManager, UsbDevice usbDevice) {
		this.usbManager = usbManager;
		this.usbDevice = usbDevice;

		usbInterface = this.usbDevice.getInterface(0);
		outEndpoint = usbInterface.getEndpoint(1);
		inEndpoint = usbInterface.getEndpoint(0);
		int vid = usbDevice.getVendorId();
		int pid = usbDevice.getProductId();
		// Requires USB permission for the device: openDevice returns null otherwise, and the next
		// call would then throw.
		usbConnection = this.usbManager.openDevice(usbDevice);
		usbConnection.claimInterface(usbInterface, true);
	}

	private synchronized boolean isEmptyResponse(byte[] responseTem) {
		byte tl1[] = new byte[] {}, tl2[] = new byte[] {};

		if (Arrays.equals(tl1, Arrays.copyOfRange(responseTem, 0, 0 + 4)) || Arrays.equals(tl2, Arrays.copyOfRange(responseTem, 0, 0 + 4)))
			return true;
		return false;
	}

	private synchronized int readBulk(byte[] byteBuff) {
		return usbConnection.bulkTransfer(inEndpoint, byteBuff, byteBuff.length, 3000);
	}

	public final String getSerialNumber() {

		String result = null;
		try {
			if (usbConnection != null) {
				result = usbConnection.getSerial();
			}
		} catch (Exception e) {

		}
		return result;
	}

	public final synchronized byte[] exchange(byte[] byteBuff) {

		byte[] responseTem = new byte[(int) 64];

		// A write counts only if exactly 64 bytes go out. Shorter commands are therefore
		// zero-padded, so a 10-byte command gets 54 trailing zeros, and a command longer than 64
		// bytes leads to null.
		if (byteBuff.length < 64) {

			byte[] byteTem = new byte[(int) 64];
			Arrays.fill(byteTem, (byte) 0);
			for (int fori = 0; fori < byteBuff.length; fori++) {
				byteTem[fori] = byteBuff[fori];
			}
			byteBuff = byteTem;
		}

		long dwSec = System.nanoTime();
		Arrays.fill(responseTem, (byte) 0);
		int nBytesWritten = usbConnection.bulkTransfer(outEndpoint, byteBuff, byteBuff.length, 3000);

		// The write is tried up to three times in all; if none moves exactly 64 bytes, null is
		// returned before any read.
		if (nBytesWritten != 64) {
			nBytesWritten = usbConnection.bulkTransfer(outEndpoint, byteBuff, byteBuff.length, 3000);
		}

		if (nBytesWritten != 64) {
			nBytesWritten = usbConnection.bulkTransfer(outEndpoint, byteBuff, byteBuff.length, 3000);
		}

		if (nBytesWritten != 64) {
			return null;
		}

		if (Arrays.equals(new byte[] {}, Arrays.copyOfRange(byteBuff, 0, 0 + 7))) {
			return null;
		}

		int nBytesRead = usbConnection.bulkTransfer(inEndpoint, responseTem, responseTem.length, 3000);

		dwSec = System.nanoTime();

		if (nBytesRead < 0)
			return null;
		if (nBytesRead == 0) {
			return null;
		}
		if (isEmptyResponse(responseTem)) {
			return null;
		}

		int responseLen = ByteUtils2.toInt(new byte[] {});
		responseLen = responseLen - 64;

		// Each further 64-byte read lowers responseLen by 64. A remaining count of 86 becomes 22,
		// then -42, so two more chunks are read and 192 bytes are returned. A failed follow-up
		// read returns whatever was gathered so far.
		if (responseLen <= 0) {
			return responseTem;
		} else { // 若等待接收的字节数大于0

			do {
				byte[] subResponse = new byte[(int) 64];
				nBytesRead = readBulk(subResponse);
				if (nBytesRead <= 0) {
					return responseTem;
				}
				responseTem = ByteUtils2.concat(responseTem, subResponse);

				responseLen = responseLen - 64;

			} while (responseLen > 0);
			return responseTem;
		}
	}

	public final synchronized void close() {
		usbConnection.close();
	}
}
