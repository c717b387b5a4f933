/*
 * Stepper-style row button with a title and prev/next arrows. The widget's options list, when it
 * has exactly two entries, supplies the value each arrow reports and decides whether the arrow is
 * shown. Only the two arrows get click handlers, not the button itself. A click sends the name,
 * the chosen option, the group and the tag to the listener, unless the item is dimmed.
 */
package com.tencent.docs.biz.toolbar.view.button.linear;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.docs.R;

import java.util.ArrayList;
import java.util.List;

import app.layout.Widget;

public class ToolbarRegulatorButton
        extends LineButton
        implements View.OnClickListener {

    public RelativeLayout root;
    public TextView titleView;

    public ImageView nextIcon;

    public ImageView prevIcon;

    public List<String> options;

    public ToolbarRegulatorButton(Context context, Widget config, ActionCallback listener) {
        // No click handler is set on the whole button; applyConfig wires only the arrows.
        super(context, config, listener);
    }

    public ToolbarRegulatorButton(Context context) {
        super(context);
    }

    @Override
    public void applyConfig(Widget config) {
        Context context = getContext();

        root = (RelativeLayout) LayoutInflater.from(context).inflate(2131493065, this);
        titleView = root.findViewById(R.id.title);

        nextIcon = root.findViewById(R.id.icon_next);
        prevIcon = root.findViewById(R.id.icon_prev);
        // This is the same id as the inherited inactive background, so pressing or expanding shows
        // no background change.
        activeBackgroundRes = 2131231196;

        updateTitle(config);

        updateOptions(config);

        setBackgroundResource(inactiveBackgroundRes);

        nextIcon.setOnClickListener(this);
        prevIcon.setOnClickListener(this);
    }

    public final void updateOptions(Widget widget) {
        // With any other count, or a null list, options stays null, the arrows keep their layout
        // visibility, and onClick reports nothing.
        if (widget.options != null && widget.options.size() == 2) {
            // The copy keeps later changes to the widget's list from changing the values sent on
            // click.
            options = new ArrayList<>(widget.options);
            // An empty option string hides its arrow: options[0] is prev's value, options[1] next's,
            // as onClick sends them. For example, ["", "x"] hides prev and shows next.
            if (!TextUtils.isEmpty(options.get(0))) {
                prevIcon.setVisibility(VISIBLE);
            } else {
                prevIcon.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(options.get(1))) {
                nextIcon.setVisibility(VISIBLE);
            } else {
                nextIcon.setVisibility(GONE);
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
        if (listener != null && options != null && options.size() == 2) {
            // The clicked arrow is told apart by its view id; any other view id falls through
            // without a call.
            switch (v.getId()) {
                case R.id.icon_prev:
                    listener.onResult(name, options.get(0), group, extraInfo);
                    break;
                case R.id.icon_next:
                    listener.onResult(name, options.get(1), group, extraInfo);
                    break;
            }

        }
    }

}
