// Stand-in for the resource SDK's bspatch: hands on to jbsdiff (BSDIFF40 patches).
package com.tencent.rdelivery.reshub.util;

import io.sigpipe.jbsdiff.Patch;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchUtil {
    /** Applies patchPath to oldPath, writing outPath; whether it worked. */
    public static boolean a(String oldPath, String outPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(outPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(patchPath)), out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
