/*
 * Draws a circular progress indicator: a ring split into a finished arc and an unfinished arc
 * swept clockwise from a start angle. Widths, colours, start angle and initial progress come from
 * XML attributes or defaults, and init builds the paints from them afterwards. setProgress and
 * taps set the wait, complete and pausing flags, from which onDraw picks a wait icon, a complete
 * icon, or the two arcs with an optional pause triangle.
 */
package xyz.ixdalio.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义进度条
 */

public class DLProgressView extends View {
    /**
     * Each paint is built once in init from the width and colour fields; the wait and pause paints
     * fill with the unfinished colour.
     */
    private Paint mFinishedPaint;
    private Paint mUnfinishedPaint;
    private Paint mWaitPaint;
    private Paint mPausePaint;

    /**
     * Reused on every draw; both are reset to the same inset bounds in onDraw.
     */
    private RectF mFinishedRectF = new RectF();
    private RectF mUnfinishedRectF = new RectF();

    // 进度
    private float progress = 0;

    private int mFinishedColor;

    private int mUnfinishedColor;


    // 默认当前进度颜色
    private int defaultFinishedColor = Color.parseColor("#009688");


    // 默认下载前进度颜色。
    private int defaultUnfinishedColor = Color.parseColor("#adadad");
    private float mFinishedStrokeWidth;
    private float mUnfinishedStrokeWidth;
    private float defaultFinishedStrokeWidth;
    private float defaultUnfinishedStrokeWidth;
    private int defaultStartAngle = 0;
    private float mStartAngle;
    /**
     * onDraw checks these in order: isWait wins over isComplete, and isPausing only matters when
     * neither is set.
     */
    private boolean isWait = false;
    private boolean isPausing = false;
    private boolean isComplete = false;

    // 进度最大刻度。
    private int max = 100;
    private int minSize;

    /**
     * With this constructor the widths and colours take the default values.
     */
    public DLProgressView(Context context) {
        super(context);
        defaultFinishedStrokeWidth  = dp2px(context.getResources(), 20.0f);
        defaultUnfinishedStrokeWidth = dp2px(context.getResources(), 20.0f);
        minSize = (int) dp2px(context.getResources(), 25.0f);
        mFinishedStrokeWidth = defaultFinishedStrokeWidth;
        mUnfinishedStrokeWidth = defaultUnfinishedStrokeWidth;
        mFinishedColor = defaultFinishedColor;
        mUnfinishedColor = defaultUnfinishedColor;
        mStartAngle = defaultStartAngle;
        init(context);
    }

    public DLProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The defaults are computed before initByAttributes because it uses them as fallbacks for
        // missing attributes.
        defaultFinishedStrokeWidth  = dp2px(context.getResources(), 20.0f);
        defaultUnfinishedStrokeWidth = dp2px(context.getResources(), 20.0f);
        minSize = (int) dp2px(context.getResources(), 25.0f);
        max = 100;
        initByAttributes(context.obtainStyledAttributes(attrs, R.styleable.DLProgressView));

