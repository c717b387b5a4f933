/*
 * Base toolbar row button: copies a ButtonData into its own ButtonState, lets a subclass inflate
 * views in bindViews, then calls refresh to apply visibility, background and alpha. Most setters
 * write state and then call refresh only when the value actually changed, so refresh must read
 * everything it shows from state. A null ButtonData is replaced by one built from two fixed
 * strings, so group and key are never read from null.
 */
package com.tencent.docs.components.toolbar.view.button.linear;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.docs.components.toolbar.model.ButtonData;
import com.tencent.docs.components.toolbar.model.ButtonState;
import com.tencent.docs.components.toolbar.item.ToolbarItem;

public abstract class LineButton extends RelativeLayout implements ToolbarItem {

    public ButtonState state;

    public ItemClickListener clickListener;

    public final String group;

    public final String key;

    public int activeBackgroundRes = 2131034305;

    public int inactiveBackgroundRes = 2131034300;

    public String tag;

    public String itemKey = "";

    public boolean pinned = false;

    public boolean compact;

    public LineButton(Context context) {
        this(context, null, null);
    }

    /**
     * bindViews and refresh run here, before any subclass constructor body or subclass field
     * initializer, so overrides may use only the context, the button argument and fields declared
     * in this class.
     */
    public LineButton(Context context, ButtonData button, ItemClickListener clickListener) {
        super(context);
        if (clickListener != null) {
            this.clickListener = clickListener;
        }
        if (button == null) {
            button = new ButtonData("keyboard", "button");
        }

        group = button.group;
        key = button.key;
        tag = button.tag;

        state = new ButtonState();

        state.show = button.show;
        state.enabled = button.enabled;
        state.active = button.active;
        state.activable = button.activable;
        state.value = button.value;
        state.title = button.title;

        bindViews(button);

        refresh();
    }

    public void bindViews(ButtonData button) {

    }

    @Override
    public void setState(ButtonState state) {
        this.state = state;
        refresh();
    }

    /**
     * Backgrounds change only while activable; with activable false the last background set stays
     * as it was. A disabled button is drawn at 60% alpha instead of being hidden.
     */
    public void refresh() {
        setVisibility(state.show ? VISIBLE : GONE);
        if (state.activable) {
            setActiveBackground(state.active);
        }

        if (!state.enabled) {
            setAlpha(0.6f);
        } else {
            setAlpha(1.0f);
        }
    }

    public void setEnable(boolean enable) {
        if(state.enabled == enable) {
            return;
        }
        state.enabled = enable;
        refresh();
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
        refresh();
    }

    /**
     * Ignored unless activable, so active cannot be switched on for a non-activable button through
     * this method.
     */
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

    @Override
    public void setIconBackgroundSrc(int resId) {

    }

    public void setActiveBackground(boolean active) {
        if (state.activable && active) {
            setBackgroundResource(activeBackgroundRes);
        } else {
            setBackgroundResource(inactiveBackgroundRes);
        }
    }

    /**
     * Press feedback overrides the active background: on release the inactive resource is set even
     * when state.active is true, until the next refresh.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (state.enabled && pressed) {
            setBackgroundResource(activeBackgroundRes);
        } else {
            setBackgroundResource(inactiveBackgroundRes);
        }
    }

    /**
     * Unlike the other setters this does not refresh; callers must call refresh or setState for a
     * new value to appear.
     */
    public void setValue(String value) {
        state.value = value;
    }
}
