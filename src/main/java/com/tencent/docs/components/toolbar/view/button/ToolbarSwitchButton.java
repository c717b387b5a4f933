/*
 * Builds a toolbar row on top of LineButton, with a title on the left and a Switch on the right.
 * bindViews creates the title, a spacer and the switch and places them with RelativeLayout rules.
 * refresh pushes the inherited state onto the switch, the visibility and the title. A tap on the
 * switch reports the state to the inherited clickListener through notifyListener. onMeasure fixes
 * the row height to a dimension resource.
 */
package com.tencent.docs.components.toolbar.view.button;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.docs.components.toolbar.view.button.linear.LineButton;
import com.tencent.docs.components.toolbar.view.conmmon.Switch;

import app.editor.ui.toolbar.core.model.ButtonState;
import app.editor.ui.toolbar.core.model.ButtonData;
import app.editor.ui.toolbar.core.widget.ToolbarItem;

public class ToolbarSwitchButton extends LineButton {
    public TextView titleView;
    public Switch switchView;
    public int spacing;
    public int switchHeight;
    public CharSequence title;

    public ToolbarSwitchButton(Context context) {
        this(context, null, null);
    }

    public ToolbarSwitchButton(Context context, ButtonData data, ToolbarItem.ItemClickListener listener) {
        super(context, data, listener);
        // Starts the row with the inherited inactive background resource.
        setBackgroundResource(inactiveBackgroundRes);
    }

    @Override
    public void bindViews(ButtonData data) {
        spacing = getResources().getDimensionPixelSize(2130969376);
        switchHeight = getResources().getDimensionPixelSize(2130969374);
        // title
        title = TextUtils.isEmpty(data.label) ? data.title : data.label;
        titleView = new TextView(getContext());
        titleView.setId(2131099737);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(getResources().getColor(2130903116));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = (int) getContext().getResources().getDimension(2130969330);
        titleParams.rightMargin =  spacing;
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeping the title to the left of the switch lets a long title end in an ellipsis instead
        // of running under the switch, with a gap of spacing pixels before it.
        titleParams.addRule(RelativeLayout.LEFT_OF, R.id.switch_view);
        addView(titleView, titleParams);

        View divider = new View(getContext());
        // The spacer is spacing pixels tall and sits below the view with the given id, on the
        // title's side of the switch.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, spacing);
        dividerParams.addRule(RelativeLayout.BELOW, 2131099733);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dividerParams.addRule(RelativeLayout.LEFT_OF, R.id.switch_view);
        addView(divider, dividerParams);

        switchView = new Switch(getContext());
        // The first checked value mirrors state.active, and the refresh at the end of bindViews
        // re-applies it together with the enabled flag.
        switchView.setChecked(state.active);
        switchView.setId(R.id.switch_view);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchParams.rightMargin = (int) getContext().getResources().getDimension(2130969335);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(switchView, switchParams);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchView != null && switchView.getVisibility() == View.VISIBLE) {
                    if (ToolbarSwitchButton.this.state.enabled && ToolbarSwitchButton.this.clickListener != null) {
                        notifyListener();
                    }

                    // The accessibility event goes out on every tap while the switch is visible,
                    // even when the state is disabled and the listener is not notified.
                    switchView.sendAccessibilityEvent(1);
                }
            }
        });
        this.refresh();
    }

    @Override
    public void refresh() {
        // switchView stays null until bindViews creates it, and this guard lets refresh run before
        // that. titleView has no guard and is touched only when state.title is non-empty.
        if (switchView != null) {
            switchView.setEnabled(this.state.enabled);
            switchView.setChecked(this.state.active);
            if (state.active) {
                switchView.setChecked(true);
            } else {
                switchView.setChecked(false);
            }
        }
        setVisibility(this.state.visible ? VISIBLE : GONE);
        // A non-empty state.title replaces the text chosen in bindViews; an empty one keeps it.
        if (!TextUtils.isEmpty(this.state.title)) {
            titleView.setText(this.state.title);
        }
    }

    public final void notifyListener() {
        // Reports the inherited group, key and tag rather than ButtonData fields, and passes the
        // live state object.
        this.clickListener.onItemClick(this.group, "", this.key, this.state, ToolbarSwitchButton.this, this.tag);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to switchHeight whatever the parent allows. For example, with
        // switchHeight at 48 px and a parent limit of 200 px, the row measures 48 px tall, while
        // the width comes from the normal measure pass.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(switchHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), switchHeight);
    }

    /**
     * These static helpers expose the switch, the state and the listener from outside an instance.
     * invokeNotify needs a non-null clickListener.
     */
    public static Switch getSwitch(ToolbarSwitchButton toolbarSwitchButton) {
        return toolbarSwitchButton.switchView;
    }

    public static ButtonState getState(ToolbarSwitchButton toolbarSwitchButton) {
        return toolbarSwitchButton.state;
    }

    public static ToolbarItem.ItemClickListener getListener(ToolbarSwitchButton toolbarSwitchButton) {
        return toolbarSwitchButton.clickListener;
    }

    public static void invokeNotify(ToolbarSwitchButton toolbarSwitchButton) {
        toolbarSwitchButton.notifyListener();
    }
}
