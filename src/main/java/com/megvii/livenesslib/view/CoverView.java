/*
 * Draws an overlay for a circular camera preview: a solid fill with a round hole, a thin border
 * and a ring around the hole, and a tip line below it. Each onDraw runs computeArgs first, and
 * most geometry fields there are set only while still 0, so the layout is fixed by the first draw
 * that sees a nonzero size. The fill with its hole is drawn into a bitmap a third of the view's
 * size and stretched back over the view. setMode chooses the gradient ring's stroke width, setTips
 * sets the text, and getImageY gives a y position below the text.
 */
package com.megvii.livenesslib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.livenesslib.R;
import com.megvii.livenesslib.util.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形预览区域的特殊View
 */
public class CoverView extends View {
    /**
     * Stroke width in pixels of the thin grey circle drawn exactly at the preview radius.
     */
    private int mBorderWid_out = 1;// 默认最外圈边框宽度
    /**
     * computeArgs overwrites this with 6dp on every draw, so a value set from outside does not
     * survive a draw.
     */
    public int mBorderWid_progress = 20;// 默认提示环宽度
    private int[] mColor = {255, 255, 255, 255};// 默认背景颜色,ARGB四个参数的数值都在[0~255]之间选取.
    private int[] colorArr = new int[]{Color.parseColor("#FF5304"), Color.parseColor("#FF8F41")};
    private String tips = "";
    private int mViewWidth = 0;// 用来记录整体View的width
    private int mViewHeight = 0;// 用来记录整体View的height
    private float mPreviewCircleDiameter = 0;//直径
    private float mPreviewCircleadius = 0;//半径
    public static final int MODE_LOOKMIRROR = 0;//照镜子模式
    public static final int MODE_ACTION = 1;//动作模式
    /**
     * Divisor for the offscreen mask: a 1080x1920 view gives a 360x640 bitmap, and the circle's
     * centre and radius are divided by 3 as well, so the hole lines up once the bitmap is scaled
     * back up.
     */
    private float reduceRatio = 3;//缩小倍数
    private Paint mRectPaint
            , mCirclePaint
            , mPaintCirle
            , mPaintCircle1, textPaint;// Paint是暂存颜色和描述信息的工具对象.
    private PorterDuffXfermode duffXmode;// 除了DST形状和SRC交叉区域,其他全部显示(均为SRC形状颜色).
    private Canvas mCanvas;// 局部画布,主要画矩形和圆(用于裁剪相交区域)
    private Bitmap mCircleBmp;// 纯色背景,抠掉中间一块的位图.
    private Context mContext;
    private List<Integer> colorList;
    private RectF disRectF;
    private Rect srcRect;
    private RectF progressTargetRectF, bgTargetRectF, textTargetRectF;
    private float pointX = 0, pointY = 0;//圆心
    /**
     * computeArgs resets this to the 6dp ring width on every draw; it is the gap between the
     * preview circle and the mid_cicle rectangle.
     */
    private float interval = mBorderWid_progress;//间隔
    private float progress_rectf_Diameter = 0;//提示环直径
    private float progress_rectf_left = 0, progress_rectf_top = 0, progress_rectf_right = 0, progress_rectf_bottom = 0;//提示环矩形四周坐标
    private float text_background_rectf_left = 0, text_background_rectf_top = 0, text_background_rectf_right = 0, text_background_rectf_bottom = 0;//取景框限制区域四周坐标
    private float text_rectf_left = 0, text_rectf_top = 0, text_rectf_right = 0, text_rectf_bottom = 0;//限制文字区域四周坐标
    private float mid_cicle_rectf_left = 0, mid_cicle_rectf_top = 0, mid_cicle_rectf_right = 0, mid_cicle_rectf_bottom = 0;//取景框环区域四周坐标
    /**
     * With a view width of 1080 this gives a preview diameter of 810 and a radius of 405.
     */
    private float mPreviewCircleDiameterRadio = 0.75f;//整体控件大小和预览框大小的比例
    /**
     * The value -1 matches neither mode constant, so no gradient ring is drawn until setMode is
     * called.
     */
    private int mode = -1;
    /**
     * The y position 10dp below the tip text box, recomputed on every draw and returned by
     * getImageY.
     */
    private float mImageY;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The styled attributes are obtained and recycled without any value being read.
        context.obtainStyledAttributes(attrs, R.styleable.CoverView).recycle();
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        colorList = new ArrayList<>();
        disRectF = new RectF();
        srcRect = new Rect();
        progressTargetRectF = new RectF();
        bgTargetRectF = new RectF();
        textTargetRectF = new RectF();
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mPaintCirle = new Paint();
        mPaintCirle.setAntiAlias(true);
        mPaintCircle1 = new Paint();
        mPaintCircle1.setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Screen.initialize(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制阴影遮罩
        computeArgs();
        setPaintShader();
        drawRectAndEmpCicle(canvas);
        drawRing(canvas);
        drawText(canvas);
    }

