/*
 * contentType and contentLength describe the body that writeTo copies to the output.
 */
package http;

import java.io.IOException;
import java.io.OutputStream;

/** A response body of the local server. */
public interface ResponseBody {
    String contentType();

    /** -1 when not known in advance. */
    long contentLength();

    void writeTo(OutputStream output) throws IOException;
}
