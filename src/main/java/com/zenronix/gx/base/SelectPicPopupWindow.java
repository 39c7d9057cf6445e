package com.zenronix.gx.base;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.zenronix.gx.ui.R;

/** Where a picture comes from: the camera or the gallery. The only caller passes "" as type. */
public class SelectPicPopupWindow extends ChoicePopup {

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick, String type) {
		super(context, R.layout.select_pic_popupwindow, itemsOnClick, R.id.btn_take_photo, R.id.btn_pick_photo);
	}
}
