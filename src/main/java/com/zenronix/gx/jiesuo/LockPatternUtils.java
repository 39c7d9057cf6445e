package com.zenronix.gx.jiesuo;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenronix.gx.utils.StringUtils;

import java.util.List;

/**
 * Keeps the gesture password (as the MD5 of its dot numbers, 0-8 row by row) and checks a drawn
 * pattern against it.
 */
public class LockPatternUtils {

	private static final String KEY = "lock_pattern";
	private final SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		prefs.edit().putString(KEY, hash(pattern)).commit();
	}

	/** 1 when pattern is the saved one, 0 when it is not, -1 when none is saved. */
	public int checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = prefs.getString(KEY, null);
		if (saved == null) {
			return -1;
		}
		return saved.equals(hash(pattern)) ? 1 : 0;
	}

	private static String hash(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return StringUtils.getMD5(sb.toString().getBytes());
	}
}
