/*
 * Square icon button whose image comes from the name-based icon lookup in SquareButton.
 * refreshState adds a gray-out color filter to the icon when the item is dimmed, and shows the dot
 * when it is checked. Press feedback is skipped for disabled or dimmed items. On release the
 * background goes back to the active one if the item is expanded, otherwise to the inactive one.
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

public class PanelSquareButton
        extends SquareButton {

    public View root;
    public ImageView iconView;
    public FrameLayout dotContainer;

    public PanelSquareButton(Context context, Widget config, ActionCallback listener) {
        super(context, config, listener);
    }

    @Override
    public void applyConfig(Widget config) {
        Context context = getContext();

        // This uses the same layout as ColorSquareButton; the view with the color id holds the
        // icon.
        root = LayoutInflater.from(context).inflate(2131493058, this);

        iconView = root.findViewById(R.id.color);
        dotContainer = root.findViewById(R.id.selected_dot_container);

        loadIcon(iconView, name);

        setOnClickListener(this);
    }


    @Override
    public void refreshState() {
        super.refreshState();

        if (state.visible) {
            iconView.clearColorFilter();
        } else {
            // SRC_IN replaces the icon's colors with the given color while keeping its shape.
            iconView.setColorFilter(ContextCompat.getColor(getContext(), 2131099729), PorterDuff.Mode.SRC_IN);
        }

        if (state.checked) {
            dotContainer.setVisibility(VISIBLE);
        } else {
            dotContainer.setVisibility(GONE);
        }
    }

    @Override
    public void setActiveBackground(boolean active) {
        // Unlike the row buttons, there is no editable check: active alone picks the background.
        if (!active) {
            setBackgroundResource(inactiveBackgroundRes);
        } else {
            setBackgroundResource(activeBackgroundRes);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (!state.enabled || !state.visible) {
            return;
        }

        if (pressed) {
            setBackgroundResource(activeBackgroundRes);
        } else {
            // Releasing keeps the expanded item highlighted instead of clearing the background.
            if (!state.expanded) {
                setBackgroundResource(inactiveBackgroundRes);
            } else {
                setBackgroundResource(activeBackgroundRes);
            }
        }


    }
}
