// Stand-in for the TDF rendering engine: holds one embedded view for the engine.
package com.tencent.tdf.embed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.tdf.embed.mutatorsstack.MutatorsStack;

import java.util.HashMap;

public class EmbeddedViewController {
    private final EmbeddedView embeddedView;

    public EmbeddedViewController(EmbeddedView embeddedView) {
        this.embeddedView = embeddedView;
    }

    public View getEmbeddedView() {
        return embeddedView.getView();
    }

    public void updateEmbeddedViewProps(HashMap<String, String> props) {
        embeddedView.updateProps(props);
    }

    public void updateEmbeddedViewClipRect(MutatorsStack stack) {
    }

    public Bitmap makeSnapshot() {
        View view = getEmbeddedView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
