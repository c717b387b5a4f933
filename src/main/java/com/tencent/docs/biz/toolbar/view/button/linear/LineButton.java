/*
 * Base row-style toolbar button on a RelativeLayout whose look follows a PanelItemInfo state. The
 * constructor reads name, type and tag from a Widget and derives the state from it. It then calls
 * applyConfig and refreshState in that order, so a subclass inflates its views and picks
 * background ids before the first refresh reads them. setState swaps in a new state and refreshes
 * again.
 */
package com.tencent.docs.biz.toolbar.view.button.linear;

import android.content.Context;
import android.widget.RelativeLayout;

import app.layout.Widget;
import app.toolbar.PanelItemInfo;
import toolbar2.ToolbarButton;

public abstract class LineButton
        extends RelativeLayout
        implements ToolbarButton {

    /**
     * setPressed and setActiveBackground switch between these two ids, and subclasses may reassign
     * them in applyConfig.
     */
    public int activeBackgroundRes = 2131231201;
    public int inactiveBackgroundRes = 2131231196;
    public boolean iconless;
    public ActionCallback listener;
    public String extraInfo;
    public PanelItemInfo state;
    /**
     * Its initializer runs before the constructor body, so it is still "" during applyConfig and
     * the first refreshState.
     */
    public String extraTag = "";

    public final String group;
    public final String name;

    public LineButton(Context context) {
        this(context, null, null);
    }

    /**
     * Hidden when not enabled, dimmed to 60% alpha when not visible. The active background only
     * follows expanded for editable items.
     */
    public void refreshState() {
        setVisibility(state.enabled ? VISIBLE : GONE);
        if (state.editable) {
            setActiveBackground(state.expanded);
        }

        if (!state.visible) {
            setAlpha(0.6f);
        } else {
            setAlpha(1);
        }
    }

    public void setActiveBackground(boolean active){
        // A non-editable item always gets the inactive background, even when active is true.
        if (state.editable && active) {
            setBackgroundResource(activeBackgroundRes);
        } else {
            setBackgroundResource(inactiveBackgroundRes);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // A dimmed (not visible) item never shows the pressed background, and releasing always
        // returns to the inactive one, even when the item is expanded.
        if (state.visible && pressed) {
            setBackgroundResource(activeBackgroundRes);
        } else {
            setBackgroundResource(inactiveBackgroundRes);
        }
    }

    @Override
    public void setState(PanelItemInfo state) {
        this.state = state;
        refreshState();
    }

    /**
     * Empty hook, called from the constructor before any subclass constructor body runs.
     */
    public void applyConfig(Widget config) {
    }

    public LineButton(Context context, Widget config, ActionCallback listener) {
        super(context);
        if (listener != null) {
            this.listener = listener;
        }

        if (config == null) {
            config = new Widget("keyboard", "button");
        }

        name = config.name;
        group = config.type;
        extraInfo = config.tag;

        // The state must exist before applyConfig, because subclass overrides read it there.
        state = PanelItemInfo.fromProtocol(config);
        applyConfig(config);
        refreshState();
    }
}
