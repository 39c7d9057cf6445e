package com.zenronix.gx.base;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.zenronix.gx.ui.R;

/** The account-opening menu from the home screen: mobile business or fused broadband. */
public class KaihuPopupWindow extends ChoicePopup {

	public KaihuPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context, R.layout.kaihu_popupwindow, itemsOnClick, R.id.btn_yiwangyewu, R.id.btn_ronghekuangdai);
	}
}
