/*
 * Row button for a panel item that can be pinned or compact, with an arrow and a selection
 * indicator besides title, subtitle, icon and badge. bindViews sets pinned and compact from
 * ButtonData, and refresh uses both, with itemKey, to choose indicator visibility. Its active look
 * is painted on the parent LinearLayout rather than on the button itself.
 */
package com.tencent.docs.components.toolbar.view.button.linear;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.R;

import com.tencent.docs.components.toolbar.model.ButtonData;

public class ToolbarPanelItemButton extends LineButton implements View.OnClickListener {

    public ImageView iconView;

    public ImageView arrowView;

    public TextView titleView;

    public TextView subtitleView;

    public FrameLayout badgeLayout;

    public RelativeLayout root;

    public ImageView indicatorView;

    public ToolbarPanelItemButton(Context context) {
        super(context);
    }

    /**
     * itemKey is assigned only after super has run bindViews and refresh, so both saw the empty
     * default; the key takes effect at the next refresh, such as the one on click.
     */
    public ToolbarPanelItemButton(Context context, ButtonData button, ItemClickListener clickListener, String itemKey) {
        super(context, button, clickListener);
        this.itemKey = itemKey;
        setOnClickListener(this);
    }

    @Override
    public void bindViews(ButtonData button) {
        root = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(2131230742, this);
        titleView = root.findViewById(R.id.title);
        subtitleView = root.findViewById(2131099795);
        arrowView = root.findViewById(2131099686);
        iconView = root.findViewById(2131099687);
        indicatorView = root.findViewById(2131099699);
        FrameLayout compactButton = root.findViewById(2131099790);
        // These replace the LineButton defaults before any background is set, so
        // setBackgroundResource below and later state changes use this item's resources.
        activeBackgroundRes = 2131034323;
        inactiveBackgroundRes = 2131034343;
        badgeLayout = root.findViewById(2131099695);
        updateTitle(button);
        setSubTitle(button.value);
        // updateIcon runs before pinned and compact are set below, so its indicator choice uses
        // their defaults; the constructor's final refresh recomputes it.
        updateIcon(button);

        setBackgroundResource(inactiveBackgroundRes);
        pinned = button.pinned;
        // Compact means neither icon nor pin: showIcon false and pinned false give compact true,
        // and a pinned button is never compact.
        compact = !button.showIcon && !pinned;

        FrameLayout gridButton = root.findViewById(2131099793);
        if (button.pinned) {
            titleView.setTypeface(null, Typeface.BOLD);
            // INVISIBLE keeps the compact button's space in the layout while the grid button
            // shows.
            compactButton.setVisibility(INVISIBLE);
            gridButton.setVisibility(VISIBLE);
        } else {
            compactButton.setVisibility(VISIBLE);
            gridButton.setVisibility(GONE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!TextUtils.isEmpty(state.value)) {
            subtitleView.setText(state.value);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }
        // Compact buttons show the indicator when active and make it INVISIBLE otherwise; others
        // get GONE when itemKey is empty or the button is pinned, else INVISIBLE. Example: itemKey
        // "a", not pinned, not compact gives INVISIBLE.
        if (compact) {
            if (state.active) {
                indicatorView.setVisibility(VISIBLE);
            } else {
                indicatorView.setVisibility(INVISIBLE);
            }
        } else {
            indicatorView.setVisibility((TextUtils.isEmpty(itemKey) || pinned) ? GONE : INVISIBLE);
        }

        if (!TextUtils.isEmpty(state.title)) {
            titleView.setText(state.title);
        }

        if (state.showBadge) {
            badgeLayout.setVisibility(VISIBLE);
        } else {
            badgeLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setActiveBackground(boolean active) {
        // Without a LinearLayout parent, including during construction when getParent returns
        // null, nothing is painted.
        ViewParent parent = getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) parent;
            if (state.activable && active) {
                ll.setBackgroundResource(activeBackgroundRes);
            } else {
                ll.setBackgroundResource(inactiveBackgroundRes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!state.enabled || clickListener == null) {
            return;
        }
        // Refreshing first reapplies the current state, including the itemKey set after
        // construction, before the listener sees it.
        refresh();
        clickListener.onItemClick(group, "", key, state, this, tag);
    }

    public void setSubTitle(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            subtitleView.setText(desc);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateIcon(ButtonData button) {
        if (button.showIcon) {
            iconView.setVisibility(VISIBLE);
        }
        else {
            iconView.setVisibility(GONE);
        }
        if (button.showArrow) {
            arrowView.setVisibility(VISIBLE);
        }
        else {
            arrowView.setVisibility(GONE);
        }

        // Unlike refresh, this also requires activable before showing the indicator; an active,
        // compact, non-activable button gets INVISIBLE.
        if (state.active && compact) {
            if (state.activable) {
                indicatorView.setVisibility(VISIBLE);
            }
            else {
                indicatorView.setVisibility(INVISIBLE);
            }
        } else {
            indicatorView.setVisibility((TextUtils.isEmpty(itemKey) || pinned) ? GONE : INVISIBLE);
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
