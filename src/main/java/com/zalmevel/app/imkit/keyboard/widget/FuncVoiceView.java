/*
 * Draws the press-and-hold voice recording panel as a custom View with three targets: send in the
 * centre (mode 0), cancel on the left (mode 1) and to-text on the right (mode 2). The caller sends
 * touches to getTouchMode and then handleTouchEvent, pushes audio levels through
 * addVoiceDbToQueue, a countdown through setTimeoutTipView, and transcript text through
 * refreshContent. Each of these only updates shared fields (mode, voiceDbList, counter, content)
 * and calls invalidateVoiceUi. onDraw rebuilds the whole picture from those fields: the bottom
 * arc, two round buttons with rotated icons, a pointer and bubble above the active target, the
 * level bars, the countdown and the transcript. Geometry that does not change between frames is
 * cached and rebuilt only when the size or mode changes.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.BitmapUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class FuncVoiceView extends View {
    private String content = "";
    private Paint paint;
    private Paint waveBgPaint;
    private TextPaint contentPaint;
    private Paint fontPaint;
    private Paint bottomPaint;
    private final Path bottomPath = new Path();
    private final Matrix cancelMatrix = new Matrix();
    private final Matrix toTxtMatrix = new Matrix();
    /**
     * Together with the width and height below, this is the cache key for updateIconMatrices; -1
     * never matches a real mode, so setting it to -1 forces the next draw to rebuild both icon
     * matrices.
     */
    private int lastIconLayoutMode = -1;
    private float lastIconLayoutWidth = -1f;
    private float lastIconLayoutHeight = -1f;
    private int triangleW;
    private int triangleH;
    private float curveHeight;
    private float voiceBitmapSize; // 录音按钮大小，单位：px
    private float btnNormalMarginSide;
    private float btnNormalMarginBottom;
    private float btnCancelRadius;
    private float btnWenRadius;
    private float voiceBitmapMarginBottom; // 录音按钮距离底部的距离，单位：px
    private Bitmap voiceBitmap,cancelBitmap,toTxtBitmap;
    private PorterDuffColorFilter cancelFilterActive, cancelFilterNormal, toTxtFilterActive, toTxtFilterNormal;
    /**
     * Holds audio levels from oldest to newest; it starts with MAX_NORMAL_QUEUE_SIZE zeros and
     * addVoiceDbToQueue keeps it at that length, so onDraw always iterates a full set of bars.
     */
    private Queue<Integer> voiceDbList;
    private String loosenToSend;
    private String loosenToCancel;
    private String loosenToEnd;
    private float tipStrWidth0;
    private float tipStrWidth1;
    private float tipStrWidth2;
    private float waveItemW,waveItemH,waveStartH,waveItemSpace,waveLengthNormal,waveLengthCancel,waveLengthToTxt;
    /**
     * Height of a strip at the bottom of the bubble reserved for the level bars and countdown in
     * to-text mode; it is 0 in the other modes, so the bars are centred on the whole bubble there.
     */
    private int contentRectBottomheight;
    private RectF waveBgRect,waveRect;
    private Rect textBounds;
    private Path path;

    /**
     * Cancel and to-text modes draw only the newest 10 of these 17 levels, so 17 - 10 = 7 leading
     * entries are skipped in onDraw.
     */
    private static final int MAX_NORMAL_QUEUE_SIZE = 17;
    private static final int MAX_CANCEL_QUEUE_SIZE = 10;
    private static final int MAX_TO_TXT_QUEUE_SIZE = 10;
    /**
     * Minimum spacing between transcript redraws in refreshContent; updates that arrive sooner are
     * merged into one delayed redraw.
     */
    private static final long CONTENT_INVALIDATE_INTERVAL_MS = 80L;
    /**
     * Upper limit on the height of one level bar, and the height of the band the bars sit in while
     * in to-text mode.
     */
    private static final int MAX_WAVE_HEIGHT = SizeUtils.dp2px(40f);

    private int waveBgRadius;
    private int dp2, dp3, dp5, dp10, dp12, dp19, dp23, dp24, dp32, dp34, dp40, dp64, dp68, dp90;

    /**
     * Returns how far the centre of a square icon of side imgSize moves after rotating it about
     * its top-left corner, with angleDeg = 45 plus the rotation. The half-diagonal is
     * (imgSize/2)/cos45°, and the rotated centre sits at that distance at angleDeg. Example: for
     * imgSize 20 and 53° (a -8° rotation), 14.142 × sin53° ≈ 11.29, and 11.29 - 10 = 1.29. At 45°
     * the result is 0.
     */
    private static float iconCenterOffset(double angleDeg, float imgSize) {
        double angleRad = angleDeg * Math.PI / 180.0;
        double diag = (imgSize / 2.0) / Math.cos(Math.PI / 4.0);
        return (float) (Math.sin(angleRad) * diag) - imgSize / 2f;
    }

    /**
     * Precomputed offsets for the 19-unit (idle) and 23-unit (active) icon sizes;
     * updateIconMatrices subtracts them so that the rotated icon stays centred on its button.
     */
    private float cancelOffsetX19, cancelOffsetY19, cancelOffsetX23, cancelOffsetY23;
    private float toTxtOffsetX19, toTxtOffsetY19, toTxtOffsetX23, toTxtOffsetY23;

    public FuncVoiceView(Context context) {
        this(context,null);
    }

    public FuncVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FuncVoiceView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        loosenToSend = LanguageUtil.getTextFromId("261664", "松开发送"); // 松开发送
        loosenToEnd = LanguageUtil.getTextFromId("98544", "转文字"); // 转文字
        loosenToCancel = LanguageUtil.getTextFromId("261666", "松开取消"); // 松开取消
        curveHeight = SizeUtils.dp2px(35f); // 底部弧高
        AppLog.v("fsafasfas", "bit 建立");
        voiceBitmapSize = SizeUtils.dp2px(24f); // 录音按钮大小
        voiceBitmapMarginBottom = SizeUtils.dp2px(11f);
        btnNormalMarginSide = SizeUtils.dp2px(84f);
        btnNormalMarginBottom = SizeUtils.dp2px(128f);
        // The microphone bitmap is scaled once here to its final size, while the cancel and
        // to-text bitmaps keep their decoded size and are scaled through their matrices instead.
        voiceBitmap = BitmapUtil.zoomImage(BitmapFactory.decodeResource(getResources(), R.drawable.voice_yuyin), (int) voiceBitmapSize, (int) voiceBitmapSize);
        cancelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_cancel);
        toTxtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_to_txt);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(0xFFFFFFFF);

        fontPaint = new Paint();
        fontPaint.setAntiAlias(true);
        fontPaint.setStyle(Paint.Style.FILL);
        fontPaint.setColor(0xFF999999);
        fontPaint.setTextSize(SizeUtils.dp2px(14f));

        waveBgPaint = new Paint();
        waveBgPaint.setAntiAlias(true);
        waveBgPaint.setStyle(Paint.Style.FILL);
        waveBgPaint.setColor(0xFFD0EBFF);

        contentPaint = new TextPaint();
        contentPaint.setAntiAlias(true);
        contentPaint.setColor(0xFF222222);
        contentPaint.setTextSize(SizeUtils.dp2px(16f));

        waveBgRect = new RectF();
        waveRect = new RectF();
        textBounds = new Rect();
        path = new Path();

        // SRC_IN keeps each icon's alpha and replaces its colour, so the same bitmap is drawn grey
        // on an idle button and white on an active one.
        cancelFilterNormal = new PorterDuffColorFilter(0xFF4C4C4C, PorterDuff.Mode.SRC_IN);
        cancelFilterActive = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        toTxtFilterNormal = new PorterDuffColorFilter(0xFF4C4C4C, PorterDuff.Mode.SRC_IN);
        toTxtFilterActive = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        // Pre-filling with zeros makes the wave start as a row of minimum-height bars before any
        // level arrives.
        voiceDbList = new LinkedList<>();
        for (int i = 0; i < MAX_NORMAL_QUEUE_SIZE; i++) {
            voiceDbList.offer(0); // 初始值为0
        }

        // getTouchMode compares raw screen coordinates with this position, so it is read here on
        // the UI thread after construction and read again in onSizeChanged.
        post(() -> {
            // 获取view在屏幕上的位置
            getLocationOnScreen(location);
        });

        dp2 = SizeUtils.dp2px(2f);
        dp3 = SizeUtils.dp2px(3f);
        dp5 = SizeUtils.dp2px(5f);
        dp10 = SizeUtils.dp2px(10f);
        dp12 = SizeUtils.dp2px(12f);
        dp19 = SizeUtils.dp2px(19f);
        dp23 = SizeUtils.dp2px(23f);
        dp24 = SizeUtils.dp2px(24f);
        dp32 = SizeUtils.dp2px(32f);
        dp34 = SizeUtils.dp2px(34f);
        dp40 = SizeUtils.dp2px(40f);
        dp64 = SizeUtils.dp2px(64f);
        dp68 = SizeUtils.dp2px(68f);
        dp90 = SizeUtils.dp2px(90f);
        triangleW = getResources().getDimensionPixelSize(R.dimen.et_msg_bg_triangle_width);
        triangleH = getResources().getDimensionPixelSize(R.dimen.et_msg_bg_triangle_height);
        waveBgRadius = getResources().getDimensionPixelSize(R.dimen.et_msg_bg_radius);
        // One line of content text plus 8dp; onDraw adds it to the bottom strip in to-text mode
        // while a countdown is shown, to make room for the countdown line.
        cachedTextHeight = contentPaint.descent() - contentPaint.ascent() + SizeUtils.dp2px(8f);
        waveItemW = dp2;
        waveItemH = dp2;
        waveStartH = dp2;
        waveItemSpace = dp3;
        // Total span of a row of bars: n bars with n - 1 gaps. For 17 bars this is (2 + 3) × 17 -
        // 3 = 82dp, and for 10 bars it is 47dp.
        waveLengthNormal = ((waveItemW + waveItemSpace) * MAX_NORMAL_QUEUE_SIZE) - waveItemSpace;
        waveLengthCancel = ((waveItemW + waveItemSpace) * MAX_TO_TXT_QUEUE_SIZE) - waveItemSpace;
        waveLengthToTxt = ((waveItemW + waveItemSpace) * MAX_CANCEL_QUEUE_SIZE) - waveItemSpace;
        tipStrWidth0 = fontPaint.measureText(loosenToSend);
        tipStrWidth1 = fontPaint.measureText(loosenToCancel);
        tipStrWidth2 = fontPaint.measureText(loosenToEnd);
        // The angles 53 and 37 are 45 ± 8, matching the -8° rotation of the cancel icon and the
        // +8° rotation of the to-text icon; the X and Y angles are swapped between the two icons
        // for that reason.
        cancelOffsetX19 = iconCenterOffset(53, (float) dp19);
        cancelOffsetY19 = iconCenterOffset(37, (float) dp19);
        cancelOffsetX23 = iconCenterOffset(53, (float) dp23);
        cancelOffsetY23 = iconCenterOffset(37, (float) dp23);
        toTxtOffsetX19  = iconCenterOffset(37, (float) dp19);
        toTxtOffsetY19  = iconCenterOffset(53, (float) dp19);
        toTxtOffsetX23  = iconCenterOffset(37, (float) dp23);
        toTxtOffsetY23  = iconCenterOffset(53, (float) dp23);
    }

    // 当前view在屏幕上的位置
    private int[] location = new int[2];

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc and the icon positions depend on the size, so the path is rebuilt, the icon
        // cache is invalidated and the cached text layout is dropped here.
        rebuildBottomPath(w, h);
        lastIconLayoutMode = -1;
        cachedStaticLayout = null;
        getLocationOnScreen(location); // 防止布局调整后位置变化
    }

    /**
     * Builds a closed shape: the bottom edge, up both sides by curveHeight, and a quadratic curve
     * whose control point is 2 × curveHeight above the bottom. At the midpoint the curve reaches
     * 0.25(h - c) + 0.5(h - 2c) + 0.25(h - c) = h - 1.5c, so the arc peaks 1.5 × curveHeight above
     * the bottom. A zero size leaves the path empty, and onDraw retries the build then.
     */
    private void rebuildBottomPath(float width, float height) {
        bottomPath.reset();
        if (width <= 0 || height <= 0) {
            return;
        }
        // 使用贝塞尔曲线在底部绘制一个弧形
        bottomPath.moveTo(0, height);
        bottomPath.lineTo(width, height);
        bottomPath.lineTo(width, height - curveHeight);
        bottomPath.quadTo(width / 2, height - 2 * curveHeight, 0, height - curveHeight);
        bottomPath.close();
    }

    /**
     * Skips the work when mode and size match the last call. Each matrix rotates the bitmap about
     * its origin, scales it by iconSize / bitmap width (so the bitmap is treated as square) and
     * translates it so the rotated centre lands on the button centre. The active icon uses the
     * 23-unit size and the idle icon uses 19.
     */
    private void updateIconMatrices(float width, float height) {
        if (mode == lastIconLayoutMode && width == lastIconLayoutWidth && height == lastIconLayoutHeight) {
            return;
        }
        lastIconLayoutMode = mode;
        lastIconLayoutWidth = width;
        lastIconLayoutHeight = height;
        if (cancelBitmap == null || toTxtBitmap == null || cancelBitmap.getWidth() == 0 || toTxtBitmap.getWidth() == 0) {
            return;
        }

        float cancelIconSize = mode == 1 ? dp23 : dp19;
        float cancelScale = cancelIconSize / cancelBitmap.getWidth();
        float cancelOffsetX = mode == 1 ? cancelOffsetX23 : cancelOffsetX19;
        float cancelOffsetY = mode == 1 ? cancelOffsetY23 : cancelOffsetY19;
        cancelMatrix.reset();
        cancelMatrix.postRotate(-8);
        cancelMatrix.postScale(cancelScale, cancelScale);
        cancelMatrix.postTranslate(
                btnNormalMarginSide - cancelIconSize / 2f - cancelOffsetX,
                height - btnNormalMarginBottom - cancelIconSize / 2f - cancelOffsetY
        );

        float toTxtIconSize = mode == 2 ? dp23 : dp19;
        float toTxtScale = toTxtIconSize / toTxtBitmap.getWidth();
        float toTxtOffsetX = mode == 2 ? toTxtOffsetX23 : toTxtOffsetX19;
        float toTxtOffsetY = mode == 2 ? toTxtOffsetY23 : toTxtOffsetY19;
        toTxtMatrix.reset();
        toTxtMatrix.postRotate(8);
        toTxtMatrix.postScale(toTxtScale, toTxtScale);
        toTxtMatrix.postTranslate(
                width - btnNormalMarginSide - toTxtIconSize / 2f - toTxtOffsetX,
                height - btnNormalMarginBottom - toTxtIconSize / 2f - toTxtOffsetY
        );
    }

    /**
     * Invalidates only the band from the tallest possible stack of elements down to the bottom:
     * button offset, pointer gap, pointer, arc, 40dp and the bubble height. In to-text mode the
     * bubble may grow with the transcript, so at least 55% of the height is allowed; for a height
     * of 1000px that is 550px. Before layout, when the size is 0, the whole view is invalidated.
     */
    private void invalidateVoiceUi() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            invalidate();
            return;
        }
        float waveHeight = mode == 2 ? Math.max(dp68, height * 0.55f) : dp68;
        int top = Math.max(0,
                (int) (height - (btnNormalMarginBottom + dp90 + triangleH + curveHeight + dp40 + waveHeight)));
        invalidate(0, top, width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending throttled transcript redraw so that it cannot run after the view
        // leaves the window.
        removeCallbacks(contentInvalidateRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            float width = getWidth();
            float height = getHeight();
            // The active button is drawn with the larger radius (40dp against 34dp), and the oval,
            // the bubble width in cancel mode and the icon sizes all follow this.
            btnCancelRadius = mode == 1 ? dp40 : dp34;
            btnWenRadius = mode == 2 ? dp40 : dp34;

            if (mode == 2) {
                contentRectBottomheight = dp40;
                if (counter > -1) {
                    contentRectBottomheight = (int) (contentRectBottomheight + cachedTextHeight);
                }
            } else {
                contentRectBottomheight = 0;
            }

            // Covers the case where onSizeChanged ran with a zero size or the path was never
            // built.
            if (bottomPath.isEmpty()) {
                rebuildBottomPath(width, height);
            }
            canvas.drawPath(bottomPath, bottomPaint);

            // 绘制中间大话筒
            canvas.drawBitmap(voiceBitmap, width / 2f - voiceBitmapSize / 2f, height - voiceBitmapMarginBottom - voiceBitmapSize, null);

            // 绘制左侧的 ring
            paint.setColor(mode == 1 ? 0xFFFF4D4F : 0xFFF3F3F4);
            canvas.drawOval(btnNormalMarginSide - btnCancelRadius, height - btnNormalMarginBottom - btnCancelRadius, btnNormalMarginSide + btnCancelRadius, height - btnNormalMarginBottom + btnCancelRadius, paint);

            // 绘制右侧的 ring
            paint.setColor(mode == 2 ? 0xFF5D9CEC : 0xFFF3F3F4);
            canvas.drawOval(width - btnNormalMarginSide - btnWenRadius, height - btnNormalMarginBottom - btnWenRadius, width - btnNormalMarginSide + btnWenRadius, height - btnNormalMarginBottom + btnWenRadius, paint);

            updateIconMatrices(width, height);
            paint.setColorFilter(mode == 1 ? cancelFilterActive : cancelFilterNormal);
            canvas.drawBitmap(cancelBitmap, cancelMatrix, paint);

            paint.setColorFilter(mode == 2 ? toTxtFilterActive : toTxtFilterNormal);
            canvas.drawBitmap(toTxtBitmap, toTxtMatrix, paint);
            paint.setColorFilter(null); // 重置颜色滤镜

            // 绘制波浪 bg
            waveBgPaint.setColor(mode == 1 ? 0xFFFF4D4F : 0xFFD0EBFF);
            path.reset();
            // starY is the top of the pointer triangle and the bottom edge of the bubble, 90dp
            // above the button centres; the triangle points down at starX, which is the active
            // button's centre or the middle of the view in mode 0.
            float starY = height - btnNormalMarginBottom - dp90 - triangleH;
            float starX = mode == 1 ? btnNormalMarginSide : mode == 2 ? width - btnNormalMarginSide : width / 2f;
            path.moveTo(starX, starY + triangleH);
            path.lineTo(starX - triangleW / 2f, starY);
            path.lineTo(starX + triangleW / 2f, starY);
            path.close();
            canvas.drawPath(path, waveBgPaint);

            String tipText = null;
            float tipStrWidth = 0;
            if (mode == 0) {
                tipText = loosenToSend;
                tipStrWidth = tipStrWidth0;
            } else if (mode == 1) {
                tipText = loosenToCancel;
                tipStrWidth = tipStrWidth1;
            } else if (mode == 2) {
                tipText = loosenToEnd;
                tipStrWidth = tipStrWidth2;
            }

            float tipTextStartX = 0;
            if (mode == 0) {
                tipTextStartX = (width - tipStrWidth) / 2;
            } else if (mode == 1) {
                tipTextStartX = btnNormalMarginSide - tipStrWidth / 2f;
            } else if (mode == 2) {
                tipTextStartX = width - btnNormalMarginSide - tipStrWidth / 2;
            }
            if (tipText != null) {
                // The tip baseline sits 10dp plus one text size below the triangle's tip, centred
                // under the active target.
                canvas.drawText(tipText, tipTextStartX, starY + triangleH + dp10 + fontPaint.getTextSize(), fontPaint);
            }

            StaticLayout contentLayout = null;
            if (mode == 2 && !TextUtils.isEmpty(content)) {
                String voiceContent = getVoiceContent();
                int layoutWidth = (int) width - dp64;
                // The StaticLayout is rebuilt only when the text or the available width changes;
                // its width leaves 32dp on each side, which is 16dp inside the bubble's own 16dp
                // margins.
                if (cachedStaticLayout == null || !cachedVoiceContent.equals(voiceContent) || cachedLayoutWidth != layoutWidth) {
                    cachedVoiceContent = voiceContent;
                    cachedLayoutWidth = layoutWidth;
                    contentLayout = new StaticLayout(cachedVoiceContent, contentPaint, cachedLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    cachedStaticLayout = contentLayout;
                } else {
                    contentLayout = cachedStaticLayout;
                }
            }

            // 计算音浪长度
            float waveLength = 0;
            if (mode == 0) {
                waveLength = waveLengthNormal;
            } else if (mode == 1) {
                waveLength = waveLengthCancel;
            } else if (mode == 2) {
                waveLength = waveLengthToTxt;
            }

            float waveBgWidth = 0;
            if (mode == 0) {
                // In mode 0 a countdown replaces the bars, so the bubble widens to the span
                // between the two buttons; without a countdown it wraps the 82dp bar row with 24dp
                // on each side.
                if (counter == -1) {
                    waveBgWidth = waveLength + dp24 * 2;
                } else {
                    waveBgWidth = width - btnNormalMarginSide * 2;
                }
            } else if (mode == 1) {
                waveBgWidth = btnCancelRadius * 2;
            } else if (mode == 2) {
                waveBgWidth = width - dp32;
            }

            float waveBgStartX = mode == 1
                    ? btnNormalMarginSide - btnCancelRadius
                    : (width - waveBgWidth) / 2;

            float waveBgHeight = dp68;
            // In to-text mode the bubble is at least 68dp tall, or the text height plus 24dp of
            // padding, and the bottom strip for the bars and countdown is added on top.
            if (mode == 2 && contentLayout != null) {
                waveBgHeight = Math.max(dp68,
                        contentLayout.getHeight() + dp24) + contentRectBottomheight;
            }
            if (waveBgWidth > 0) {
                waveBgRect.set(waveBgStartX, starY - waveBgHeight, waveBgWidth + waveBgStartX, starY);
                canvas.drawRoundRect(waveBgRect, waveBgRadius, waveBgRadius, waveBgPaint);
            }

            // 绘制音浪
            if (mode == 0 && counter == -1 || mode == 1 || mode == 2) {
                paint.setColor(0xFF222222);
                int i = 0;
                for (Integer db : voiceDbList) { // 在取消和转文字模式下，只绘制后10个音浪
                    if ((mode == 1 && i < MAX_NORMAL_QUEUE_SIZE - MAX_TO_TXT_QUEUE_SIZE) || (mode == 2 && i < MAX_NORMAL_QUEUE_SIZE - MAX_CANCEL_QUEUE_SIZE)) {
                        i++;
                        continue;
                    }
                    if (db == null) {
                        db = 0;
                    }
                    float rectLeft = 0;
                    // Bar height grows by waveItemH for each level unit and is capped. Example: a
                    // level of 5 gives 2 + 5 × 2 = 12dp, while a level of 30 would give 62dp and
                    // is capped at 40dp.
                    float rectHeight = Math.min(waveStartH + db * waveItemH, MAX_WAVE_HEIGHT);
                    if (mode == 1) {
                        // Subtracting 7 from i makes the first bar drawn start at index 0, so the
                        // 10 newest bars are centred on the cancel button; the to-text branch
                        // below does the same on the right button.
                        rectLeft = btnNormalMarginSide - (waveLengthCancel / 2) + (i - (MAX_NORMAL_QUEUE_SIZE - MAX_TO_TXT_QUEUE_SIZE)) * (waveItemW + waveItemSpace);
                    } else if (mode == 2) {
                        rectLeft = width - btnNormalMarginSide - (waveLengthToTxt / 2) + (i - (MAX_NORMAL_QUEUE_SIZE - MAX_CANCEL_QUEUE_SIZE)) * (waveItemW + waveItemSpace);
                    } else {
                        rectLeft = (width - waveLengthNormal) / 2 + i * (waveItemW + waveItemSpace);
                    }

                    // Centres each bar vertically in the part of the bubble above the bottom
                    // strip. In to-text mode it is instead centred in a MAX_WAVE_HEIGHT band 5dp
                    // above the bubble's bottom edge, below the transcript.
                    float top = starY - contentRectBottomheight - (waveBgHeight - contentRectBottomheight) / 2f - rectHeight / 2f;
                    if (mode == 2) {
                        top = starY - dp5 - MAX_WAVE_HEIGHT / 2f - rectHeight / 2f;
                    }

                    waveRect.set(rectLeft, top, rectLeft + waveItemW, top + rectHeight);
                    canvas.drawRect(waveRect, paint);
                    i++;
                }
            }

            // 绘制xx"后将停止录音
            if (mode == 0 && counter > -1) {
                String string = counter + "\"后将停止录音";
                float timeOutStrWidth = contentPaint.measureText(string);
                float h = contentPaint.descent() - contentPaint.ascent();
                // Subtracting descent and adding half the text height puts the baseline where the
                // text's vertical middle meets the bubble's middle.
                canvas.drawText(string, (width - timeOutStrWidth) / 2f, starY - waveBgHeight / 2f - contentPaint.descent() + h / 2f, contentPaint);
            } else if (mode == 2) {
                if (counter > -1) {
                    String string = counter + "\"后将停止录音";
                    float timeOutStrWidth = contentPaint.measureText(string);
                    // In to-text mode the countdown is right-aligned at 32dp from the edge, with
                    // its baseline 10dp above the bar band.
                    canvas.drawText(string, width - dp32 - timeOutStrWidth, starY - dp10 - MAX_WAVE_HEIGHT - contentPaint.descent(), contentPaint);
                }

                if (contentLayout != null) {
                    canvas.save();
                    // The transcript starts at the same 32dp left inset used for its layout width,
                    // 12dp below the bubble's top.
                    canvas.translate(dp32, starY - waveBgHeight + dp12);
                    contentLayout.draw(canvas);
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            // Any exception during drawing is printed and the rest of the frame is skipped, so a
            // partial frame is shown instead of a crash.
            e.printStackTrace();
        }
        currentUiMode = mode;
    }

    // 1:左，2:右，0:中
    private int mode = 0;
    private int currentUiMode = 0;

    /**
     * Drops the oldest level before appending, which keeps the queue at 17 entries so that the
     * newest bar is always drawn rightmost.
     */
    public void addVoiceDbToQueue(int voiceDb) {
        if (voiceDbList.size() >= MAX_NORMAL_QUEUE_SIZE) {
            voiceDbList.poll();
        }
        voiceDbList.offer(voiceDb);
        invalidateVoiceUi();
    }

    /**
     * Redraws only on a real mode change, so repeated moves inside the same target cost nothing.
     */
    public void handleTouchEvent(int newMode) {
        if (newMode != mode) {
            mode = newMode;
            invalidateVoiceUi();
        }
    }

    public int getTouchMode(MotionEvent event) {
        float touchX = event.getRawX();
        float touchY = event.getRawY();

        if (touchY > location[1] + (getHeight() - curveHeight * 2)) {
            return 0;
        }

        if (touchX < getWidth() / 2f) {
            return 1;
        } else if (touchX >= getWidth() / 2f) {
            return 2;
        } else {
            return 0;
        }
    }

    public int getCurrentMode() {
        return mode;
    }

    /**
     * A value of -1 hides the countdown. Cancel mode never shows it, so only modes 0 and 2 trigger
     * a redraw.
     */
    public void setTimeoutTipView(int counter) {
        this.counter = counter;
        if(mode == 0 || mode == 2){
            invalidateVoiceUi();
        }
    }

    /**
     * Seconds shown in the countdown text, or -1 when no countdown is shown; it also decides the
     * mode 0 bubble width and the size of the bottom strip in to-text mode.
     */
    private int counter = -1;

    private StaticLayout cachedStaticLayout;
    private String cachedVoiceContent = "";
    private int cachedLayoutWidth;
    private float cachedTextHeight;
    private long lastContentInvalidateAt;
    /**
     * Records the time of the redraw it performs, so that refreshContent measures the next
     * interval from the moment text was actually redrawn.
     */
    private final Runnable contentInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            lastContentInvalidateAt = SystemClock.uptimeMillis();
            invalidateVoiceUi();
        }
    };

    /**
     * Outside to-text mode the text is only stored; it appears on the next redraw after switching
     * to mode 2. Example of the throttle: last redraw at 1000ms and new text at 1030ms give a
     * delta of 30, so a redraw is posted for 50ms later, at 1080ms. Another update at 1050ms
     * cancels that post and schedules one after 30ms, still at 1080ms, so the two updates share
     * one redraw.
     */
    public void refreshContent(String content) {
        if (content == null) {
            content = "";
        }
        if (content.equals(this.content)) {
            return;
        }
        this.content = content;
        if (mode != 2) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long delta = now - lastContentInvalidateAt;
        // 合并高频的内容刷新，间隔内的更新延迟到间隔结束后再绘制
        if (delta >= CONTENT_INVALIDATE_INTERVAL_MS) {
            removeCallbacks(contentInvalidateRunnable);
            lastContentInvalidateAt = now;
            invalidateVoiceUi();
        } else {
            removeCallbacks(contentInvalidateRunnable);
            postDelayed(contentInvalidateRunnable, CONTENT_INVALIDATE_INTERVAL_MS - delta);
        }
    }

    /**
     * Never returns null, so onDraw can compare the result with the cached text without a null
     * check.
     */
    public String getVoiceContent() {
        return content != null ? content : "";
    }
}
