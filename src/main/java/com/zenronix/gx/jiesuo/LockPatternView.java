/*
 * Draws a 3x3 gesture pad and turns touches into an ordered list of cells. onTouchEvent hit-tests
 * each event against the dots, add appends a chosen cell and notifies the listener, and onDraw
 * paints the lines and dots. All three work from the shared pattern, chosen and inProgress state.
 * ACTION_DOWN always clears the previous pattern first, and ACTION_UP reports the pattern only if
 * a drag reached at least one dot. Listeners always receive copies of the list.
 */
package com.zenronix.gx.jiesuo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture pad. A touch starts a pattern on the first dot it reaches; moving adds each dot
 * passed over (a dot skipped between two chosen ones in a straight line is added too); lifting
 * reports the pattern, which stays drawn until clearPattern.
 */
public class LockPatternView extends View {

	/**
	 * Holds one dot's position; the constructor makes exactly one instance per grid slot, and hit
	 * and add only hand out those instances.
	 */
	public static class Cell {
		private final int row;
		private final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	/**
	 * Called from onTouchEvent: onPatternStart once per drag, onPatternCellAdded after every added
	 * dot (including filled-in middle dots), onPatternDetected on lift.
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Changes only colour: Wrong paints chosen dots and lines red, Correct blue; clearPattern
	 * resets it to Correct.
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * Indexed [row][column]; chosen mirrors which cells are in pattern, so a dot is never added
	 * twice and onDraw knows which dots to colour.
	 */
	private final Cell[][] cells = new Cell[3][3];
	private final boolean[][] chosen = new boolean[3][3];
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	/**
	 * True from the first dot of a drag until ACTION_UP; it decides whether the line to the finger
	 * is drawn and whether lifting reports anything.
	 */
	private boolean inProgress;
	private float touchX, touchY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				cells[r][c] = new Cell(r, c);
			}
		}
		paint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : chosen) {
			java.util.Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the view square using the smaller offered side, e.g. 1080x1500 becomes 1080x1080;
		// an UNSPECIFIED height carries no limit, so width alone is used then.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(size, size);
	}

	private float cellW() {
		return getWidth() / 3f;
	}

	private float cellH() {
		return getHeight() / 3f;
	}

	private float centerX(Cell cell) {
		return cellW() * cell.column + cellW() / 2;
	}

	private float centerY(Cell cell) {
		return cellH() * cell.row + cellH() / 2;
	}

	/** The dot under (x, y): within 0.35 of a cell's size from its centre. */
	private Cell hit(float x, float y) {
		// Truncating x / cellW picks the column, e.g. x=500 with cellW=360 gives c=1; small
		// negative values truncate to 0 but then fail the radius test below.
		int c = (int) (x / cellW()), r = (int) (y / cellH());
		if (r < 0 || r > 2 || c < 0 || c > 2) {
			return null;
		}
		Cell cell = cells[r][c];
		float dx = x - centerX(cell), dy = y - centerY(cell);
		// With 360px cells a touch must land within 126px of a dot's centre, so points between
		// dots hit nothing.
		float radius = Math.min(cellW(), cellH()) * 0.35f;
		return dx * dx + dy * dy <= radius * radius ? cell : null;
	}

	private void add(Cell cell) {
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// When both offsets are even (0 or ±2) the halfway cell lies on the straight line,
			// e.g. (0,0) to (2,2) passes (1,1), which is added first unless already chosen.
			if (dr % 2 == 0 && dc % 2 == 0) {
				Cell middle = cells[last.row + dr / 2][last.column + dc / 2];
				if (!chosen[middle.row][middle.column]) {
					chosen[middle.row][middle.column] = true;
					pattern.add(middle);
				}
			}
		}
		chosen[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout the width is 0 and every cell size would be 0, so the event is left
		// unconsumed.
		if (!isEnabled() || getWidth() == 0) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		Cell cell = hit(touchX, touchY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch wipes the old pattern and the Wrong mode, even when it lands between
			// dots.
			clearPattern();
			if (cell != null) {
				inProgress = true;
				if (listener != null) listener.onPatternStart();
				add(cell);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began off the dots starts the pattern at the first dot it reaches; dots
			// already chosen are crossed without being re-added.
			if (cell != null && !chosen[cell.row][cell.column]) {
				if (!inProgress) {
					inProgress = true;
					if (listener != null) listener.onPatternStart();
				}
				add(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (inProgress && !pattern.isEmpty()) {
				inProgress = false;
				if (listener != null) listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true for each action keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int on = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x1e, 0x88, 0xe5);
		float radius = Math.min(cellW(), cellH()) * 0.2f;
		paint.setColor(on);
		// Lines are drawn before the dots so the circles cover the line ends.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			// The line to the finger is drawn only while dragging; after lift the finished pattern
			// stays without it.
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				paint.setColor(chosen[r][c] ? on : Color.LTGRAY);
				canvas.drawCircle(centerX(cells[r][c]), centerY(cells[r][c]), radius, paint);
			}
		}
	}
}
