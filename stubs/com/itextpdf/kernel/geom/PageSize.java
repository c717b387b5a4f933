// Stand-in for iText's PageSize (the called members); sizes in PDF points.
package com.itextpdf.kernel.geom;

public class PageSize extends Rectangle {
    public static final PageSize A4 = new PageSize(595f, 842f);

    public PageSize(float width, float height) {
        super(width, height);
    }

    public PageSize rotate() {
        return new PageSize(height, width);
    }
}
