/*
 * Builds a grid-style toolbar button from ButtonData. The constructor copies the data's flags into
 * its own ButtonState, inflates the layout into itself, loads the icon and title, and then calls
 * refresh. Each setter changes that state and re-runs refresh, which maps visible, enabled and
 * showBadge onto the view's visibility, alpha and badge frame. Clicks and press tint are gated by
 * the same state, and clicks are reported to the ItemClickListener.
 */
package com.tencent.docs.components.toolbar.view.button;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.editor.ui.toolbar.core.model.ButtonData;
import app.editor.ui.toolbar.core.model.ButtonState;
import app.editor.ui.toolbar.core.model.IconRegistry;
import app.editor.ui.toolbar.core.widget.ToolbarItem;

public class MobileToolbarGridButton extends LinearLayout implements View.OnClickListener, ToolbarItem {
    public LinearLayout container;
    public ButtonState state;
    public ButtonData data;
    public FrameLayout frame;
    public ToolbarItem.ItemClickListener listener;

    /**
     * The state, data and child views are left null here; only the three-argument constructor
     * prepares them.
     */
    public MobileToolbarGridButton(Context context) {
        super(context);
    }

    public MobileToolbarGridButton(Context context, ButtonData data, ToolbarItem.ItemClickListener listener) {
        super(context);
        this.listener = listener;
        // A null data falls back to a default ButtonData, so later reads of this.data are never on
        // null.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ButtonData("keyboard", "button");
        }
        // The state starts as a copy of the data's flags, so later state changes leave
        // data.visible, data.enabled and the other flags untouched.
        this.state = new ButtonState();
        this.state.visible = this.data.visible;
        this.state.enabled = this.data.enabled;
        this.state.active = this.data.active;
        this.state.activable = this.data.activable;
        this.state.text = this.data.text;
        this.state.showBadge = this.data.showBadge;

        // With a non-null root, inflate attaches the layout to this button and returns that root,
        // so layout is this view itself.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(2131230732, this);
        container = layout.findViewById(R.id.container);
        // The icon view is stored on the caller's ButtonData object, and setIconBackgroundSrc
        // later reads it from there.
        this.data.iconView = layout.findViewById(R.id.single_icon);
        loadIcon(this.data.iconView, this.data.name);

        TextView textView = (TextView) layout.findViewById(R.id.single_title);
        frame = layout.findViewById(R.id.new_notice);
        // Shows data.text and falls back to data.title when text is null or empty.
        textView.setText(TextUtils.isEmpty(this.data.text) ? this.data.title : this.data.text);
        setOnClickListener(this);
        refresh();
    }

    public String getName() {
        return data.name;
    }

    @Override
    public void onClick(View v) {
        if (this.state.enabled) {
            if (this.listener != null) {
                // The live state object is passed, so any changes the listener makes to it stay on
                // this button and show on the next refresh.
                this.listener.onItemClick(data.name, "", data.type, state, MobileToolbarGridButton.this, data.tag);
            }
        }
    }

    public final void loadIcon(ImageView imageView, String name) {
        Integer id = IconRegistry.icons.get(name);
        // fall back to a default icon when the name has no mapping
        if (id == null) {
            id = 2131034141;
        }
        imageView.setImageResource(id);
    }

    @Override
    public void setIconBackgroundSrc(int resId) {
        data.iconView.setBackgroundResource(resId);
    }

    private void setActiveBackground(boolean active) {

    }

    public final void refresh() {
        if (state.visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // A disabled button stays visible but is drawn at 30% opacity.
        if (this.state.enabled) {
            this.setAlpha(1.0F);
        } else {
            this.setAlpha(0.3F);
        }

        this.setActiveBackground(this.state.active);

        if (this.state.showBadge) {
            frame.setVisibility(VISIBLE);
        } else {
            frame.setVisibility(GONE);
        }
    }

    public void setEnable(boolean enable) {
        if (state.enabled == enable) {
            return;
        }
        state.enabled = enable;
        refresh();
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
        refresh();
    }

    public void setActivable(boolean activable) {
        if (state.activable == activable) {
            return;
        }
        state.activable = activable;
        // Turning activable off also clears active, so the state is not left active while it is
        // not activable.
        if (!activable) {
            state.active = false;
        }
        refresh();
    }

    public void setValue(String value) {

    }

    @Override
    public void setState(ButtonState newState) {
        // Replaces the state by reference, so the caller's object is the one that later setters
        // modify.
        this.state = newState;
        refresh();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // super.setPressed always runs, but no tint is applied while the button is hidden or
        // disabled.
        if (!state.visible || !state.enabled) {
            return;
        }
        if (pressed) {
            // 设置背景色变色
            container.getBackground().setColorFilter(ContextCompat.getColor(getContext(), 2130903065), PorterDuff.Mode.SRC_IN);

        } else {
            // Releasing the press removes the filter, so the container shows its original
            // background again.
            container.getBackground().clearColorFilter();
        }
    }
}
