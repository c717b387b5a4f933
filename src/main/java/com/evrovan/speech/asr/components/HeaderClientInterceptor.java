/*
 * Adds a fixed set of headers to every gRPC call made through the channel it wraps.
 */
package com.evrovan.speech.asr.components;

import java.util.HashMap;
import java.util.Map;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Adds each entry of the map as a header to every call of the channel; entries without a value
 * are left out.
 */
public final class HeaderClientInterceptor implements ClientInterceptor {

    /**
     * Held by reference, so entries the caller changes in its map are used by calls started
     * afterwards.
     */
    private final HashMap<String, String> mHeaders;

    public HeaderClientInterceptor(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
            CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // Metadata.Key.of lowercases the name and rejects names ending in -bin
                        // with the ASCII marshaller; put adds the value alongside any the call
                        // already has for that key.
                        headers.put(Metadata.Key.of(entry.getKey(), Metadata.ASCII_STRING_MARSHALLER), entry.getValue());
                    }
                }
                super.start(responseListener, headers);
            }
        };
    }
}
