/*
 * Answers one local-edit request. It reads the path and method, lets the superclass resolve the
 * path, then hands the whole request to the proxy's uploadImage and wraps the returned string in a
 * ValueResult. The proxy arrives as an Object and is cast to LocalServerRequestProxy on every
 * call, so a proxy of another type fails only when a request comes in. The ValueResult is marked
 * true whatever the proxy returns, null included, and the response object is left untouched.
 */
package app.localserver;

import android.content.Context;

import app.config2.RequestConfig;
import com.tencent.localedit.fakenative.localserver.LocalServerRequestProxy;
import converter.MessageConverter;
import extension.ExtendedRequest;
import handler.MappingHandler;
import http.HttpMethod;
import http.HttpRequest;
import http.HttpResponse;
import mapping.RequestFilter;
import mapping.RequestMatcher;
import app.result.Result;
import app.result.ValueResult;

/**
 * Serves its /local-edit path by calling the proxy method of the same role.
 */
public final class UploadImageHandler extends MappingHandler {

    /**
     * This field is public and mutable, so a proxy set here later is the one the next request
     * uses.
     */
    public Object proxy;
    
    /**
     * <p>Constructor</p>
     * @param matcher request-matcher
     * @param filter request-filter
     * @param config request-config
     * @param proxy request proxy
     */
    public UploadImageHandler(final Object proxy, final RequestMatcher matcher, final RequestFilter filter, final RequestConfig config) {
        // The proxy is kept by the superclass and in this field. The field is the one handle
        // reads.
        super(proxy, matcher, filter, config);
        this.proxy = proxy;
    }

    /**
     * Exceptions from the proxy are not caught here and pass to the caller.
     */
    @Override
    public final Result handle(final HttpRequest request, final HttpResponse response) throws Throwable {
        // ----- context
        final Context context = (Context) request.getAttribute("android.context");
        // ----- request
        final String path = request.getPath();
        final HttpMethod method = request.getMethod();
        // The converter and extended-request lookups below have no effect on the result.
        final Object converter = request.getAttribute("http.message.converter");
        if (null != converter) {
            if (converter instanceof MessageConverter) {
                final MessageConverter httpCoverter = (MessageConverter) converter;
            }
        }
        if (request instanceof ExtendedRequest) {
            final ExtendedRequest extended = (ExtendedRequest) request;
        }
        // The body is read only for methods that allow one. This route is registered for GET only.
        if (method.allowsBody()) {
            request.getBody();
        }
        // For requests from LocalEditServer, the path already lacks the query string and fragment.
        resolvePath(path);
        // ----- route
        /**<API DESP>
         *
         * path='/local-edit/uploadImage'
         *
         */
        final java.lang.String result = (((LocalServerRequestProxy) proxy)).uploadImage(request);
        // ----- result
        return new ValueResult(true, result);
    }
}
