package com.zenronix.gx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A signature pad. Each stroke is kept as a list of "x,y" point strings in view coordinates;
 * savaSignData returns a copy, so clear() afterwards leaves the copy intact.
 */
public class DrawBoard extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Bitmap bitmap;
	private Canvas canvas;
	private List<List<String>> strokes = new ArrayList<List<String>>();
	private List<String> stroke;

	public DrawBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			newCanvas(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, null);
		}
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			stroke = new ArrayList<String>();
			strokes.add(stroke);
			stroke.add(x + "," + y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (stroke != null) {
				path.lineTo(x, y);
				stroke.add(x + "," + y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (stroke != null) {
				path.lineTo(x, y);
				if (canvas != null) {
					canvas.drawPath(path, paint);
				}
				path.reset();
				stroke = null;
			}
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** Wipes the drawing and the stroke data. */
	public void clear() {
		path.reset();
		if (bitmap != null) {
			newCanvas(bitmap.getWidth(), bitmap.getHeight());
		}
		clearSignDate();
		invalidate();
	}

	/** Forgets the stroke data, keeping the drawing. */
	public void clearSignDate() {
		strokes = new ArrayList<List<String>>();
		stroke = null;
	}

	public List<List<String>> savaSignData() {
		return new ArrayList<List<String>>(strokes);
	}

	/** The drawing on a white ground, the size of the board. */
	public Bitmap saveSignature() {
		if (bitmap == null) {
			newCanvas(Math.max(getWidth(), 1), Math.max(getHeight(), 1));
		}
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	private void newCanvas(int w, int h) {
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
	}
}
