/*
 * Draws a scrolling waveform strip from a list of integer levels, with the sample at currentNum
 * held under a fixed vertical progress line near the centre, and time labels, ticks and mark icons
 * drawn over it. onDraw rebuilds bar coordinates into float buffers every frame and colours the
 * bars left of the line as played. It then calls drawDraggableBubbles for the ruler, the progress
 * line and the marks. Touch input moves currentNum by dragging or tapping within
 * startNum..startNum + totalNum and reports currentNum / 2 to the listener. Sizes come from
 * onSizeChanged or a posted onSizeKnown, and the sized flag holds back the waveform until they are
 * known.
 */
package com.evrovan.iot.voice.doc.view.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.iot.voice.doc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Positions are counted in samples, and dataList element 0 is sample startNum. Labels, marks and
 * the listener use half of a sample number, which the labels format as minutes and seconds.
 */
public class DragWaveform extends View {

    // =================== Inner classes ===================

    public static class WaveSample {
        /**
         * Raw level from dataList, overwritten with its clamped 9..127 form before scaling.
         */
        public int value;
        /**
         * Half the bar height in pixels, value * maxAmplitude / 2 / 127, so level 127 reaches
         * maxAmplitude / 2.
         */
        public int amplitude;
        public int barX;
        /**
         * barTop and barBottom lie symmetrically around viewHeight / 2, and barBottom is derived
         * from the negated half height held in negTop.
         */
        public int barTop;
        public int barBottom;
        public int negTop;
        public int barHeight;

        public WaveSample(int value) {
            this.value = value;
        }
    }

    /**
     * Receives half of currentNum after a drag is released or a tap seeks.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(int currentTime);
    }

    /**
     * Pads 0..9 to two digits, so 7 gives "07", while 12 stays "12" and -3 stays "-3".
     */
    public static String padTwoDigits(int num) {
        if (num >= 0 && num < 10) {
            return "0" + num;
        }
        return num + "";
    }

    /**
     * Per-mark animation state that drawDraggableBubbles reads: a ring of markBitmap that grows
     * and fades, followed by a highlight that fades in. Instances are looked up in markAnimators
     * by mark value.
     */
    public class MarkAnimator {
        public ValueAnimator animator;
        public float progress = 0f;
        public float radius = 0f;
        public float alpha = 1f;
        public float highlightAlpha = 1f;
        public int markValue;

        public MarkAnimator(int markValue) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(this::applyAnimation);
            // The delay is counted from construction, so the map entry is dropped 500 ms later,
            // 100 ms past the 400 ms duration, whenever the animator itself runs.
            postDelayed(this::removeFromMap, 500);
            animator.setDuration(400);
            this.markValue = markValue;
        }

        private void removeFromMap() {
            markAnimators.remove(markValue);
        }

