// Stand-in for iText's Rectangle (the called members), used by the PDFBox-backed Document.
package com.itextpdf.kernel.geom;

/**
 * Keeps no x or y, unlike iText's Rectangle, which also holds a corner position.
 */
public class Rectangle {
    protected final float width;
    protected final float height;

    public Rectangle(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
