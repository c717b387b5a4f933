/*
 * Wraps an existing Android View as an EmbeddedView, returning it unchanged from getView; dispose
 * does nothing.
 */
package com.tencent.SheetInterface.tdf.embed;

import android.view.View;

public class TDFViewEmbeddedView implements EmbeddedView {
    private View mTDFView;

    public TDFViewEmbeddedView(View view) {
        mTDFView = view;
    }

    @Override
    public void dispose() {

    }

    @Override
    public View getView() {
        return mTDFView;
    }
}
