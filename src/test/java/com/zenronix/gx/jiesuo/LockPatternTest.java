/*
 * Lays a LockPatternView out at 300 by 300, so each of its 3 by 3 dots has its centre at 50 + 100
 * × column and 50 + 100 × row. draw sends a finger down, moves and up through the chosen dots and
 * returns what onPatternDetected reported. LockPatternUtils then saves one pattern and checks
 * later ones. A check gives -1 before anything is saved in the test, 1 for a match and 0
 * otherwise. The dot order counts, and a dot passed over on a straight line is added to the
 * pattern.
 */
package com.zenronix.gx.jiesuo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The gesture lock as ShoushiMimaActivity uses it: draw, save the first pattern, check later ones. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

	private Activity activity;
	private LockPatternView view;
	private List<LockPatternView.Cell> detected;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new LockPatternView(activity, null);
		// The coordinates in draw rely on this size: each cell is 100 pixels square.
		view.layout(0, 0, 300, 300);
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				detected = pattern;
			}
		});
	}

	/** Drags a finger through the centres of the given dots (0-8, row by row) and lifts it. */
	private List<LockPatternView.Cell> draw(int... dots) {
		// Cleared so that a gesture that reports no pattern returns null instead of the previous
		// one.
		detected = null;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// The dot index is turned into a grid position: dot 5 is column 5 % 3 = 2 and row 5 /
			// 3 = 1, so the touch lands at (250, 150).
			view.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (dots[i] % 3), 50 + 100 * (dots[i] / 3), 0));
		}
		int last = dots[dots.length - 1];
		// Lifting the finger at the last dot ends the gesture, and that is when onPatternDetected
		// is called.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
		return detected;
	}

	@Test
	public void savedPatternMatchesOnlyItself() {
		LockPatternUtils utils = new LockPatternUtils(activity);
		assertEquals(-1, utils.checkPattern(draw(0, 4, 8)));
		utils.saveLockPattern(draw(0, 4, 8, 5));
		view.clearPattern();
		// A new LockPatternUtils on the same activity still matches, so the saved pattern is not
		// held only in the object that saved it.
		assertEquals(1, new LockPatternUtils(activity).checkPattern(draw(0, 4, 8, 5)));
		assertEquals(0, utils.checkPattern(draw(0, 4, 8)));
		// The same four dots in reverse order give 0, because the order is part of the pattern.
		assertEquals(0, utils.checkPattern(draw(5, 8, 4, 0)));
	}

	@Test
	public void dotPassedOverInALineIsPartOfThePattern() {
		List<LockPatternView.Cell> pattern = draw(0, 2);
		// A straight line from dot 0 to dot 2 crosses dot 1, so three cells are reported and the
		// middle one is in column 1.
		assertEquals(3, pattern.size());
		assertEquals(1, pattern.get(1).getColumn());
		LockPatternUtils utils = new LockPatternUtils(activity);
		utils.saveLockPattern(pattern);
		// Drawing 0, 1, 2 one by one matches the pattern saved from the 0 to 2 line.
		assertEquals(1, utils.checkPattern(draw(0, 1, 2)));
	}
}
