/*
 * Draws a circular progress indicator in one of three pictures, chosen in onDraw by flags that
 * setProgress sets. Zero progress sets isWait, shown as a full ring with two rounded bars meeting
 * at the center; progress at or above max is clamped and sets isComplete, shown as those bars
 * rotated 45 degrees, enlarged and filled in the finished color. Any other value draws a finished
 * and an unfinished arc, plus a triangle while isPausing, which a tap or setPausing changes.
 * Colors, widths, start angle and initial progress come from layout attributes when inflated.
 */
package cn.edu.pellazo.gx.chineseculture.widget;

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

import cn.edu.pellazo.gx.chineseculture.R;

public class CustomProgressView extends View{


    private float mFinishedStrokeWidth;
    private float mUnfinishedStrokeWidth;
    private int mFinishedColor;
    private int mUnfinishedColor;
    private Paint mFinishedPaint;
    private Paint mUnfinishedPaint;
    private Paint mWaitPaint;
    private Paint mPausePaint;
    /**
     * In degrees; Canvas arcs start at the three o'clock position and sweep clockwise.
     */
    private float mStartAngle;

    private RectF mFinishedRectF = new RectF();
    private RectF mUnfinishedRectF = new RectF();

    private float progress = 0;
    private int max = 100;

    private int defaultFinishedColor = Color.parseColor("#009688");
    private int defaultUnfinishedColor = Color.parseColor("#adadad");

    private int defaultStartAngle = 0;

    private float defaultFinishedStrokeWidth;
    private float defaultUnfinishedStrokeWidth;
    private int minSize;

    private boolean isWait = false;
    private boolean isComplete = false;
    private boolean isPausing;

    /**
     * isWait stays false here even at progress 0, so a view made in code shows an empty arc ring
     * until setProgress or setPausing runs.
     */
    public CustomProgressView(Context context) {
        super(context);
        mFinishedStrokeWidth = dp2px(context.getResources(), 20);
        mUnfinishedStrokeWidth = dp2px(context.getResources(), 20);
        mFinishedColor = defaultFinishedColor;
        mUnfinishedColor = defaultUnfinishedColor;
        init(context);
    }

    public CustomProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultFinishedStrokeWidth = dp2px(context.getResources(), 20);
        defaultUnfinishedStrokeWidth = dp2px(context.getResources(), 20);
        minSize = (int) dp2px(context.getResources(), 25);
        max = 100;

