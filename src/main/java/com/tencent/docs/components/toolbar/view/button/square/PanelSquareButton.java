/*
 * Square panel button with an icon and badge: refresh greys the icon with a colour filter when
 * disabled and toggles the badge from state. Its backgrounds run opposite to the field names:
 * activeBackgroundRes marks the not-active look, and inactiveBackgroundRes both the active and
 * pressed looks.
 */
package com.tencent.docs.components.toolbar.view.button.square;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tencent.docs.components.toolbar.model.ButtonData;

public class PanelSquareButton extends SquareButton {

    public ImageView iconView;
    public View rootView;
    public FrameLayout badgeLayout;

    public PanelSquareButton(Context context, ButtonData buttonData, int width, ItemClickListener listener) {
        super(context, buttonData, width, listener);
    }

    @Override
    public void bindViews(ButtonData button) {
        rootView = LayoutInflater.from(getContext()).inflate(2131230740, this);
        iconView = rootView.findViewById(2131099694);
        badgeLayout = rootView.findViewById(2131099695);
        loadIcon(iconView, group);
        setOnClickListener(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (state.enabled) {
            iconView.clearColorFilter();
        }
        else {
            // SRC_IN replaces every non-transparent icon pixel with the filter colour, keeping
            // only the icon's shape.
            iconView.setColorFilter(ContextCompat.getColor(getContext(), 2130903064), PorterDuff.Mode.SRC_IN);
        }
        if (state.showBadge) {
            badgeLayout.setVisibility(View.VISIBLE);
        } else {
            badgeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getButtonHeight() {
        return (int) getContext().getResources().getDimension(2130968963);
    }

    @Override
    public void setActiveBackground(boolean active) {
        if (!active) {
            setBackgroundResource(activeBackgroundRes);
        } else {
            setBackgroundResource(inactiveBackgroundRes);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Hidden or disabled buttons keep whatever background they have while pressed.
        if (state.show && state.enabled) {
            if (pressed) {
                setBackgroundResource(inactiveBackgroundRes);
            }
            else if (!state.active) {
                setBackgroundResource(activeBackgroundRes);
            }
            else {
                setBackgroundResource(inactiveBackgroundRes);
            }
        }
    }

}
