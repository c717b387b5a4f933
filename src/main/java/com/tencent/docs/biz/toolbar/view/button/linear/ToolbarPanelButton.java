/*
 * Row button with a title, subtitle, icon and selected dot, inflated into itself by applyConfig.
 * The widget fills the view first: its description becomes the title, its text the subtitle, and a
 * non-null container shows the icon. refreshState then lays the state on top: a non-empty label
 * replaces the subtitle, a non-empty icon string replaces the title text, and checked shows the
 * dot. A click on an item that is not dimmed reports its name, an empty value, its group and its
 * tag to the listener.
 */
package com.tencent.docs.biz.toolbar.view.button.linear;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.docs.R;

import app.layout.Widget;

public class ToolbarPanelButton
        extends LineButton
        implements View.OnClickListener {

    public RelativeLayout root;
    public TextView titleView;
    public ImageView iconView;
    public TextView subTitleView;
    public FrameLayout dotContainer;

    public ToolbarPanelButton(Context context, Widget config, ActionCallback listener) {
        super(context, config, listener);
        // Only this constructor registers the click handler, so a button built with the
        // one-argument constructor ignores clicks.
        setOnClickListener(this);
    }

    public ToolbarPanelButton(Context context) {
        super(context);
    }

    @Override
    public void applyConfig(Widget config) {
        Context context = getContext();

        // Inflating with this as the root attaches the layout to the button and returns the button
        // itself, so root is this view.
        root = (RelativeLayout) LayoutInflater.from(context).inflate(2131493064, this);
        titleView = root.findViewById(R.id.title);
        subTitleView = root.findViewById(2131297178);
        iconView = root.findViewById(R.id.icon);
        dotContainer = root.findViewById(R.id.selected_dot_container);

        updateTitle(config);
        setSubTitle(config.text);
        updateIconVisibility(config);

        setBackgroundResource(inactiveBackgroundRes);
    }

    @Override
    public void refreshState() {
        super.refreshState();

        // An empty label hides the subtitle with GONE here, while setSubTitle uses INVISIBLE, so
        // after a refresh an empty subtitle takes no space.
        if (!TextUtils.isEmpty(state.label)) {
            subTitleView.setText(state.label);
            subTitleView.setVisibility(VISIBLE);
        } else {
            subTitleView.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(state.icon)){
            // An empty icon string leaves the description that updateTitle set.
            titleView.setText(state.icon);
        }

        if (state.checked) {
            dotContainer.setVisibility(VISIBLE);
        } else {
            dotContainer.setVisibility(GONE);
        }
    }

    public final void updateIconVisibility(Widget widget) {
        if (widget.container != null) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public final void updateTitle(Widget widget) {
        String title = widget.description;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the title's space, so the row height does not change when there is
            // no description.
            titleView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dimmed items swallow the click without calling the listener.
        if (!state.visible) return;
        if (listener != null) {
            listener.onResult(name, "", group, extraInfo);
        }
    }

    public void setSubTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            subTitleView.setText(text);
            subTitleView.setVisibility(VISIBLE);
        } else {
            subTitleView.setVisibility(INVISIBLE);
        }
    }

}
