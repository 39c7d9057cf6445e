/*
 * Checks, under Robolectric and the test backend, which home tiles are shown and what each opens
 * or refuses. It covers an operator signed in directly and sub-operators picked after signing in
 * as ah10002. Every test reaches home through logIn, subOperator and subOperatorHome, which drive
 * the real login, SMS-code, gesture and employee screens in order. Each of them uses the given
 * AppRun to follow one screen to the next. popupButton finds choices in the application's latest
 * popup window, while cache and page read back what a tile stored in AppCache or loaded into its
 * WebView.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.StringUtils;

import backend.BackendServer;
import backend.BackendState;

/** H1: the home menu an operator's default and a sub-operator's authority list and the menu judgement gate, and the tiles' modules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends OnPhone {

	@Test
	public void subOperatorsHomeShowsItsModulesAndTilesOpenThem() throws Exception {
		AppRun run = new AppRun();
		Activity home = subOperatorHome(run, 1); // ah10002-02: open, pay, change, service, general, recom
		for (int id : new int[] {R.id.kaihu, R.id.shoufei, R.id.biangeng, R.id.tousu, R.id.alltake, R.id.tuijian}) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		for (int id : new int[] {R.id.yongjin, R.id.shiming, R.id.biangeng1, R.id.ll_xslr}) {
			assertEquals(View.GONE, home.findViewById(id).getVisibility());
		}

		home.findViewById(R.id.kaihu).performClick();
		popupButton(R.id.btn_yiwangyewu).performClick();
		// The mobile-business button in the tile's popup opens the account-opening web screen.
		Activity open = run.follow(home);
		assertEquals(KaihuWebActivity.class, open.getClass());
		// The choice is also left in AppCache under codeleixing.
		assertEquals("ALL", cache("codeleixing"));
		// Only the part before the first '?' is compared, so query parameters do not matter; a URL
		// without '?' makes indexOf return -1 and substring throw.
		assertEquals(HttpURL.KAIHU_WEB, page(open).substring(0, page(open).indexOf('?')));

		home.findViewById(R.id.shoufei).performClick();
		Activity fee = run.follow(home);
		assertEquals(ShoufeiWebActivity.class, fee.getClass());
		// The fee and change tiles open their screens directly, passing the page address in the
		// url extra.
		assertEquals(HttpURL.SHOUFEI_WEB, fee.getIntent().getStringExtra("url"));

		home.findViewById(R.id.biangeng).performClick();
		Activity change = run.follow(home);
		assertEquals(BiangengWebActivity.class, change.getClass());
		assertEquals(HttpURL.BIANGEN_WEB1, change.getIntent().getStringExtra("url"));
	}

	@Test
	public void operatorWithoutAuthorityListHasEveryMainModule() throws Exception {
		// ah10001 has no authority list, so its home shows the default set of main modules.
		Activity home = logIn(new AppRun(), "ah10001", "123456");
		assertEquals(HomeActivity.class, home.getClass());
		for (int id : new int[] {R.id.kaihu, R.id.shoufei, R.id.biangeng, R.id.tousu, R.id.alltake, R.id.tuijian}) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		for (int id : new int[] {R.id.yongjin, R.id.shiming, R.id.ll_xslr, R.id.ll_woyingxiao}) {
			assertEquals(View.GONE, home.findViewById(id).getVisibility());
		}
	}

	@Test
	public void withoutBoundDeveloperBusinessTilesRefuse() throws Exception {
		AppRun run = new AppRun();
		Activity home = subOperatorHome(run, 0); // ah10002-01: open, pay, change; no developer bound
		assertEquals(View.VISIBLE, home.findViewById(R.id.kaihu).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shiming).getVisibility());

		for (int id : new int[] {R.id.kaihu, R.id.shoufei}) {
			// Reset so each pass reads the toast from its own click, not one left from the
			// previous pass.
			ShadowToast.reset();
			home.findViewById(id).performClick();
			assertEquals("未绑定发展人，不可操作受理业务", ShadowToast.getTextOfLatestToast());
		}
		// follow returning home itself shows that neither refused tile started a screen.
		assertEquals(home, run.follow(home));
	}

	@Test
	public void menuJudgementRefusesWhatTheChannelIsDenied() throws Exception {
		// Seeds the backend's sign-in data before any sign-in so the denial is in place when the
		// judgement is asked for: AH0551022 is denied lan.
		BackendServer.start().state().seed.getJSONObject("sign_in").getJSONObject("menu_denials")
				.put("AH0551022", new JSONArray().put("lan"));
		AppRun run = new AppRun();
		HomeActivity home = (HomeActivity) subOperatorHome(run, 1);
		// the gx build asks for the judgement when home opens (this build is ah)
		home.setmenuAuthorityJudgement();
		// Lets the judgement's reply be handled before any tile is clicked.
		run.follow(home);

		home.findViewById(R.id.kaihu).performClick();
		popupButton(R.id.btn_ronghekuangdai).performClick();
		// The broadband-fusion choice is the denied one, so it only shows a toast and home stays
		// in front.
		assertEquals("对不起，您没有权限", ShadowToast.getTextOfLatestToast());
		assertEquals(home, run.follow(home));

		home.findViewById(R.id.kaihu).performClick();
		popupButton(R.id.btn_yiwangyewu).performClick();
		// The other choice in the same popup is not denied and still opens the account screen.
		assertEquals(KaihuWebActivity.class, run.follow(home).getClass());
	}

	// ---- the app's own way in ----

	/** Logs in from the launcher as a user does (password, SMS code, a new gesture drawn twice); the screen after it. */
	static Activity logIn(AppRun run, String operNo, String pwd) throws Exception {
		Activity login = run.launch();
		SignInSteps.type(login, R.id.et_yhm, operNo);
		SignInSteps.type(login, R.id.et_mm, pwd);
		login.findViewById(R.id.btn_ioc).performClick();
		run.follow(login);
		BackendState st = BackendServer.start().state();
		// The code is the one the backend recorded for the operator's stored mobile number.
		SignInSteps.type(login, R.id.et_ioc, st.smsCodes.get(st.operator(operNo).getString("mobile_no")));
		login.findViewById(R.id.btn_login).performClick();
		Activity lock = run.follow(login);
		// Drawing 0-1-2-5 twice sets a new gesture, after which the app goes on.
		SignInSteps.draw(lock, 0, 1, 2, 5);
		SignInSteps.draw(lock, 0, 1, 2, 5);
		// For ah10001 this is home; for ah10002 it is the screen with listView1 that subOperator
		// picks from.
		return run.follow(lock);
	}

	/** ah10002 logs in and picks its sub-operator in row `row`; the employee page it lands on. */
	static Activity subOperator(AppRun run, int row) throws Exception {
		Activity choose = logIn(run, "ah10002", "abc123");
		ListView list = (ListView) choose.findViewById(R.id.listView1);
		// Clicks the row through a view built by the list's own adapter, passing row as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity myinfo = run.follow(choose);
		assertEquals(MyinfoActivity.class, myinfo.getClass());
		return myinfo;
	}

	/** The sub-operator of row `row` goes on from the employee page to home. */
	static Activity subOperatorHome(AppRun run, int row) throws Exception {
		Activity myinfo = subOperator(run, row);
		// left_slip leads on from the employee page to home.
		myinfo.findViewById(R.id.left_slip).performClick();
		Activity home = run.follow(myinfo);
		assertEquals(HomeActivity.class, home.getClass());
		return home;
	}

	static String cache(String key) throws Exception {
		// AppCache hands the stored value back as a stream, turned into a String here.
		return StringUtils.inputStream2String(AppCache.get(RuntimeEnvironment.getApplication()).get(key));
	}

	static String page(Activity web) {
		// The last URL loaded into the kaihuweb WebView, read through Robolectric's shadow.
		return shadowOf((WebView) web.findViewById(R.id.kaihuweb)).getLastLoadedUrl();
	}

	private static View popupButton(int id) {
		// Tiles with several choices show them in a PopupWindow, taken here as the application's
		// latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}
}
