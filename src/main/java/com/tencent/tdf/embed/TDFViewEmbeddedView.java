/*
 * Wraps an existing View as an EmbeddedView, returning it unchanged; dispose releases nothing.
 */
package com.tencent.tdf.embed;

import android.view.View;

public class TDFViewEmbeddedView implements EmbeddedView {
    private View mTDFView;

    public TDFViewEmbeddedView(View tdfView) {
        this.mTDFView = tdfView;
    }

    @Override
    public View getView() {
        return mTDFView;
    }

    @Override
    public void dispose() {
    }
}
