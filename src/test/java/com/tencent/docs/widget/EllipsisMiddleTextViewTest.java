/*
 * Renders EllipsisMiddleTextView into a bitmap using native graphics and looks for red pixels, and
 * it also reads the view's singleLine, paint and ellipsisWidth fields directly. drawsRed measures
 * the view at most 400 px wide with unbounded height, lays it out, draws it into a bitmap of the
 * measured size, and scans columns from a given fraction of the width. A column counts only if it
 * holds an exact Color.RED pixel.
 */
package com.tencent.docs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View.MeasureSpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The middle-ellipsis text view draws its text itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EllipsisMiddleTextViewTest {
    @Test
    public void textIsDrawnInTheColourSetWithSetPaintColor() {
        EllipsisMiddleTextView view = new EllipsisMiddleTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(60);
        view.setText("III");
        view.setPaintColor(Color.RED);
        assertTrue(drawsRed(view, 0f));
    }

    @Test
    public void tailUnderASpanStartingInTheHiddenMiddleIsDrawnInTheSpanColour() {
        EllipsisMiddleTextView view = new EllipsisMiddleTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(60);
        // singleLine keeps the text on one line, so text too long for the width has to be
        // shortened in the middle instead of wrapped.
        view.singleLine = true;
        SpannableString text = new SpannableString("IIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIII");
        // Fifty I's at size 60 don't fit in 400 px, so the middle is elided. The span runs from
        // index 25 up to the exclusive end 50, so it starts in the hidden middle. Scanning from
        // half the width, the visible tail must still show red even though the paint colour is
        // black.
        text.setSpan(new ForegroundColorSpan(Color.RED), 25, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.setPaintColor(Color.BLACK);
        assertTrue(drawsRed(view, 0.5f));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizeIsTakenInScaledPixelsAndAsksForANewLayout() {
        EllipsisMiddleTextView view = new EllipsisMiddleTextView(RuntimeEnvironment.getApplication());
        view.setText("III");
        // The view is laid out before the size change, so a pending layout request afterwards can
        // only come from setTextSize.
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setTextSize(20);

        // The xhdpi qualifier means a density of 2, so with the default font scale a size of 20
        // becomes 40 px in the paint.
        assertEquals(40f, view.paint.getTextSize(), 0f);
        // ellipsisWidth must be recomputed for the new size: it equals the width of "." measured
        // with the updated paint.
        assertEquals(view.paint.measureText("."), view.ellipsisWidth, 0f);
        assertTrue(view.isLayoutRequested());
    }

    /** Lays the view out at most 400 px wide, draws it, and tells whether red shows from the given share of its width on. */
    private static boolean drawsRed(EllipsisMiddleTextView view, float from) {
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Columns start at from times the width. For a bitmap 400 px wide, from 0.5 starts the
        // scan at x = 200, and from 0 scans every column.
        for (int x = (int) (bitmap.getWidth() * from); x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The match is on the exact ARGB value, so anti-aliased edge pixels blended with
                // the bitmap's transparent start don't count; only fully covered red pixels do.
                if (bitmap.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }
}
