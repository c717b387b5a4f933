// Stand-in for iText's ImageDataFactory: refers to an image file that exists.
package com.itextpdf.io.image;

import java.io.File;
import java.io.FileNotFoundException;

public final class ImageDataFactory {
    public static ImageData create(String path) throws FileNotFoundException {
        // Unlike iText, which reads and decodes the image here, this stub only checks that the
        // file exists and keeps its path.
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        return new ImageData(path);
    }
}
