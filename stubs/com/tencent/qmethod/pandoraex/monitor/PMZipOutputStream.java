// Stand-in for the privacy monitor's watched ZipOutputStream: a plain ZipOutputStream.
package com.tencent.qmethod.pandoraex.monitor;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class PMZipOutputStream extends ZipOutputStream {
    public PMZipOutputStream(OutputStream out) {
        super(out);
    }
}
