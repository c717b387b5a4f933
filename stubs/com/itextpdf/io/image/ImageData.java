// Stand-in for iText's ImageData: an image file to be put into a PDF.
package com.itextpdf.io.image;

public class ImageData {
    final String path;

    ImageData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
