/*
 * Draws text one character at a time with its own paint and wraps it over at most
 * maxLinesEllipsized lines. When the rest of the text will not fit on the last line, the middle is
 * cut out: the head fills about half of that line, then "..." is drawn, then as much of the text's
 * end as fits in the other half. onMeasure must run before onDraw, because it sets lineHeight and
 * descent, which onDraw uses to place every baseline. onMeasure also adds up character widths to
 * pick a height of up to maxLinesEllipsized lines. Foreground colour spans are read again on each
 * draw by collectSpans and applied by switching the paint colour at their start and end indices.
 */
package com.tencent.docs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.docs.R;

import shared.lib.docs.util.CharUtil;

public class EllipsisMiddleTextView extends TextView {
    /**
     * This paint is separate from the TextView's own paint and draws every glyph, so the
     * constructor, setTextSize and onDraw keep its size and colour in step with the view.
     */
    public TextPaint paint = new TextPaint();

    public float textSize;
    /**
     * Height of one line, which is the font's descent minus its ascent; only onMeasure sets it.
     */
    public float lineHeight;
    /**
     * Number of lines drawn, the last being where the middle is cut out; it is 1 in single-line
     * mode, otherwise the TextView's maxLines.
     */
    public int maxLinesEllipsized = 2;
    /**
     * Holds the maxLines read at construction so that onTextChanged can restore
     * maxLinesEllipsized.
     */
    public int originalMaxLines = 2;
    public boolean singleLine = false;

    /**
     * Width between the two paddings; onMeasure and onDraw both recompute it.
     */
    public float availableWidth;

    /**
     * Gap between lines in pixels; the TextView's lineSpacingExtra replaces it when that value is
     * positive.
     */
    public float lineSpacing = 5f;
    /**
     * Padding is read once in the constructor, and onDraw and onMeasure use these copies.
     */
    public float paddingLeftPx;
    public float paddingRightPx;

    public ForegroundColorSpan[] colorSpans = null;
    /**
     * These arrays are parallel to colorSpans: entry i holds the start index, end index and colour
     * of span i.
     */
    public int[] spanStarts = null;
    public int[] spanEnds = null;
    public int[] spanColors = null;


    public EllipsisMiddleTextView(Context context) {
        this(context, null);
    }

    public EllipsisMiddleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paint takes its size and colour from the TextView at construction; later calls to
     * setTextSize set both sizes, and setPaintColor sets the text colour each draw starts from.
     */
    public EllipsisMiddleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = getTextSize();
        paddingLeftPx = getPaddingLeft();
        paddingRightPx = getPaddingRight();

        paint.setTextSize(textSize);
        paint.setColor(getCurrentTextColor());
        paint.setAntiAlias(true);
        // Width of a single dot; the ellipsis takes three of them
        ellipsisWidth = paint.measureText("...", 0, 1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipsisMiddleTextView);
        singleLine = typedArray.getBoolean(R.styleable.EllipsisMiddleTextView_singleLine, false);
        originalMaxLines = getMaxLines();
        // Single-line mode forces one line; otherwise the view's maxLines sets the limit.
        if (singleLine) {
            maxLinesEllipsized = 1;
        } else {
            maxLinesEllipsized = getMaxLines();
        }

        float lineSpacingExtra = getLineSpacingExtra();
        if (lineSpacingExtra > 0) {
            lineSpacing = getLineSpacingExtra();
        }

