/*
 * Builds a text-only toolbar tag button. The constructor copies ButtonData flags into its own
 * ButtonState, inflates the layout into itself and sets the title, and each setter updates that
 * state and calls refresh. refresh applies only visibility, so enabled and active change click
 * handling and press tint but not the button's look.
 */
package com.tencent.docs.components.toolbar.view.button;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.editor.ui.toolbar.core.model.ButtonData;
import app.editor.ui.toolbar.core.model.ButtonState;
import app.editor.ui.toolbar.core.widget.ToolbarItem;

public class ToolbarTagButton extends LinearLayout implements View.OnClickListener, ToolbarItem {
    public LinearLayout container;
    public ButtonState state;
    public ButtonData data;
    public ToolbarItem.ItemClickListener listener;
    public TextView titleView;

    public ToolbarTagButton(Context context) {
        super(context);
    }

    public ToolbarTagButton(Context context, ButtonData data, ToolbarItem.ItemClickListener listener) {
        super(context);
        this.listener = listener;
        if (data != null) {
            this.data = data;
        } else {
            // A null data falls back to a default ButtonData, so later field reads are never on
            // null.
            this.data = new ButtonData("keyboard", "button");
        }
        // Unlike the grid button, this one does not copy showBadge. The other flags are copied, so
        // later state changes leave data untouched.
        this.state = new ButtonState();
        this.state.visible = this.data.visible;
        this.state.enabled = this.data.enabled;
        this.state.active = this.data.active;
        this.state.activable = this.data.activable;
        this.state.text = this.data.text;
        // inflate with this as root attaches the layout and returns this, so container is the
        // button itself rather than a child view.
        container = (LinearLayout) LayoutInflater.from(context).inflate(2131230746, this);
        titleView = container.findViewById(R.id.title);
        // Always shows data.title; data.text is copied into the state but never displayed.
        titleView.setText(this.data.title);
        setOnClickListener(this);
        this.refresh();
    }

    public final void refresh() {
        if (this.state.visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public String getName() {
        return data.name;
    }

    @Override
    public void onClick(View v) {
        if (state.enabled) {
            if (listener != null) {
                // The live state is passed, so any changes the listener makes to it stay on this
                // button.
                listener.onItemClick(data.name, "", data.type, state, ToolbarTagButton.this, data.tag);
            }
        }
    }

    public void setEnable(boolean enable) {
        if (state.enabled == enable) {
            return;
        }
        state.enabled = enable;
        this.refresh();
    }

    public void setShow(boolean show) {

    }

    @Override
    public void setActive(boolean active) {
        if (state.activable == false) {
            return;
        }
        if (state.active == active) {
            return;
        }
        state.active = active;
        this.refresh();
    }

    public void setActivable(boolean activable) {
        if (state.activable == activable) {
            return;
        }
        state.activable = activable;
        if (!activable) {
            state.active = false;
        }
        this.refresh();
    }

    public void setValue(String value) {

    }

    @Override
    public void setIconBackgroundSrc(int resId) {

    }

    @Override
    public void setState(ButtonState newState) {
        // Replaces the state by reference, so the caller's object is the one that later setters
        // modify.
        this.state = newState;
        this.refresh();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // No tint is applied while the button is hidden or disabled.
        if (!state.visible || !state.enabled) {
            return;
        }
        if (pressed) {
            // 设置背景色变色
            titleView.getBackground().setColorFilter(ContextCompat.getColor(getContext(), 2130903065), PorterDuff.Mode.SRC_IN);
        } else {
            // The tint sits on the title's background only, so press feedback covers just the
            // TextView.
            titleView.getBackground().clearColorFilter();
        }
    }
}
