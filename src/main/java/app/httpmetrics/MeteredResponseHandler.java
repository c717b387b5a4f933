package app.httpmetrics;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Wraps a response handler so that responses with no Content-Length header have their entity
 * metered before the delegate runs.
 */
public class MeteredResponseHandler<T> implements ResponseHandler<T> {
    public final ResponseHandler<T> delegate;
    public final RequestRecord request;

    public MeteredResponseHandler(ResponseHandler<T> delegate, RequestRecord request) {
        this.delegate = delegate;
        this.request = request;
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        // Try to determine content length from response header
        Header[] contentLengthHeaders = response.getHeaders("Content-Length");
        if (contentLengthHeaders != null && contentLengthHeaders.length > 0) {
            try {
                // The parsed value is not kept. A declared length leaves the entity unwrapped, and
                // a bad value only prints a trace.
                Long.parseLong(contentLengthHeaders[0].getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (response.getEntity() != null) {
            // No declared length: wrap the entity so its body is reported
            response.setEntity(new CountingEntity(response.getEntity(), request));
        }

        // Delegate to wrapped handler
        return delegate.handleResponse(response);
    }

    public static <T> ResponseHandler<? extends T> wrap(ResponseHandler<? extends T> handler, RequestRecord request) {
        // This is an unchecked cast. It is only sound because the handler's result is passed back
        // unchanged.
        return new MeteredResponseHandler<T>((ResponseHandler<T>) handler, request);
    }
}
