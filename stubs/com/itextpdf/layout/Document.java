// Stand-in for iText's layout Document, handing on to Apache PDFBox: each added image goes on a
// new page of the document's size, scaled to fit (keeping its aspect ratio) and aligned at the top.
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.properties.HorizontalAlignment;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class Document {
    private final PdfDocument pdf;
    private final PageSize pageSize;
    /**
     * Margins start at 0 until setMargins is called, unlike iText's Document, whose default
     * margins are 36 points on each side.
     */
    private float top, right, bottom, left;

    public Document(PdfDocument pdf, PageSize pageSize) {
        this.pdf = pdf;
        this.pageSize = pageSize;
    }

    public void setMargins(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public Rectangle getPageEffectiveArea(PageSize size) {
        return new Rectangle(size.getWidth() - left - right, size.getHeight() - top - bottom);
    }

    public Document add(Image image) throws IOException {
        PDDocument doc = pdf.getPdfBox();
        // Every call starts a new page, unlike iText, which lays added images out one after
        // another on the current page while they fit.
        PDPage page = new PDPage(new PDRectangle(pageSize.getWidth(), pageSize.getHeight()));
        doc.addPage(page);
        PDImageXObject xobject = PDImageXObject.createFromFile(image.getImageData().getPath(), doc);
        float w = xobject.getWidth();
        float h = xobject.getHeight();
        if (image.getFitWidth() > 0 && image.getFitHeight() > 0) {
            float scale = Math.min(image.getFitWidth() / w, image.getFitHeight() / h);
            w *= scale;
            h *= scale;
        }
        float areaWidth = pageSize.getWidth() - left - right;
        float x = left;
        if (image.getHorizontalAlignment() == HorizontalAlignment.CENTER) {
            x += (areaWidth - w) / 2f;
        } else if (image.getHorizontalAlignment() == HorizontalAlignment.RIGHT) {
            x += areaWidth - w;
        }
        float y = pageSize.getHeight() - top - h;
        try (PDPageContentStream stream = new PDPageContentStream(doc, page)) {
            stream.drawImage(xobject, x, y, w, h);
        }
        return this;
    }

    public void close() throws IOException {
        pdf.close();
    }
}
