/*
 * Square icon button with a selected frame and a dot. It shows selection by toggling that frame's
 * visibility, not by changing the background. A dimmed item has its icon tinted gray, and a press
 * tints the icon with a second color until release. setIconBackgroundSrc replaces the icon image
 * directly.
 */
package com.tencent.docs.biz.toolbar.view.button.square;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tencent.docs.R;

import app.layout.Widget;

public class ToolbarSquareButton
        extends SquareButton{

    public ToolbarSquareButton(Context context, Widget config, int width, ActionCallback listener) {
        super(context, config, width, listener);
       }

    @Override
    public void applyConfig(Widget config) {
        Context context = getContext();

        root = LayoutInflater.from(context).inflate(2131493086, this);

        iconView = root.findViewById(R.id.color);
        selectedContainer = root.findViewById(R.id.selected_container);
        // The first refreshState, which runs right after applyConfig, calls setActiveBackground
        // with the expanded flag and sets the final visibility of this frame.
        selectedContainer.setVisibility(VISIBLE);
        dotContainer = root.findViewById(R.id.selected_dot_container);

        loadIcon(iconView, name);

        setOnClickListener(this);
    }
    /**
     * These fields have no initializers, so the values applyConfig assigns during the super
     * constructor are kept.
     */
    public ImageView iconView;

    public View root;
    public FrameLayout selectedContainer;
    public FrameLayout dotContainer;


    @Override
    public void refreshState() {
        super.refreshState();

        if (state.visible) {
            iconView.clearColorFilter();
        } else {
            iconView.setColorFilter(ContextCompat.getColor(getContext(),2131099729), PorterDuff.Mode.SRC_IN);
        }

        if (state.checked) {
            dotContainer.setVisibility(VISIBLE);
        } else {
            dotContainer.setVisibility(GONE);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // Skipping dimmed items keeps the gray filter that refreshState applied.
        if (!state.visible) {
            return;
        }

        if (pressed) {
            iconView.setColorFilter(ContextCompat.getColor(getContext(),2131099730), PorterDuff.Mode.SRC_IN);
        } else {
            iconView.clearColorFilter();
        }
    }

    @Override
    public void setActiveBackground(boolean active) {
        selectedContainer.setVisibility(active ? VISIBLE : GONE);
    }

    public void setIconBackgroundSrc(int res){
        // This bypasses the name-based lookup in loadIcon, and any color filter on the icon stays
        // in place.
        iconView.setImageResource(res);
    }

}