        typedArray.recycle();
    }

    public float ellipsisWidth;

    /**
     * Records each colour span's start, end and colour so onDraw can switch the paint colour at
     * those char indices. Plain text clears the spans of the previous text.
     */
    public final void collectSpans(CharSequence text) {
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            // getSpans over the whole text returns every colour span that overlaps it, whatever
            // its range.
            colorSpans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
            if (colorSpans != null) {
                spanStarts = new int[colorSpans.length];
                spanEnds = new int[colorSpans.length];
                spanColors = new int[colorSpans.length];
                for (int i = 0; i < colorSpans.length; i++) {
                    ForegroundColorSpan span = colorSpans[i];
                    spanColors[i] = span.getForegroundColor();
                    spanStarts[i] = spanned.getSpanStart(span);
                    spanEnds[i] = spanned.getSpanEnd(span);
                }
            }
        } else {
            colorSpans = null;
        }
    }

    /**
     * Distance from the baseline to the bottom of the font, set in onMeasure; subtracting it from
     * a line's bottom gives that line's baseline.
     */
    public float descent;

    @Override
    public void onDraw(Canvas canvas) {
        availableWidth = getMeasuredWidth() - paddingLeftPx - paddingRightPx;
        float totalTextWidth = 0;
        float segmentWidth = 0;
        // Room for the head, and for the tail, on the last line: half of the width left after the
        // three dots. For example, a width of 300 and a dot 10 wide give (300 - 30) / 2 = 135.
        float middleTextWidth = (availableWidth - 3 * ellipsisWidth) / 2;

        int line = 0;
        CharSequence text = getText();
        if(text == null)
            return;

        collectSpans(text);

        char[] textChs = text.toString().toCharArray();

        paint.setColor(getCurrentTextColor());
        boolean lineEnd = false;
        boolean calculatedOneLineWidth = false;
        int index = 0;
        while (index < textChs.length) {
            // The colour changes only when the walk lands exactly on a span's start or end index,
            // so the characters between them are drawn in the span colour; when indices coincide,
            // the later span in the array wins.
            if (colorSpans != null) {
                for (int i = 0; i < colorSpans.length; i++) {
                    if (index == spanStarts[i]) {
                        paint.setColor(spanColors[i]);
                    } else if (index == spanEnds[i]) {
                        paint.setColor(getCurrentTextColor());
                    }
                }
            }
            // A surrogate pair is measured and drawn as one unit of 2 chars.
            int charCodeUnitCost = getCharSpan(textChs, index, false);
            if (charCodeUnitCost <= 0) {
                break;
            }

            float widthNeeded = paint.measureText(textChs, index, charCodeUnitCost);

            // A newline is not drawn and does not start a new line; it is skipped and adds no
            // width.
            if (textChs[index] != '\n') {
                // Before the last line, the text wraps whenever the next character does not fit in
                // the width that is left.
                if (line + 1 < maxLinesEllipsized) {
                    if (availableWidth - segmentWidth < widthNeeded) {
                        segmentWidth = 0;
                        line++;
                    }
                } else if (line + 1 == maxLinesEllipsized) {
                    // On reaching the last line, the width of everything from here to the end is
                    // added up once to decide whether a cut is needed.
                    if (!calculatedOneLineWidth) {
                        // Width of the remaining text from this character to the end
                        totalTextWidth = 0;
                        int passCost;
                        for (int indexPass = index; indexPass < textChs.length; indexPass += passCost) {
                            if (indexPass >= 0) {
                                passCost = getCharSpan(textChs, indexPass, false);
                                if (passCost <= 0) {
                                    break;
                                }

                                totalTextWidth += paint.measureText(textChs, indexPass, passCost);
                            } else {
                                passCost = 1;
                            }
                        }
                        calculatedOneLineWidth = true;
                    }

                    // When the rest is too wide, the head stops before the character that would
                    // pass middleTextWidth, and segmentWidth then marks where the dots go.
                    if (totalTextWidth > availableWidth) {
                        if (middleTextWidth - segmentWidth < widthNeeded) {
                            lineEnd = true;
                            break;
                        }
                    } else {
                        // When the rest fits, wrapping works as before; a wrap here moves line
                        // past maxLinesEllipsized - 1, after which neither branch applies and the
                        // remaining characters stay on that line.
                        if (availableWidth - segmentWidth < widthNeeded) {
                            segmentWidth = 0;
                            line++;
                        }
                    }
                }

                if (line == 0) {
                    canvas.drawText(textChs, index, charCodeUnitCost, paddingLeftPx + segmentWidth, lineHeight + getPaddingTop() - descent, paint);
                } else {
                    canvas.drawText(textChs, index, charCodeUnitCost, paddingLeftPx + segmentWidth, (line + 1) * lineHeight + line * lineSpacing + getPaddingTop() - descent, paint);
                }

                segmentWidth += widthNeeded;
            }

            index += charCodeUnitCost;
        }

        // Without a cut, all of the text was drawn by the loop above.
        if (!lineEnd) {
            return;
        }

        // The last line is full: draw "..." and then as much of the text's tail as fits
        canvas.drawText("...", paddingLeftPx + segmentWidth, (line + 1) * lineHeight + lineSpacing * line + getPaddingTop() - descent, paint);

        // The tail starts right after the three dots.
        float startX = segmentWidth + 3 * ellipsisWidth;
        segmentWidth = 0;
        int wordload;
        // The walk goes back from the last char and adds widths until the next character would
        // pass middleTextWidth; index then rests on the character that did not fit, and index 0 is
        // never taken.
        for (index = textChs.length - 1; index > 0; index -= wordload) {
            // A newline in the tail counts as one char with no width.
            if (textChs[index] == '\n') {
                wordload = 1;
            } else {
                // Looking left, a pair is found from its second unit, so it is measured from index
                // - 1 over 2 chars.
                wordload = getCharSpan(textChs, index, true);
                if (wordload <= 0) {
                    break;
                }

                float widthCal = paint.measureText(textChs, index - (wordload - 1), wordload);
                if (middleTextWidth - segmentWidth < widthCal) {
                    break;
                }

                segmentWidth += widthCal;
            }
        }

        // Draws forward from the character after the one where the backward walk stopped; its first
        // character takes the text colour, or that of a span that started before it and covers it.
        paint.setColor(getCurrentTextColor());
        for (int i = index + 1; i < textChs.length; ) {
            if (colorSpans != null) {
                for (int j = 0; j < colorSpans.length; j++) {
                    if (i == spanStarts[j] || (i == index + 1 && spanStarts[j] < i && i < spanEnds[j])) {
                        paint.setColor(spanColors[j]);
                    } else if (i == spanEnds[j]) {
                        paint.setColor(getCurrentTextColor());
                    }
                }
            }

            // In this forward pass a newline gets no special case and is measured and drawn like
            // any other char.
            wordload = getCharSpan(textChs, i, false);
            if (wordload <= 0) {
                break;
            }

            float thisWidth = paint.measureText(textChs, i, wordload);

            // Every tail character shares the baseline of the dots on the last line.
            canvas.drawText(textChs, i, wordload, paddingLeftPx + startX, (line + 1) * lineHeight + lineSpacing * line + getPaddingTop() - descent, paint);

            startX += thisWidth;
            i += wordload;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        int charCodeUnitCost;
        // The spec size is capped by the view's maxWidth.
        int maxWidth = Math.min(width, getMaxWidth());
        // With AT_MOST the view may be narrower than the spec, so the summed width of all
        // characters decides both the width and the height.
        if (mode == MeasureSpec.AT_MOST) {
            String testStr = getText().toString();
            char[] textChs = testStr.toCharArray();
            float textAvailableWidth = 0;
            for (int index = 0; index < textChs.length; ) {
                charCodeUnitCost = getCharSpan(textChs, index, false);
                if (charCodeUnitCost <= 0) {
                    break;
                }

                textAvailableWidth += paint.measureText(textChs, index, charCodeUnitCost);
                index += charCodeUnitCost;
            }

            availableWidth = maxWidth - paddingLeftPx - paddingRightPx;
            // Number of completely filled lines, rounded down; 0 means the text is shorter than
            // one line.
            int linecaulate = (int) (textAvailableWidth / availableWidth);
            Paint.FontMetrics metrics = paint.getFontMetrics();

            // onDraw uses these font metrics to place baselines.
            descent = metrics.descent;
            lineHeight = metrics.descent - metrics.ascent;

            if (linecaulate >= 1) {
                if (maxLinesEllipsized == 1) {
                    setMeasuredDimension(maxWidth, (int) (lineHeight + getPaddingTop() + getPaddingBottom()));
                } else {
                    // A partial last line rounds the count up, and the result is then clamped. For
                    // example, text 650 wide in 300 gives 2, the remainder of 50 makes it 3, and
                    // with maxLinesEllipsized 2 the height is 2 * lineHeight + lineSpacing plus
                    // vertical padding.
                    if (textAvailableWidth % availableWidth > 0) {
                        linecaulate++;
                    }
                    int finalLineCount = linecaulate > maxLinesEllipsized ? maxLinesEllipsized : linecaulate;
                    setMeasuredDimension(maxWidth, (int) (finalLineCount * lineHeight + (finalLineCount - 1) * lineSpacing + getPaddingTop() + getPaddingBottom()));
                }
            } else {
                // Under one full line the view is as wide as the text plus its padding.
                setMeasuredDimension((int) Math.ceil(textAvailableWidth + paddingLeftPx + paddingRightPx), (int) (lineHeight + getPaddingTop() + getPaddingBottom()));
            }

        } else {
            // In other modes the TextView picks the width; only the height is replaced, using the
            // same line-count rule with the measured width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            Paint.FontMetrics metrics = paint.getFontMetrics();
            descent = metrics.descent;
            lineHeight = metrics.descent - metrics.ascent;
            // The height is one line whatever the text length.
            if (maxLinesEllipsized == 1) {
                setMeasuredDimension(getMeasuredWidth(), (int) (lineHeight + getPaddingTop() + getPaddingBottom()));
            } else {
                String testStr = getText().toString();
                char[] textChs = testStr.toCharArray();
                float textAvailableWidth = 0;
                for (int index = 0; index < textChs.length; ) {
                    charCodeUnitCost = getCharSpan(textChs, index, false);
                    if (charCodeUnitCost <= 0) {
                        break;
                    }

                    textAvailableWidth += paint.measureText(textChs, index, charCodeUnitCost);
                    index += charCodeUnitCost;
                }

                availableWidth = getMeasuredWidth() - paddingLeftPx - paddingRightPx;
                int finalLineCount = (int) (textAvailableWidth / availableWidth);
                if (textAvailableWidth % availableWidth > 0) {
                    finalLineCount++;
                }

                finalLineCount = finalLineCount > maxLinesEllipsized ? maxLinesEllipsized : finalLineCount;
                setMeasuredDimension(getMeasuredWidth(), (int) (finalLineCount * lineHeight + (finalLineCount - 1) * lineSpacing + getPaddingTop() + getPaddingBottom()));
            }
        }
    }

    /**
     * This goes through the TextView colour rather than the paint, because onDraw resets the paint
     * to getCurrentTextColor at the start of each draw and after each span ends.
     */
    public void setPaintColor(int color) {
        setTextColor(color);
    }

    /**
     * Sets the TextView's size in scaled pixels and gives the custom paint the same size in pixels,
     * then asks for a new measure and draw.
     */
    @Override
    public void setTextSize(float spValue) {
        super.setTextSize(spValue);
        textSize = getTextSize();
        paint.setTextSize(textSize);
        ellipsisWidth = paint.measureText("...", 0, 1);
        requestLayout();
        invalidate();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // A text change restores the line limit and asks for a new measure and draw, since the
        // height depends on the text width.
        if (singleLine) {
            maxLinesEllipsized = 1;
        } else {
            maxLinesEllipsized = originalMaxLines;
        }
        requestLayout();
        invalidate();
    }

    // Number of UTF-16 units of the character at index (2 for a surrogate pair), looking left or right; 0 if out of range
    public final int getCharSpan(char[] textChs, int index, boolean left) {
        // An out-of-range index yields 0, and every caller stops its walk on 0.
        if (textChs == null || index >= textChs.length || index < 0) {
            return 0;
        }

        int charCodeUnitCost = 1;
        if (CharUtil.isSurrogate(textChs[index])) {
            if (left) {
                // A pair needs the neighbour in the walk direction to be a surrogate too;
                // otherwise the unit counts alone.
                if (index - 1 >= 0 && CharUtil.isSurrogate(textChs[index - 1])) {
                    charCodeUnitCost = 2;
                }
            } else {
                if (index + 1 < textChs.length && CharUtil.isSurrogate(textChs[index + 1])) {
                    charCodeUnitCost = 2;
                }
            }
        }
        return charCodeUnitCost;
    }
}
