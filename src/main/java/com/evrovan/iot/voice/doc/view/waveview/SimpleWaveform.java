/*
 * Draws a scrolling audio strip: amplitude bars that fill the left half up to a playhead, a time
 * ruler along the top, and vertical mark lines with a pen bitmap at the bottom. Time is counted in
 * ticks of half a second: currentNum is the tick count, each tick spans step pixels, and marks are
 * stored as whole seconds, so a mark sits at mark × 2 × step minus the scroll offset. Callers pass
 * amplitudes to setDataList and advance time with setCurrentNum, which pads or trims samples to
 * one entry per tick. Both methods hold dataLock, which onDraw also holds while it reads the
 * samples. click stores the current second as a mark and starts a MarkPulse that keeps redrawing
 * the view until the pulse leaves activePulses; after that the static pen bitmap is drawn instead.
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
import android.view.View;

import com.evrovan.iot.voice.doc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class SimpleWaveform extends View {


    /**
     * Cached from getWidth or onSizeChanged; zero until the view has been laid out.
     */
    public int width;
    //波形和标线的高度
    public int height;

    /**
     * Position in half-second ticks; change it through setCurrentNum so that samples stays the
     * same length.
     */
    public int currentNum;

    //每个采样点之间的间隔
    public int step;
    /**
     * Baseline y of the ruler labels, measured from the top edge.
     */
    public int textY;
    //长分割线的高度
    public int longTickLength;
    //短分割线的高度
    public int shortTickLength;
    //起始文字的横向偏移
    public int textOffsetX ;
    //波形高度
    public int barHeight;

    public final Context context;
    public final Object dataLock = new Object();

    /**
     * onDraw skips the amplitude bars while this is false, that is, until a positive size is
     * known.
     */
    public boolean sized = false;

    public final Paint barPaint = new Paint();
    public final Paint playheadPaint = new Paint();
    /**
     * Used only to draw bitmaps at a given alpha; pulses and static marks share it, so its alpha
     * is set again before each draw.
     */
    public final Paint bitmapPaint = new TextPaint();
    public final Paint markLinePaint = new Paint();
    public final Paint backgroundPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint longTickPaint = new Paint();
    public final Paint shortTickPaint = new Paint();
    public final Paint centerTextPaint = new Paint();
    public final Paint startTextPaint = new Paint();

    public Paint shadowPaint = new Paint();
    //音符标签文件
    public Bitmap markBitmap;
    //音符标签文件图片高度
    public int markBitmapHeight;
    //音符标签水波纹的动画circle图片
    public Bitmap pulseBitmap;
    //音符标签水波纹的动画play icon文件
    public Bitmap pulseIconBitmap;

    /**
     * getMarkList refills and returns this one instance on every call.
     */
    public final List<Integer> markListCache = new ArrayList<>();
    // 动态标记集合
    public LinkedHashSet<Integer> marks = new LinkedHashSet<>();
    // 脉冲动画管理
    public final HashMap<Integer, MarkPulse> activePulses = new HashMap<>();


    public final Rect iconRect = new Rect();
    public final RectF iconRectF = new RectF();
    public final Rect pulseRect = new Rect();
    public final RectF pulseRectF = new RectF();

    /**
     * One amplitude per tick, oldest first; entries padded in by setCurrentNum are null.
     */
    public LinkedList<Integer> samples;


    public SimpleWaveform(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SimpleWaveform(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化尺寸、位图和画笔
     */
    public void init() {
        width = getWidth();
        height = getHeight();
        sized = width > 0 && height > 0;
        if (!sized) {
            //首次加载时，在消息队列里处理宽度和高度
            getWidthLength();
        }

        //每个采样点之间的间隔
        step = dpToPx(2f);

        // All three bitmaps are decoded from the same drawable, so the pulse circle and the icon
        // start at the pen's size.
        markBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vn_mark_pen);
        pulseIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vn_mark_pen);
        pulseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vn_mark_pen);

        markBitmapHeight = markBitmap.getHeight();


        // 初始化脉冲动画资源

        pulseRect.set(0, 0, pulseBitmap.getWidth(), pulseBitmap.getHeight());
        // Source rectangles covering the whole bitmap, so drawPulse scales the full image into the
        // destination rectangle.
        iconRect.set(0, 0, pulseIconBitmap.getWidth(), pulseIconBitmap.getHeight());


        barPaint.setStrokeWidth(dpToPx(1));
        barPaint.setColor(0xFF1E6FFF);

        shadowPaint.setStrokeWidth((float) 1);
        shadowPaint.setColor(0xE0000000);

        playheadPaint.setColor(0xFF1E6FFF);
        playheadPaint.setStrokeWidth(dpToPx(1.5f));

        samples = new LinkedList<>();


        markLinePaint.setColor(0xFFFFE266);
        markLinePaint.setStrokeWidth(dpToPx(1));


        //背景纹理
        Bitmap waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vn_wave_bg);
        // With CLAMP the texture is drawn once from the origin, and its edge pixels are stretched
        // over any area the bitmap does not cover.
        Shader waveShader = new BitmapShader(waveBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(waveShader);
        backgroundPaint.setStyle(Paint.Style.FILL);


        // 上下边框
        borderPaint.setColor(0xFFE6E6E6);
        borderPaint.setStrokeWidth(dpToPx(1));

        //长线刻度
        longTickPaint.setColor(0x3D000000);
        longTickPaint.setStrokeWidth(dpToPx(1));
        //短线刻度
        shortTickPaint.setColor(0x1E000000);
        shortTickPaint.setStrokeWidth(dpToPx(1));

        //文字刻度
        centerTextPaint.setColor(0xFF908F9D);
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextSize(dpToPx(12));
        centerTextPaint.setTextAlign(Paint.Align.CENTER);

        //起始文字刻度
        startTextPaint.setColor(0xFF908F9D);
        startTextPaint.setAntiAlias(true);
        startTextPaint.setTextSize(dpToPx(12));
        startTextPaint.setTextAlign(Paint.Align.LEFT);

        textY = dpToPx(16.3f);
        longTickLength = dpToPx(4f);
        shortTickLength = dpToPx(2f);
        textOffsetX = dpToPx(5f);

        barHeight = dpToPx(39f);
    }

    // 内部类：处理单个标记的脉冲动画
    public class MarkPulse {
        // pen标签的波纹画圈圈从小变大的动画 时间动画频率
        public ValueAnimator animator;
        // pen标签的波纹画圈圈从小变大的动画 的过程值
        public float progress = 0;
        // pen标签的波纹画圈圈从小变大的动画 它的半径
        public float radius = 0;
        // pen标签的波纹画圈圈从小变大的动画 它的透明度
        public float alpha = 1;

        // pen标签对应的标记位置
        public int markPosition;

        // pen标签的水波纹内的icon透明度
        public float iconAlpha = 1;

        /**
         * Removal is scheduled 500 ms after construction; the 400 ms animation finishes first and
         * the last frame stays on screen briefly.
         */
        public MarkPulse(int markPosition) {
            // 初始化动画
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(animation -> updatePulse(animation));
            postDelayed(() -> removeFromMap(), (long) (500));

            animator.setDuration(400);
            this.markPosition = markPosition;
        }


        /**
         * First half: the radius grows to 0.65 × bitmap width at half opacity. Second half:
         * iconAlpha rises from 0 to 1, the radius shrinks back to 0.5 × width and the circle fades
         * out. Example with a 40 px bitmap: at progress 0.25 the radius is 13; at 0.75, iconAlpha
         * is 0.5, the radius is (40 + 6)/2 = 23 and alpha is 0.25.
         */
        private void updatePulse(ValueAnimator animation) {
            progress = (float) animation.getAnimatedValue();
            if (progress < 0.5f) {
                radius =   (float) (pulseBitmap.getWidth() * progress * 2.0f * 1.3f / 2.0f);
                alpha = 0.5f;
            } else {
                iconAlpha = (progress - 0.5f) * 2.0f;
                radius = (float) (pulseBitmap.getWidth() + pulseBitmap.getWidth() * (1.0f - iconAlpha) * 0.29999995f) / 2.0f;

                alpha = 0.5f * (1.0f - iconAlpha);
            }
            invalidate();
        }

        private void removeFromMap() {
            activePulses.remove(markPosition);
        }

    }

    /**
     * Scales the circle bitmap into a square with side 2 × radius centred on (cx, cy). The icon is
     * drawn at its own size only after the midpoint, when iconAlpha has started to rise.
     */
    public final void drawPulse(Canvas canvas, MarkPulse pulse, int cx, int cy) {
        pulseRectF.set(cx - pulse.radius, cy - pulse.radius,
                cx + pulse.radius, cy + pulse.radius);
        bitmapPaint.setAlpha((int) (255 * pulse.alpha));
        //先绘制水波纹
        canvas.drawBitmap(pulseBitmap, pulseRect, pulseRectF, bitmapPaint);
        if (pulse.progress > 0.5f) {
            int off = pulseIconBitmap.getWidth() / 2;

            //再绘制icon
            iconRectF.set(cx - off, cy - off,
                    cx + off, cy + off);
            bitmapPaint.setAlpha((int) (255 * pulse.iconAlpha));
            canvas.drawBitmap(pulseIconBitmap, iconRect, iconRectF, bitmapPaint);
        }
    }

    /**
     * 获取标志音波点的横坐标值
     *
     * @return 标志音波点的横坐标值
     */
    public List<Integer> getMarkList() {
        // Marks come out in insertion order. A list returned earlier changes when this method is
        // called again.
        markListCache.clear();
        markListCache.addAll(this.marks);
        return markListCache;
    }

    /**
     * 在当前秒添加标记并播放脉冲动画
     *
     * @return 标记的秒数；该秒已有标记时为 -1
     */
    public int click() {
        int mark = getCurrentSecond();
        // LinkedHashSet.add returns false for a second already marked, so each second gets at most
        // one mark and one pulse.
        if (!marks.add(mark)) {
            return -1;
        }
        MarkPulse pulse = new MarkPulse(mark);
        activePulses.put(mark, pulse);
        pulse.animator.start();
        // postInvalidate draws the first frame; the animator's updates redraw the rest.
        postInvalidate();
        return mark;
    }

    /**
     * 设置具体数据
     *
     * @param dl 要设置的波纹数据
     */
    public void setDataList(List<Integer> dl) {
        // Replaces every sample but does not redraw; the next setCurrentNum or invalidate shows
        // the new data.
        synchronized (dataLock) {
            samples.clear();
            samples.addAll(dl);
        }
    }

    /**
     * 设置标志音波点的横坐标值
     */
    public void setMarkList(List<Integer> ml) {
        // Seconds that are already marked are ignored by the set, and the view is not redrawn.
        marks.addAll(ml);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The border lines are drawn at y = 0 and y = height, so about half of each stroke falls
        // outside the view.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.drawLine(0, 0   , width, 0   , borderPaint); // 顶部边框
        canvas.drawLine(0, height , width, height, borderPaint); // 底部边框


        // 绘制音频波纹数据
        if (sized) {
            synchronized (dataLock) {
                if (samples != null && samples.size() != 0) {
                    // The bars fill only the left half of the view. Example: width 1080 and step 4
                    // give 135 bars, taken from the newest samples.
                    int maxToDraw = width / 2 / step;
                    maxToDraw = maxToDraw > samples.size() ? samples.size() : maxToDraw;
                    int start = samples.size()>maxToDraw?samples.size()-maxToDraw:0;

                    for (int i = 0; i < maxToDraw; i++) {
                        if (samples != null && samples.size() != 0) {
                            int h = i * step;
                            int value = 0;
                            try {
                                // A padded null entry fails to unbox and throws; value stays 0 and
                                // is then raised to the minimum below.
                                value = samples.get(i+start);
                            } catch (NullPointerException ignored) {

                            }
                            // Clamps to 9..127 and scales to half of barHeight on each side of the
                            // centre line. Example with barHeight 78: 200 becomes 127, giving 39
                            // px up and down; 3 becomes 9, giving 9 × 39 / 127 = 2 px.
                            value = Math.min(value, 127);
                            value = value < 9 ? 9 : value;
                            value = (value * barHeight / 2) / 127;
                            int clientHeight = height / 2;
                            canvas.drawLine(h, clientHeight - value, h, clientHeight + value, barPaint);
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // 绘制刻度线
        int maxNum = width / step;//最多显示的粗细浅色的声波个数
        // The tick that should sit at the view's centre once the ruler starts to scroll.
        int center = (width / 2) / step;

        int currentNum = this.currentNum;

        int m2s = maxNum / 2;
        int start = 0;
        // The ruler stays put until currentNum reaches center, then shifts one tick per tick, so
        // its left edge shows tick currentNum − center.
        start = currentNum >= center ? currentNum - center : start;
        for (int i = 0; i < maxNum; i++) {
            int t = i + start;
            //刻度文字绘制

            if (t % 60 == 0) {
                if (t == 0) {
                    int xx = step * i + textOffsetX;
                    canvas.drawText(formatTime(t), xx, textY, startTextPaint);
                } else {
                    canvas.drawText(formatTime(t), step * i, textY, centerTextPaint);
                }
            }

            //刻度直线
            if (t % 20 == 0) {
                float x = step * i;
                canvas.drawLine(x, 0, x, longTickLength, longTickPaint);
                continue;
            }
            if (t % 4 == 0) {
                float x = step * i;
                canvas.drawLine(x, 0, x, shortTickLength, shortTickPaint);
            }
        }

        bitmapPaint.setAlpha(255);
        // 绘制中间的音频标线

        if (currentNum <= m2s) {
            float x = currentNum * step;
            canvas.drawLine(x, height, x, 0, playheadPaint);
        } else {
            float x = m2s * step;
            canvas.drawLine(x, height, x, 0, playheadPaint);
        }

        // 绘制标志点
        if (marks.size() == 0) {
            return;
        }
        for (int mark : marks) {
            if (activePulses.get(mark) != null) {
                //有在执行的pen图标时 绘制pen
                MarkPulse pulse = activePulses.get(mark);
                int x;
                // Every branch here yields x = mark × 2 × step − max(0, currentNum − m2s) × step.
                // Example: step 4, m2s 100, currentNum 150, mark 40 s gives 320 − 200 = 120.
                if (mark < m2s / 2) {
                    if (currentNum < m2s) {
                        x = mark * step * 2;
                        // The pulse is centred half an icon to the right of the mark line and half
                        // an icon above the bottom edge.
                        drawPulse(canvas, pulse, x + pulseIconBitmap.getWidth() / 2, height - pulseIconBitmap.getHeight() / 2);
                    } else {
                        x = mark * step * 2 - (currentNum - m2s) * step;
                        drawPulse(canvas, pulse, x + pulseIconBitmap.getWidth() / 2, height - pulseIconBitmap.getHeight() / 2);
                    }
                } else {
                    x = mark * step * 2 - Math.max(0, currentNum - m2s) * step;
                    drawPulse(canvas, pulse, x + pulseIconBitmap.getWidth() / 2, height - pulseIconBitmap.getHeight() / 2);
                }
                canvas.drawLine(x, 0, x, height, markLinePaint);
            } else {
                // A pulse drawn earlier may have left a lower alpha on the shared paint.
                bitmapPaint.setAlpha(255);


                int x;
                if (mark < m2s / 2) {
                    if (currentNum < m2s) {
                        x = mark * step * 2;
                        canvas.drawBitmap(markBitmap, x, height - markBitmapHeight, bitmapPaint);
                    } else {
                        x = mark * step * 2 - (currentNum - m2s) * step;
                        canvas.drawBitmap(markBitmap, x, height - markBitmapHeight, bitmapPaint);
                    }
                } else {
                    x = mark * step * 2 - Math.max(0, currentNum - m2s) * step;
                    canvas.drawBitmap(markBitmap, x, height - markBitmapHeight, bitmapPaint);
                }
                canvas.drawLine(x, 0, x, height, markLinePaint);


            }
        }
    }

    // 尺寸改变处理
    private void getWidthLength() {
        // Deferred to the message queue so that getWidth and getHeight return the laid-out size,
        // which they do not yet have during construction.
        post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, once the view has been measured. Later resizes are
                // taken up by onSizeChanged.
                width = getWidth();
                height = getHeight();
                sized = true;
                invalidate();
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Size is taken again on every layout change, so it does not depend only on the post from
        // init.
        sized = w > 0 && h > 0;
        invalidate();
    }

    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: 16.3 dp
        // at density 2 gives 32.6 + 0.5, which becomes 33.
        return (int) ((dp * scale) + 0.5f);
    }

    public int getCurrentSecond(){
        // Two ticks per second, so ticks 6 and 7 both count as second 3.
        return currentNum / 2;
    }

    public void setCurrentNum(int currentNum) {
        // Leaves samples with exactly currentNum entries. Growing inserts nulls at the front,
        // which shifts older data right. Shrinking drops the newest entries.
        if (this.currentNum != currentNum) {
            this.currentNum = currentNum;
            synchronized (dataLock) {
                if (samples.size() < currentNum) {
                    int num = currentNum - samples.size();
                    samples.addAll(0, Arrays.asList(new Integer[num]));
                } else if (samples.size() > currentNum) {
                    int num = samples.size() - currentNum;
                    for (int i = 0; i < num; i++) {
                        if (samples.size() > 0) {
                            samples.removeLast();
                        }
                    }
                }
            }
            // Uses postInvalidate, so it can be called from a thread other than the UI thread.
            postInvalidate();
        }
    }

    public static String formatTime(int time) {
        // The input is in half-second ticks. Example: 125 ticks is 62 s, giving "01:02"; 7322
        // ticks is 3661 s, giving 61 minutes and so "01:01:01".
        int i = time / 2;
        if (i <= 0) {
            return "00:00";
        }

        int minute = i / 60;
        if (minute < 60) {
            int second = i % 60;
            return padZero(minute) + ":" + padZero(second);
        }

        int hour = minute / 60;
        // Any time past 99 hours shows as this fixed maximum.
        if (hour > 99) {
            return "99:59:59";
        }

        minute = minute % 60;
        int second = i - hour * 3600 - minute * 60;
        return padZero(hour) + ":" + padZero(minute) + ":" + padZero(second);
    }

    public static String padZero(int time) {
        // Pads only the values 0 to 9; negative values and values of 10 or more are returned
        // unchanged.
        return ((time >= 0) && (time < 10)) ? "0" + time : "" + time;
    }
}
