/*
 * Provides one entry in a menu list. bind stores the config and derives the state, and inflateView
 * then builds the layout, icon and label from the stored config. Because of that, bind must run
 * before inflateView, which is the order the three-argument constructor uses. Clicks go to the
 * callback only while the state is visible. setState only stores the new state and does not redraw
 * anything.
 */
package com.tencent.docs.biz.toolbar.view.button.toolbar;

import com.tencent.docs.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.Widget;
import app.toolbar.PanelItemInfo;
import app.toolbar.ToolbarIcons;

import toolbar2.ToolbarButton;

/**
 * 位于菜单列表的item单元
 */
public class PopItemButton extends LinearLayout implements View.OnClickListener, ToolbarButton {

    public interface OnItemClickedListener {
    }

    public View root;
    public ImageView icon;
    public TextView label;
    public View indicator;

    public ActionCallback listener;

    public Widget config;
    public PanelItemInfo state;

    /**
     * Rebinding replaces the config and resets the state from it, but it does not refresh a view
     * that has already been inflated.
     */
    public final void bind(Widget config, final ActionCallback listener) {
        this.listener = listener;
        this.config = config;
        // A null config becomes a default keyboard button widget, so inflateView can read name and
        // text.
        if (config == null) {
            this.config = new Widget("keyboard", "button");
        }

        state = PanelItemInfo.fromProtocol(config);
    }

    public final void inflateView(Context context) {
        // inflate with a parent returns that parent, so root is this view itself and both
        // click-listener calls below target it.
        root = LayoutInflater.from(context).inflate(R.layout.item_pop_button, this);

        label = root.findViewById(R.id.text_item_pop_button);
        icon = root.findViewById(R.id.img_item_pop_button);
        indicator = root.findViewById(R.id.view_item_pop_button);

        root.setOnClickListener(this);

        setIconByName(icon, this.config.name);
        // Unlike the grid button, the label shows text only, with no fallback to the description.
        label.setText(this.config.text);

        setOnClickListener(this);
    }

    public PopItemButton(Context context) {
        super(context);

    }

    public PopItemButton(Context context, Widget config, ActionCallback listener) {
        this(context);
        bind(config, listener);
        inflateView(context);
    }

    public void setOnItemClicked(final OnItemClickedListener listener) {
    }

    public final void setIconByName(ImageView imageView, String tag) {
        Integer iconId = ToolbarIcons.iconIds.get(tag);
        if (iconId == null) {
            iconId = R.drawable.ic__default;
        }

        imageView.setImageResource(iconId);
    }

    @Override
    public void onClick(View v) {
        if (state.visible && listener != null) {
            listener.onResult(config.name, "", config.type, config.tag);
        }
    }

    @Override
    public void setState(PanelItemInfo state) {
        this.state = state;
    }
}
