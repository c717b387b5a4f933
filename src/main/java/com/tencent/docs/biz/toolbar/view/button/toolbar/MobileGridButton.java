/*
 * Builds one grid-style toolbar button from a Widget config. The constructor inflates the layout,
 * picks the icon by the config name, sets the label, and derives a PanelItemInfo state from the
 * config. That state drives the rest of the class. Its enabled flag decides whether the view takes
 * layout space. Its visible flag decides opacity, and whether clicks and press highlights happen
 * at all. Its checked flag shows the badge. Clicks report the config's name, type and tag to the
 * ActionCallback, and setState swaps in a new state and re-applies it.
 */
package com.tencent.docs.biz.toolbar.view.button.toolbar;

import com.tencent.docs.R;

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

import app.layout.Widget;
import app.toolbar.PanelItemInfo;
import app.toolbar.ToolbarIcons;

import toolbar2.ToolbarButton;

/**
 * 移动端宫格按钮布局
 */
public class MobileGridButton extends LinearLayout implements View.OnClickListener, ToolbarButton {

    public LinearLayout container;
    public ImageView icon;
    public FrameLayout badge;
    public ActionCallback listener;

    public Widget config;
    public PanelItemInfo state;

    public MobileGridButton(Context context) {
        super(context);
    }

    public MobileGridButton(Context context, Widget config, final ActionCallback listener) {
        super(context);

        this.listener = listener;
        this.config = config;
        // A null config is replaced by a default keyboard button widget, so the later reads of
        // this.config.name, text and description have an object to read.
        if (config == null) {
            this.config = new Widget("keyboard", "button");
        }
        state = PanelItemInfo.fromProtocol(config);

        LinearLayout view =
            (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_mobile_grid_button, this);
        container = view.findViewById(R.id.linear_layout_item_mobile_grid_button);
        icon = view.findViewById(R.id.image_item_mobile_grid_button);
        setIconByName(icon, this.config.name);
        TextView label = view.findViewById(R.id.text_item_mobile_grid_button);
        badge = view.findViewById(R.id.badge_item_mobile_grid_button);
        // The label falls back to the description when text is null or empty; for example, text ""
        // with description "Bold" shows "Bold".
        label.setText(TextUtils.isEmpty(this.config.text) ? this.config.description : this.config.text);
        setOnClickListener(this);
        // This runs last because updateState writes to badge, which is only assigned a few lines
        // above.
        updateState();
    }

    private void setActiveBackground(boolean isActive) {
    }

    public final void setIconByName(ImageView imageView, String tag) {
        // Names missing from the ToolbarIcons map get the default drawable instead of an empty
        // image.
        Integer iconId = ToolbarIcons.iconIds.get(tag);
        if (iconId == null) {
            iconId = R.drawable.ic__default;
        }

        imageView.setImageResource(iconId);
    }

    @Override
    public void onClick(View v) {
        // A click is dropped while the state is not visible (the button is dimmed) or no callback
        // is set. The second argument is always an empty string.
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
        // The highlight only applies to an enabled, visible button. SRC_IN keeps the background
        // drawable's shape but fills it with the highlight colour, and clearing the filter
        // restores it.
        if (state.enabled && state.visible) {
            if (pressed) {
                container.getBackground().setColorFilter(ContextCompat.getColor(this.getContext(), R.color.toolBarBackgroundHighlight),
                        PorterDuff.Mode.SRC_IN);
            } else {
                container.getBackground().clearColorFilter();
            }
        }
    }

    @Override
    public void setState(PanelItemInfo state) {
        this.state = state;
        updateState();
    }

    public final void updateState() {
        // A disabled button is removed from layout with GONE, not just hidden, so neighbouring
        // buttons close the gap.
        setVisibility(state.enabled ? View.VISIBLE : View.GONE);

        if (state.visible) {
            setAlpha(1f);
        } else {
            // Not visible still shows the button, but at 30% opacity, and onClick ignores it.
            setAlpha(0.3f);
        }

        setActiveBackground(state.expanded);

        if (state.checked) {
            // 选中
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
