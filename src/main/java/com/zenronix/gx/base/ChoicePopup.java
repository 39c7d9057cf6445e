package com.zenronix.gx.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * A full-width menu of buttons that all report to one listener, shown in a PopupWindow. It holds
 * the window rather than extending it: the screens pass activity.findViewById(...) (generic) to
 * showAtLocation, which PopupWindow's View/IBinder overloads would make ambiguous.
 */
abstract class ChoicePopup {

	protected final View view;
	private final PopupWindow window;

	ChoicePopup(Activity context, int layout, OnClickListener itemsOnClick, int... items) {
		view = LayoutInflater.from(context).inflate(layout, null);
		for (int id : items) {
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
