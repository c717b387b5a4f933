/*
 * Subclasses the platform Switch with only the context constructor, so it cannot be inflated from
 * XML.
 */
package com.tencent.docs.biz.toolbar.view.common;

import android.content.Context;

/**
 * The on/off switch of a toolbar list row.
 */
public class Switch extends android.widget.Switch {
    public Switch(Context context) {
        super(context);
    }
}
