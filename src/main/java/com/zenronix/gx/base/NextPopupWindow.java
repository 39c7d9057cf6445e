package com.zenronix.gx.base;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenronix.gx.ui.R;

/**
 * How to pay an order. Every way is offered; the phone QR entry is phone_QrCode1 for busi "nx"
 * (whose screens handle that id) and phone_QrCode elsewhere.
 */
public class NextPopupWindow extends ChoicePopup {

	public NextPopupWindow(Activity context, OnClickListener itemsOnClick, String teleType, String busi,
			String jsessionid, String discount_flag, String user_type) {
		super(context, R.layout.next_popupwindow, itemsOnClick, R.id.cash_pay, R.id.pc_pos, R.id.phone_pos,
				R.id.alipay_phone, R.id.phone_one9Pay, R.id.phone_QrCode, R.id.phone_QrCode1, R.id.phone_WxQrCode,
				R.id.apple_pay);
		boolean nx = "nx".equals(busi);
		view.findViewById(R.id.phone_QrCode).setVisibility(nx ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.phone_QrCode1).setVisibility(nx ? View.VISIBLE : View.GONE);
	}
}
