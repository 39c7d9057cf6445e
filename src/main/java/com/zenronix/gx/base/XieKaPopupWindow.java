package com.zenronix.gx.base;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.zenronix.gx.ui.R;

/** How to write the SIM card after payment: from a PC or on the phone. */
public class XieKaPopupWindow extends ChoicePopup {

	public XieKaPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context, R.layout.xieka_popupwindow, itemsOnClick, R.id.pc_write, R.id.phone_write);
	}
}
