/*
 * Draws a vertical divider one dp wide as a toolbar item. It builds on SquareButton, with the
 * active-background change turned off so the divider never changes look with state.
 */
package com.tencent.docs.biz.toolbar.view.button.toolbar;

import com.tencent.docs.R;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import util.DimensionUtil;

import com.tencent.docs.biz.toolbar.view.button.square.SquareButton;

public class SeparatorButton extends SquareButton {

    public SeparatorButton(Context context) {
        super(context);
        inflateView(context);
    }

    @Override
    public void setActiveBackground(boolean isActive) {
        // 不可用和选中状态，不进行背景变化
    }

    public final void inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view  = inflater.inflate(R.layout.toollbar_separator, this);
        // 1 dp is converted to pixels for the divider width; on a density-3 screen that is 3 px,
        // and the height matches the parent.
        int ruler = DimensionUtil.dpToPx(context, 1.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ruler, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // Centres the divider line vertically within the button's height.
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
