/*
 * Tests embedded login by a bound phone, where each step is a fragment nested inside the one
 * before: the account list, the password form, then the sub-operator list. After each action that
 * moves on, run.follow is called, and each level is found as the single child fragment of its
 * parent. Backend state, alert text and row helpers come from SignInSteps. A right password with a
 * chosen sub-operator ends on HomeActivity with a session naming that sub-operator, while a wrong
 * password or an unbound phone nests nothing further.
 */
package com.zenronix.gx.ui;

import static com.zenronix.gx.ui.SignInSteps.alert;
import static com.zenronix.gx.ui.SignInSteps.backend;
import static com.zenronix.gx.ui.SignInSteps.rows;
import static com.zenronix.gx.ui.SignInSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.StringUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** S7: embedded login by bound phone (TestActivity → OperNoFragment → DengluFragment → GonghaoFragment; YxsFragment). */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedLoginTest extends OnPhone {

	/** The one fragment shown inside another (or inside the activity when parent is null). */
	private static Fragment child(Activity a, Fragment parent) {
		// Takes the first fragment of the chosen manager, so callers rely on each level holding
		// exactly one; an empty level throws.
		return (parent == null ? ((FragmentActivity) a).getSupportFragmentManager() : parent.getChildFragmentManager())
				.getFragments().get(0);
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.listView1);
	}

	/**
	 * Picks account row 0, checks that it prefilled the form with ah10002, types pwd and logs in,
	 * then returns the form so callers can look at what it nested.
	 */
	private static Fragment pickAccountAndTypePassword(AppRun run, Activity test, String pwd) throws Exception {
		Fragment operNo = child(test, null);
		tapRow(list(operNo), 0);
		run.follow(test);
		Fragment login = child(test, operNo);
		assertEquals("ah10002", ((EditText) login.getView().findViewById(R.id.et_yhm)).getText().toString());
		((EditText) login.getView().findViewById(R.id.et_mm)).setText(pwd);
		login.getView().findViewById(R.id.btn_login).performClick();
		run.follow(test);
		return login;
	}

	@Test
	public void boundPhoneAccountLogsInAndChoosesSubOperator() throws Exception {
		AppRun run = new AppRun();
		Activity test = run.launch(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
		// The list shows ah10002 before ah10001, which is why row 0 is ah10002.
		assertEquals(Arrays.asList("ah10002", "ah10001"), rows(list(child(test, null)), R.id.tv_zgh));

		Fragment login = pickAccountAndTypePassword(run, test, "abc123");
		Fragment subOpers = child(test, login);
		assertEquals(GonghaoFragment.class, subOpers.getClass());
		assertEquals(Arrays.asList("ah10002-01", "ah10002-02"), rows(list(subOpers), R.id.tv_zgh));
		tapRow(list(subOpers), 0);
		assertEquals(HomeActivity.class, run.follow(test).getClass());
		// The session id the app cached must map to a backend session whose sub-operator is the
		// row tapped.
		String session = StringUtils.inputStream2String(AppCache.get(test).get("jsessionid"));
		assertEquals("ah10002-01", backend().sessions.get(session).subOper.getString("oper_no"));
	}

	@Test
	public void wrongPasswordAndUnboundPhoneAreShown() throws Exception {
		AppRun run = new AppRun();
		FragmentActivity test = (FragmentActivity) run.launch(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
		Fragment login = pickAccountAndTypePassword(run, test, "abc124");
		assertEquals("工号或密码错误", alert());
		// After the wrong password the form nests no fragment and the backend holds no session.
		assertTrue(login.getChildFragmentManager().getFragments().isEmpty());
		assertTrue(backend().sessions.isEmpty());

		// YxsFragment is added by hand and given only a number bound to no account; its nested
		// list then shows a single not-bound row, and tapping that row nests nothing.
		YxsFragment yxs = new YxsFragment();
		test.getSupportFragmentManager().beginTransaction().add(android.R.id.content, yxs).commitNow();
		yxs.setPhoneNum("", "", "13700000009", "");
		run.follow(test);
		Fragment operNo = child(test, yxs);
		assertEquals(OperNoFragment.class, operNo.getClass());
		assertEquals(Arrays.asList("手机号未绑定统一工号"), rows(list(operNo), R.id.tv_zgh));
		tapRow(list(operNo), 0);
		run.follow(test);
		assertTrue("nothing to log in to", operNo.getChildFragmentManager().getFragments().isEmpty());
	}
}
