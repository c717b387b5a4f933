// Stand-in for iText's HorizontalAlignment.
package com.itextpdf.layout.properties;

public enum HorizontalAlignment {
    LEFT, CENTER, RIGHT
}
