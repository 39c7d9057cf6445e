/*
 * Reads all card data on its own thread, masks it with packmsg, frames it into the helper's shared
 * buffer and hands off to deal_nfc_out. A non-positive result or an I/O error sets state 5 and
 * reports -7 with a forced reset.
 */
package com.pelvobex.nfc;

import com.pelvobex.frame.FrameCodec;

import java.io.IOException;

final class ReadInfoThread extends Thread {

	final SYDnfcReaderHelper helper;

	byte[] data = new byte[4096];
	int[] length = new int[1];

	ReadInfoThread(SYDnfcReaderHelper paramClass) {
		this.helper = paramClass;
	}

	@Override
	public final void run() {
		try {
			int resultCode = this.helper.nfcReader
					.readAllCardData(data, length);
			if (resultCode > 0) {
				this.helper.packmsg(data, length[0]);
				this.helper.bufferLength = FrameCodec.pack((byte) 1,
						(byte) 7, data, length[0], this.helper.buffer);
				this.helper.deal_nfc_out();
			} else {
				this.helper.state = 5;
				this.helper.err_tip(-7, true);
			}
		} catch (IOException e) {
			this.helper.state = 5;
			this.helper.err_tip(-7, true);
			e.printStackTrace();
		}

	}
}