    /**
     * Trace for a 1080x1920 view: diameter 810, radius 405, centre (540, 710.4), ring rectangle
     * (135, 305.4, 945, 1115.4). A field whose computed value is exactly 0 is recomputed on each
     * draw.
     */
    private void computeArgs() {
        mBorderWid_progress = Screen.dip2px(mContext, 6);
        interval = mBorderWid_progress;
        if (mViewWidth == 0)
            mViewWidth = getWidth();
        if (mViewHeight == 0)
            mViewHeight = getHeight();
        if (mPreviewCircleDiameter == 0) {
            mPreviewCircleDiameter = mPreviewCircleDiameterRadio * mViewWidth;
            mPreviewCircleadius = mPreviewCircleDiameter / 2;
        }
        // The division is integer division before the cast, so an odd width such as 1081 gives
        // 540.
        if (pointX == 0)
            pointX = (float) (mViewWidth / 2);
        if (pointY == 0)
            pointY = 0.37f * mViewHeight;
        if (progress_rectf_Diameter == 0)
            progress_rectf_Diameter = mPreviewCircleDiameter;
        if (progress_rectf_left == 0) {
            progress_rectf_left = (mViewWidth - progress_rectf_Diameter) / 2;
            progress_rectf_top = pointY - mPreviewCircleadius;
            progress_rectf_right = progress_rectf_left + progress_rectf_Diameter;
            progress_rectf_bottom = progress_rectf_top + progress_rectf_Diameter;
        }
        if (text_background_rectf_left == 0) {
            text_background_rectf_left = (mViewWidth - mPreviewCircleDiameter) / 2;
            text_background_rectf_top = pointY - mPreviewCircleadius;
            text_background_rectf_right = text_background_rectf_left + mPreviewCircleDiameter;
            text_background_rectf_bottom = text_background_rectf_top + mPreviewCircleDiameter;
        }
        if (text_rectf_top == 0) {
            // Only text_rectf_left and text_rectf_right keep their chord-based values. x is about
            // 1.118 times the radius, so with a radius of 405 the box spans 87.2 to 992.8, wider
            // than the circle.
            double s = mPreviewCircleadius * 0.5f;//计算文字显示区域需要多大.
            double x = Math.sqrt(s * s + mPreviewCircleadius * mPreviewCircleadius);
            double y = mPreviewCircleadius - s;
            text_rectf_top = pointY - mPreviewCircleadius;
            text_rectf_bottom = (float) (text_rectf_top + y);
            text_rectf_left = (float) (pointX - x);
            text_rectf_right = (float) (pointX + x);
            //文字区域放在预览圆下方
            text_rectf_top=pointY+mPreviewCircleadius+Screen.dip2px(mContext,16);
            text_rectf_bottom=text_rectf_top+Screen.dip2px(mContext, 28);
        }
        if (mid_cicle_rectf_left == 0) {
            mid_cicle_rectf_left = pointX - mPreviewCircleadius - interval;
            mid_cicle_rectf_top = pointY - mPreviewCircleadius - interval;
            mid_cicle_rectf_right = pointX + mPreviewCircleadius + interval;
            mid_cicle_rectf_bottom = pointY + mPreviewCircleadius + interval;
        }
        mImageY = text_rectf_bottom + Screen.dip2px(mContext, 10);
    }


    /**
     * 将画笔的各属性都设置好
     */
    private void setPaintShader() {
        mRectPaint.setARGB(mColor[0], mColor[1], mColor[2], mColor[3]);
    }


