/*
 * Takes an operator with two sub-operators from login through the lock pattern to the sub-operator
 * list, and checks what the choice leaves in AppCache and in the backend session. The same pattern
 * is drawn twice before the lock screen moves on, and cached reads AppCache values back as
 * strings. A second test calls setQueryZgInfo directly and removes one sub-operator on the backend
 * so only one is left, expecting the list to be confirmed without a tap. The last test covers two
 * refusals: an operator without sub-operators, and a backend session cleared before a row is
 * tapped.
 */
package com.zenronix.gx.ui;

import static com.zenronix.gx.ui.SignInSteps.alert;
import static com.zenronix.gx.ui.SignInSteps.backend;
import static com.zenronix.gx.ui.SignInSteps.draw;
import static com.zenronix.gx.ui.SignInSteps.login;
import static com.zenronix.gx.ui.SignInSteps.rows;
import static com.zenronix.gx.ui.SignInSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.StringUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** S6: choose a sub-operator (GonghaoActivity) and BasicActivity's automatic confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SubOperatorTest extends OnPhone {

	/**
	 * AppCache returns a stream; inputStream2String makes it text, and a missing key comes back as
	 * an empty string rather than null.
	 */
	private static String cached(Activity a, String key) throws Exception {
		return StringUtils.inputStream2String(AppCache.get(a).get(key));
	}

	@Test
	public void chosenSubOperatorActsForTheSession() throws Exception {
		AppRun run = new AppRun();
		Activity lock = login(run, run.launch(), "ah10002", "abc123");
		draw(lock, 1, 4, 7);
		draw(lock, 1, 4, 7);
		Activity choice = run.follow(lock);
		assertEquals(GonghaoActivity.class, choice.getClass());
		ListView list = (ListView) choice.findViewById(R.id.listView1);
		// rows reads only the list's attached child views, so both rows must be laid out for this
		// to see them.
		assertEquals(Arrays.asList("ah10002-01", "ah10002-02"), rows(list, R.id.tv_zgh));

		// Position 1 is the second row, ah10002-02, which the session's subOper must then hold.
		tapRow(list, 1);
		Activity info = run.follow(choice);
		assertEquals(MyinfoActivity.class, info.getClass());
		assertEquals("选择子工号成功", ShadowToast.getTextOfLatestToast());
		String session = cached(info, "jsessionid");
		assertEquals("ah10002-02", backend().sessions.get(session).subOper.getString("oper_no"));
		assertEquals("[\"open\",\"pay\",\"change\",\"service\",\"general\",\"recom\"]", cached(info, "authority_id"));
		assertEquals("1", cached(info, "Gx_Developing_Person"));

		// next time this operator logs in on this phone, no lock: straight to the choice
		Activity again = new AppRun().launch(new Intent(info, DengluActivity.class));
		// The lock screen is skipped this time, so login's final follow already lands on the
		// choice screen.
		assertEquals(GonghaoActivity.class, login(run, again, "ah10002", "abc123").getClass());
	}

	@Test
	public void singleSubOperatorIsConfirmedAutomatically() throws Exception {
		AppRun run = new AppRun();
		ShoushiMimaActivity lock = (ShoushiMimaActivity) login(run, run.launch(), "ah10002", "abc123");
		// Passing the lock itself to setQueryZgInfo skips drawing the pattern; the choice screen
		// it opens carries an nx_zginfo extra whose value equals its name.
		lock.setQueryZgInfo(lock);
		Activity choice = run.follow(lock);
		assertEquals(GonghaoActivity.class, choice.getClass());
		assertEquals("nx_zginfo", choice.getIntent().getStringExtra("nx_zginfo"));

		// Removing index 1 leaves only ah10002-01 on the backend, so the repeated query returns
		// one sub-operator, which GonghaoActivity confirms with no tap.
		backend().operators.get("ah10002").getJSONArray("sub_opers").remove(1);
		((GonghaoActivity) choice).setQueryZgInfo(choice);
		Activity info = run.follow(choice);
		assertEquals(MyinfoActivity.class, info.getClass());
		assertEquals("ah10002-01", backend().sessions.get(cached(info, "jsessionid")).subOper.getString("oper_no"));
		assertEquals("ah10002-01", cached(info, "oper_no"));
	}

	@Test
	public void serverRefusalsAreShown() throws Exception {
		AppRun run = new AppRun();
		Activity lock = login(run, run.launch(), "ah10001", "123456");
		// the personal centre's "switch sub-operator" entry, for an operator without any
		assertEquals(GonghaoActivity.class, new AppRun().launch(new Intent(lock, GonghaoActivity.class)).getClass());
		assertEquals("当前工号没有可选择的子工号", alert());

		Activity lock2 = login(run, new AppRun().launch(new Intent(lock, DengluActivity.class)), "ah10002", "abc123");
		draw(lock2, 1, 4, 7);
		draw(lock2, 1, 4, 7);
		Activity choice = run.follow(lock2);
		// With every backend session cleared, the tap's confirmation is refused as an expired
		// login; follow must then return the same screen, still not finishing.
		backend().sessions.clear();
		tapRow((ListView) choice.findViewById(R.id.listView1), 0);
		assertEquals(choice, run.follow(choice));
		assertEquals("登录已失效，请重新登录", alert());
		assertFalse(choice.isFinishing());
	}
}
