/*
 * Shows the client download address HttpURL.LOAD_URL both as text and as a QR code that ZXing's
 * QRCodeWriter encodes into a 480x480 black-and-white bitmap.
 */
package com.zenronix.gx.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.HttpURL;

/**
 * 工具:客户端下载二维码,供他人扫码安装
 */
public class QrCodeActivity extends BasicActivity {

	/**
	 * Pixel size of both the encoded matrix and the bitmap; the pixel array holds 480 * 480 =
	 * 230400 entries.
	 */
	private static final int QR_SIZE = 480;

	private ImageView img_qrcode;
	private TextView tv_qrcode;
	private ImageView back;

	@Override
	protected void setlayout() {
		setContentView(R.layout.qrcode);
	}

	@Override
	protected void findView() {
		img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
		tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void prepareData() {
		tv_qrcode.setText(HttpURL.LOAD_URL);
		try {
			img_qrcode.setImageBitmap(createQrCode(HttpURL.LOAD_URL));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private static Bitmap createQrCode(String text) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		int[] pixels = new int[QR_SIZE * QR_SIZE];
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				// Row-major layout: pixel (x, y) sits at y * 480 + x, e.g. (3, 2) is index 963;
				// set modules are black, all others white.
				pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
	}
}
