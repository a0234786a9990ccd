package com.priritro.tv.all.common.manager.ui.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯: once started, the text moves left by speed pixels each frame, starting from the left
 * edge; when it has left the view it comes back in from the right edge (the width given to init).
 */
public class CustomTextView extends TextView {
    private float speed = 1f;
    private float offset;
    private float viewWidth;
    private float textLength;
    private boolean isStarting = false;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Measures the current text; width is where each later pass starts.
     */
    public void init(int width) {
        viewWidth = width;
        textLength = getPaint().measureText(getText().toString());
        offset = 0;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = (getHeight() - fm.top - fm.bottom) / 2;
        canvas.drawText(getText().toString(), offset, y, paint);
        offset -= speed;
        if (offset < -textLength) {
            offset = viewWidth;
        }
        invalidate();
    }
}
