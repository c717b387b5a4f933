/*
 * Row button with title, subtitle, icon and badge inflated into itself; a click goes to the
 * listener with an empty value argument. bindViews fills the views from ButtonData once, while
 * refresh later redraws subtitle, title and badge from state.
 */
package com.tencent.docs.components.toolbar.view.button.linear;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.R;

import com.tencent.docs.components.toolbar.model.ButtonData;

public class ToolbarPanelButton extends LineButton implements View.OnClickListener {

    public TextView titleView;

    public TextView subtitleView;

    public ImageView iconView;

    public FrameLayout badgeLayout;

    public RelativeLayout root;

    public ToolbarPanelButton(Context context) {
        super(context);
    }

    public ToolbarPanelButton(Context context, ButtonData button, ItemClickListener clickListener) {
        super(context, button, clickListener);
        setOnClickListener(this);
    }

    /**
     * Called from the LineButton constructor, so these view fields are set before the first
     * refresh; they carry no initializers, which would otherwise overwrite them after bindViews
     * returns.
     */
    @Override
    public void bindViews(ButtonData button) {
        root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                2131230743, this);

        titleView = root.findViewById(R.id.title);
        subtitleView = root.findViewById(2131099825);
        iconView = root.findViewById(2131099687);
        badgeLayout = root.findViewById(2131099695);

        updateTitle(button);
        setSubTitle(button.value);
        updateIcon(button);

        setBackgroundResource(inactiveBackgroundRes);
    }

    /**
     * An empty value sets the subtitle to GONE; a later non-empty value shows it again.
     */
    @Override
    public void refresh() {
        // super.refresh runs first so visibility and alpha are applied before the child views are
        // updated.
        super.refresh();
        if (!TextUtils.isEmpty(state.value)) {
            subtitleView.setText(state.value);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }

        //name
        if (!TextUtils.isEmpty(state.title)) {
            // Reached only for a non-empty title; an empty one leaves the text shown before.
            titleView.setText(state.title);
        }

        if (state.showBadge) {
            badgeLayout.setVisibility(VISIBLE);
        } else {
            badgeLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled buttons swallow the click; the state object itself is passed, so the listener
        // sees this button's live state.
        if (state.enabled && clickListener != null) {
            clickListener.onItemClick(group, "", key, state, this, tag);
        }
    }

    /**
     * Empty text makes the subtitle INVISIBLE here, keeping its space, whereas refresh uses GONE
     * for the same case.
     */
    public void setSubTitle(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            subtitleView.setText(desc);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Icon visibility is decided only from ButtonData; refresh never touches the icon.
     */
    public final void updateIcon(ButtonData button) {
        if (button.showIcon) {
            iconView.setVisibility(VISIBLE);
        }
        else {
            iconView.setVisibility(GONE);
        }
    }

    public final void updateTitle(ButtonData button) {
        if (!TextUtils.isEmpty(button.title)) {
            titleView.setText(button.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }
}