        // The defaults are set first because initByAttributes uses them as fallbacks; init runs
        // after so the paints take the attribute values.
        initByAttributes(context.obtainStyledAttributes(attrs, R.styleable.DLProgressView));
        init(context);
    }

    private void init(Context context) {
        if (progress > 0) {
            isWait = false;
        }
        // Only an exact match marks completion; an attribute progress above max is not clamped.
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
        float maxStrokeWidth = Math.max(mFinishedStrokeWidth, mUnfinishedStrokeWidth);
        mFinishedRectF.set(maxStrokeWidth, maxStrokeWidth, getWidth() - maxStrokeWidth, getHeight() - maxStrokeWidth);
        // Both rects are inset by the whole larger stroke width on every side. Example: a 100 px
        // view with 40.5 px strokes gives a rect from 40.5 to 59.5.
        mUnfinishedRectF.set(maxStrokeWidth, maxStrokeWidth, getWidth() - maxStrokeWidth, getHeight() - maxStrokeWidth);
        if (isWait){
            drawWait(canvas, maxStrokeWidth);
        }else if (isComplete){
            drawComplete(canvas, maxStrokeWidth);
        }else {
            // drawComplete switches the shared finished paint to FILL; without this reset a view
            // leaving the complete state would draw filled wedges.
            mFinishedPaint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(mFinishedRectF, getStartAngle(), getFinishedAngle(), false, mFinishedPaint);
            // Example: progress 25 of 100 from angle 0 gives a finished sweep over 0 to 90 degrees
            // and an unfinished one over 90 to 360.
            canvas.drawArc(mUnfinishedRectF, getStartAngle() + getFinishedAngle(), 360 - getFinishedAngle(), false, mUnfinishedPaint);
            if (isPausing) {
                drawStopIcon(canvas);
            }
        }
    }

    private void drawComplete(Canvas canvas, float maxStrokeWidth) {
        // Half the stroke width is both the bar half-thickness and the corner radius.
        float color = maxStrokeWidth / 2.0f;
        float height = mUnfinishedPaint.getStrokeWidth();
        // The translate, rotate and scale stay on the canvas for the rest of this onDraw, so
        // rotation and scaling happen about the view center.
        canvas.translate(getWidth() / 2,getHeight() / 2);
        RectF waitRectF;
        RectF waitRecF2;
        waitRectF = new RectF();
        // Example: width 200 and stroke 40 put the horizontal bar's left end 40 px left of center.
        waitRectF.set(-(getWidth() - height)/4.0f, -color, color, color);
        waitRecF2 = new RectF();
        waitRecF2.set(-color, -(getHeight() -height)/3.0f, color, color);
        canvas.rotate(45);
        canvas.scale(1.5f, 1.5f);
        mFinishedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(waitRectF,color,color, mFinishedPaint);
        canvas.drawRoundRect(waitRecF2,color,color, mFinishedPaint);
    }

    private void drawProgressIcon(Canvas canvas, float maxStrokeWidth) {

    }

    private void drawStopIcon(Canvas canvas) {
        // Integer division places the triangle: in a 96 × 96 view its corners are (32,32), (32,64)
        // and (64,48), shifted 6 px right.
        canvas.translate(getHeight()/16, 0);
        Path path = new Path();
        path.moveTo(getWidth()/3, getHeight()/3);
        path.lineTo(getWidth()/3, getHeight() *2/3);
        path.lineTo(getWidth() *2/3, getHeight()/2);
        path.close();
        canvas.drawPath(path, mPausePaint);
    }

    private void drawWait(Canvas canvas, float maxStrokeWidth) {
        float color = maxStrokeWidth / 2.0f;
        // Drawn before the translate, so the ring uses view coordinates.
        canvas.drawArc(mUnfinishedRectF,0,360, false, mUnfinishedPaint);
        float height = mUnfinishedPaint.getStrokeWidth();
        canvas.translate(getWidth() / 2,getHeight() / 2);
        RectF waitRectF;
        waitRectF = new RectF();
        waitRectF.set(-(getWidth() - height)/4.0f, -color, color, color);
        canvas.drawRoundRect(waitRectF,color,color, mWaitPaint);
        RectF waitRecF2;
        waitRecF2 = new RectF();
        waitRecF2.set(-color, -(getHeight() -height)/3.0f, color, color);
        canvas.drawRoundRect(waitRecF2,color,color, mWaitPaint);
    }

    // indices into R.styleable.DLProgressView
    private void initByAttributes(TypedArray attributes) {
        // Index 0 is the finished color, 1 the finished width, 3 the start angle, 4 the unfinished
        // color, 5 the unfinished width and 6 the progress; index 2 is not read.
        mFinishedStrokeWidth = attributes.getDimension(1, defaultFinishedStrokeWidth);
        mUnfinishedStrokeWidth = attributes.getDimension(5, defaultUnfinishedStrokeWidth);

        mFinishedColor = attributes.getColor(0, defaultFinishedColor);

        mUnfinishedColor = attributes.getColor(4, defaultUnfinishedColor);

        mStartAngle = attributes.getInteger(3, defaultStartAngle);
        progress = attributes.getFloat(6, 0);
    }

    private float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 stays in the float result: 20 dp at density 2 gives 40.5.
        return dp * scale + 0.5f;
    }

    private float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        isWait = false;
        isComplete = false;
        // Example: setProgress(150) with max 100 stores 100 and sets isComplete. A negative value
        // reaches neither branch and draws a negative sweep.
        if (this.progress == 0) {
            isWait = true;
        }else if (this.progress >= getMax()) {
            this.progress = getMax();
            isComplete = true;
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Flags and stored progress are not recomputed and nothing is redrawn; a max of 0 makes
        // the finished angle infinite or NaN.
        this.max = max;
    }

    public float getFinishedAngle() {
        return getProgress() / max * 360;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each ACTION_DOWN flips the triangle; super still decides whether the event is
            // consumed.
            isPausing = !isPausing;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public void setPausing(boolean pausing) {
        isPausing = pausing;
        // Zero or negative progress switches to the wait picture, which onDraw checks before the
        // triangle; isComplete is left as it was.
        isWait = !(this.progress > 0);
        invalidate();
    }
}
