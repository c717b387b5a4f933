/*
 * Row button with a title and two image buttons, each reporting one of two strings from
 * ButtonData.values to the listener. bindViews wires both image buttons to onClick, while the row
 * itself gets no click listener. The base refresh is kept, so title and values come only from
 * ButtonData at construction.
 */
package com.tencent.docs.components.toolbar.view.button.linear;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.R;

import com.tencent.docs.components.toolbar.model.ButtonData;

public class ToolbarRegulatorButton extends LineButton implements View.OnClickListener {

    public TextView titleView;

    public ImageView secondButton;

    public ImageView firstButton;

    public String[] values;

    public RelativeLayout root;

    public ToolbarRegulatorButton(Context context) {
        super(context);
    }

    public ToolbarRegulatorButton(Context context, ButtonData button, ItemClickListener clickListener) {
        super(context, button, clickListener);
    }

    @Override
    public void bindViews(ButtonData button) {
        root = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(2131230744, this);

        titleView = root.findViewById(R.id.title);
        secondButton = root.findViewById(2131099748);
        firstButton = root.findViewById(2131099703);
        // Set to the same value as the inactive default, so both background states use one
        // resource.
        activeBackgroundRes = 2131034300;

        updateTitle(button);
        updateValues(button);
        setBackgroundResource(inactiveBackgroundRes);
        secondButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (state.enabled && clickListener != null) {
            // values stays null unless ButtonData.values had exactly two entries, in which case
            // every click is ignored here.
            if (values == null || values.length != 2) {
                return;
            }
            // The clicked child is told apart by its view id; any other id sends nothing.
            int resourceId = v.getId();
            if (resourceId == 2131099703) {
                clickListener.onItemClick(group, values[0], key, state, this, tag);
            }
            else if (resourceId == 2131099748) {
                clickListener.onItemClick(group, values[1], key, state, this, tag);
            }
        }
    }

    /**
     * Arrays of any length other than two leave this.values and both buttons' visibility
     * unchanged.
     */
    public final void updateValues(ButtonData button) {
        String[] values = button.values;
        if (values.length == 2) {
            this.values = values;
            // The visibility of secondButton follows values[1], which its clicks report.
            // firstButton likewise follows values[0].
            if (!TextUtils.isEmpty(this.values[1])) {
                secondButton.setVisibility(View.VISIBLE);
            }
            else {
                secondButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(button.values[0])) {
                firstButton.setVisibility(View.VISIBLE);
            }
            else {
                firstButton.setVisibility(View.GONE);
            }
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
