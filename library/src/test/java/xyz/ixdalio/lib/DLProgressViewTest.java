/*
 * Builds a DLProgressView from layout attributes, then checks how progress maps to the arc angle,
 * how a tap pauses and resumes progress updates, and that progress is capped.
 */
package xyz.ixdalio.lib;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DLProgressView: progress from the layout attribute, the arc angle, the cap at max and pausing by touch.
 */
@RunWith(RobolectricTestRunner.class)
public class DLProgressViewTest {

    @Test
    public void progressDrivesTheArcUntilPausedByATap() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress, "25")
                .addAttribute(R.attr.dpv_start_angle, "-90")
                .build();
        DLProgressView view = new DLProgressView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(25f, view.getProgress(), 0f);
        // The finished angle scales progress against the maximum: 25 of 100 is a quarter turn, so
        // 90 degrees.
        assertEquals(90f, view.getFinishedAngle(), 0.001f);
        assertEquals(-90f, view.getStartAngle(), 0f);

        // The first tap pauses the view, so setProgress(60) is ignored and progress stays at 25;
        // the second tap below resumes it.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.setProgress(60);
        assertEquals(25f, view.getProgress(), 0f);

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.setProgress(150);
        // 150 is held at 100, which gives the full 360-degree arc.
        assertEquals(100f, view.getProgress(), 0f);
        assertEquals(360f, view.getFinishedAngle(), 0.001f);
    }
}
