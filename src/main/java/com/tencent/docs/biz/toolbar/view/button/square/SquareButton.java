/*
 * Base for square toolbar buttons on a LinearLayout. Every constructor ends in the four-argument
 * one. It stores the listener, falls back to a default widget, derives the state, and records the
 * width, tag, name and group, then calls applyConfig and refreshState. refreshState animates the
 * button in when the state becomes enabled and out when it becomes disabled, then hands the
 * expanded flag to the subclass's setActiveBackground. Both animations change the layout width and
 * alpha over animationDuration milliseconds.
 */
package com.tencent.docs.biz.toolbar.view.button.square;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.layout.Widget;
import app.toolbar.PanelItemInfo;
import app.toolbar.ToolbarIcons;
import toolbar2.ToolbarButton;

public abstract class SquareButton
        extends LinearLayout
        implements ToolbarButton, View.OnClickListener {

    /**
     * Target width for the expand animation. The three-argument constructor passes 0, so those
     * buttons expand to their measured content width.
     */
    public int expandedWidth = 0;
    /**
     * This is the duration in milliseconds for both the expand and the collapse animations.
     */
    public int animationDuration = 250;
    public int activeBackgroundRes = 2131231194;

    public int inactiveBackgroundRes = 2131231216;
    public ActionCallback listener;
    public PanelItemInfo state;
    public String extraInfo;
    public final String name;
    public final String group;

    public SquareButton(Context context) {
        this(context, null);
    }

    public void collapseView(final View v) {
        // The width is captured once at the start, so each frame shrinks from the same base. For
        // example, 120 at time 0.25 gives 90px and alpha 0.75.
        final int startWidth = v.getMeasuredWidth();
        v.clearAnimation();
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1f) {
                    // The last frame hides the view instead of setting width 0, so the layout
                    // width keeps the last small value until the next expand resets it.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().width = startWidth - (int) (startWidth * interpolatedTime);
                    v.setAlpha(1 - interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animationDuration);
        v.startAnimation(a);
    }

    public void toggleView(final View v) {

        if (v.isShown()) {
            collapseView(v);
        } else {
            // Measuring with UNSPECIFIED specs gives the content's natural width, which is used
            // when expandedWidth is 0.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetWidth = expandedWidth > 0 ? expandedWidth : v.getMeasuredWidth();
            // Starting from width 0 before becoming visible makes the view grow from nothing
            // rather than flash at full size.
            v.getLayoutParams().width = 0;
            v.setVisibility(View.VISIBLE);
            v.clearAnimation();
            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // For example, targetWidth 200 at time 0.5 gives 100px. The final frame sets
                    // exactly targetWidth so truncation leaves no gap.
                    v.getLayoutParams().width = interpolatedTime == 1
                            ? targetWidth
                            : (int) (targetWidth * interpolatedTime);
                    v.setAlpha(interpolatedTime == 1 ? 1f : 1f * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            a.setDuration(animationDuration);
            v.startAnimation(a);
        }
    }

    public void refreshState() {
        // The view starts VISIBLE, so an enabled state at construction triggers no animation. Only
        // a change in enabled relative to the current visibility animates.
        if (state.enabled && getVisibility() != VISIBLE) {
            toggleView(this);
        } else if (!state.enabled && getVisibility() == VISIBLE) {
            collapseView(this);
        }

        setActiveBackground(state.expanded);
    }

    /**
     * The first argument sets the inactive id and the second the active id. The new pair is
     * applied at once from the expanded flag.
     */
    public final void setBackgroundResources(int normal, int pressed) {
        activeBackgroundRes = pressed;
        inactiveBackgroundRes = normal;
        setActiveBackground(state.expanded);
    }

    public abstract void setActiveBackground(boolean active);

    public final String getName() {
        return name;
    }

    public void loadIcon(ImageView iconView, String name) {
        // Icons are looked up by button name. A name with no entry falls back to a fixed drawable.
        Integer drawableId = ToolbarIcons.iconIds.get(name);
        if (drawableId == null) {
            drawableId = 2131230909;
        }

        iconView.setImageResource(drawableId);
    }

    @Override
    public void onClick(View v) {
        // Dimmed items swallow clicks; the value reported is always "".
        if (!state.visible) return;
        if (listener != null) {
            listener.onResult(name, "", group, extraInfo);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    @Override
    public void setState(PanelItemInfo state) {
        this.state = state;
        refreshState();
    }

    public void applyConfig(Widget config) {
    }

    public SquareButton(Context context, Widget config) {
        this(context, config, null);
    }

    public SquareButton(Context context, Widget config, ActionCallback listener) {
        this(context, config, 0, listener);
    }

    public SquareButton(Context context, Widget config, int width, ActionCallback listener) {
        super(context);
        this.listener = listener;
        if (config == null) {
            config = new Widget("keyboard", "button");
        }

        // The state is set before applyConfig, so subclasses can read it while inflating and
        // loading icons.
        state = PanelItemInfo.fromProtocol(config);
        expandedWidth = width;
        extraInfo = config.tag;

        name = config.name;
        group = config.type;
        applyConfig(config);
        refreshState();
    }
}
