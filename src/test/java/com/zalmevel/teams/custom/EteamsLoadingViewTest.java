package com.zalmevel.teams.custom;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.zalmevel.teams.logic.impl.LoadingView;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading view made in code and drawn inside its screen. */
@RunWith(RobolectricTestRunner.class)
public class EteamsLoadingViewTest {

    /** While loading, the screen drawn holds the view's turning arc. */
    @Test
    public void loadingArcIsDrawn() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout screen = new FrameLayout(app);
        EteamsLoadingView loading = new EteamsLoadingView(app);
        screen.addView(loading);
        loading.stateChange(LoadingView.STATE_LOADING, null);
        LaidOut.screen(screen);
        boolean[] arc = new boolean[1];
        screen.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arc[0] = true;
                super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
            }
        });
        assertTrue("the loading arc is drawn", arc[0]);
    }
}
