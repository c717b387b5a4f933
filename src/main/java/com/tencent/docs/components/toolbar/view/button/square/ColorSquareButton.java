/*
 * Square swatch button whose colour comes from state.value as a hex string, with or without a
 * leading '#'. loadIcon paints the swatch image at construction, and setActiveBackground repaints
 * the icon's background on every refresh, using fixed resources for white and a colour-tinted copy
 * of a layered drawable for other colours. The badge is hidden once in bindViews and never shown
 * again, since refresh is not overridden.
 */
package com.tencent.docs.components.toolbar.view.button.square;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.docs.components.toolbar.model.ButtonData;

public class ColorSquareButton extends SquareButton {
    public ImageView iconView;

    public View rootView;

    public ColorSquareButton(Context context, ButtonData buttonData,
                             int width, ItemClickListener listener) {
        super(context, buttonData, width, listener);
    }

    @Override
    public void bindViews(ButtonData button) {
        rootView = LayoutInflater.from(getContext()).inflate(2131230740, this);
        iconView = rootView.findViewById(2131099694);

        FrameLayout badgeLayout = rootView.findViewById(2131099695);
        badgeLayout.setVisibility(GONE);
        loadIcon(iconView, group);

        setOnClickListener(this);
    }

    @Override
    public int getButtonHeight() {
        return (int) getContext().getResources().getDimension(2130968963);
    }

    @Override
    public void loadIcon(ImageView target, String group) {
        if (isWhiteColor()) {
            target.setImageDrawable(getContext().getResources().getDrawable(2131034133));
            return;
        }
        // mutate gives this button its own drawable state, so tinting it does not change the same
        // resource shown by other buttons.
        Drawable drawable = getContext().getResources().getDrawable(2131034131).mutate();
        Drawable innerDrawable = null;
        // The tint target is the layer with a fixed id in a LayerDrawable, or the current state's
        // drawable in a StateListDrawable; any other type leaves innerDrawable null and the image
        // unset.
        if (drawable instanceof LayerDrawable) {
            innerDrawable = ((LayerDrawable) drawable).
                    findDrawableByLayerId(2131099701);
        } else if (drawable instanceof StateListDrawable) {
            innerDrawable = drawable.getCurrent();
        }
        if (innerDrawable instanceof GradientDrawable && !TextUtils.isEmpty(state.value)) {
            String color = state.value;
            // Both "ff0000" and "#ff0000" reach parseColor as "#ff0000"; a string it cannot parse
            // makes it throw IllegalArgumentException.
            if (!color.contains("#")) {
                color = "#" + color;
            }
            ((GradientDrawable) innerDrawable).setColor(Color.parseColor(color));
            // Only the inner layer is set as the image, not the whole layered drawable.
            target.setImageDrawable(innerDrawable);
        }
    }

    @Override
    public void setActiveBackground(boolean active) {
        // The button's own background is always the active resource; only the icon background
        // shows active versus inactive.
        setBackgroundResource(activeBackgroundRes);
        if (isWhiteColor()) {
            if (!active) {
                iconView.setBackground(getContext().getResources().getDrawable(2131034133));
            } else {
                iconView.setBackground(getContext().getResources().getDrawable(2131034134));
            }
        } else if (!TextUtils.isEmpty(state.value)) {
            Drawable drawable;
            if (!active) {
                drawable = getContext().getResources().getDrawable(2131034131).mutate();
            } else {
                drawable = getContext().getResources().getDrawable(2131034132).mutate();
            }

            Drawable innerDrawable = null;
            if (drawable instanceof LayerDrawable) {
                innerDrawable = ((LayerDrawable) drawable).
                        findDrawableByLayerId(2131099701);
            }
            else if (drawable instanceof StateListDrawable) {
                StateListDrawable selector = (StateListDrawable) drawable;
                innerDrawable = selector.getCurrent();
            }
            if (innerDrawable instanceof GradientDrawable) {
                String color = state.value;

                if (!color.contains("#")) {
                    color = "#" + color;
                }

                // Inactive fills the shape with the colour; active sets a 1-pixel stroke of it and
                // keeps the fill from the drawable resource.
                if (!active) {
                    ((GradientDrawable) innerDrawable).setColor(Color.parseColor(color));
                }
                else {
                    ((GradientDrawable) innerDrawable).setStroke(1, Color.parseColor(color));
                }
                iconView.setBackground(drawable);
            }
        }
    }

    /**
     * Matches only these four exact spellings; mixed case such as "#FfFFff" is treated as an
     * ordinary colour.
     */
    public final boolean isWhiteColor() {
        return state.value.equals("ffffff") ||
                state.value.equals("#ffffff") ||
                state.value.equals("FFFFFF") ||
                state.value.equals("#FFFFFF");
    }
}
