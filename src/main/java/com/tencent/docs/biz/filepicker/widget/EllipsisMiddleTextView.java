/*
 * Draws its text itself, one glyph unit at a time, wrapping by width up to maxLines. When the last
 * allowed line cannot hold the rest, it shows the start of that line, then "...", then as much of
 * the text's end as fits in the other half. onMeasure must run before onDraw, because it fills
 * lineHeight, descentPx and availableWidth from the paint's font metrics and the measured size.
 * Both passes step through the characters with charUnitLength, which groups adjacent CJK
 * characters in pairs. They colour the paint from ForegroundColorSpan ranges gathered by
 * collectSpans. Text and text-size changes request a new layout and draw.
 */
package com.tencent.docs.biz.filepicker.widget;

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

import common.CharUtil;

/**
 * 在最后一行中间显示省略号的 TextView
 */
public class EllipsisMiddleTextView extends TextView {
  public TextPaint paint = new TextPaint();
  public int maxLines = 2; // 最大行数
  public int defaultMaxLines = 2;
  public float lineSpacing = 5f; //行间距
  public float lineHeight;  //行高
  public float availableWidth; //可以用来显示文本的宽度
  public float descentPx; //文字基线离文本框底部的高度
  public boolean ellipsizeMiddle = false; // 是否需要对最大行数设置为1的Textview使用中间省略号(开启后最大行数使用1)
  /**
   * Filled by collectSpans; entry j of spanStarts, spanEnds and spanColors describes
   * colorSpans[j].
   */
  public ForegroundColorSpan[] colorSpans = null;
  public int[] spanStarts = null;
  public int[] spanEnds = null;
  public int[] spanColors = null;
  /**
   * These initialisers run after the TextView constructor has applied the XML attributes, so they
   * hold the size and padding of that moment; setTextSize refreshes textSizePx, but later padding
   * changes are not picked up here.
   */
  public float textSizePx = getTextSize(); //字体大小
  public float paddingLeftPx = getPaddingLeft(); //左侧内边距
  public float paddingRightPx = getPaddingRight(); //右侧内边距
  public float ellipsisWidth; // 单个"."的宽度


  public EllipsisMiddleTextView(Context context) {
    this(context, null);
  }