        /**
         * In the first half the radius grows linearly to 1.3 × width / 2 at alpha 0.5, so width 40
         * at progress 0.25 gives 40 × 0.25 × 2 × 1.3 / 2 = 13. In the second half highlightAlpha
         * rises from 0 to 1, and the ring alpha falls from 0.5 to 0.
         */
        private void applyAnimation(ValueAnimator valueAnimator) {
            progress = (float) valueAnimator.getAnimatedValue();
            if (progress < 0.5f) {
                radius = markBitmap.getWidth() * progress * 2f * 1.3f / 2f;
                alpha = 0.5f;
            } else {
                highlightAlpha = (progress - 0.5f) * 2f;
                // At highlightAlpha 0 this gives (40 + 40 × 0.3) / 2 ≈ 26 for width 40, matching
                // the end of the first half, and it shrinks to width / 2 = 20 at highlightAlpha 1.
                radius = (markBitmap.getWidth() + markBitmap.getWidth() * (1f - highlightAlpha) * 0.29999995f) / 2f;
                alpha = 0.5f * (1f - highlightAlpha);
            }
            // Redraws on every frame so drawDraggableBubbles picks up the new radius and alphas.
            invalidate();
        }
    }

    // =================== Fields ===================

    public int currentNum;
    /**
     * Element 0 is sample startNum. The field holds the caller's list by reference, so the
     * caller's later edits show on the next draw.
     */
    public LinkedList<Integer> dataList;
    public final Context mContext;
    /**
     * Horizontal spacing of bars and ticks, 3 dp converted to pixels.
     */
    public int pixelsPerSample;
    /**
     * Lower bound that touch seeking keeps currentNum at or above.
     */
    public int startNum;

    /**
     * Count of samples after startNum that dragging or tapping can reach, which keeps currentNum
     * at or below startNum + totalNum.
     */
    public int totalNum;
    /**
     * Bars drawn this frame: viewWidth / pixelsPerSample, reduced to dataList.size() when there
     * are fewer levels.
     */
    public int visibleCount;
    public int timeTextY;
    public int majorTickHeight;
    public int minorTickHeight;
    // =================== Wave fields ===================
    public Bitmap markIcon;
    public Bitmap markBitmap;
    public Bitmap markHighlightBitmap;
    /**
     * Places each static mark icon with its bottom on the view's bottom edge.
     */
    public int markIconHeight;
    /**
     * Only its alpha changes, and it is set per mark before each bitmap draw.
     */
    public final Paint bitmapPaint = new TextPaint();
    /**
     * Mark positions as half sample numbers, which drawDraggableBubbles doubles to place each line
     * and icon.
     */
    public final List<Integer> marks = new ArrayList<>();
    public final Paint linePaint = new Paint();
    public final Paint smartLinePaint = new Paint();
    public final Paint guidePaint = new Paint();
    public final Paint progressPaint = new Paint();
    public final Paint headPaint = new Paint();
    public final Paint backgroundPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint majorTickPaint = new Paint();
    public final Paint minorTickPaint = new Paint();
    public final Paint timeTextPaint = new Paint();
    public final Paint markLinePaint = new Paint();
    /**
     * Full bar height for the top level 127, which is 39 dp in pixels.
     */
    public int maxAmplitude;
    /**
     * Horizontal travel in pixels needed before a press turns into a drag.
     */
    public int touchSlop;

    // =================== Dynamic wave data ===================
    public LinkedList<WaveSample> samples = new LinkedList<>();
    /**
     * Floats per bar in the line buffers, namely x0, y0, x1 and y1.
     */
    public int pointStride;
    public float[] lineBuffer;
    /**
     * Same layout as lineBuffer, but only bars whose data index is in markIndices get non-zero
     * entries. It is drawn with smartLinePaint when smartPlay is set.
     */
    public float[] markBuffer;
    public ArrayList<Integer> markIndices = new ArrayList<>();
    public boolean supportDrag = true;
    /**
     * Set from beginDrag until ACTION_UP or ACTION_CANCEL, and while it is set setCurrentNum
     * leaves currentNum unchanged.
     */
    public boolean dragging;
    /**
     * Value of currentNum when the drag began; every move is measured from it, not from the
     * previous move.
     */
    public int dragAnchor;
    /**
     * X position of ACTION_DOWN, from which both the slop test and the drag distance are measured.
     */
    public float downX;
    public boolean smartPlay = false;
    /**
     * Holds one vertical centre line and is refilled on every frame.
     */
    public final float[] progressPoints = new float[4];
    public int viewWidth;
    public int viewHeight;
    public OnSeekBarChangeListener seekListener;
    /**
     * False until a width and height are known, and onDraw skips the bars while it is false.
     */
    public boolean sized = false;
    public final Rect highlightSrcRect = new Rect();
    public final RectF highlightDstRect = new RectF();
    public final Rect markSrcRect = new Rect();
    public final RectF markDstRect = new RectF();
    /**
     * Active mark animations keyed by mark value, and each MarkAnimator removes its own entry.
     */
    public final HashMap<Integer, MarkAnimator> markAnimators = new HashMap<>();

    // =================== Constructor ===================

    public DragWaveform(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DragWaveform(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Runs through post() when init found no size; it sets sized to true whatever values it reads.
     */
    private void onSizeKnown() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        sized = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        sized = w > 0 && h > 0;
        invalidate();
    }

    /**
     * Both constructors call this after setting mContext, which dpToPx and the resource loads
     * depend on. It loads the mark bitmaps and the background shader and sets each paint's colour
     * and width.
     */
    public void init() {
        marks.clear();
        viewWidth = getWidth();
        viewHeight = getHeight();
        sized = viewWidth > 0 && viewHeight > 0;
        // Before layout the width and height read as 0, so the size is read again from a posted
        // message.
        if (!sized) {
            getWidthLength();
        }
        pixelsPerSample = dpToPx(3);

        dpToPx(20.0f);
        dpToPx(15.0f);
        dpToPx(76.0f);
        // Load mark icon bitmaps from drawable resources.
        markIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vn_mark_pen);
        markHighlightBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vn_mark_pen);
        markBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vn_mark_pen);
        markIconHeight = markIcon.getHeight();

        // Source rectangles cover the whole bitmap, so drawBitmap scales the full image into each
        // destination rectangle.
        markSrcRect.set(0, 0, markBitmap.getWidth(), markBitmap.getHeight());
        highlightSrcRect.set(0, 0, markHighlightBitmap.getWidth(), markHighlightBitmap.getHeight());

        linePaint.setStrokeWidth(dpToPx(1.0f));
        linePaint.setColor(0x66000000);
        smartLinePaint.setStrokeWidth(dpToPx(1.0f));
        smartLinePaint.setColor(0x66FFFFFF);
        headPaint.setColor(0x14000000);
        headPaint.setStrokeWidth(3.0f);
        dataList = null;
        guidePaint.setColor(0x14000000);
        guidePaint.setStrokeWidth(1.0f);
        progressPaint.setColor(0xFF1E6FFF);
        progressPaint.setStrokeWidth(dpToPx(1.0f));
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        markLinePaint.setColor(0xFFFFE266);
        markLinePaint.setStrokeWidth(dpToPx(1.0f));

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vn_wave_bg);
        // With CLAMP the background bitmap is drawn at its own size from the origin, and its edge
        // pixels are stretched over any area beyond it.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(shader);
        backgroundPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(0xFFE6E6E6);
        borderPaint.setStrokeWidth(dpToPx(1.0f));
        majorTickPaint.setColor(0x3D000000);
        majorTickPaint.setStrokeWidth(dpToPx(1.0f));
        minorTickPaint.setColor(0x1E000000);
        minorTickPaint.setStrokeWidth(dpToPx(1.0f));
        timeTextPaint.setColor(0xFF908F9D);
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setTextSize(dpToPx(13));
        timeTextPaint.setTextAlign(Paint.Align.CENTER);
        timeTextY = dpToPx(19.3f);
        majorTickHeight = dpToPx(6.0f);
        minorTickHeight = dpToPx(4.0f);
        maxAmplitude = dpToPx(39);
    }

    private void getWidthLength() {
        post(this::onSizeKnown);
    }

    // =================== Utility methods ===================

    public int dpToPx(float dp) {
        // Adds 0.5 and truncates to round to the nearest pixel, so 19.3 dp at density 3.0 gives
        // 57.9 + 0.5 = 58.4, which becomes 58.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Limits levels to 9..127, so 3 becomes 9 and 200 becomes 127. The floor keeps a short bar for
     * quiet samples, and with maxAmplitude 78 level 9 scales to 2 px each side.
     */
    public final int clampAmplitude(int amp) {
        if (amp > 127) {
            return 127;
        }
        if (amp < 9) {
            return 9;
        }
        return amp;
    }

    /**
     * Copies the bar into markBuffer slot i when data index startIndex + i is in markIndices, and
     * other slots keep their zeros. It needs markBuffer and pointStride already set, as onDraw
     * sets them before calling it.
     */
    public final void fillMarkPoints(int startIndex, int i, WaveSample sample) {
        if (markIndices.contains(startIndex + i)) {
            int offset = i * pointStride;
            markBuffer[offset] = sample.barX;
            markBuffer[offset + 1] = sample.barTop;
            markBuffer[offset + 2] = sample.barX;
            markBuffer[offset + 3] = sample.barBottom;
        }
    }

    // =================== Getters / Setters ===================

    public LinkedList<Integer> getDataList() {
        return dataList;
    }

    /**
     * Returns the internal list itself, so edits by callers change what is drawn.
     */
    public List<Integer> getMarkList() {
        return marks;
    }

    public void setDataList(LinkedList<Integer> list) {
        this.dataList = list;
    }

    public void setIsSmartPlay(boolean isSmartPlay) {
        this.smartPlay = isSmartPlay;
    }

    public void setIsSupportDrag(boolean isSupportDrag) {
        this.supportDrag = isSupportDrag;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.seekListener = listener;
    }

    /**
     * Ignores negative values and keeps the previous start, and requests no redraw.
     */
    public void setStartNum(int startNum) {
        if (startNum < 0) {
            return;
        }
        this.startNum = startNum;
    }

    /**
     * Ignores negative values and requests no redraw.
     */
    public void setTotalNum(int totalNum) {
        if (totalNum < 0) {
            return;
        }
        this.totalNum = totalNum;
    }

    /**
     * Ignores negative values, and ignores any value during a drag so that playback updates don't
     * pull the waveform from under the finger.
     */
    public void setCurrentNum(int currentNum) {
        if (currentNum < 0) {
            return;
        }
        if (!dragging) {
            this.currentNum = currentNum;
            invalidate();
        }
    }

    /**
     * Replaces the marks with the elements of the given list and requests no redraw, so they
     * appear on the next draw.
     */
    public void setMarkList(List<Integer> list) {
        marks.clear();
        marks.addAll(list);
    }

    // =================== Drawing ===================

    private void drawDraggableBubbles(Canvas canvas) {
        int visibleDataCount = viewWidth / pixelsPerSample;
        int half = visibleDataCount / 2;
        int diff = currentNum - startNum;
        // offset of the first visible tick, negative while the start is still on screen
        int tickOffset = diff - half;
        int startIndex;
        int leftIdleCount;
        if (diff <= half) {
            leftIdleCount = half - diff;
            startIndex = 0;
        } else {
            startIndex = tickOffset;
            leftIdleCount = 0;
        }

        float barXOffset = half * pixelsPerSample;
        for (int i = 0; i < visibleDataCount; i++) {
            // Absolute sample number of slot i, and a label is drawn only where it is a multiple
            // of 60.
            int index = i + startIndex + startNum;
            if (index % 60 == 0) {
                // The label shows index / 2 as time, so index 120 gives "01:00" and index 7320
                // gives 3660, which is m 61 and shows "01:01:00". Values of 100 hours or more show
                // "99:59:59".
                int com = index / 2;
                String text;
                if (com <= 0) {
                    text = "00:00";
                } else {
                    int m = com / 60;
                    if (m < 60) {
                        int s = com % 60;
                        text = padTwoDigits(m) + ":" + padTwoDigits(s);
                    } else {
                        int h = m / 60;
                        if (h > 99) {
                            text = "99:59:59";
                        } else {
                            m %= 60;
                            int s = com - h * 60 * 60 - m * 60;
                            text = padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s);
                        }
                    }
                }
                // The label's x adds leftIdleCount and a fixed shift of 6 slots to the slot
                // position.
                canvas.drawText(text, (i + leftIdleCount + 6) * pixelsPerSample, timeTextY, timeTextPaint);
            }
            // Draw sample ticks (major and minor).
            int index2 = i + tickOffset + startNum;
            // Slot i stands for sample currentNum - half + i, which is negative near the start.
            // The index2 > -1 test drops negatives from major ticks, and index2 > 0 also drops 0
            // from minor ticks. Multiples of 20 take the major branch first.
            if (index2 % 20 == 0 && index2 > -1) {
                float x = i * pixelsPerSample;
                canvas.drawLine(x, 0, x, majorTickHeight, majorTickPaint);
            } else if (index2 % 4 == 0 && index2 > 0) {
                float x = i * pixelsPerSample;
                canvas.drawLine(x, 0, x, minorTickHeight, minorTickPaint);
            }
        }

        // Progress line at x = half * pixelsPerSample, which is the view centre or just left of it
        // after integer division.
        progressPoints[0] = barXOffset;
        progressPoints[1] = 0;
        progressPoints[2] = barXOffset;
        progressPoints[3] = viewHeight;
        canvas.drawLines(progressPoints, progressPaint);
        // Resets the alpha, because an animated mark may have lowered it on the previous frame.
        bitmapPaint.setAlpha(255);
        if (marks != null) {
            for (Integer mark : marks) {
                // sample offset of the mark from the current position
                int x = mark * 2 - currentNum;
                // Mark 30 with currentNum 50 is 10 samples away, so it sits 60 px right of centre
                // at 6 px per sample.
                int left = x * pixelsPerSample;
                left = left + (viewWidth / 2);
                canvas.drawLine(left, 0, left, viewHeight, markLinePaint);
                // An animated mark is drawn as markBitmap scaled to 2 × radius around a point half
                // a bitmap right of the line and half a bitmap above the bottom edge. A mark with
                // no animator gets the static icon instead.
                if (markAnimators.get(mark) != null) {
                    MarkAnimator anim = markAnimators.get(mark);
                    int destX = left + markHighlightBitmap.getWidth() / 2;
                    int destY = viewHeight - markHighlightBitmap.getHeight() / 2;
                    markDstRect.set(destX - anim.radius, destY - anim.radius, destX + anim.radius, destY + anim.radius);
                    bitmapPaint.setAlpha((int) (255 * anim.alpha));
                    canvas.drawBitmap(markBitmap, markSrcRect, markDstRect, bitmapPaint);
                    // The highlight is drawn at its natural size only in the second half, fading
                    // in with highlightAlpha.
                    if (anim.progress > 0.5f) {
                        int delta = markHighlightBitmap.getWidth() / 2;
                        highlightDstRect.set(destX - delta, destY - delta, destX + delta, destY + delta);
                        bitmapPaint.setAlpha((int) (255 * anim.highlightAlpha));
                        canvas.drawBitmap(markHighlightBitmap, highlightSrcRect, highlightDstRect, bitmapPaint);
                    }
                } else {
                    bitmapPaint.setAlpha(255);
                    // The icon's left edge sits on the mark line and its bottom on the view's
                    // bottom edge.
                    canvas.drawBitmap(markIcon, left, viewHeight - markIconHeight, bitmapPaint);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw background
        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);
        // Draw top and bottom borders
        canvas.drawLine(0, 0, viewWidth, 0, borderPaint);
        canvas.drawLine(0, viewHeight, viewWidth, viewHeight, borderPaint);

        if (!sized || dataList == null || dataList.size() == 0) {
            drawDraggableBubbles(canvas);
            return;
        }

        // Refilled with the WaveSample objects built this frame.
        samples.clear();
        // calculate the max count can be drawn in current canvas
        visibleCount = viewWidth / pixelsPerSample;
        // if total data count is smaller than max count, only draw actual data.
        if (visibleCount > dataList.size()) {
            visibleCount = dataList.size();
        }

        // start drawing here
        int startIndex;
        int leftIdleMargin;
        // Ignores the dataList limit on visibleCount, so the centring matches
        // drawDraggableBubbles.
        int sampleCount = viewWidth / pixelsPerSample;
        int half = sampleCount / 2;
        int diff = currentNum - startNum;
        // While fewer than half a view of samples lie before currentNum, bars start at data index
        // 0 and are shifted right by leftIdleMargin pixels. After that the window scrolls, and
        // index diff - half sits at x 0.
        if (diff <= half) {
            leftIdleMargin = (half - diff) * pixelsPerSample;
            startIndex = 0;
        } else {
            startIndex = diff - half;
            leftIdleMargin = 0;
        }
        pointStride = 4;
        lineBuffer = new float[visibleCount * pointStride];
        markBuffer = new float[visibleCount * pointStride];
        if (currentNum == 0 || currentNum == startNum) {
            // nothing played yet, the whole waveform uses one color
            for (int i = 0; i < visibleCount; i++) {
                int dataIndex = startIndex + i;
                if (dataIndex >= dataList.size()) {
                    break;
                }
                int bracketValue = dataList.get(dataIndex);
                WaveSample wd = new WaveSample(bracketValue);
                wd.barX = leftIdleMargin + i * pixelsPerSample;
                wd.value = clampAmplitude(wd.value);
                // With maxAmplitude 78, level 127 gives 127 × 78 / 2 / 127 = 39, so the bar spans
                // 39 px on each side of viewHeight / 2.
                wd.amplitude = wd.value * maxAmplitude / 2 / 127;
                wd.barHeight = Math.abs(wd.amplitude);
                wd.negTop = -Math.abs(wd.amplitude);
                wd.barTop = -wd.barHeight + (viewHeight / 2);
                wd.barBottom = -wd.negTop + (viewHeight / 2);
                lineBuffer[i * pointStride] = wd.barX;
                lineBuffer[i * pointStride + 1] = wd.barTop;
                lineBuffer[i * pointStride + 2] = wd.barX;
                lineBuffer[i * pointStride + 3] = wd.barBottom;

                // fill mark buffer
                fillMarkPoints(startIndex, i, wd);
                samples.addLast(wd);
            }
            // Unplayed colour, which takes effect at the shared drawLines call at the end.
            linePaint.setColor(0x7A000000);
        } else {
            lineBuffer = new float[visibleCount * pointStride];
            // Played bars use the same colour as progressPaint.
            linePaint.setColor(0xFF1E6FFF);
            // left (played) part of the waveform
            int leftSampleCount = currentNum;
            // Played bar count is currentNum - startNum when startNum is positive and not past
            // currentNum, and currentNum otherwise. Capping it at half makes the played bars end
            // at the progress line, so startNum 100 and currentNum 110 give 10.
            if (startNum > 0 && currentNum - startNum >= 0) {
                leftSampleCount = currentNum - startNum;
            }
            leftSampleCount = Math.min(leftSampleCount, half);
            for (int i = 0; i < leftSampleCount; i++) {
                int dataIndex = startIndex + i;
                if (dataIndex >= dataList.size()) {
                    break;
                }
                WaveSample wd = new WaveSample(dataList.get(dataIndex));
                wd.barX = leftIdleMargin + i * pixelsPerSample;
                wd.value = clampAmplitude(wd.value);
                wd.amplitude = wd.value * maxAmplitude / 2 / 127;
                wd.barHeight = Math.abs(wd.amplitude);
                wd.negTop = -Math.abs(wd.amplitude);
                wd.barTop = -wd.barHeight + (viewHeight / 2);
                wd.barBottom = -wd.negTop + (viewHeight / 2);
                lineBuffer[i * pointStride] = wd.barX;
                lineBuffer[i * pointStride + 1] = wd.barTop;
                lineBuffer[i * pointStride + 2] = wd.barX;
                lineBuffer[i * pointStride + 3] = wd.barBottom;
                // fill mark buffer
                fillMarkPoints(startIndex, i, wd);
                samples.addLast(wd);
            }
            // Draws the played bars now, before lineBuffer is replaced for the unplayed part.
            canvas.drawLines(lineBuffer, 0, visibleCount * pointStride, linePaint);
            if (smartPlay) {
                canvas.drawLines(markBuffer, 0, visibleCount * pointStride, smartLinePaint);
            }
            // right part of the waveform
            lineBuffer = new float[visibleCount * pointStride];
            linePaint.setColor(0x7A000000);
            // Unplayed bars continue from slot leftSampleCount and are computed inline without
            // WaveSample objects, so in this branch samples holds only played bars.
            for (int i = leftSampleCount; i < visibleCount; i++) {
                int dataIndex = startIndex + i;
                if (dataIndex >= dataList.size()) {
                    break;
                }
                int bracketValue = dataList.get(dataIndex);
                int barX = leftIdleMargin + i * pixelsPerSample;
                int scaledAmp = clampAmplitude(bracketValue) * maxAmplitude / 2 / 127;
                int barTop = -Math.abs(scaledAmp) + (viewHeight / 2);
                int barBottom = Math.abs(scaledAmp) + (viewHeight / 2);
                lineBuffer[i * pointStride] = barX;
                lineBuffer[i * pointStride + 1] = barTop;
                lineBuffer[i * pointStride + 2] = barX;
                lineBuffer[i * pointStride + 3] = barBottom;
                if (markIndices.contains(dataIndex)) {
                    markBuffer[i * pointStride] = barX;
                    markBuffer[i * pointStride + 1] = barTop;
                    markBuffer[i * pointStride + 2] = barX;
                    markBuffer[i * pointStride + 3] = barBottom;
                }
            }
        }
        // Draws the current lineBuffer, which is the whole waveform in the first branch and the
        // unplayed part in the second.
        canvas.drawLines(lineBuffer, 0, visibleCount * pointStride, linePaint);
        if (smartPlay) {
            canvas.drawLines(markBuffer, 0, visibleCount * pointStride, smartLinePaint);
        }
        // Drawn last so the ruler, progress line and marks sit above the bars.
        drawDraggableBubbles(canvas);
    }

    // =================== Touch handling ===================

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When dragging is disabled, events go to View's default handling. Otherwise each event is
        // consumed and handled below.
        if (!supportDrag) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves during a drag only redraw, and the listener hears nothing until
                    // release.
                    moveDragAnchor(e, false);
                } else if (Math.abs(e.getX() - downX) > touchSlop) {
                    beginDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Sets the final position from the release point and reports it to the
                    // listener.
                    moveDragAnchor(e, true);
                    dragging = false;
                    setPressed(false);
                } else {
                    // A tap without a drag recentres on the tapped sample: the distance from the
                    // view centre divided by pixelsPerSample is added to currentNum. With 3 px per
                    // sample, a tap 90 px right of centre advances by 30 samples. The result is
                    // then clamped to startNum..startNum + totalNum, the range drag allows.
                    currentNum = (int) ((e.getX() - getWidth() / 2) / pixelsPerSample + currentNum);
                    currentNum = currentNum < startNum ? startNum : currentNum;
                    currentNum = currentNum > startNum + totalNum ? startNum + totalNum : currentNum;
                    if (seekListener != null) {
                        // Half of currentNum is reported, so 61 reports 30.
                        seekListener.onProgressChanged(currentNum / 2);
                    }
                    invalidate();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag at the last moved position without calling the listener.
                dragging = false;
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * The position at this moment becomes the anchor that every later move is measured against.
     */
    public final void beginDrag() {
        setPressed(true);
        dragging = true;
        dragAnchor = currentNum;
    }

    /**
     * Sets currentNum from the horizontal distance between the touch and downX. The move is capped
     * at half the view width per gesture and kept within startNum..startNum + totalNum. With 6 px
     * per sample, width 300, the anchor 10 past startNum and totalNum 100, left = min(60, 150) =
     * 60 and right = min(150, 540) = 150. A 90 px move right then gives startNum, and a 200 px
     * move left gives anchor + 25.
     */
    public final void moveDragAnchor(MotionEvent e, boolean notifyListener) {
        float x = Math.round(e.getX());
        int w = getWidth();
        int distance = dragAnchor - startNum;
        distance *= pixelsPerSample;
        // farthest drag towards the start, in pixels
        int left = Math.min(distance, w / 2);
        // farthest drag towards the end, in pixels
        int right;
        right = totalNum - (dragAnchor - startNum);
        right = right * pixelsPerSample;
        right = Math.min(w / 2, right);
        // Floors both limits at 0, so an anchor already past a limit can't move further out.
        right = right < 0 ? 0 : right;
        left = left < 0 ? 0 : left;
        if (x > downX) {
            // finger moved right: go back in time
            int move = (int) Math.min(left, x - downX);
            // Integer division drops partial samples, so 65 px at 6 px per sample moves 10
            // samples.
            currentNum = dragAnchor - move / pixelsPerSample;
        } else {
            int move = (int) Math.min(right, downX - x);
            currentNum = dragAnchor + move / pixelsPerSample;
        }
        invalidate();
        if (notifyListener && seekListener != null) {
            seekListener.onProgressChanged(currentNum / 2);
        }
    }

}
