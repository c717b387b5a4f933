/*
 * Stands in for each HttpClient.execute overload: every static execute takes the client as an
 * Object plus the original arguments and returns what the real call would. When the object is an
 * HttpClient and MonitorConfig.shouldMonitor accepts the host, a new RequestRecord is filled from
 * the request, request bodies are wrapped in BufferingEntity, and the response entity is wrapped
 * in CountingEntity or the caller's handler in MeteredResponseHandler, with the same record shared
 * by both sides. Objects that are not HttpClient instances have their own execute method called
 * reflectively with the matching parameter types.
 */
package com.tencent.qmethod.pandoraex.monitor;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

import app.httpmetrics.BufferingEntity;
import app.httpmetrics.CountingEntity;
import app.httpmetrics.MeteredResponseHandler;
import app.httpmetrics.MonitorConfig;
import app.httpmetrics.RequestRecord;
import util.LogUtil;
import util.ReflectionUtil;

/**
 * 监听HttpClient方式发起的网络请求
 * 所有注入方法功能类似{@link org.apache.http.client.HttpClient#execute(HttpUriRequest)}
 */
public class NetHttpClientMonitor {

    private static final String TAG = "NetHttpClientMonitor";


    public static HttpResponse execute(Object proxyObj, HttpUriRequest request) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            // Set just before the monitored execute; an Error thrown from that point is neither an
            // IOException nor a RuntimeException, so it is logged and the original request is then
            // executed again unmonitored.
            boolean sent = false;
            try {
                // Any failure while instrumenting falls through to a plain execute of the original
                // request; a failure once the monitored execute has started is rethrown.
                if (MonitorConfig.shouldMonitor(request.getURI().getHost(), 1)) {
                    // One record per call, handed to both the request and the response wrappers so
                    // both halves of the exchange land in it.
                    RequestRecord requestRecord = new RequestRecord();
                    // For an entity-enclosing request the entity is replaced in place, so
                    // monitoredRequest is the same object as request.
                    HttpUriRequest monitoredRequest = handleRequest(request, requestRecord);
                    sent = true;
                    HttpResponse response = proxy.execute(monitoredRequest);
                    HttpResponse meteredHttpResponse = handleResponse(response, requestRecord);
                    return meteredHttpResponse;
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            // Reached when the request was not sent through the monitored execute.
            return proxy.execute(request);
        }
        // Used when the target is not an HttpClient; the reflective result is cast to HttpResponse
        // and no monitoring takes place.
        return (HttpResponse) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpUriRequest.class}, request);
    }


    /**
     * Copies the URI, method and headers into the record. Requests without a body are reported
     * here at once. For entity-enclosing requests report is not called here; a non-null entity is
     * swapped for a BufferingEntity holding the record, and a null entity is left as it is, with
     * no wrapping and no report.
     */
    private static HttpUriRequest handleRequest(HttpUriRequest request, RequestRecord requestRecord) {
        requestRecord.setUrl(request.getURI().toString());
        requestRecord.method = request.getMethod();
        for (Header header : request.getAllHeaders()) {
            ArrayList<String> values = new ArrayList<>();
            values.add(header.getValue());
            // Each header gets a fresh one-element list put under its name, so a repeated header
            // name is put again with the later value.
            requestRecord.headers.put(header.getName(), values);
        }

        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest request1 = (HttpEntityEnclosingRequest) request;

            if (request1.getEntity() != null) {
                request1.setEntity(new BufferingEntity(request1.getEntity(), requestRecord));
            }
            return (HttpUriRequest) request1;
        } else {
            requestRecord.report();
            return request;
        }
    }

    /**
     * Wraps the entity in a CountingEntity only when there is no Content-Length header and there
     * is an entity. When the header exists, its first value is parsed and the number discarded; a
     * malformed value only prints a stack trace, and the entity stays unwrapped. The same response
     * object is returned in every case.
     */
    private static HttpResponse handleResponse(HttpResponse response, RequestRecord requestRecord) {
        Header[] contentLength = response.getHeaders("Content-Length");
        if (contentLength != null && contentLength.length > 0) {
            try {
                Long.parseLong(contentLength[0].getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (response.getEntity() != null) {
            response.setEntity(new CountingEntity(response.getEntity(), requestRecord));
        }
        return response;
    }

    /**
     * Same flow as the URI overload, but the host checked comes from the HttpHost and the URL is
     * rebuilt by the host-based handleRequest. A null host makes getHostName throw before sent is
     * set, so the error is logged and the plain execute runs. The context passes through unchanged
     * on both paths.
     */
    public static HttpResponse execute(Object proxyObj, HttpHost host, HttpRequest request,
            HttpContext context) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            boolean sent = false;
            try {
                if (MonitorConfig.shouldMonitor(host.getHostName(), 1)) {
                    RequestRecord requestRecord = new RequestRecord();
                    HttpRequest monitoredRequest = handleRequest(host, request, requestRecord);
                    sent = true;
                    HttpResponse response = proxy.execute(host, monitoredRequest, context);
                    HttpResponse meteredHttpResponse = handleResponse(response, requestRecord);
                    return meteredHttpResponse;
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            return proxy.execute(host, request, context);
        }
        return (HttpResponse) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpHost.class, HttpRequest.class, HttpContext.class}, host, request, context);
    }

    /**
     * Builds an absolute URL from the request line and host, then fills the record as the URI
     * variant does.
     */
    private static HttpRequest handleRequest(HttpHost host, HttpRequest request, RequestRecord recorder) {
        RequestLine requestLine = request.getRequestLine();
        String url = "";
        if (requestLine != null) {
            String uri = requestLine.getUri();
            boolean isCompleteUrl = false;
            if (uri != null && uri.length() >= 10) {
                if (uri.substring(0, 10).indexOf("://") >= 0) {
                    isCompleteUrl = true;
                }
            }

            if (!isCompleteUrl && uri != null && host != null) {
                String prefix = host.toURI().toString();
                url = prefix + (!prefix.endsWith("/") && !uri.startsWith("/") ? "/" : "") + uri;
            } else if (isCompleteUrl) {
                url = uri;
            }
        }
        recorder.setUrl(url);
        recorder.method = request.getRequestLine().getMethod();
        Header[] allHeaders = request.getAllHeaders();

        for (Header header : allHeaders) {
            ArrayList<String> values = new ArrayList<>();
            values.add(header.getValue());
            recorder.headers.put(header.getName(), values);
        }

        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest request1 = (HttpEntityEnclosingRequest) request;

            if (request1.getEntity() != null) {
                request1.setEntity(new BufferingEntity(request1.getEntity(), recorder));
            }
            return request1;
        } else {
            recorder.report();
            return request;
        }
    }

    /**
     * Nothing is done to the response here; instead the caller's handler is wrapped with
     * MeteredResponseHandler sharing the record, and the handler's result is returned.
     */
    public static <T> T execute(Object proxyObj, HttpHost host, HttpRequest request,
            ResponseHandler<? extends T> responseHandler,
            HttpContext context) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            boolean sent = false;
            try {
                if (MonitorConfig.shouldMonitor(host.getHostName(), 1)) {
                    RequestRecord requestRecord = new RequestRecord();
                    HttpRequest monitoredRequest = handleRequest(host, request, requestRecord);
                    sent = true;
                    return proxy
                            .execute(host, monitoredRequest,
                                    MeteredResponseHandler.wrap(responseHandler, requestRecord),
                                    context);
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            return proxy.execute(host, request, responseHandler, context);
        }
        return (T) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpHost.class, HttpRequest.class, ResponseHandler.class, HttpContext.class},
                host, request, responseHandler, context);
    }

    /**
     * Same as the previous overload without a context: the request is rebuilt from host and
     * request line and the handler is wrapped with the shared record.
     */
    public static <T> T execute(Object proxyObj, HttpHost host, HttpRequest request,
            ResponseHandler<? extends T> responseHandler) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            boolean sent = false;
            try {
                if (MonitorConfig.shouldMonitor(host.getHostName(), 1)) {
                    RequestRecord requestRecord = new RequestRecord();
                    HttpRequest monitoredRequest = handleRequest(host, request, requestRecord);
                    sent = true;
                    return proxy
                            .execute(host, monitoredRequest,
                                    MeteredResponseHandler.wrap(responseHandler, requestRecord));
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            return proxy.execute(host, request, responseHandler);
        }
        return (T) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpHost.class, HttpRequest.class, ResponseHandler.class},
                host, request, responseHandler);
    }

    /**
     * Passes a throwaway RequestRecord and returns the raw response without handleResponse, so
     * only the request side reaches a record.
     */
    public static HttpResponse execute(Object proxyObj, HttpHost host, HttpRequest request) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            boolean sent = false;
            try {
                if (MonitorConfig.shouldMonitor(host.getHostName(), 1)) {
                    HttpRequest monitoredRequest = handleRequest(host, request, new RequestRecord());
                    sent = true;
                    return proxy.execute(host, monitoredRequest);
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            return proxy.execute(host, request);
        }
        return (HttpResponse) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpHost.class, HttpRequest.class},
                host, request);
    }

    /**
     * Like the host overload without a handler: a throwaway record is used and the response is
     * returned unwrapped, so only request data is captured.
     */
    public static HttpResponse execute(Object proxyObj, HttpUriRequest request, HttpContext context) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            boolean sent = false;
            try {
                if (MonitorConfig.shouldMonitor(request.getURI().getHost(), 1)) {
                    HttpUriRequest monitoredRequest = handleRequest(request, new RequestRecord());
                    sent = true;
                    return proxy.execute(monitoredRequest, context);
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            return proxy.execute(request, context);
        }
        return (HttpResponse) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpUriRequest.class, HttpContext.class},
                request, context);
    }

    /**
     * The URI-based counterpart of the handler overloads: the host comes from the request URI and
     * the handler is wrapped with the same record that handleRequest filled.
     */
    public static <T> T execute(Object proxyObj, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            boolean sent = false;
            try {
                if (MonitorConfig.shouldMonitor(httpUriRequest.getURI().getHost(), 1)) {
                    RequestRecord requestRecord = new RequestRecord();
                    HttpUriRequest monitoredRequest = handleRequest(httpUriRequest, requestRecord);
                    sent = true;
                    return proxy
                            .execute(monitoredRequest,
                                    MeteredResponseHandler.wrap(responseHandler, requestRecord), context);
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            return proxy.execute(httpUriRequest, responseHandler, context);
        }
        return (T) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpUriRequest.class, ResponseHandler.class, HttpContext.class},
                httpUriRequest, responseHandler, context);
    }

    /**
     * Same as the previous overload without a context; the fallback executes the original request
     * and handler unchanged.
     */
    public static <T> T execute(Object proxyObj, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) throws IOException {
        if (proxyObj instanceof HttpClient) {
            HttpClient proxy = (HttpClient) proxyObj;
            boolean sent = false;
            try {
                if (MonitorConfig.shouldMonitor(httpUriRequest.getURI().getHost(), 1)) {
                    RequestRecord requestRecord = new RequestRecord();
                    HttpUriRequest monitoredRequest = handleRequest(httpUriRequest, requestRecord);
                    sent = true;
                    return proxy
                            .execute(monitoredRequest,
                                    MeteredResponseHandler.wrap(responseHandler, requestRecord));
                }
            } catch (Throwable e) {
                if (sent && e instanceof IOException) {
                    throw (IOException) e;
                }
                if (sent && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                LogUtil.error(TAG, "", e);
            }
            return proxy.execute(httpUriRequest, responseHandler);
        }
        return (T) ReflectionUtil.invoke(proxyObj, "execute",
                new Class[]{HttpUriRequest.class, ResponseHandler.class}, httpUriRequest, responseHandler);
    }
}
