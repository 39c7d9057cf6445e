/*
 * Draws a seven-by-seven grid sized to the view: row 0 holds the weekday labels and rows 1 to 6
 * hold the days of the month kept in month, each day offset by the weekday of the 1st.
 * setCalendarData and the two arrow methods move month and redraw. onTouchEvent maps a tap back
 * through the same cell arithmetic that onDraw uses, so the two must change together. selected
 * marks the last tapped day and rangeStart the pending start of a range; both are matched by exact
 * Date equality against days cloned from month.
 */
package com.zenronix.gx.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A month grid: a row of weekday names (Sunday first), then up to six weeks. Tapping a day
 * reports it; with selectMore the first tap starts a range and the second reports start and end.
 */
public class CalendarView extends View {

	public interface OnItemClickListener1 {
		void OnItemClick(Date start, Date end, Date date);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Always the first day of the shown month at midnight; onDraw and onTouchEvent clone it
	 * instead of changing it.
	 */
	private final Calendar month = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean selectMore;
	private Date rangeStart;
	private Date selected;
	private OnItemClickListener1 listener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
		rangeStart = null;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	/** Shows the month that holds date. */
	public void setCalendarData(Date date) {
		month.setTime(date);
		// Normalizing to day 1 at 00:00:00.000 makes each day cloned from month match, as a Date,
		// the one stored on a tap, which the highlight check relies on.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	/** The shown month as "yyyy-MM". */
	public String getYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM").format(month.getTime());
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener1(OnItemClickListener1 listener) {
		this.listener = listener;
	}

	private int firstColumn() {
		// Column of day 1: DAY_OF_WEEK runs from 1 (Sunday) to 7, so a month that starts on a
		// Wednesday (4) gives column 3.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height resolves to the width unless the parent forces another size, which gives
		// square cells by default.
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Seven rows of equal height, one header plus six weeks, are enough for any month: day 31
		// with day 1 in column 6 lands at index 36, which is row 6.
		float cw = getWidth() / 7f, ch = getHeight() / 7f;
		paint.setTextSize(ch / 2.5f);
		for (int i = 0; i < 7; i++) {
			paint.setColor(Color.GRAY);
			canvas.drawText(WEEK[i], cw * i + cw / 2, ch * 0.65f, paint);
		}
		Calendar day = (Calendar) month.clone();
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			int index = firstColumn() + d - 1;
			// Example: with column offset 3, day 10 gives index 12, which is column 5 (12 % 7) and
			// row 2 (12 / 7 + 1).
			float cx = cw * (index % 7) + cw / 2, cy = ch * (index / 7 + 1);
			// Date.equals returns false for null, so no day is highlighted before the first tap.
			boolean on = day.getTime().equals(selected) || day.getTime().equals(rangeStart);
			if (on) {
				paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
				canvas.drawCircle(cx, cy + ch / 2, Math.min(cw, ch) / 2.2f, paint);
			}
			paint.setColor(on ? Color.WHITE : Color.BLACK);
			canvas.drawText(String.valueOf(d), cx, cy + ch * 0.65f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN must be consumed, or the view never receives the matching ACTION_UP.
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		int col = (int) (event.getX() / (getWidth() / 7f));
		int row = (int) (event.getY() / (getHeight() / 7f));
		// Inverse of the placement in onDraw: with offset 3, a tap at row 2, column 5 gives 7 + 5
		// - 3 + 1 = 10.
		int d = (row - 1) * 7 + col - firstColumn() + 1;
		// Taps on the weekday row, on blank cells before day 1 or on cells after the last day are
		// ignored; col > 6 covers a touch exactly on the right edge, where x / cellWidth gives 7.
		if (row < 1 || col > 6 || d < 1 || d > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, d);
		Date date = day.getTime();
		// Set in both modes, so the first tap of a range is already highlighted before the second
		// tap.
		selected = date;
		invalidate();
		if (!selectMore) {
			if (listener != null) listener.OnItemClick(date, date, date);
		} else if (rangeStart == null) {
			rangeStart = date;
		} else {
			// Ordered by time: tapping the 20th and then the 5th reports start 5th and end 20th;
			// tapping the same day twice reports that day as both start and end, since before() is
			// false.
			Date start = rangeStart.before(date) ? rangeStart : date;
			Date end = rangeStart.before(date) ? date : rangeStart;
			// Cleared before the listener is called, so a third tap starts a new range.
			rangeStart = null;
			if (listener != null) listener.OnItemClick(start, end, date);
		}
		return true;
	}
}
