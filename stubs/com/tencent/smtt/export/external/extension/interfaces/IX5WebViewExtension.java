// Stand-in for the X5 core extension com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension (absent without an X5 core).
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.drawable.Drawable;

public interface IX5WebViewExtension {
    void setVerticalTrackDrawable(Drawable drawable);
}
