/*
 * Square toolbar icon button whose active state is shown by toggling a background layer view
 * rather than the button's own background, so the background resource fields do not change its
 * look. refresh tints the icon when disabled and toggles the badge, and pressing applies a second
 * tint while enabled.
 */
package com.tencent.docs.components.toolbar.view.button.square;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tencent.docs.components.toolbar.model.ButtonData;

public class ToolbarSquareButton extends SquareButton {
    public ImageView iconView;

    public View rootView;

    public FrameLayout badgeLayout;

    public FrameLayout backgroundLayout;

    public ToolbarSquareButton(Context context, ButtonData buttonData,
                               int width, ItemClickListener listener) {
        super(context, buttonData, width, listener);
    }

    @Override
    public void bindViews(ButtonData button) {
        Context context = getContext();
        rootView = LayoutInflater.from(context).inflate(2131230745, this);
        iconView = rootView.findViewById(2131099694);
        backgroundLayout = rootView.findViewById(2131099787);

        badgeLayout = rootView.findViewById(2131099695);

        loadIcon(iconView, group);

        Resources resources = context.getResources();
        float iconWidth = resources.getDimension(2130968966);
        float iconHeight = resources.getDimension(2130968973);

        setOnClickListener(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (state.enabled) {
            iconView.clearColorFilter();
        } else {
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
        return (int) getContext().getResources().getDimension(2130968967);
    }

    @Override
    public void setActiveBackground(boolean active) {
        if (!active) {
            backgroundLayout.setVisibility(View.GONE);
        } else {
            backgroundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the icon image itself, overwriting what loadIcon set.
     */
    @Override
    public void setIconBackgroundSrc(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Disabled buttons keep the disabled tint from refresh instead of showing press feedback.
        if (!state.enabled) {
            return;
        }
        if (pressed) {
            iconView.setColorFilter(ContextCompat.getColor(getContext(), 2130903065), PorterDuff.Mode.SRC_IN);
        }
        else {
            // Release is handled only while enabled, where refresh also leaves no filter, so
            // clearing restores the enabled look.
            iconView.clearColorFilter();
        }
    }

}
