// Stand-in for iText's Image element: an image with its alignment and scaled size.
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.layout.properties.HorizontalAlignment;

public class Image {
    private final ImageData data;
    private HorizontalAlignment alignment = HorizontalAlignment.LEFT;
    private float fitWidth = -1f;
    private float fitHeight = -1f;

    public Image(ImageData data) {
        this.data = data;
    }

    public Image setHorizontalAlignment(HorizontalAlignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Image scaleToFit(float width, float height) {
        this.fitWidth = width;
        this.fitHeight = height;
        return this;
    }

    public ImageData getImageData() {
        return data;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return alignment;
    }

    public float getFitWidth() {
        return fitWidth;
    }

    public float getFitHeight() {
        return fitHeight;
    }
}
