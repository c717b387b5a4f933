/*
 * A streaming speech-recognition decoder that talks to a gRPC service over an OkHttp channel and
 * forms one stage in a chain of IDecoder objects. Its connection settings live in a
 * GRPCRecognizerInner that the Builder fills. generateConnector turns those settings into headers,
 * a channel and a stub. onDataProcessorInit opens the bidirectional stream and then initializes
 * the next decoder. The onProcessingData methods push requests into that stream, and server
 * replies go to the registered IDecoderProcessor. onTerminate half-closes the stream, shuts the
 * channel down and passes termination down the chain.
 */
package com.evrovan.speech.asr.components;


import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.android.core.components.base.BaseConnection;
import com.evrovan.speech.android.core.connector.IDecoder;
import com.evrovan.speech.android.core.connector.IDecoderProcessor;
import com.evrovan.speech.android.core.connector.IDecoderRequest;
import com.evrovan.speech.android.core.utils.HttpsUtil;
import com.evrovan.speech.android.core.utils.LogUtil;
import com.evrovan.speech.asr.v1.asrGrpc;

import io.grpc.ManagedChannel;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.grpc.okhttp.NegotiationType;
import io.grpc.okhttp.OkHttpChannelBuilder;

public final class GRPCRecognizer
    extends
    BaseConnection<StreamObserver<StreamingRecognizeRequest>,
            StreamObserver<StreamingRecognizeResponse>,
            Void, asrGrpc.asrStub>
    implements StreamingRecognizer, IRecognizerAttributes, IDecoder {

    /**
     * Holds every connection setting. Builder setters write into it, and the getters below only
     * read from it.
     */
    private GRPCRecognizerInner mGRPCRecognizerInner = new GRPCRecognizerInner();
    /**
     * Set by registerDataResponseObserver. It must be set before any response arrives, because the
     * stream callbacks call it without a null check.
     */
    private IDecoderProcessor mDecoderProcessor;
    private IDecoder mNextDecoder;
    /**
     * Stays null until onDataProcessorInit runs. The onProcessingData methods and onTerminate use
     * it unguarded, so they require init first.
     */
    private StreamObserver<StreamingRecognizeRequest> mRequestObserver;
    /**
     * Volatile so that the value set in closeConnection is seen by threads delivering stream
     * callbacks. Nothing here clears it once it is true.
     */
    private volatile boolean mIsConnectorTerminate;

    /**
     * Private, so instances come only through Builder.
     */
    private GRPCRecognizer() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts a builder pre-filled with the given recognizer's settings, merged into a new
     * instance.
     */
    public static Builder newBuilder(GRPCRecognizer recognizer) {
        return new Builder(recognizer);
    }

    @Override
    public String getMetadata(String key) {
        return mGRPCRecognizerInner.getMetadata(key);
    }

    @Override
    public HashMap<String, String> getMetadata() {
        return mGRPCRecognizerInner.getMetadata();
    }

    @Override
    public IDecoder next() {
        return this.mNextDecoder;
    }

    @Override
    public void onDataProcessorInit(){
        // 建立连接并开启流通道
        mRequestObserver = streamingRecognize(new StreamObserver<StreamingRecognizeResponse>() {
            @Override
            public void onCompleted() {
                // Each callback is forwarded only while the channel has not been shut down, so
                // responses or errors arriving after closeConnection are dropped instead of
                // reaching the processor.
                if(!mIsConnectorTerminate) {
                    mDecoderProcessor.onDecoderResponseComplete(GRPCRecognizer.this);
                }
            }

            @Override
            public void onError(Throwable error) {
                if(!mIsConnectorTerminate) {
                    mDecoderProcessor.onDecoderResponseError(GRPCRecognizer.this, error);
                }
            }

            @Override
            public void onNext(StreamingRecognizeResponse value) {
                if(!mIsConnectorTerminate) {
                    mDecoderProcessor.onDecoderResponse(GRPCRecognizer.this, value);
                }
            }
        });

        // 通知
        if (null != next()) {
            // The next stage is initialized only after this stage's stream is open, so
            // initialization moves down the chain in order.
            next().onDataProcessorInit();
        }
    }

    @Override
    public void onTerminate() {
        LogUtil.d(GRPCRecognizer.class.getSimpleName() + " onTerminated");

        // 断开连接
        if(!mIsConnectorTerminate) {
            // Completing the request stream before closing lets the service see the end of input
            // while the channel is still up. Once the flag is set, both steps are skipped, so
            // repeated calls do not touch a closed stream.
            mRequestObserver.onCompleted();
            closeConnection();
        }

        if (hasNext()) {
            // The next decoder is terminated even when this one was already closed.
            mNextDecoder.onTerminate();
        }
    }

    @Override
    public void closeConnection(asrGrpc.asrStub connection) {
        if(!mIsConnectorTerminate) {
            try {
                // 断开连接
                ManagedChannel connectionApi = (ManagedChannel) connection.getChannel();
                // A graceful shutdown comes first. If the channel has not terminated yet,
                // shutdownNow cancels outstanding calls and then waits up to 5 seconds.
                connectionApi.shutdown();
                if (!connectionApi.isTerminated()) {
                    connectionApi.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
                }
                // Set only when the shutdown path finishes without an exception. On failure the
                // stack trace is printed, the flag stays false, and a later call tries again.
                mIsConnectorTerminate = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public StreamObserver<StreamingRecognizeRequest> streamingConnection(StreamObserver<StreamingRecognizeResponse> streamObserver, asrGrpc.asrStub connection) {
        // Adapts the SDK response observer to a grpc-java observer for the stub, then wraps the
        // stub's request observer back into the SDK type together with the streaming config.
        io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeResponse> res = new StreamObserverToGRPCRespImpl()
                .mergeFrom(streamObserver);
        return new GRPCToStreamObserverRequestImpl()
                .mergeFrom(connection.streamingRecognize(res), getStreamingRecognitionConfig());
    }

    @Override
    public StreamObserver<StreamingRecognizeRequest> streamingRecognize(StreamObserver<StreamingRecognizeResponse> streamObserver) {
        return streamingMethod(streamObserver);
    }

    @Override
    public void onProcessingDataRequest(IDecoderRequest request) {
        // The request must really be a StreamingRecognizeRequest; any other IDecoderRequest type
        // throws ClassCastException here.
        mRequestObserver.onNext((StreamingRecognizeRequest)request);
    }

    @Override
    public void onProcessingDataRequestComplete() {
        mRequestObserver.onCompleted();
    }

    @Override
    public void onProcessingDataRequestError(Throwable error) {
        mRequestObserver.onError(error);
    }

    @Override
    public void registerDataResponseObserver(IDecoderProcessor observer) {
        mDecoderProcessor = observer;
    }

    @Override
    public void setNext(IDecoder decoder) {
        mNextDecoder = decoder;
    }

    @Override
    public boolean hasNext() {
        return null != mNextDecoder;
    }

    @Override
    public asrGrpc.asrStub generateConnector() {
        // 拼装请求头信息
        HashMap<String, String> metadata = new HashMap<>();
        // The built-in headers go in first and putAll runs last, so custom metadata with the same
        // key replaces them. For example, adding metadata "appid" overrides the value from
        // getAppid.
        metadata.put("Authorization", "Bearer " + getToken());
        metadata.put("appid", getAppid());
        metadata.put("uuid", getUuid());
        metadata.putAll(getMetadata());

        ManagedChannel channel = null;
        try {
            // 拼装 channel
            OkHttpChannelBuilder builder = OkHttpChannelBuilder
                    .forAddress(getUrl(), getPort())
                    .intercept(new HeaderClientInterceptor(metadata));

            // With TLS, the authority is the url, a colon and the port, so the default port 443
            // yields an authority ending in ":443". The socket factory comes from HttpsUtil with
            // all three arguments null.
            if(isSecure()) {
                builder.overrideAuthority(getUrl() + ":" + getPort())
                        .negotiationType(NegotiationType.TLS)
                        .sslSocketFactory(HttpsUtil.getSSLSocketFactory(null, null, null));
            } else {
                // Without the secure setting, the channel speaks HTTP/2 with no TLS.
                builder.usePlaintext();
            }

            channel = builder.build();

            // 创建流式调用的stub
            return asrGrpc.newStub(channel);
        } catch (Exception e) {
            // On failure it shuts down any channel already built, waiting up to 5 seconds, and the
            // method returns null. The channel is non-null only if build succeeded, so this
            // cleanup covers failures in newStub.
            if (null != channel) {
                try {
                    channel.shutdown();
                    channel.awaitTermination(5, TimeUnit.SECONDS);
                } catch (InterruptedException e1) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Private accessor that lets Builder write directly into the inner settings.
     */
    private GRPCRecognizerInner getGRPCRecognizer() {
        return mGRPCRecognizerInner;
    }

    @Override
    public String getRequestClassName() {
        return StreamingRecognizeRequest.class.getSimpleName();
    }

    @Override
    public String getResponseClassName() {
        return StreamingRecognizeResponse.class.getSimpleName();
    }

    @Override
    public String getAppid() {
        return mGRPCRecognizerInner.getAppid();
    }

    @Override
    public int getPort() {
        return mGRPCRecognizerInner.getPort();
    }

    @Override
    public StreamingRecognitionConfig getStreamingRecognitionConfig() {
        return mGRPCRecognizerInner.getStreamingRecognitionConfig();
    }

    @Override
    public String getToken() {
        return mGRPCRecognizerInner.getToken();
    }

    @Override
    public String getUrl() {
        return mGRPCRecognizerInner.getUrl();
    }

    @Override
    public String getUuid() {
        return mGRPCRecognizerInner.getUuid();
    }

    @Override
    public boolean isSecure() {
        return mGRPCRecognizerInner.isSecure();
    }

    /**
     * A fluent builder that writes each setting straight into one GRPCRecognizer created along
     * with it. build returns that same instance rather than a copy, so setters called after build
     * still change the built recognizer, and calling build twice gives the same object.
     */
    public static final class Builder
            implements
            IRecognizer<Builder>,
            IRecognizerAttributes,
            IConvector<GRPCRecognizer,Builder>,
            IBuilder<GRPCRecognizer>{

        private GRPCRecognizer mGRPCRecongnizer = new GRPCRecognizer();

        private Builder(){
            this(null);
        }

        /**
         * A null recognizer leaves the defaults from GRPCRecognizerInner in place.
         */
        private Builder(GRPCRecognizer recognizer) {
            if(null != recognizer) {
                this.mergeFrom(recognizer);
            }
        }

        @Override
        public Builder addMetadata(String key, String value) {
            mGRPCRecongnizer.getGRPCRecognizer().addMetadata(key, value);
            return this;
        }

        @Override
        public Builder addMetadata(HashMap<String, String> metadata) {
            mGRPCRecongnizer.getGRPCRecognizer().addMetadata(metadata);
            return this;
        }

        @Override
        @Deprecated
        public Builder setAppid(String appid) {
            mGRPCRecongnizer.getGRPCRecognizer().setAppid(appid);
            return this;
        }

        @Override
        public Builder setPort(int port) {
            mGRPCRecongnizer.getGRPCRecognizer().setPort(port);
            return this;
        }

        @Override
        @Deprecated
        public Builder setToken(String token) {
            mGRPCRecongnizer.getGRPCRecognizer().setToken(token);
            return this;
        }

        @Override
        @Deprecated
        public Builder setUrl(String url) {
            mGRPCRecongnizer.getGRPCRecognizer().setUrl(url);
            return this;
        }

        @Override
        @Deprecated
        public Builder setUuid(String uuid) {
            mGRPCRecongnizer.getGRPCRecognizer().setUuid(uuid);
            return this;
        }

        @Override
        public Builder setStreamingRecognitionConfig(StreamingRecognitionConfig streamingRecognitionConfig) {
            mGRPCRecongnizer.getGRPCRecognizer().setStreamingRecognitionConfig(streamingRecognitionConfig);
            return this;
        }

        @Override
        public Builder setSecure(boolean secure) {
            mGRPCRecongnizer.getGRPCRecognizer().setSecure(secure);
            return this;
        }

        /**
         * The getters read back through the wrapped recognizer, so they reflect every setter call
         * made so far.
         */
        @Override
        public String getAppid() {
            return mGRPCRecongnizer.getAppid();
        }

        @Override
        public int getPort() {
            return mGRPCRecongnizer.getPort();
        }

        @Override
        public StreamingRecognitionConfig getStreamingRecognitionConfig() {
            return mGRPCRecongnizer.getStreamingRecognitionConfig();
        }

        @Override
        public String getToken() {
            return mGRPCRecongnizer.getToken();
        }

        @Override
        public String getUrl() {
            return mGRPCRecongnizer.getUrl();
        }

        @Override
        public String getUuid() {
            return mGRPCRecongnizer.getUuid();
        }

        @Override
        public boolean isSecure() {
            return mGRPCRecongnizer.isSecure();
        }

        @Override
        public String getMetadata(String key) {
            return mGRPCRecongnizer.getMetadata(key);
        }

        @Override
        public HashMap<String, String> getMetadata() {
            return mGRPCRecongnizer.getMetadata();
        }

        @Override
        public GRPCRecognizer build() {
            return mGRPCRecongnizer;
        }


        @Override
        public Builder mergeFrom(GRPCRecognizer item) {
            // Merging overwrites the scalar fields and the config, but adds metadata on top of
            // entries already present.
            mGRPCRecongnizer.getGRPCRecognizer().mergeFrom(item);
            return this;
        }
    }

    /**
     * A plain settings holder. Its setters return a null Void only to satisfy IRecognizer<Void>
     * and IConvector.
     */
    public static final class GRPCRecognizerInner
        implements
            IRecognizerAttributes,
            IRecognizer<Void>,
            IConvector<GRPCRecognizer,Void>{
        private String mAppid;
        private String mToken;
        private String mUuid;
        private String mUrl;
        private HashMap<String, String> mMetadataMap = new HashMap<>();
        private StreamingRecognitionConfig mStreamingRecognitionConfig;
        /**
         * Defaults to port 443 with TLS on; setPort and setSecure change them.
         */
        private int mPort = 443;
        private boolean mSecure = true;

        private GRPCRecognizerInner() {
        }

        @Override
        public String getAppid() {
            return mAppid;
        }

        @Override
        public int getPort() {
            return mPort;
        }

        @Override
        public StreamingRecognitionConfig getStreamingRecognitionConfig() {
            return mStreamingRecognitionConfig;
        }

        @Override
        public String getToken() {
            return mToken;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public String getUuid() {
            return mUuid;
        }

        @Override
        public boolean isSecure() {
            return mSecure;
        }

        @Override
        public Void setAppid(String appid) {
            this.mAppid = appid;
            return null;
        }

        @Override
        public Void addMetadata(String key, String value) {
            this.mMetadataMap.put(key, value);
            return null;
        }

        @Override
        public Void addMetadata(HashMap<String, String> metadata) {
            // A null or empty map is ignored. Incoming entries replace existing values with the
            // same key.
            if(null != metadata && metadata.size() > 0) {
                this.mMetadataMap.putAll(metadata);
            }
            return null;
        }

        @Override
        public String getMetadata(String key) {
            return this.mMetadataMap.get(key);
        }

        @Override
        public HashMap<String, String> getMetadata() {
            // Returns the live map rather than a copy, so callers that change it also change the
            // headers generateConnector sends.
            return this.mMetadataMap;
        }

        @Override
        public Void setPort(int port) {
            this.mPort = port;
            return null;
        }

        @Override
        public Void setStreamingRecognitionConfig(StreamingRecognitionConfig streamingRecognitionConfig) {
            this.mStreamingRecognitionConfig = StreamingRecognitionConfig
                    .newBuilder(streamingRecognitionConfig)
                    .build();
            return null;
        }

        @Override
        public Void setToken(String token) {
            this.mToken = token;
            return null;
        }

        @Override
        public Void setUrl(String url) {
            this.mUrl = url;
            return null;
        }

        @Override
        public Void setUuid(String uuid) {
            this.mUuid = uuid;
            return null;
        }

        @Override
        public Void setSecure(boolean secure) {
            this.mSecure = secure;
            return null;
        }

        @Override
        public Void mergeFrom(GRPCRecognizer item) {

            // A null item leaves all settings unchanged. Metadata from the item is added, not
            // substituted, so earlier keys survive unless the item overrides them.
            if(null != item) {
                setAppid(item.getAppid());
                setToken(item.getToken());
                setUrl(item.getUrl());
                setUuid(item.getUuid());
                setStreamingRecognitionConfig(item.getStreamingRecognitionConfig());
                addMetadata(item.getMetadata());
                setPort(item.getPort());
                setSecure(item.isSecure());
            }

            return null;
        }

    }
}
