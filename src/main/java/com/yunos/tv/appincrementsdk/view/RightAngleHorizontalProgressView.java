/*
 * Draws a flat progress bar: a background rectangle across the whole view, and a progress
 * rectangle filled from the left to a percentage of the width. Optional centered text can be
 * shown, with an optional icon to its left. setProgress drives a Scroller whose X value is the
 * progress. updateScroll copies that value into progress and invalidates, and onDraw calls
 * updateScroll again while the scroller is unfinished, so each frame pulls the next step. viewRect
 * and clipRect are set only in onLayout, so drawing before the first layout uses empty rectangles.
 */
package com.yunos.tv.appincrementsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.yunos.tv.appincrementsdk.R;
import com.yunos.tv.appincrementsdk.util.DimenHelper;
import com.yunos.tv.appincrementsdk.util.SdkLog;

import java.util.HashMap;

public class RightAngleHorizontalProgressView extends View {

    /**
     * Treated as a percentage by updateRects and not clamped, so values above 100 draw past the
     * right edge.
     */
    private int progress;

    private int textSize = DimenHelper.getDimension(R.dimen.horizontal_progress_view_text_size);

    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();

    private RectF progressRect = new RectF();
    private RectF backgroundRect = new RectF();

    /**
     * Its X coordinate carries progress units, not pixels; the Y coordinate is always 0.
     */
    private Scroller scroller;

    /**
     * Captured once in init, so a later setPadding does not move the clip top.
     */
    private int paddingTop;

    private Paint textPaint;
    private Rect textBounds;

    /**
     * Equals the view bounds minus the top padding; both the bars and the text are clipped to it.
     */
    private Rect clipRect = new Rect();

    private Rect viewRect = new Rect();
    private Rect progressBounds = new Rect();

    private String text;
    /**
     * Holds loaded bitmaps by resource id so repeated setIcon calls skip resource loading; nothing
     * in this class ever removes entries.
     */
    private HashMap<Integer, BitmapDrawable> iconCache = new HashMap<Integer, BitmapDrawable>();
    private BitmapDrawable icon = null;

    public RightAngleHorizontalProgressView(Context context) {
        super(context);
        init(context);
    }

