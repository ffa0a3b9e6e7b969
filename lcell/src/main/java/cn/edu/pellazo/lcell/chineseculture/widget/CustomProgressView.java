/*
 * Draws a circular progress ring: a finished arc in one color, then the rest of the circle in the
 * unfinished color, both inset by the thicker stroke width. Two flags choose what onDraw shows.
 * isWait shows a full ring with two filled rounded bars. isComplete shows those bars in the
 * finished color, rotated 45 degrees and scaled 1.5. Otherwise it draws the two arcs, plus a
 * filled triangle when isPausing. setProgress updates the flags and redraws, and setPausing or a
 * touch-down changes isPausing. When inflated from XML, colors, stroke widths, start angle and
 * initial progress come from the DLProgressView attributes, each falling back to a default.
 */
package cn.edu.pellazo.lcell.chineseculture.widget;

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

import cn.edu.pellazo.lcell.chineseculture.R;

public class CustomProgressView extends View  {
    private Paint mFinishedPaint;
    private Paint mUnfinishedPaint;
    private Paint mWaitPaint;
    private Paint mPausePaint;
    /**
     * Both rects are reset in every onDraw, so they follow the current view size.
     */
    private RectF mFinishedRectF = new RectF();
    private RectF mUnfinishedRectF = new RectF();

    /**
     * progress is measured in units of max. For example, 25 of 100 becomes a 90-degree finished
     * arc.
     */
    private float progress = 0;
    private int max = 100;

    private int minSize;
    private float defaultFinishedStrokeWidth;
    private float defaultUnfinishedStrokeWidth;
    private float mFinishedStrokeWidth;
    private float mUnfinishedStrokeWidth;
    private int mFinishedColor;
    private int mUnfinishedColor;
    private float mStartAngle;

    private int defaultFinishedColor = Color.parseColor("#009688");
    private int defaultUnfinishedColor = Color.parseColor("#adadad");
    private int defaultStartAngle = 0;
    /**
     * setProgress never sets both flags at once, and onDraw checks isWait before isComplete.
     */
    private boolean isWait = false;
    private boolean isComplete = false;
    private boolean isPausing;

    public CustomProgressView(Context context) {
        super(context);
        mFinishedStrokeWidth = dp2px(context.getResources(), 20);
        mUnfinishedStrokeWidth = dp2px(context.getResources(), 20);
        mFinishedColor = defaultFinishedColor;
        mUnfinishedColor = defaultUnfinishedColor;
        init(context);
    }

