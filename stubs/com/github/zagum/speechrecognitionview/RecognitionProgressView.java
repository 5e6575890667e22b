/*
 * Stand-in for com.github.zagum:speechrecognitionview's RecognitionProgressView (not served by any
 * registry here): only the members the keyboard calls.
 */
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five coloured dots that bob while idle, grow into bars that follow the speech level while
 * playing, and circle around the centre once speech has ended.
 */
public class RecognitionProgressView extends View {
    private static final int BARS = 5;
    /** Speech levels (dB) mapped from no bar to a full bar. */
    private static final float MIN_RMS_DB = 2f;
    private static final float MAX_RMS_DB = 10f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private int[] mColors = {Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY};
    private int[] mMaxHeights = {20, 20, 20, 20, 20};
    private int mRadius = 5;
    private int mSpacing = 11;
    private int mIdleAmplitude = 3;
    private int mRotationRadius = 25;
    private boolean mPlaying;
    private boolean mSpeechEnded;
    private float mLevel;

    public RecognitionProgressView(Context context) {
        this(context, null);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        mMaxHeights = heights;
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setSpacingInDp(int spacing) {
        mSpacing = spacing;
        invalidate();
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        mIdleAmplitude = amplitude;
    }

    public void setRotationRadiusInDp(int radius) {
        mRotationRadius = radius;
    }

    /** Starts the animation: idle dots until a speech level arrives. */
    public void play() {
        mPlaying = true;
        mSpeechEnded = false;
        mLevel = 0;
        invalidate();
    }

    /** Stops the animation and leaves five still dots. */
    public void stop() {
        mPlaying = false;
        mSpeechEnded = false;
        mLevel = 0;
        invalidate();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** The recogniser's speech level; the bars follow it while playing. */
    public void onRmsChanged(float rmsdB) {
        mLevel = Math.max(0f, Math.min(1f, (rmsdB - MIN_RMS_DB) / (MAX_RMS_DB - MIN_RMS_DB)));
        invalidate();
    }

    /** The speaker stopped: the dots circle until the animation is stopped. */
    public void onEndOfSpeech() {
        mSpeechEnded = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float radius = mRadius * mDensity;
        final float step = 2 * radius + mSpacing * mDensity;
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final double time = SystemClock.uptimeMillis() / 150.0;
        for (int i = 0; i < BARS; i++) {
            mPaint.setColor(mColors[i]);
            if (mPlaying && mSpeechEnded) {
                final double angle = time / 2 + i * 2 * Math.PI / BARS;
                final float r = mRotationRadius * mDensity;
                canvas.drawCircle(cx + (float) (r * Math.cos(angle)),
                        cy + (float) (r * Math.sin(angle)), radius, mPaint);
                continue;
            }
            final float x = cx + (i - BARS / 2) * step;
            float y = cy;
            float half = radius;
            if (mPlaying && mLevel > 0) {
                half = Math.max(radius, mLevel * mMaxHeights[i] * mDensity / 2);
            } else if (mPlaying) {
                y += (float) (mIdleAmplitude * mDensity * Math.sin(time + i));
            }
            mRect.set(x - radius, y - half, x + radius, y + half);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        if (mPlaying) {
            postInvalidateOnAnimation();
        }
    }
}
