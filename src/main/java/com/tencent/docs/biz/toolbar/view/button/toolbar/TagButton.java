/*
 * Builds a text-only toolbar button that shows the config's description. A PanelItemInfo state
 * derived from the config controls it. The enabled flag decides whether the button takes layout
 * space, and the visible flag gates both clicks and the press highlight on the label's background.
 * setState replaces the state but only re-applies visibility, since nothing else here reads it.
 */
package com.tencent.docs.biz.toolbar.view.button.toolbar;

import com.tencent.docs.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.layout.Widget;
import app.toolbar.PanelItemInfo;

import toolbar2.ToolbarButton;

public class TagButton extends LinearLayout implements View.OnClickListener, ToolbarButton {

    public LinearLayout container;
    public TextView label;

    public ActionCallback listener;

    public Widget config;
    public PanelItemInfo state;

    public TagButton(Context context) {
        super(context);
    }

    public TagButton(Context context, Widget config, final ActionCallback listener) {
        super(context);

        this.listener = listener;
        this.config = config;
        // A null config is swapped for a default keyboard button widget before the description is
        // read.
        if (this.config == null) {
            this.config = new Widget("keyboard", "button");
        }
        state = PanelItemInfo.fromProtocol(config);

        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with a parent returns that parent, so container is this view, and the label is
        // found among its inflated children.
        container = (LinearLayout) inflater.inflate(R.layout.toolbar_button_tag, this);
        label = container.findViewById(R.id.text);
        label.setText(this.config.description);
        setOnClickListener(this);
        updateVisibility();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the state is not visible or no callback is set, and the value
        // argument is always empty.
        if (state.visible && listener != null) {
            listener.onResult(config.name, "", config.type, config.tag);
        }
    }

    public String getName() {
        return this.config.name;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The press tint goes on the label's background, not on the whole button, and only while
        // the button is enabled and visible.
        if (state.enabled && state.visible) {
            if (pressed) {
                label.getBackground().setColorFilter(ContextCompat.getColor(this.getContext(), R.color.toolBarBackgroundHighlight),
                        PorterDuff.Mode.SRC_IN);
            } else {
                label.getBackground().clearColorFilter();
            }
        }
    }

    @Override
    public void setState(PanelItemInfo state) {
        this.state = state;
        updateVisibility();
    }

    public final void updateVisibility() {
        // A disabled tag is GONE, so it takes no space in the toolbar.
        setVisibility(state.enabled ? View.VISIBLE : View.GONE);
    }
}
