/*
 * Drives the forgot-password screen under Robolectric against the test backend. open reaches it
 * from the login screen, and each test enters an operator number and mobile, requests an SMS code
 * and moves on to the new-password panel. newPassword then fills in the code and the password
 * twice and submits. One test checks that a good code and password change the operator's stored
 * password and lead back to login; the other checks that each refused input shows its alert and
 * leaves the stored value equal to OLD.
 */
package com.zenronix.gx.ui;

import static com.zenronix.gx.ui.SignInSteps.alert;
import static com.zenronix.gx.ui.SignInSteps.backend;
import static com.zenronix.gx.ui.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendState;

/** S5: forgot password, from the login screen's link (Find_PWD_Activity + Find_PWD_Fragment). */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends OnPhone {
	/**
	 * Stored password value of ah10001 before any change; the last assertion compares against it
	 * to prove the refused attempts wrote nothing.
	 */
	private static final String OLD = "E10ADC3949BA59ABBE56E057F20F883E";

	private static Activity open(AppRun run) throws Exception {
		Activity login = run.launch();
		login.findViewById(R.id.tv_forget_pwd).performClick();
		// follow returns the activity the click started, so the class check proves the link opened
		// the find screen.
		Activity find = run.follow(login);
		assertEquals(Find_PWD_Activity.class, find.getClass());
		return find;
	}

	private static void newPassword(AppRun run, Activity find, String code, String pwd, String again) throws Exception {
		type(find, R.id.et_verify_code, code);
		type(find, R.id.et_new_pwd, pwd);
		type(find, R.id.et_verify_pwd, again);
		// follow lets the submit's reply be handled, so the caller can read the alert right after.
		find.findViewById(R.id.btn_queren).performClick();
		run.follow(find);
	}

	@Test
	public void codeBySmsThenNewPasswordAndBackToLogin() throws Exception {
		AppRun run = new AppRun();
		Activity find = open(run);
		type(find, R.id.et_uniform_info_oper, "ah10001");
		type(find, R.id.et_mobile_no, "13800000001");
		find.findViewById(R.id.btn_huoqu).performClick();
		run.follow(find);
		View next = find.findViewById(R.id.btn_xiayibu);
		// Next is clickable only because a code was just sent for a matching operator and mobile.
		assertTrue(next.isClickable());
		next.performClick();
		assertEquals(View.VISIBLE, find.findViewById(R.id.ll_modify_pwd).getVisibility());

		// The code is the one the backend recorded as sent to that mobile, so the test needs no
		// fixed code.
		newPassword(run, find, backend().smsCodes.get("13800000001"), "Abc#1234", "Abc#1234");
		assertEquals("密码修改成功！", alert());
		// The backend keeps md5Upper of the plain password, so the expected value is computed the
		// same way.
		assertEquals(BackendState.md5Upper("Abc#1234"), backend().operators.get("ah10001").getString("oper_pwd"));
		SignInSteps.clickAlert();
		// Dismissing the success alert opens the login screen and finishes the find screen.
		assertEquals(DengluActivity.class, run.follow(find).getClass());
		assertTrue(find.isFinishing());
	}

	@Test
	public void refusedInputsLeaveThePasswordAlone() throws Exception {
		AppRun run = new AppRun();
		Activity find = open(run);
		type(find, R.id.et_uniform_info_oper, "ah10001");
		type(find, R.id.et_mobile_no, "13800000002");
		find.findViewById(R.id.btn_huoqu).performClick();
		run.follow(find);
		// 13800000002 is not the number held for ah10001, so no code is sent and Next stays
		// unclickable.
		assertEquals("手机号码与工号预留号码不一致", alert());
		assertFalse(find.findViewById(R.id.btn_xiayibu).isClickable());

		type(find, R.id.et_mobile_no, "13800000001");
		find.findViewById(R.id.btn_huoqu).performClick();
		run.follow(find);
		find.findViewById(R.id.btn_xiayibu).performClick();
		String code = backend().smsCodes.get("13800000001");
		newPassword(run, find, code, "Abc#1234", "Abc#1235");
		assertEquals("两次输入的新密码不一致！", alert());
		newPassword(run, find, code, "Abc#123", "Abc#123");
		assertEquals("密码要求8个长度，且必须包含字母数字和特殊字符", alert());
		// Picks a code sure to differ from the sent one: if the sent code is 000000 it types
		// 111111, otherwise 000000.
		newPassword(run, find, code.equals("000000") ? "111111" : "000000", "Abc#1234", "Abc#1234");
		assertEquals("验证码错误", alert());
		assertEquals(OLD, backend().operators.get("ah10001").getString("oper_pwd"));
	}
}