    public RightAngleHorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    /**
     * Only recolors backgroundPaint and does not call super, so the color appears as the drawn
     * background rectangle rather than as the View's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    void init(Context context) {


        // The decelerate interpolator makes an animated increase start fast and slow down as it
        // nears the target.
        scroller = new Scroller(context, new DecelerateInterpolator());
        progressPaint.setColor(DimenHelper.getColor(R.color.btn_color));
        progressPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);

        // Called from the constructors after super has applied the XML attributes, so padding set
        // in layout XML is captured here.
        paddingTop = this.getPaddingTop();

        textPaint = new Paint();
        textBounds = new Rect();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }


    /**
     * Chooses one of three cases. (0, 0) stops at once. A target at or below the current value
     * jumps there with a zero-length scroll. A higher target animates over duration milliseconds.
     * For example, from 20, setProgress(60, 500) runs startScroll(20, 0, 40, 0, 500), while
     * setProgress(10, 500) drops straight to 10.
     */
    public void setProgress(int progress, int duration) {

        SdkLog.d("RightAngleHorizontalProgressView", "setProgress mProgress = " + this.progress + " , progress = " + progress);

        if ((progress == 0) && (duration == 0)) {
            //如果要设置为进度为0，立即停止动画；手动刷新UI
            if (scroller.computeScrollOffset()) {
                // Force-finishing makes isFinished true, so onDraw stops calling updateScroll and
                // the animation does not overwrite the 0.
                scroller.forceFinished(true);
            }
            this.progress = 0;
            invalidate();
        } else if ((progress - this.progress) <= 0) {
            if (progress > 0) {
                // Clearing the View background once progress is positive leaves only the painted
                // rectangles visible.
                setBackgroundDrawable(null);
            }
            // With zero duration, Scroller reaches its final X on the first computeScrollOffset,
            // so the updateScroll below already sets progress to the target.
            scroller.startScroll(this.progress, 0, progress - this.progress, 0, 0);
            // This first update also invalidates, which starts the frame loop in onDraw.
            updateScroll();
        } else {
            if (progress > 0) {
                setBackgroundDrawable(null);
            }
            scroller.startScroll(this.progress, 0, progress - this.progress, 0, duration);
            updateScroll();
        }
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn and the loop pauses while the view is not visible. Scroller works from
        // elapsed time, so progress jumps ahead to catch up on the next visible frame.
        if (getVisibility() == VISIBLE) {

            int saveCount = canvas.save();
            // Saving before the clip and restoring after it keeps the clip from affecting anything
            // drawn later on the same canvas.
            canvas.clipRect(clipRect);
            drawContent(canvas);
            canvas.restoreToCount(saveCount);

            if (!scroller.isFinished()) {
                // Each frame computes the next offset and invalidates again, which repeats until
                // the scroller finishes.
                updateScroll();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewRect.set(0, 0, getWidth(), getHeight());
        // Both rectangles are recomputed on every layout. Only clipRect leaves out the captured
        // top padding.
        clipRect.set(0, paddingTop, getWidth(), getHeight());
        SdkLog.d("RightAngleHorizontalProgressView", "onLayout " + getId() + " , rect:" + viewRect + " , realRect:" + clipRect);
    }

    private void drawContent(Canvas canvas) {

        drawBars(canvas);
        drawText(canvas);
    }

    private void drawBars(Canvas canvas) {

        updateRects();
        // The background is drawn first so the progress rectangle paints over it.
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
    }

    private void drawText(Canvas canvas) {

        if (!TextUtils.isEmpty(text)) {

            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int totalWidth = 0 + textBounds.width();
            int startX = viewRect.left + (viewRect.width() - totalWidth) / 2;

            // half of the icon width plus its 8px gap, used to shift text and icon
            int textAndIconWidth = (icon == null ? 0 : icon.getBitmap().getWidth()) + (icon == null ? 0 : 8);
            textAndIconWidth /= 2;
            // Worked example: a 24px icon gives (24+8)/2=16. With 100px of text in a 300px view,
            // startX=100 and the text is centered at 166, spanning 116–216. The icon goes at
            // 84–108, so icon, gap and text (132px) are centered as one group.
            int textPosX = startX + textBounds.width() / 2 + textAndIconWidth;
            // The baseline sits at the middle of clipRect plus half the text height, lifted by the
            // dimension offset. For example, a clip top of 10, height 40 and text height 20 give
            // 10+30=40 before the offset.
            int textPosY = clipRect.top + (clipRect.height() + textBounds.height()) / 2 - getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_text_top_offset);

            canvas.drawText(text, textPosX, textPosY, textPaint);
            drawIcon(canvas, startX - textAndIconWidth);
        }
    }

    private void drawIcon(Canvas canvas, int startX) {

        if (icon != null) {

            int height = icon.getBitmap().getHeight();
            // clipRect ends at the view's bottom, so this centers the icon inside clipRect. For
            // example, a 50px view with 10px top padding and a 20px icon gives 50-20-10=20,
            // spanning 20–40 around the clip center at 30.
            int startY = viewRect.height() - height - (clipRect.height() - height) / 2;
            canvas.drawBitmap(icon.getBitmap(), startX, startY, null);
        }
    }

    private void updateRects() {
        backgroundRect.set(viewRect);
        progressBounds.set(viewRect);
        // The integer cast truncates. For example, progress 35 on a 400px width gives right = 0 +
        // 0.35*400 = 140.
        progressBounds.right = (int) (progressBounds.left + progress / 100f * progressBounds.width());
        progressRect.set(progressBounds);
    }

    private void updateScroll() {
        // Returns false once the scroller is finished, so the invalidate stops and the frame loop
        // ends.
        if (scroller.computeScrollOffset()) {
            progress = scroller.getCurrX();
            invalidate();
        }
    }

    /**
     * Only a BitmapDrawable is kept, because drawing needs getBitmap. Any other drawable type or a
     * failed load leaves icon null, which hides the icon and removes the text shift. No invalidate
     * is called, so a new icon appears only on the next redraw.
     */
    public void setIcon(int iconId) {

        icon = iconCache.get(iconId);
        if (icon == null) {
            try {
                Drawable image = getContext().getResources().getDrawable(iconId);
                if (image instanceof BitmapDrawable) {
                    icon = (BitmapDrawable) image;
                }
            } catch (Exception e) {
            }
        }
        if (icon != null) {
            iconCache.put(iconId, icon);
        }
    }
}