  public EllipsisMiddleTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EllipsisMiddleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint.setTextSize(textSizePx);
    paint.setColor(getCurrentTextColor());
    paint.setAntiAlias(true);
    // measureText over index 0 to 1 measures only the first dot, so the full "..." is 3 *
    // ellipsisWidth wide.
    ellipsisWidth = paint.measureText("...", 0, 1);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EllipsisMiddleTextView);
    // Reads the styleable's first attribute by index; the default false keeps the normal
    // multi-line mode.
    ellipsizeMiddle = ta.getBoolean(0, false);
    // Kept so onTextChanged can restore the XML max lines when middle ellipsis is off.
    defaultMaxLines = getMaxLines();
    if (ellipsizeMiddle) {
      maxLines = 1;
    } else {
      maxLines = getMaxLines();
    }
    // A positive lineSpacingExtra replaces the 5px default; zero or negative keeps it.
    if (getLineSpacingExtra() > 0) {
      lineSpacing = getLineSpacingExtra();
    }
    ta.recycle();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Relies on values set by onMeasure; the measured width less padding bounds every line.
    int textMaxWidth = getMeasuredWidth();
    availableWidth = textMaxWidth - paddingLeftPx - paddingRightPx;
    // Room for each half of a truncated last line. Example: availableWidth 300 and a 6px dot give
    // (300 - 18) / 2 = 141 for the head and 141 for the tail, plus 18 for the dots.
    float halfReplaceTextWidth = (availableWidth - 3 * ellipsisWidth) / 2;
    CharSequence text = getText();
    if (text == null) {
      return;
    }
    collectSpans(text);
    char[] target = text.toString().toCharArray();
    int lineIndex = 0;
    boolean needReplace = false;
    float lineOffset = 0;
    float leftWidth = 0;
    boolean widthFlag = false;
    // 默认颜色
    paint.setColor(getCurrentTextColor());
    // Each step draws one unit of one or two characters. A newline is skipped and does not start a
    // new line, so wrapping depends only on width.
    for (int i = 0; i < target.length; ) {
      applySpanColor(i);
      int len = charUnitLength(target, i, false);
      if (len <= 0) {
        break;
      }
      float nextWidth = paint.measureText(target, i, len);
      // 换行符不绘制
      boolean isEscape = target[i] == '\n';
      if (!isEscape) {
        // Before the last allowed line, a unit that does not fit the remaining width starts the
        // next line at offset 0.
        if (lineIndex + 1 < maxLines) {  // 在最大行数之前，正常显示
          if (availableWidth - lineOffset < nextWidth) {
            lineOffset = 0;
            lineIndex += 1;
          }
        } else if (lineIndex + 1 == maxLines) {// 到达最大行, 判断是否需要替换
          // leftWidth is the width from the first unit of the last line to the end of the text.
          if (!widthFlag) { // 保证只需计算一次以提高效率
            leftWidth = measureFrom(target, i);
            widthFlag = true;
          }
          // When the rest is wider than a line, the head stops at the first unit that would pass
          // halfReplaceTextWidth, and drawTruncatedLastLine continues from that offset.
          if (leftWidth > availableWidth) { // 如果是超出一行 则占中间
            if (halfReplaceTextWidth - lineOffset < nextWidth) { // 替换
              needReplace = true;
              break;
            }
          } else { // 不超出一行 则占行尾
            if (availableWidth - lineOffset < nextWidth) {
              lineOffset = 0;
              lineIndex += 1;
            }
          }
        }
        drawLine(canvas, target, lineIndex, lineOffset, len, i);
        lineOffset += nextWidth;
      }
      i += len;
    }

    // The text fit, so everything has been drawn and no ellipsis is needed.
    if (!needReplace) {
      return;
    }
    drawTruncatedLastLine(canvas, halfReplaceTextWidth, target, lineIndex, lineOffset);
  }

  /**
   * 在最后一行的当前位置绘制"..."，后面接上文本末尾能放进 halfReplaceTextWidth 的部分
   */
  public final void drawTruncatedLastLine(Canvas canvas, float halfReplaceTextWidth, char[] target, int lineIndex, float lineOffset) {
    // 绘制... 注意分两次绘制以为...之后可能会有新的颜色样式
    canvas.drawText("...", paddingLeftPx + lineOffset, lineHeight * (lineIndex + 1) + lineSpacing * lineIndex + getPaddingTop() - descentPx, paint);
    // The dots use the same baseline formula as drawLine; the tail starts right after their width.
    lineOffset += 3 * ellipsisWidth;
    // Walks backwards, adding units until the next would exceed halfReplaceTextWidth, and skips
    // newlines at no width. When it stops at a unit that does not fit, right is that unit's last
    // character, so the tail starts at right + 1.
    int right = target.length - 1;// 从末尾向前查找能放下的字符
    float width = 0;
    int lenOfChar;
    for (; right > 0; right -= lenOfChar) {
      if (target[right] == '\n') {
        lenOfChar = 1;
      } else {
        lenOfChar = charUnitLength(target, right, true);
        if (lenOfChar <= 0) {
          break;
        }
        // A reverse unit of length 2 ends at right, so its first character is at right - 1.
        float nextWidth = paint.measureText(target, right - (lenOfChar - 1), lenOfChar);
        if (halfReplaceTextWidth - width < nextWidth) {
          break;
        }
        width += nextWidth;
      }
    }
    // The tail's first unit takes the text colour, or that of a span that started before it and
    // covers it.
    paint.setColor(getCurrentTextColor());
    for (int j = 0; colorSpans != null && j < colorSpans.length; j++) {
      if (spanStarts[j] < right + 1 && right + 1 < spanEnds[j]) {
        paint.setColor(spanColors[j]);
      }
    }
    // Draws the tail left to right with the same span colouring as onDraw.
    for (int i = right + 1; i < target.length; ) {
      applySpanColor(i);
      int len = charUnitLength(target, i, false);
      if (len <= 0) {
        break;
      }
      float nextWidth = paint.measureText(target, i, len);
      canvas.drawText(target, i, len, paddingLeftPx + lineOffset, lineHeight * (lineIndex + 1) + lineSpacing * lineIndex + getPaddingTop() - descentPx, paint);
      lineOffset += nextWidth;
      i += len;
    }
  }

  /**
   * 兼容Spanned<ForegroundColorSpan>
   */
  public final void collectSpans(CharSequence text) {
    // For plain text colorSpans is cleared, so applySpanColor does nothing and the text colour is
    // used throughout.
    if (!(text instanceof Spanned)) {
      colorSpans = null;
      return;
    }
    Spanned st = (Spanned) text;
    colorSpans = st.getSpans(0, text.length(), ForegroundColorSpan.class);
    if (colorSpans != null) {
      spanStarts = new int[colorSpans.length];
      spanEnds = new int[colorSpans.length];
      spanColors = new int[colorSpans.length];
      for (int i = 0; i < colorSpans.length; i++) {
        ForegroundColorSpan span = colorSpans[i];
        spanColors[i] = span.getForegroundColor();
        spanStarts[i] = st.getSpanStart(span);
        spanEnds[i] = st.getSpanEnd(span);
      }
    }
  }

  /**
   * Changes the paint only where a unit starts exactly at a span start (span colour) or a span end
   * (text colour). Other positions keep the current colour, and when several spans match, the last
   * one in the array wins.
   */
  public final void applySpanColor(int i) {
    if (colorSpans != null) {
      for (int j = 0; j < colorSpans.length; j++) {
        if (i == spanStarts[j]) {
          paint.setColor(spanColors[j]);
        } else if (i == spanEnds[j]) {
          paint.setColor(getCurrentTextColor());
        }
      }
    }
  }


  /**
   * @return start 位置到末尾的长度
   */
  public final float measureFrom(char[] target, int start) {
    // Sums unit widths from start to the end. A negative start steps forward one index at a time
    // without adding width, and a zero-length unit ends the sum.
    float sum = 0;
    int len;
    for (; start < target.length; start += len) {
      if (start >= 0) {
        len = charUnitLength(target, start, false);
        if (len <= 0) {
          return sum;
        }
        sum += paint.measureText(target, start, len);
      } else {
        len = 1;
      }
    }
    return sum;
  }

  /**
   * @param canvas      画布
   * @param target      字符数组
   * @param lineIndex   正在绘制第几行 从0开始
   * @param lineOffset  正在绘制第几行的offset
   * @param len         正在绘制字符长度
   * @param charStart   正在绘制字符起始位置
   */
  public final void drawLine(Canvas canvas, char[] target, int lineIndex, float lineOffset, int len, int charStart) {
    if (lineIndex == 0) {
      canvas.drawText(target, charStart, len, paddingLeftPx + lineOffset, lineHeight * (lineIndex + 1) + getPaddingTop() - descentPx, paint);
    } else {
      canvas.drawText(target, charStart, len, paddingLeftPx + lineOffset, lineHeight * (lineIndex + 1) + lineSpacing * lineIndex + getPaddingTop() - descentPx, paint);
    }
  }

  /****
   *
   * 获取字符偏移量 中文占2个 其他占一个
   * @return 中文占2个 其他占一个, 越界时为0
   */
  public final int charUnitLength(char[] target, int index, boolean reverse) {
    // Returns 0 for a null array or an out-of-range index, and every caller stops on 0.
    if (target == null || index >= target.length || index < 0) {
      return 0;
    }
    if (!CharUtil.isCjk(target[index])) {
      return 1;
    }
    // A CJK character at the edge in the walking direction has no neighbour and forms a unit of 1.
    if (reverse) {
      if (index == 0) {
        return 1;
      }
    } else {
      if (index + 1 == target.length) {
        return 1;
      }
    }
    // Going forward, a CJK character pairs with the next one; in reverse, it pairs with the
    // previous one. Example: in 中文a, index 0 gives 2 and index 2 gives 1, and in reverse index 1
    // gives 2.
    int i;
    if (reverse) {
      i = index - 1;
    } else {
      i = index + 1;
    }
    if (CharUtil.isCjk(target[i])) {
      return 2;
    }
    return 1;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    int measuredTextWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    int maxWidth = getMaxWidth();
    int textMaxWidth = Math.min(measuredWidth, maxWidth);  //获取有可能设置了最大宽度
    //因为是可能没有设置固定高度的，所以高度会有两种情况，一：高度wrap_content，就是默认高度；二：具体高度，所以这里我们需要支持这两种
    if (measuredTextWidthMode == MeasureSpec.AT_MOST) {
      // With an AT_MOST width the view may shrink to its text, so the full single-line text width
      // is summed first.
      char[] target = getText().toString().toCharArray();
      float textWidth;
      int i = 0;
      int whole_len;
      textWidth = 0;
      // 对于wrap_content属性我们需要自己计算宽度和高度
      while (i < target.length) {
        int len = charUnitLength(target, i, false);
        if (len <= 0) {
          break;
        }
        float nextWidth = paint.measureText(target, i, len);
        // Sums unit widths as floats; rounding up happens once after the loop.
        textWidth = textWidth + nextWidth;
        i += len;
      }
      // Example: a total of 250.3 rounds up to 251.
      whole_len = (int) Math.ceil(textWidth);
      availableWidth = textMaxWidth - paddingLeftPx - paddingRightPx;  //可以用来显示的文本宽度
      int lineNum = (int) (whole_len / availableWidth);  //假设宽度能整除，的行数
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      descentPx = fontMetrics.descent;
      lineHeight = fontMetrics.descent - fontMetrics.ascent; //文本的行高
      if (lineNum < 1) {
        // 不足一行时宽度就是文本的宽度
        setMeasuredDimension((int) Math.ceil(whole_len + paddingLeftPx + paddingRightPx), (int) (lineHeight + getPaddingTop() + getPaddingBottom() + 0.0f));
      } else {
        // A single-line view takes the full capped width and one line of height.
        if (maxLines == 1) {
          setMeasuredDimension(textMaxWidth, (int) (lineHeight + getPaddingTop() + getPaddingBottom() + 0.0f));
        } else {
          // Example: whole_len 650 and availableWidth 300 give 2 full lines plus a remainder of
          // 50, so 3 lines, capped to maxLines 2. With a 40px line and 5px spacing, the height is
          // 40 * 2 + 5 plus padding.
          lineNum = whole_len % availableWidth > 0 ? lineNum + 1 : lineNum; //实际行数
          lineNum = Math.min(lineNum, maxLines);
          int height = (int) (lineHeight * lineNum + lineSpacing * (lineNum - 1) + getPaddingTop() + getPaddingBottom() + 0.0f); //获取textview的高度
          this.setMeasuredDimension(textMaxWidth, height);
        }
      }
    } else {
      //高度都一样，先要拿到高度，设置过了的
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      descentPx = fontMetrics.descent;
      lineHeight = fontMetrics.descent - fontMetrics.ascent; //文本的行高
      // Keeps the width from TextView's measurement and recomputes only the height: one line when
      // maxLines is 1, otherwise the wrapped line count capped by maxLines.
      if (maxLines == 1) {
        this.setMeasuredDimension(getMeasuredWidth(), (int) (lineHeight + getPaddingTop() + getPaddingBottom() + 0.0f));
      } else {
        char[] target = getText().toString().toCharArray();
        float whole_len = 0; //获取文本的总长度，需要够用
        for (int i = 0; i < target.length; ) {
          int len = charUnitLength(target, i, false);
          if (len <= 0) {
            break;
          }
          whole_len += paint.measureText(target, i, len);
          i += len;
        }
        availableWidth = getMeasuredWidth() - paddingLeftPx - paddingRightPx;  //可以用来显示的文本宽度
        // Same line count as the AT_MOST branch, but from the unrounded total width.
        int lineNum = (int) (whole_len / availableWidth);  //假设宽度能整除，的行数
        lineNum = whole_len % availableWidth > 0 ? lineNum + 1 : lineNum; //实际行数
        lineNum = Math.min(maxLines, lineNum);
        int height = (int) (lineHeight * lineNum + lineSpacing * (lineNum - 1) + getPaddingTop() + getPaddingBottom() + 0.0f); //获取textview的高度
        this.setMeasuredDimension(getMeasuredWidth(), height);
      }
    }
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    // 根据是否使用中间省略号重新设置最大行数
    if (ellipsizeMiddle) {
      maxLines = 1;
    } else {
      maxLines = defaultMaxLines;
    }
    requestLayout();// 须Invoke onMeasure
    invalidate(); // onMeasure后Invoke onDraw
  }

  @Override
  public void setTextSize(float size) {
    // Sets TextView's size in scaled pixels, gives this view's paint the same size in pixels, and
    // requests a new layout and draw.
    super.setTextSize(size);
    this.textSizePx = getTextSize();
    paint.setTextSize(textSizePx);
    // The dot width must follow the new size, because halfReplaceTextWidth and the ellipsis
    // drawing depend on it.
    ellipsisWidth = paint.measureText("...", 0, 1);
    requestLayout();
    invalidate();
  }

  public void setPaintColor(int color) {
    // onDraw resets the paint to the current text color before drawing, so the color is set there.
    setTextColor(color);
  }


}
