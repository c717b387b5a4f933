/*
 * Extends a HorizontalScrollView so that while a finger is touching it, the view can scroll past
 * its ends by up to half the screen width. After the touch ends, it shrinks that allowance on a
 * decelerate curve, reaching zero 300 ms after the last touch-driven call. The edge glow colour is
 * set at construction by reflectively reading the parent class's private edge-effect fields.
 */
package com.tencent.docs.biz.toolbar.view.common;

import com.tencent.docs.R;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EdgeEffect;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Field;

public class HorizontalOverScrollView extends HorizontalScrollView {
	public int maxOverScroll;
	public long overScrollStartTime;
	public TimeInterpolator interpolator;

	public HorizontalOverScrollView(Context context) {
		super(context);
		init();
	}

	public HorizontalOverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalOverScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init() {
		int expectedWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		// On a 1080 px wide screen the over-scroll limit is 540 px.
		maxOverScroll = expectedWidth / 2;
		interpolator = new DecelerateInterpolator();

		setEdgeGlowColor(getResources().getColor(R.color.toolBarBackground3));

	}
	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
								   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		// This ignores the maxOverScrollX passed in and uses this view's own limit instead.
		int newDeltaX = (int) maxOverScroll;

		if (isTouchEvent) {
			// Each touch-driven call restarts the decay clock.
			overScrollStartTime = AnimationUtils.currentAnimationTimeMillis();
		} else {
			// shrink the allowed over-scroll as time passes since the last touch
			long newTime = AnimationUtils.currentAnimationTimeMillis();
			long delayTime = newTime - overScrollStartTime;

			// At 150 ms after the last touch, the input is 0.5, and the default
			// DecelerateInterpolator gives 1-(1-0.5)^2 = 0.75. The limit is then 540 - 405 = 135
			// px; at exactly 300 ms f is 1 and the limit is 0.
			float f = interpolator.getInterpolation((float) delayTime / 300);
			newDeltaX -= newDeltaX * (f > 1 ? 1 : f);

			if (newDeltaX < 0) {
				newDeltaX = 0;
			}
		}

		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				newDeltaX, maxOverScrollY, isTouchEvent);
	}

	public void setEdgeGlowColor(int color) {
		try {
			// This reads HorizontalScrollView's private left and right EdgeEffect fields. If the
			// fields are missing or inaccessible, the exception is caught and printed and the
			// default glow colour stays.
			Field edgeGlowLeftField = HorizontalOverScrollView.class.getSuperclass().getDeclaredField("mEdgeGlowLeft");
			Field edgeGlowRightField = HorizontalOverScrollView.class.getSuperclass().getDeclaredField("mEdgeGlowRight");
			edgeGlowLeftField.setAccessible(true);
			edgeGlowRightField.setAccessible(true);
			EdgeEffect edgeGlowLeft = (EdgeEffect) edgeGlowLeftField.get(this);
			EdgeEffect edgeGlowRight = (EdgeEffect) edgeGlowRightField.get(this);
			edgeGlowLeft.setColor(color);
			edgeGlowRight.setColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