    /**
     * The defaults are computed before initByAttributes runs, because it falls back to them for
     * any attribute that is absent.
     */
    public CustomProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultFinishedStrokeWidth = dp2px(context.getResources(), 20);
        defaultUnfinishedStrokeWidth = dp2px(context.getResources(), 20);
        minSize = (int) dp2px(context.getResources(), 25);
        max=100;
        initByAttributes(context.obtainStyledAttributes(attrs, R.styleable.DLProgressView));
        init(context);
    }

    /**
     * Builds the paints from the current widths and colors, so it must run after those fields are
     * set.
     */
    private void init(Context context) {
        // isWait starts false, so a progress of 0 here does not enter the wait state.
        if (progress > 0) {
            isWait = false;
        }
        if (progress == max)
        {
            isComplete=true;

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

        mPausePaint=new Paint();
        mPausePaint.setStyle(Paint.Style.FILL);
        mPausePaint.setColor(mUnfinishedColor);
        mPausePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset example: a 200px view with 55px strokes gets bounds from 55 to 145, which keeps
        // the centered stroke inside the view.
        float radius=Math.max(mFinishedStrokeWidth, mUnfinishedStrokeWidth);
        mFinishedRectF.set(radius,
                radius,
                getWidth() - radius,
                getHeight() - radius);
        mUnfinishedRectF.set(radius,
                radius,
                getWidth() - radius,
                getHeight() - radius);
        if (isWait) {
            drawWait(canvas,radius);
        } else if(isComplete)
        {
            drawComplete(canvas,radius);
        }
        else {
            // drawComplete switches this paint to FILL, so stroke style is set again before
            // drawing the arc.
            mFinishedPaint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(mFinishedRectF, getStartAngle(), getFinishedAngle(), false, mFinishedPaint);
            // The unfinished arc begins where the finished one ends. For example, 90 degrees
            // finished leaves a 270-degree sweep.
            canvas.drawArc(mUnfinishedRectF, getStartAngle() + getFinishedAngle(), 360 - getFinishedAngle(), false, mUnfinishedPaint);
            if (isPausing) {
                drawStopIcon(canvas);
            }
        }
    }

    /**
     * Halves radius to get the bars' half-thickness and moves the origin to the view center before
     * rotating and scaling.
     */
    private void drawComplete(Canvas canvas, float radius) {
        radius /= 2;
        float strokeline = mUnfinishedPaint.getStrokeWidth();
        canvas.translate(getWidth() / 2, getHeight() / 2);

        RectF waitRectF1 = new RectF();
        waitRectF1.set(-(getWidth() - strokeline) / 4, -radius, radius, radius);
        RectF waitRecF2 = new RectF();
        waitRecF2.set(-radius, -(getHeight() - strokeline) / 3, radius, radius);

        canvas.rotate(45);
        canvas.scale(1.5f,1.5f);
        mFinishedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(waitRectF1, radius, radius, mFinishedPaint);
        canvas.drawRoundRect(waitRecF2, radius, radius, mFinishedPaint);
    }

    private void drawProgressIcon(Canvas canvas,float radius ) {

    }

    /**
     * Shifts right by height/16 in integer math, so a 100px-high view moves 6px. It then fills a
     * right-pointing triangle from one third of the width to its tip at two thirds, centered
     * vertically.
     */
    private void drawStopIcon(Canvas canvas) {
        canvas.translate(getHeight() / 16, 0);
        Path path = new Path();
        path.moveTo(getWidth() / 3, getHeight() / 3);
        path.lineTo(getWidth() / 3, getHeight() * 2 / 3);
        path.lineTo(getWidth() * 2 / 3, getHeight() / 2);
        path.close();
        canvas.drawPath(path, mPausePaint);
    }

    /**
     * Worked example: width 200, stroke 40 and radius 40 halved to 20 give a horizontal bar from x
     * -40 to 20 and y -20 to 20, centered on the view.
     */
    private void drawWait(Canvas canvas,float radius) {
        radius/=2;
        canvas.drawArc(mUnfinishedRectF, 0, 360, false, mUnfinishedPaint);

        float strokeline = mUnfinishedPaint.getStrokeWidth();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        RectF waitRectF1 = new RectF();
        waitRectF1.set(-(getWidth() - strokeline) / 4, -radius, radius, radius);
        canvas.drawRoundRect(waitRectF1, radius, radius, mWaitPaint);
        RectF waitRecF2 = new RectF();
        waitRecF2.set(-radius, -(getHeight() - strokeline) / 3, radius, radius);
        canvas.drawRoundRect(waitRecF2, radius, radius, mWaitPaint);


    }

    /**
     * The indices must match the attribute order in the DLProgressView styleable: 0 and 4 for
     * colors, 1 and 5 for widths, 3 for start angle, 6 for progress.
     */
    private void initByAttributes(TypedArray attributes) {
        mFinishedStrokeWidth = attributes.getDimension(1, defaultFinishedStrokeWidth);
        mUnfinishedStrokeWidth = attributes.getDimension(5, defaultUnfinishedStrokeWidth);
        mFinishedColor = attributes.getColor(0, defaultFinishedColor);
        mUnfinishedColor = attributes.getColor(4, defaultUnfinishedColor);
        mStartAngle = attributes.getInteger(3, defaultStartAngle);
        progress = attributes.getFloat(6, 0);

    }


    /**
     * Adds 0.5 so that a later int cast rounds. For example, 20dp at density 2 gives 40.5.
     */
    private float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    private float sp2px(Resources resources, float sp) {
        // scaledDensity also reflects the user's font-size setting.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public float getProgress(){
        return progress;
    }

    /**
     * A progress of 0 turns on the wait state. A value at or above max is clamped to max and marks
     * the view complete. Any other value clears both flags.
     */
    public void setProgress(float progress){
        this.progress=progress;
        isWait = false;
        isComplete = false;
        // This is an exact float comparison, so only a progress of exactly 0 enters the wait
        // state.
        if (this.progress == 0) {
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
     * Does not redraw or re-clamp progress, so call it before setProgress.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * max must be nonzero, or the angle becomes infinite or NaN. For example, 30 of 120 gives 90
     * degrees.
     */
    public float getFinishedAngle() {
        return getProgress() / (float) max * 360;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each press toggles the pause triangle, and the event still goes to View's default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isPausing = !isPausing;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    /**
     * isWait is also re-derived, so a progress of 0 or below shows the wait state, while
     * isComplete keeps its value.
     */
    public void setPausing(boolean pausing) {
        this.isPausing = pausing;
        if (progress > 0) {
            isWait = false;
        }else {
            isWait=true;
        }
        invalidate();
    }
}
