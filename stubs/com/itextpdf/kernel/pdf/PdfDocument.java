// Stand-in for iText's PdfDocument: an Apache PDFBox document bound to its writer.
package com.itextpdf.kernel.pdf;

import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    private final PdfWriter writer;
    private final PDDocument document = new PDDocument();

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }

    public PDDocument getPdfBox() {
        return document;
    }

    public void close() throws IOException {
        try {
            document.save(writer.getOutputStream());
        } finally {
            document.close();
            writer.getOutputStream().close();
        }
    }
}