        init(context);
    }

    private void init(Context context) {
        // A progress attribute equal to max starts the view complete; a zero attribute does not
        // set isWait, so the empty ring shows until setProgress(0).
        if (progress > 0) {
            isWait = false;
        }

        if (progress == max) {
            isComplete = true;
        }

        mFinishedPaint = new Paint();

        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeWidth(mFinishedStrokeWidth);
        mFinishedPaint.setColor(mFinishedColor);
        mFinishedPaint.setAntiAlias(true);

        mUnfinishedPaint = new Paint();
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeWidth(mUnfinishedStrokeWidth);
        mUnfinishedPaint.setColor(mUnfinishedColor);
        mUnfinishedPaint.setAntiAlias(true);

        mWaitPaint = new Paint();
        mWaitPaint.setStyle(Paint.Style.FILL);
        mWaitPaint.setColor(mUnfinishedColor);
        mWaitPaint.setAntiAlias(true);

        mPausePaint = new Paint();
        mPausePaint.setStyle(Paint.Style.FILL);
        mPausePaint.setColor(mUnfinishedColor);
        mPausePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Arcs are inset by the wider stroke on every side; a stroke is centred on the arc, so a
        // 200px view with 40px strokes gets a 120px circle and 20px margin.
        float maxWidth = Math.max(mFinishedStrokeWidth, mUnfinishedStrokeWidth);

        mFinishedRectF.set(maxWidth, maxWidth, getWidth() - maxWidth,
                getHeight() - maxWidth);
        mUnfinishedRectF.set(maxWidth, maxWidth, getWidth() - maxWidth,
                getHeight() - maxWidth);

        if (isWait) {
            drawWait(canvas, maxWidth);
        } else if (isComplete) {
            drawComplete(canvas, maxWidth);
        } else {
            // 绘制完成部分
            mFinishedPaint.setStyle(Paint.Style.STROKE);
            // drawComplete switches mFinishedPaint to FILL, so the style is set back to STROKE
            // above; without it, a later progress draw would fill the arc instead of stroking it.
            canvas.drawArc(mFinishedRectF, getStartAngle(), getFinishedAngle(),
                    false, mFinishedPaint);

            // 绘制未完成部分
            canvas.drawArc(mUnfinishedRectF, getStartAngle()
                            + getFinishedAngle(), 360 - getFinishedAngle(), false,
                    mUnfinishedPaint);

            // The pause triangle is drawn only in this progress branch, never over the wait or
            // complete icons.
            if (isPausing) {
                // 绘制中间停止图标
                drawStopIcon(canvas);
            }
        }
    }


    private void drawProgressIcon(Canvas canvas, float max) {
    }

    private void drawStopIcon(Canvas canvas) {
        // Shifts the triangle right by height / 16 in integer pixels, e.g. 6px for a 96px view;
        // the triangle spans the middle third of the view with its tip at mid-height.
        canvas.translate(getHeight() / 8 / 2, 0);
        // 绘制三角形
        Path path = new Path();
        path.moveTo(getWidth() / 3, getHeight() / 3);
        path.lineTo(getWidth() / 3, getHeight() * 2 / 3);
        path.lineTo(getWidth() * 2 / 3, getHeight() / 2);
        path.close();//封闭
        canvas.drawPath(path, mPausePaint);
    }

    private void drawComplete(Canvas canvas, float maxWidth) {
        // Draws two rounded bars meeting at the view centre, one reaching left by (width - stroke)
        // / 4 and one up by (height - stroke) / 3, turned 45 degrees and enlarged 1.5 times.
        float distance = maxWidth / 2;
        float size = mUnfinishedPaint.getStrokeWidth();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        RectF rectF = new RectF();
        rectF.set(-(getWidth() - size) / 4, -distance, distance, distance);
        RectF rectF2 = new RectF();
        rectF2.set(-distance, -(getHeight() - size) / 3, distance, distance);
        canvas.rotate(45);
        canvas.scale(1.5f, 1.5f);
        mFinishedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, distance, distance, mFinishedPaint);
        canvas.drawRoundRect(rectF2, distance, distance, mFinishedPaint);
    }

    private void drawWait(Canvas canvas, float maxWidth) {
        // Draws the full unfinished ring, then the same two rounded bars as drawComplete,
        // unrotated and unscaled, in the wait paint.
        float distance = maxWidth / 2;
        canvas.drawArc(mUnfinishedRectF, 0, 360, false, mUnfinishedPaint);
        float size = mUnfinishedPaint.getStrokeWidth();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        RectF rectF = new RectF();
        rectF.set(-(getWidth() - size) / 4, -distance, distance, distance);
        canvas.drawRoundRect(rectF, distance, distance, mWaitPaint);
        RectF rectF2 = new RectF();
        rectF2.set(-distance, -(getHeight() - size) / 3, distance, distance);
        canvas.drawRoundRect(rectF2, distance, distance, mWaitPaint);
    }

    private void initByAttributes(TypedArray attributes) {
        // Absent attributes fall back to defaults; the start angle is read as an integer, so
        // fractional degrees cannot come from XML.
        mFinishedStrokeWidth = attributes.getDimension(
                R.styleable.DLProgressView_dpv_finished_stroke_width,
                defaultFinishedStrokeWidth);
        mUnfinishedStrokeWidth = attributes.getDimension(
                R.styleable.DLProgressView_dpv_unfinished_stroke_width,
                defaultUnfinishedStrokeWidth);
        mFinishedColor = attributes.getColor(
                R.styleable.DLProgressView_dpv_finished_color,
                defaultFinishedColor);
        mUnfinishedColor = attributes.getColor(
                R.styleable.DLProgressView_dpv_unfinished_color,
                defaultUnfinishedColor);
        mStartAngle = attributes.getInteger(
                R.styleable.DLProgressView_dpv_start_angle, defaultStartAngle);
        progress = attributes.getFloat(R.styleable.DLProgressView_progress, 0f);
    }


    private float dp2px(Resources resources, float dp) {
        // The added 0.5 makes the int cast in the constructors round to nearest: 25dp at density
        // 1.5 gives 37.5 + 0.5 = 38.
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    private float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * While paused, updates are dropped, so progress freezes until the view is tapped again. Zero
     * shows the wait icon, and a value at or above max is capped to max and shows the complete
     * icon. A value below max clears the complete flag.
     */
    public void setProgress(float percentage) {
        if (isPausing) {
            return;
        }
        this.progress = percentage;
        isWait = false;
        isComplete = false;
        if (percentage == 0) {
            isWait = true;
        } else if (this.progress >= getMax()) {
            this.progress = getMax();
            isComplete = true;
        }
        invalidate();
    }



    public int getMax() {
        return max;
    }

    /**
     * Only stores the value: the arcs use it on the next draw, but isComplete is rechecked only on
     * the next setProgress call.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Converts progress to a sweep in degrees: progress 25 with max 100 gives 90, so the finished
     * arc covers 90 degrees and the unfinished one the remaining 270. A max of 0 gives an infinite
     * or NaN sweep.
     */
    public float getFinishedAngle() {
        return getProgress() / (float) max * 360f;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each press down toggles pausing and redraws; other actions fall through to View's
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPausing = !isPausing;
                invalidate();
        }
        return super.onTouchEvent(event);
    }
}