    /**
     * 绘制预览区域的圆和背景去掉圆.
     */
    private void drawRectAndEmpCicle(Canvas canvas) {
        // The bitmap and its canvas are created once, sized from the first nonzero dimensions,
        // which never change afterwards.
        if (mCircleBmp == null)
            mCircleBmp = Bitmap.createBitmap((int) (mViewWidth/reduceRatio),
                    (int) (mViewHeight/reduceRatio), Bitmap.Config.ARGB_8888);
        if (mCanvas == null)
            mCanvas = new Canvas(mCircleBmp);
        // 按照rect区域画满背景.
        srcRect.set(0, 0, (int) (mViewWidth/reduceRatio), (int) (mViewHeight/reduceRatio));
        // Refilling the whole small bitmap each draw also covers the hole cut on the previous draw
        // before it is cut again.
        mCanvas.drawRect(srcRect, mRectPaint);
        // set the XferMode
        if (duffXmode == null)
            duffXmode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        mCirclePaint.setXfermode(duffXmode);
        // 在矩形中间抠掉一个圆形区域
        mCanvas.drawCircle(pointX/reduceRatio, pointY/reduceRatio, mPreviewCircleadius/reduceRatio, mCirclePaint);
        // reset PorterDuffXfermode = null
        mCirclePaint.setXfermode(null);
        // 将画布变为背景
        disRectF.set(0, 0, (int) mViewWidth, (int) mViewHeight);
        // Stretches the 1/3-size bitmap over the full view, scaling it up by reduceRatio.
        canvas.drawBitmap(mCircleBmp, srcRect, disRectF, mRectPaint);
    }

    /**
     * 绘制圆环
     */
    private void drawRing(Canvas canvas) {
        // Draws a 1px grey circle at the preview edge, then a 6dp light track around the ring
        // rectangle, which has the same size as the preview circle, so the stroke straddles the
        // edge.
        mPaintCirle.setColor(Color.rgb(221, 221, 221));//ddd
        mPaintCirle.setStyle(Paint.Style.STROKE);
        mPaintCirle.setStrokeWidth(mBorderWid_out);
        canvas.drawCircle(pointX, pointY, mPreviewCircleadius, mPaintCirle);
        mPaintCirle.setColor(Color.parseColor("#FFEAF2F6"));
        mPaintCirle.setStyle(Paint.Style.STROKE);
        mPaintCirle.setStrokeWidth(mBorderWid_progress);
        progressTargetRectF.set(progress_rectf_left, progress_rectf_top, progress_rectf_right, progress_rectf_bottom);
        // Android measures angles clockwise from 3 o'clock, so 90 starts at the bottom and a 360
        // sweep closes the ring.
        canvas.drawArc(progressTargetRectF, 90, 360, false, mPaintCirle);
        // Both modes sweep the full 360 degrees; they differ only in stroke width, 4dp for
        // MODE_LOOKMIRROR and 2dp for MODE_ACTION.
        if (mode == MODE_LOOKMIRROR){
            showProgressAngle(canvas, 360, true);
        }else if (mode ==MODE_ACTION ){
            showProgressAngle(canvas, 360, false);
        }
    }

    /**
     * 绘制进度条角度
     */
    private void showProgressAngle(Canvas canvas, float angle, boolean isLookMirror) {
        if (isLookMirror) {
            mPaintCircle1.setStrokeWidth(Screen.dip2px(mContext, 4));
        } else {
            mPaintCircle1.setStrokeWidth(Screen.dip2px(mContext, 2));
        }
        // A new gradient is built on every call; with null positions the two colours are spread
        // evenly around the circle's centre.
        SweepGradient sweepGradient = new SweepGradient(pointX, pointY, colorArr, null);
        mPaintCircle1.setShader(sweepGradient);
        mPaintCircle1.setStyle(Paint.Style.STROKE);
        mPaintCircle1.setStrokeCap(Paint.Cap.ROUND);// 画笔笔触类型
        progressTargetRectF.set(progress_rectf_left, progress_rectf_top, progress_rectf_right, progress_rectf_bottom);
        canvas.drawArc(progressTargetRectF, 90, angle, false, mPaintCircle1);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // invalidate schedules onDraw, which redraws the ring for the new mode.
        invalidate();
    }

    private void drawText(Canvas canvas) {
        // A rectangle with alpha 0 leaves no visible mark; it only outlines the text box.
        textPaint.setARGB(0, 0, 0, 0);//透明底色
        textTargetRectF.set(text_rectf_left, text_rectf_top, text_rectf_right, text_rectf_bottom);
        canvas.drawRect(textTargetRectF, textPaint);
        textPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.detect_tips_text_size));
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically in the box: the box's midpoint minus half of
        // (fontMetrics.top + fontMetrics.bottom), where top is negative above the baseline.
        float baseline = (textTargetRectF.bottom + textTargetRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, x is the box's centre, so the tip is also centred horizontally.
        canvas.drawText(tips, textTargetRectF.centerX(), baseline, textPaint);
    }
    public void setTips(String tip){
        tips = tip;
        invalidate();
    }

    public float getImageY() {
        return mImageY;
    }
}
