/*
 * Draws an animated voice waveform. Each onRender call samples a damped sine wave at 65 points
 * across the canvas and builds two mirrored wave paths plus a flattened center path. The same pass
 * records alternating low and crest points along the wave. The filled mirror paths go into an
 * offscreen layer, and gradient rectangles over each crest are composited onto them with SRC_IN,
 * so color appears only inside the wave body. Three colored strokes are then drawn on top.
 * onVolumeChanged sets a target level, and each frame steps mVolume by 1 and the amplitude by 2
 * toward it.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.zalmevel.teams.R;

public class VoiceWaveView extends RenderView {

    /**
     * Number of intervals across the width; the sample arrays hold SAMPLING_SIZE + 1 points so
     * both the left and right edges are included.
     */
    private static final int SAMPLING_SIZE = 64;
    private final Paint paint = new Paint();
    private final Paint clearScreenPaint = new Paint();
    private final Path firstPath;
    private final Path secondPath;
    private final Path centerPath;
    /**
     * Filled during a frame, in order, with {x, y} pairs: low points of the wave magnitude store y
     * 0, and crests store the signed wave value; nine slots are allocated in the constructor.
     */
    private final float[][] crestAndCrossPints;
    private final RectF rectF;
    private final Xfermode clipXfermode;
    private final Xfermode clearXfermode;
    private final Xfermode srcXfermode;
    /**
     * Cache of the decay factor keyed by (int)(x * 1000); mapX is fixed after the first frame, so
     * the keys recur every frame and Math.pow runs only the first time each is seen.
     */
    SparseArray<Double> recessionFuncs;
    /**
     * Level that moves one step per frame toward mLastVolume, starting at 5.
     */
    private int mVolume;
    private int width;
    private int height;
    private int centerHeight;// 中心高度
    private int amplitude;// 最大振幅 = 波的高度
    private float[] samplingX;
    private float[] mapX;
    /**
     * Latest level passed to onVolumeChanged; it stays 0 until the first call.
     */
    private int mLastVolume;
    private int regionStartColor = getResources().getColor(R.color.voice_anim_start_color);
    private int regionCenterColor = getResources().getColor(R.color.voice_anim_center_color);
    private int regionEndColor = getResources().getColor(R.color.voice_anim_end_color);

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.firstPath = new Path();
        this.secondPath = new Path();
        this.centerPath = new Path();
        this.crestAndCrossPints = new float[9][];
        for(int i = 0; i < 9; i++){
            this.crestAndCrossPints[i] = new float[2];
        }
        this.rectF = new RectF();
        clipXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        this.recessionFuncs = new SparseArray<>();
        this.mVolume = 5;
    }

    @Override
    protected void onRender(Canvas canvas, long duration) {
        // Geometry is computed only from the first canvas, and later frames keep that width and
        // height. Example: width 1024 gives dx 16 and amplitude 64, and mapX runs from -2 at x 0
        // to 2 at x 1024.
        if (samplingX == null) {
            width = canvas.getWidth();
            height = canvas.getHeight();
            centerHeight = height >> 1;
            amplitude = width >> 4;
            samplingX = new float[SAMPLING_SIZE + 1];
            mapX = new float[SAMPLING_SIZE + 1];
            float dx = width * 1.0f / SAMPLING_SIZE;
            float x;
            for (int index = 0; index <= SAMPLING_SIZE; index++) {
                x = index * dx;
                samplingX[index] = x;
                mapX[index] = (x / width) * 4 - 2;
            }
        }
        // With mVolume 5 and target 8, the else branch runs four frames and raises mVolume to 9,
        // adding 8 to the amplitude. After that mVolume alternates between 8 and 9, so the
        // amplitude keeps moving up and down by 2. Equal values take the else branch.
        if (mLastVolume < mVolume) {
            amplitude -= 2;
            mVolume--;
        } else {
            amplitude += 2;
            mVolume++;
        }
        int saveCount = -1;
        // CLEAR erases the previous frame over the whole canvas before anything is drawn, and the
        // paint is then set back to SRC.
        clearScreenPaint.setXfermode(clearXfermode);
        canvas.drawPaint(clearScreenPaint);
        clearScreenPaint.setXfermode(srcXfermode);

        firstPath.rewind();
        secondPath.rewind();
        centerPath.rewind();

        firstPath.moveTo(0, centerHeight);
        secondPath.moveTo(0, centerHeight);
        centerPath.moveTo(0, centerHeight);
        // Phase shift of the sine; calcValue uses t % 2, so the wave pattern repeats every 1100
        // units of duration.
        final float translateOffset = duration / 550f;
        float lastX;
        float lastY = 0;
        // The value is kept one sample ahead, as nextY, so each point can be compared with both
        // neighbours in the crest search.
        float y = (float) (amplitude * calcValue(mapX[0], translateOffset));
        float nextY;
        boolean isSearchingCrest = false;
        int crestAndCrossCount = 0;
        for (int index = 0; index <= SAMPLING_SIZE; index++) {
            lastX = samplingX[index];

            // 避免最后一个点多余计算
            if (index < SAMPLING_SIZE)
                nextY = (float) (amplitude * calcValue(mapX[index + 1], translateOffset));
            else
                nextY = 0;
            firstPath.lineTo(lastX, centerHeight + y);
            secondPath.lineTo(lastX, centerHeight - y);

            // The center line follows the wave at one fifth of its height.
            centerPath.lineTo(lastX, centerHeight + y / 5);

            float k1 = Math.abs(lastY);
            float k2 = Math.abs(y);
            float k3 = Math.abs(nextY);

            // Both endpoints always count as low points with y 0. Otherwise, when not searching, a
            // local maximum of |y| is stored as a crest, and the next local minimum of |y| closes
            // it. This gives the sequence low, crest, low, crest that the region loop reads in
            // steps of two.
            if (index == 0 || index == SAMPLING_SIZE
                    || isSearchingCrest && (k2 < k1 && k2 < k3)) {
                crestAndCrossPints[crestAndCrossCount][0] = lastX;
                crestAndCrossPints[crestAndCrossCount][1] = 0;
                isSearchingCrest = false;
                crestAndCrossCount++;
            } else if (!isSearchingCrest && k2 > k1 && k2 > k3) {//波峰
                isSearchingCrest = true;
                crestAndCrossPints[crestAndCrossCount][0] = lastX;
                crestAndCrossPints[crestAndCrossCount][1] = y;
                crestAndCrossCount++;
            }

            lastY = y;
            y = nextY;
        }
        firstPath.lineTo(width, centerHeight);
        secondPath.lineTo(width, centerHeight);
        centerPath.lineTo(width, centerHeight);
        // The offscreen layer makes the SRC_IN rectangles combine only with the two filled wave
        // paths, not with anything already on the canvas.
        saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(1);
        // draw line path1
        canvas.drawPath(firstPath, this.paint);
        // draw line path2
        canvas.drawPath(secondPath, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xff000000);
        this.paint.setXfermode(clipXfermode);
        // draw line region
        for (int index = 2; index < crestAndCrossCount; index += 2) {
            float left = crestAndCrossPints[index - 2][0];
            float intervalY = crestAndCrossPints[index - 1][1];
            float right = crestAndCrossPints[index][0];
            this.paint.setShader(new LinearGradient(0, centerHeight + intervalY, 0, centerHeight - intervalY, regionStartColor, regionEndColor, Shader.TileMode.CLAMP));
            this.rectF.set(left, centerHeight + intervalY, right, centerHeight - intervalY);
            canvas.drawRect(this.rectF, this.paint);
        }
        this.paint.setShader(null);
        this.paint.setXfermode(null);
        // Restoring composites the layer onto the canvas; the shader and Xfermode are cleared
        // first so the strokes below draw normally.
        canvas.restoreToCount(saveCount);
        // draw stroke for line
        this.paint.setStrokeWidth(3);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(regionStartColor);
        canvas.drawPath(firstPath, this.paint);
        this.paint.setColor(regionEndColor);
        canvas.drawPath(secondPath, this.paint);
        this.paint.setColor(regionCenterColor);
        canvas.drawPath(centerPath, this.paint);
    }

    /**
     * Returns sin(0.75·π·x − π·(t mod 2)) multiplied by the damping (4 / (x⁴ + 4))^2.5, read from
     * the cache when its truncated key is present. The damping is 1 at x 0 and 0.2^2.5, about
     * 0.018, at x ±2, so the wave is tallest mid-canvas and flattens toward both edges.
     */
    private double calcValue(float x, float t) {
        int timeOffset = (int) (x * 1000);
        double recession;
        double sinFunc;
        if (recessionFuncs.indexOfKey(timeOffset) >= 0) {
            recession = recessionFuncs.get(timeOffset);
            sinFunc = Math.sin((Math.PI * 0.75f * x) - Math.PI * (t % 2));
        } else {
            // 衰减函数 #(4 / (4 + x ^ 4)) ^ 2.5
            recession = Math.pow(4.0 / (Math.pow((x), 4.0) + 4.0), 2.5);
            recessionFuncs.put(timeOffset, recession);
            sinFunc = Math.sin((Math.PI * 0.75f * x) - Math.PI * (t % 2));
        }
        double value = sinFunc * recession;
        return value;
    }

    /**
     * Records the target level for onRender's stepping. Levels below 5 snap the amplitude back to
     * width / 16; before the first frame width is still 0, but onRender then sets the amplitude
     * from the real width.
     */
    public void onVolumeChanged(int volume) {
        mLastVolume = volume;
        if (mLastVolume < 5) {
            amplitude = width >> 4;
        }
    }
}
