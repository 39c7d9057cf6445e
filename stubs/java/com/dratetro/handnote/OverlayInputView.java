// Stand-in for com.dratetro.handnote.OverlayInputView (the signing vendor's handwriting pad): records
// the pen strokes touched on it, draws them, and returns them as a bitmap of the pad's size.
package com.dratetro.handnote;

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
 * Keeps each pen stroke as a list of touch points, draws them as Paths on screen, and stamps round
 * dots along them into the pixels that saveBitmap returns.
 */
public class OverlayInputView extends View {

    private final List<List<float[]>> strokes = new ArrayList<List<float[]>>();
    private List<float[]> stroke;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float penWidth = 8f;

    public OverlayInputView(Context context) {
        this(context, null);
    }

    public OverlayInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(penWidth);
    }

    /** Pen width range in pixels; strokes are drawn at the larger width. */
    public void setPenSize(float min, float max) {
        penWidth = Math.max(min, max);
        paint.setStrokeWidth(penWidth);
    }

    /** Ends the current stroke: the next touch starts a new one. */
    public void initCoordinate() {
        stroke = null;
    }

    public void clearPath() {
        strokes.clear();
        stroke = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new ArrayList<float[]>();
                strokes.add(stroke);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (stroke != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        stroke.add(new float[] { event.getHistoricalX(i), event.getHistoricalY(i) });
                    }
                    stroke.add(new float[] { event.getX(), event.getY() });
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    stroke = null;
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (List<float[]> s : strokes) {
            Path path = new Path();
            path.moveTo(s.get(0)[0], s.get(0)[1]);
            for (float[] p : s) {
                path.lineTo(p[0], p[1]);
            }
            canvas.drawPath(path, paint);
        }
    }

    /** The strokes in black on a transparent bitmap the size of the pad (at least 1x1); never null. */
    public Bitmap saveBitmap() {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        int[] pixels = new int[w * h];
        int r = Math.max(1, Math.round(penWidth / 2));
        for (List<float[]> s : strokes) {
            float[] prev = s.get(0);
            for (float[] p : s) {
                float dx = p[0] - prev[0];
                float dy = p[1] - prev[1];
                int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy)));
                for (int i = 0; i <= steps; i++) {
                    dot(pixels, w, h, Math.round(prev[0] + dx * i / steps), Math.round(prev[1] + dy * i / steps), r);
                }
                prev = p;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void dot(int[] pixels, int w, int h, int cx, int cy, int r) {
        for (int y = Math.max(0, cy - r); y <= Math.min(h - 1, cy + r); y++) {
            for (int x = Math.max(0, cx - r); x <= Math.min(w - 1, cx + r); x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
                    pixels[y * w + x] = Color.BLACK;
                }
            }
        }
    }
}
