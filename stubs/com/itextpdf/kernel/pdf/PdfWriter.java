// Stand-in for iText's PdfWriter: the stream a PDF is saved to (by Apache PDFBox).
package com.itextpdf.kernel.pdf;

import java.io.OutputStream;

public class PdfWriter {
    final OutputStream out;

    public PdfWriter(OutputStream out) {
        this.out = out;
    }

    public OutputStream getOutputStream() {
        return out;
    }
}
