/*
 * Lays out a fixed-height toolbar row with a title on the left and a Switch on the right,
 * overriding LineButton's applyConfig and refreshState. applyConfig creates the title, a spacer
 * view and the switch in code, wires the switch's click, then calls refreshState. The state's
 * expanded flag becomes the switch's checked value. Its visible flag enables the switch and gates
 * clicks, and its enabled flag decides whether the row takes space. A non-empty icon string in the
 * state replaces the title text, and a click sends LineButton's name, group and extraInfo to the
 * callback.
 */
package com.tencent.docs.biz.toolbar.view.button.toolbar;

import com.tencent.docs.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.layout.Widget;

import com.tencent.docs.biz.toolbar.view.button.linear.LineButton;
import com.tencent.docs.biz.toolbar.view.common.Switch;

import toolbar2.ToolbarButton;

public class ToolbarSwitchButton extends LineButton {

    public int spacing;
    public int rowHeight;
    public CharSequence title;
    public TextView titleView;
    public Switch switchView;

    public ToolbarSwitchButton(Context context) {
        // Passes a null config and listener through to the three-argument constructor.
        this(context, null, null);
    }

    public ToolbarSwitchButton(Context context, Widget config, ToolbarButton.ActionCallback listener) {
        super(context, config, listener);
        // inactiveBackgroundRes is read after super returns, so it holds whatever value the parent
        // class set.
        setBackgroundResource(inactiveBackgroundRes);
    }

    @Override
    public void applyConfig(Widget config) {
        // spacing serves both as the title's right margin and as the spacer view's height.
        spacing = getResources().getDimensionPixelSize(R.dimen.KBQuickItemViewWidth);
        rowHeight = getResources().getDimensionPixelSize(R.dimen.KBQuickItemRowHeight);
        title = config.text;

        titleView = new TextView(getContext());
        titleView.setId(R.id.tv_line_button_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        titleView.setTextColor(getResources().getColor(R.color.bts_toolbar_quickitem_text_color));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.KBQuickItemTextMarginLeft);
        titleParams.rightMargin = spacing;
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title's right edge stops to the left of the switch. RelativeLayout resolves this id
        // at layout time, so it works even though the switch is added later.
        titleParams.addRule(RelativeLayout.LEFT_OF, R.id.sw_line_button_switch);
        addView(titleView, titleParams);

        View verticalLine = new View(getContext());
        // The spacer holds no content; it reserves a block spacing pixels tall below the tag view,
        // left of the switch.
        RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, spacing);
        vParams.addRule(RelativeLayout.BELOW, R.id.tv_line_button_tag);
        vParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vParams.addRule(RelativeLayout.LEFT_OF, R.id.sw_line_button_switch);
        addView(verticalLine, vParams);

        switchView = new Switch(getContext());
        // The initial checked value comes from state.expanded and is set again in refreshState
        // below.
        switchView.setChecked(state.expanded);
        switchView.setId(R.id.sw_line_button_switch);
        RelativeLayout.LayoutParams switchViewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switchViewLayout.rightMargin = (int) getContext().getResources().getDimension(R.dimen.KBQuickItemSwitchMarginRight);
        switchViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(switchView, switchViewLayout);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only counts while the switch is shown. The accessibility click event
                // is sent even when the state is not visible or there is no listener, which is why
                // it sits outside the inner check.
                if (switchView != null && switchView.getVisibility() == View.VISIBLE) {
                    if (state.visible && listener != null) {
                        dispatchClick();
                    }
                    switchView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
            }
        });
        refreshState();
    }

    @Override
    public void refreshState() {
        if (switchView != null) {
            // A switch whose state is not visible is disabled, and it still mirrors the expanded
            // flag.
            this.switchView.setEnabled(state.visible);
            this.switchView.setChecked(state.expanded);
            if (state.expanded) {
                this.switchView.setChecked(true);
            } else {
                this.switchView.setChecked(false);
            }
        }
        setVisibility(state.enabled ? View.VISIBLE : View.GONE);

        // A non-empty icon string in the state overrides the title text. This step relies on
        // applyConfig having already created titleView.
        if (!TextUtils.isEmpty(state.icon)) {
            titleView.setText(state.icon);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly rowHeight whatever the parent asks, while the width is
        // measured normally.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), rowHeight);
    }

    public final void dispatchClick() {
        // Callers check that listener is non-null before calling this. The value argument is
        // always an empty string.
        listener.onResult(name, "", group, extraInfo);
    }

}
