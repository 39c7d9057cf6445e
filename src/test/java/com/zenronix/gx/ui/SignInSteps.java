package com.zenronix.gx.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendState;

/** What a user does on the sign-in screens: type, ask for the SMS code, log in, draw the lock. */
final class SignInSteps {
	private SignInSteps() {
	}

	static BackendState backend() throws Exception {
		return BackendServer.start().state();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** On the login screen: the operator number, "get code", the code the phone got, the password, "log in". */
	static Activity login(AppRun run, Activity login, String operNo, String pwd) throws Exception {
		type(login, R.id.et_yhm, operNo);
		login.findViewById(R.id.btn_ioc).performClick();
		run.follow(login);
		type(login, R.id.et_ioc, backend().smsCodes.get(backend().operator(operNo).getString("mobile_no")));
		type(login, R.id.et_mm, pwd);
		login.findViewById(R.id.btn_login).performClick();
		return run.follow(login);
	}

	/** Drags a finger over the lock's dots (0-8, row by row) and lifts it. */
	static void draw(Activity a, int... dots) {
		View lock = a.findViewById(R.id.lpv_lock);
		float w = lock.getWidth() / 3f, h = lock.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= dots.length; i++) {
			int d = dots[Math.min(i, dots.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, w * (d % 3) + w / 2, h * (d / 3) + h / 2, 0));
		}
	}

	/** The message of the last AlertDialog shown (ClientExitApplication.needload and the screens' own). */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The texts of a list's rows (the row's TextView of the given id). */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps the row at position. */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** Taps "确定" on the last AlertDialog. */
	static void clickAlert() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The text of the last dialog_1 dialog shown. */
	static String dialog1() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : ((TextView) d.findViewById(R.id.myneirong)).getText().toString();
	}
}
