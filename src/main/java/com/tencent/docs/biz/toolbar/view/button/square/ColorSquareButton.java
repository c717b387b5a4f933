/*
 * Square color swatch whose color is the state label, a hex string with or without '#'. loadIcon
 * tints the shape layer of a background drawable and shows it as the image. Exact white uses its
 * own drawable, since a white fill would not stand out. setActiveBackground draws the selection on
 * the color view's background: filled with the color when inactive, and a second drawable outlined
 * with a 1px stroke of the color when active. The button's own background stays inactive, and the
 * selected dot is always hidden.
 */
package com.tencent.docs.biz.toolbar.view.button.square;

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

import com.tencent.docs.R;

import app.layout.Widget;

public class ColorSquareButton
        extends SquareButton {

    public View root;
    public ImageView colorView;

    public ColorSquareButton(Context context, Widget config, ActionCallback listener) {
        super(context, config, listener);
    }

    @Override
    public void applyConfig(Widget config) {
        Context context = getContext();

        // Inflating with this as the root attaches the layout to the button and returns the button
        // itself.
        root = LayoutInflater.from(context).inflate(2131493058, this);

        colorView = root.findViewById(R.id.color);
        FrameLayout dotLayout = root.findViewById(R.id.selected_dot_container);
        dotLayout.setVisibility(GONE);

        // This runs inside the SquareButton constructor after the state is set, so state.label is
        // available here.
        loadIcon(colorView, name);

        setOnClickListener(this);
    }

    @Override
    public void loadIcon(ImageView iconView, String name) {
        // The match is exact against four spellings, so a value such as "#FfFfFf" takes the tint
        // path instead.
        if (isWhiteColor()) {
            iconView.setImageDrawable(this.getContext().getResources().getDrawable(2131230882));
            return;
        }

        // tint the shape layer of the item background with the button's color
        Drawable itemBg = this.getContext().getResources().getDrawable(2131230880).mutate();
        Drawable colorBg = null;
        // A LayerDrawable yields its shape layer by id, and a StateListDrawable yields its current
        // state drawable. Any other type leaves colorBg null, and the image is left as it was.
        if (itemBg instanceof LayerDrawable) {
            colorBg = ((LayerDrawable) itemBg).findDrawableByLayerId(R.id.color_layer_shape);
        } else {
            if (itemBg instanceof StateListDrawable) {
                colorBg = itemBg.getCurrent();
            }
        }
        if (colorBg instanceof GradientDrawable && !TextUtils.isEmpty(state.label)) {
            String targetColor;
            // For example, "ff0000" becomes "#ff0000" and "#00ff00" is used as it is.
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            if (state.label.contains("#")) {
                targetColor = state.label;
            } else {
                targetColor = "#" + state.label;
            }
            ((GradientDrawable) colorBg).setColor(Color.parseColor(targetColor));
            iconView.setImageDrawable(colorBg);
        }
    }

    public final boolean isWhiteColor() {
        return state.label.equals("ffffff") || state.label.equals("#ffffff") ||
                state.label.equals("FFFFFF") || state.label.equals("#FFFFFF");
    }

    @Override
    public void setActiveBackground(boolean active) {
        // The selection is never drawn on the button itself; it is drawn on colorView's
        // background.
        setBackgroundResource(inactiveBackgroundRes);

        // White is handled before the empty-label check, with one drawable for each state.
        if (isWhiteColor()) {
            if (!active) {
                colorView.setBackground(this.getContext().getResources().getDrawable(2131230882));
            } else {
                colorView.setBackground((this.getContext().getResources().getDrawable(2131230883)));
            }
            return;
        }

        // An empty label leaves colorView's background unchanged.
        if (TextUtils.isEmpty(state.label)) {
            return;
        }

        Drawable itemBg;
        if (!active) {
            itemBg = this.getContext().getResources().getDrawable(2131230880).mutate();
        } else {
            itemBg = this.getContext().getResources().getDrawable(2131230881).mutate();
        }
        Drawable colorBg = null;

        if (itemBg instanceof LayerDrawable) {
            colorBg = ((LayerDrawable) itemBg).findDrawableByLayerId(R.id.color_layer_shape);
        } else {
            if (itemBg instanceof StateListDrawable) {
                colorBg = itemBg.getCurrent();
            }
        }
        if (colorBg instanceof GradientDrawable) {
            String targetColor;
            if (state.label.contains("#")) {
                targetColor = state.label;
            } else {
                targetColor = "#" + state.label;
            }

            if (!active) {
                ((GradientDrawable) colorBg).setColor(Color.parseColor(targetColor));
            } else {
                ((GradientDrawable) colorBg).setStroke(1, Color.parseColor(targetColor));
            }
            // The background changes only when a GradientDrawable layer was found.
            colorView.setBackground(itemBg);
        }
    }
}
