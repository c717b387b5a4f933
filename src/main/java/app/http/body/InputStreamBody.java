/*
 * Wraps an input stream as an HTTP request body whose writeTo copies the stream to the output and
 * then closes it. The one- and two-argument constructors default to chunked transfer with a length
 * of 0, and application/octet-stream when no media type is given. A length of 0 is treated as
 * unknown: getContentLength fills it in from the file channel size when the stream is a
 * FileInputStream.
 */
package app.http.body;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import http.RequestBody;

import util.IoUtils;
import util.MediaType;

public class InputStreamBody implements RequestBody {
    public InputStream stream;
    public boolean chunked;
    public long length;
    public MediaType mediaType;

    public InputStreamBody(InputStream stream) {
        this(stream, MediaType.APPLICATION_OCTET_STREAM);
    }

    public InputStreamBody(InputStream stream, MediaType mediaType) {
        this(stream, true, 0L, mediaType);
    }

    public InputStreamBody(InputStream stream, boolean chunked, long length, MediaType mediaType) {
        this.stream = stream;
        this.chunked = chunked;
        this.length = length;
        this.mediaType = mediaType;
    }

    @Override
    public boolean isChunked() {
        return chunked;
    }

    @Nullable
    @Override
    public MediaType getContentType() {
        return mediaType;
    }

    @Override
    public long getContentLength() {
        // A size read from the channel is stored in the field, so later calls skip the lookup; on
        // an IOException the stack trace is printed and 0 is returned.
        if (length == 0 && stream instanceof FileInputStream) {
            FileInputStream fis = (FileInputStream) stream;
            try {
                return length = fis.getChannel().size();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    @Override
    public void writeTo(@NonNull OutputStream output) throws IOException {
        IoUtils.copy(stream, output);
        IoUtils.close(stream);
    }
}
