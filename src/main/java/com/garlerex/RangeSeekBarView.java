/*
 * Draws a horizontal bar with two thumbs held as percentages and turns touches into thumb moves
 * that are reported to every listener. A press picks a thumb, each move sets that thumb clamped
 * against the other and redraws, and down, move and up send onSeekStart, onSeek and onSeekStop
 * with the thumb index and its value. Listeners get onCreate once per thumb on the first layout.
 */
package com.garlerex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Two thumbs, 0 the start and 1 the end, valued in percent. The start never passes the end.
 */
public class RangeSeekBarView extends View {
    /**
     * Index 0 is the start and index 1 the end, each within 0..100, with mValues[0] <= mValues[1].
     */
    private final float[] mValues = {0, 100};
    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    private final Paint mPaint = new Paint();
    /**
     * Set on ACTION_DOWN and kept for the rest of the gesture.
     */
    private int mCurrentThumb;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
    }

    public void initThumbs() {
        mValues[0] = 0;
        mValues[1] = 100;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on the first size change (old width 0), so listeners added after layout never
        // get onCreate.
        for (int i = 0; oldw == 0 && i < 2; i++) {
            for (OnRangeSeekBarListener listener : mListeners) {
                listener.onCreate(this, i, mValues[i]);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts x to a percent of the width, clamped to 0..100; x 900 on a 1000-px view gives
        // 90.
        float value = Math.max(0, Math.min(100, event.getX() * 100 / getWidth()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The nearer thumb; where the two meet, the side of the touch picks.
            mCurrentThumb = value - mValues[0] > mValues[1] - value ? 1 : 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamping keeps the thumbs from crossing: with the end at 80, moving the start to 95
            // leaves it at 80.
            mValues[mCurrentThumb] = mCurrentThumb == 0 ? Math.min(value, mValues[1]) : Math.max(value, mValues[0]);
            invalidate();
        }
        // Other actions, such as cancel, move nothing and notify no one.
        for (OnRangeSeekBarListener listener : mListeners) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onSeekStart(this, mCurrentThumb, mValues[mCurrentThumb]);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                listener.onSeek(this, mCurrentThumb, mValues[mCurrentThumb]);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onSeekStop(this, mCurrentThumb, mValues[mCurrentThumb]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track fills the middle third of the height. The selected span is drawn over it, then
        // each thumb as a 16-px white bar of full height.
        float unit = getWidth() / 100f, top = getHeight() / 3f;
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(0, top, getWidth(), top * 2, mPaint);
        mPaint.setColor(0xFF1E88E5);
        canvas.drawRect(mValues[0] * unit, top, mValues[1] * unit, top * 2, mPaint);
        mPaint.setColor(Color.WHITE);
        for (float value : mValues) {
            canvas.drawRect(value * unit - 8, 0, value * unit + 8, getHeight(), mPaint);
        }
    }
}
