/*
 * Row button for panel items, with a check mark, an arrow, two icon frames and its own pair of
 * background ids. applyConfig marks the button iconless when the widget has no container. The
 * check mark follows expanded for iconless items. For items with an icon it is GONE without an
 * extra tag and INVISIBLE with one. setActiveBackground paints the parent LinearLayout rather than
 * the button. A click refreshes the view from the current state before calling the listener.
 */
package com.tencent.docs.biz.toolbar.view.button.linear;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.docs.R;

import app.layout.Widget;

public class ToolbarPanelItemButton
        extends LineButton
        implements View.OnClickListener {

    public RelativeLayout root;
    public TextView titleView;
    public ImageView iconView;
    public TextView subTitleView;
    public FrameLayout dotContainer;
    public ImageView checkIcon;

    public ImageView arrowIcon;

    public ToolbarPanelItemButton(Context context, Widget config, ActionCallback listener, String extraTag) {
        super(context, config, listener);
        // This runs only after the super constructor, which has already run applyConfig and the
        // first refreshState with extraTag as "". The tag affects the check mark only from the
        // next refreshState, for example through setState or a click.
        this.extraTag = extraTag;
        setOnClickListener(this);
    }

    public ToolbarPanelItemButton(Context context) {
        super(context);
    }

    @Override
    public void applyConfig(Widget config) {
        Context context = getContext();

        root = (RelativeLayout) LayoutInflater.from(context).inflate(2131493063, this);
        titleView = root.findViewById(R.id.title);
        subTitleView = root.findViewById(2131297019);
        arrowIcon = root.findViewById(R.id.arrow);
        iconView = root.findViewById(R.id.icon);
        checkIcon = root.findViewById(R.id.check_icon);

        // These replace the inherited ids. They must be set before the setBackgroundResource call
        // below and before the first refreshState.
        activeBackgroundRes = 2131231277;
        inactiveBackgroundRes = 2131231357;

        dotContainer = root.findViewById(R.id.selected_dot_container);

        updateTitle(config);
        setSubTitle(config.text);
        // This must come before updateIconVisibility, which reads iconless.
        iconless = config.container == null;
        updateIconVisibility(config);

        setBackgroundResource(inactiveBackgroundRes);

        // The leading icon frame is always shown and the trailing one always hidden.
        FrameLayout iconFrame1 = root.findViewById(R.id.item_icon);
        FrameLayout iconFrame2 = root.findViewById(R.id.item_icon_tail);

        iconFrame1.setVisibility(VISIBLE);
        iconFrame2.setVisibility(GONE);
    }

    @Override
    public void refreshState() {
        super.refreshState();

        if (!TextUtils.isEmpty(state.label)) {
            subTitleView.setText(state.label);
            subTitleView.setVisibility(VISIBLE);
        } else {
            subTitleView.setVisibility(GONE);
        }

        if (iconless) {
            // For example, an iconless item that is expanded shows the check. An item with an icon
            // and extraTag "x" hides the check but keeps its space.
            if (state.expanded) {
                checkIcon.setVisibility(VISIBLE);
            } else {
                checkIcon.setVisibility(INVISIBLE);
            }
        } else {
            // with an extra tag the check mark keeps its space
            if (extraTag == null || extraTag.equals("")) {
                checkIcon.setVisibility(GONE);
            } else {
                checkIcon.setVisibility(INVISIBLE);
            }
        }

        if (!TextUtils.isEmpty(state.icon)) {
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

        // The arrow is hidden for every widget.
        arrowIcon.setVisibility(GONE);

        // state is already set here, because LineButton assigns it before calling applyConfig.
        // Unlike refreshState, this branch also requires editable. refreshState runs right after
        // and sets the check mark again.
        if (state.expanded && iconless) {
            if (state.editable) {
                checkIcon.setVisibility(VISIBLE);
            } else {
                checkIcon.setVisibility(INVISIBLE);
            }
        } else {
            if (extraTag == null || extraTag.equals("")) {
                checkIcon.setVisibility(GONE);
            } else {
                checkIcon.setVisibility(INVISIBLE);
            }
        }
    }

    public final void updateTitle(Widget widget) {
        String title = widget.description;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!state.visible) return;
        if (listener != null) {
            // The view is updated before the listener runs, so whatever the listener does sees the
            // refreshed row.
            refreshState();
            listener.onResult(name, "", group, extraInfo);
        }
    }

    // the active background is drawn on the parent row, not on the button itself
    @Override
    public void setActiveBackground(boolean active) {
        // During construction the button has no parent, so this does nothing until it is placed in
        // a LinearLayout. Any other parent type gets no background change.
        if (getParent() instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) getParent();
            if (state.editable && active) {
                layout.setBackgroundResource(activeBackgroundRes);
            } else {
                layout.setBackgroundResource(inactiveBackgroundRes);
            }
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
