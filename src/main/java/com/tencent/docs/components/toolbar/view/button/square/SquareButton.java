/*
 * Base square button for a LinearLayout toolbar: copies ButtonData into ButtonState, sizes itself
 * from a fixed or weighted width and a subclass-chosen height, lets subclasses inflate views in
 * bindViews, then refreshes. refresh shows or hides the button, animated when the width is fixed,
 * and always hands state.active to the abstract setActiveBackground. Setters skip refresh when
 * nothing changed; clicks reach the listener only while enabled.
 */
package com.tencent.docs.components.toolbar.view.button.square;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.docs.components.toolbar.model.ButtonData;
import com.tencent.docs.components.toolbar.model.ButtonState;
import com.tencent.docs.components.toolbar.model.IconRegistry;
import com.tencent.docs.components.toolbar.item.ToolbarItem;

public abstract class SquareButton extends LinearLayout implements ToolbarItem, View.OnClickListener {

    public final String group;

    public final String key;

    public int fixedWidth = 0; // 如果默认为0，认为是动态宽度

    public ItemClickListener clickListener;

    public int buttonHeight;

    /**
     * Length in milliseconds of both the show and the hide animation.
     */
    public int animDuration = 250;

    public int inactiveBackgroundRes = 2131034299;

    public int activeBackgroundRes = 2131034308;

    public ButtonState state;

    public String tag;

    public SquareButton(Context context) {
        this(context, null);
    }

    public SquareButton(Context context, ButtonData button) {
        this(context, button, 0, null);
    }

    /**
     * getButtonHeight, bindViews and refresh are called from here before subclass constructors
     * finish, so overrides may use only the context, the button argument and fields of this class.
     */
    public SquareButton(Context context, ButtonData button, int width, ItemClickListener listener){
        super(context);
        clickListener = listener;
        if (button == null) {
            button = new ButtonData("keyboard", "button");
        }

        state = new ButtonState();
        state.show = button.show;
        state.enabled = button.enabled;
        state.active = button.active;
        state.activable = button.activable;
        state.value = button.value;
        tag = button.tag;

        group = button.group;
        key = button.key;

        buttonHeight = getButtonHeight();

        LayoutParams layoutParams = new LayoutParams(width, buttonHeight);
        fixedWidth = width;
        // A width of 0 gives weight 1, so the button shares spare row width with other weighted
        // siblings; a positive width is fixed and turns on animation in refresh.
        if (width == 0) {
            layoutParams.weight = 1;
        }
        setLayoutParams(layoutParams);

        bindViews(button);

        refresh();
    }

    public void bindViews(ButtonData button) {

    }

    public int getButtonHeight() {
        return (int) getContext().getResources().getDimension(2130968967);
    }

    @Override
    public void setState(ButtonState state) {
        this.state = state;
        refresh();
    }

    public final String getName() {
        return group;
    }

    public void refresh() {
        if (fixedWidth == 0) { // 如果是动态宽度,无动画
            setVisibility(state.show ? VISIBLE : GONE);
        } else {
            // Animation starts only on a real change: shown but not visible grows, hidden but
            // visible shrinks; repeated calls with the same state do nothing.
            if(state.show && getVisibility() != VISIBLE) {
                animateShow(this);
            } else if(!state.show && getVisibility() == VISIBLE){
                animateHide(this);
            }
        }

        // Called on every refresh, so the active look is reapplied after each state change.
        setActiveBackground(state.active);
    }

    public abstract void setActiveBackground(boolean active);

    public void animateShow(View v) {
        final int fullWidth = fixedWidth;
        // When reached from refresh the view is not VISIBLE, so isShown is false and the grow
        // branch runs.
        if (v.isShown()) {
            animateHide(v);
        } else {
            final View view = v;
            view.getLayoutParams().width = 0;
            view.setVisibility(VISIBLE);
            view.clearAnimation();
            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // Width grows linearly to fixedWidth: with fixedWidth 120, interpolatedTime
                    // 0.5 gives width 60 and alpha 0.5; at 1 the exact width and full alpha are
                    // set.
                    view.getLayoutParams().width = interpolatedTime == 1 ? fixedWidth :
                            (int) (fullWidth * interpolatedTime);
                    view.setAlpha(interpolatedTime == 1 ? 1 : interpolatedTime * 1);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            a.setDuration(animDuration);
            view.startAnimation(a);
        }
    }

    public void setEnable(boolean enable) {
        if(state.enabled == enable) {
            return;
        }
        state.enabled = enable;
        refresh();
    }

    public void setValue(String value) {
        state.value = value;
    }

    public void setShow(boolean show) {
        if (state.show != show) {
            state.show = show;
            refresh();
        }
    }

    public void setActivable(boolean activable) {
        if (state.activable == activable){
            return;
        }
        state.activable = activable;
        // Turning activable off also clears active, so the following refresh removes the active
        // look.
        if (!state.activable) {
            state.active = false;
        }
        refresh();
    }

    @Override
    public void setActive(boolean active) {
        if (!state.activable) {
            return;
        }
        if (state.active == active) {
            return;
        }
        state.active = active;
        refresh();
    }

    public void animateHide(View v) {
        // Shrinks from the current measured width; with 120 and interpolatedTime 0.25 the width is
        // 120 - 30 = 90 and alpha 0.75.
        final int fullWidth = v.getMeasuredWidth();
        final View view = v;
        view.clearAnimation();
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end only GONE is set; width and alpha stay at their last animated values
                // until animateShow resets width to 0.
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(GONE);
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = fullWidth - (int) (fullWidth * interpolatedTime);
                    view.setAlpha(1 - interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animDuration);
        view.startAnimation(a);
    }

    @Override
    public void setIconBackgroundSrc(int resId) {

    }

    /**
     * Stores both resources, then reapplies the current active look at once.
     */
    public final void setBackgroundResources(int activeRes, int inactiveRes) {
        this.inactiveBackgroundRes = inactiveRes;
        this.activeBackgroundRes = activeRes;
        setActiveBackground(state.active);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    @Override
    public void onClick(View v) {
        // A disabled button, or one without a listener, swallows the click.
        if (!state.enabled || clickListener == null) {
            return;
        }
        clickListener.onItemClick(group, "", key, state, this, tag);
    }

    public void loadIcon(ImageView target, String group) {
        // Groups absent from IconRegistry.ICONS fall back to one default icon resource.
        Integer id = IconRegistry.ICONS.get(group);
        target.setImageResource(id == null ? 2131034141 : id);
    }
}
