/*
 * Supplies an in-memory stream as the Encoder's output.
 */
package audio;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Keeps the MP3 in memory; the result is its Base64 text, as the page receives it.
 */
public class ByteArrayEncoder extends Encoder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    @Override
    protected OutputStream openOutput() {
        // Reset on each open, so a reused encoder starts empty.
        bytes.reset();
        return bytes;
    }

    public String getResult() {
        // With no bytes the result is null; NO_WRAP keeps the Base64 on one line.
        return bytes.size() == 0 ? null : Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
