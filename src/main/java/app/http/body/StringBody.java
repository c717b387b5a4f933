/*
 * Encodes a string into a byte array once, at construction, so the content length is that array's
 * size and the body is sent with a fixed length rather than chunked. The charset comes from the
 * media type, and UTF-8 is used when the type names no charset or is null.
 */
package app.http.body;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import http.RequestBody;

import charset.CharsetUtils;
import util.IoUtils;
import util.MediaType;

/**
 * 文本实体
 */
public class StringBody implements RequestBody {
    public MediaType mediaType;
    public byte[] bytes;

    public StringBody(String content) {
        this(content, MediaType.TEXT_PLAIN);
    }

    public StringBody(String content, MediaType mediaType) {
        if (content == null) throw new IllegalArgumentException("The content cannot be null.");
        this.mediaType = mediaType;
        if (mediaType == null) {
            this.mediaType = new MediaType(MediaType.TEXT_PLAIN, CharsetUtils.get("utf-8"));
        }
        // A type without a charset, such as the default TEXT_PLAIN, is encoded here as UTF-8,
        // which matches the charset getContentType reports.
        Charset charset = this.mediaType.getCharset();
        bytes = content.getBytes((charset != null) ? charset : CharsetUtils.get("utf-8"));
    }

    @Override
    public long getContentLength() {
        return bytes.length;
    }

    @Nullable
    @Override
    public MediaType getContentType() {
        // Reports UTF-8 through a new MediaType built from the stored type and subtype, so the
        // header matches the constructor's encoding while the field stays unchanged.
        if (mediaType.getCharset() == null) {
            Charset charset = CharsetUtils.get("utf-8");
            return new MediaType(mediaType.getType(), mediaType.getSubtype(), charset);
        }
        return mediaType;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public void writeTo(@NonNull OutputStream output) throws IOException {
        IoUtils.write(output, bytes);
    }
}
