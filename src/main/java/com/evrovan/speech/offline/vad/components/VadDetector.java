/*
 * Voice activity detection session built on BaseConnection, with an LSTMVadWrapper as its
 * connector. As with the response type, outside code can only read it; its nested Builder writes
 * the only setting, a StreamingVadDetectConfig, into a private VadDetectorInner. The overridden
 * methods create and release the wrapper, send the stored config as a request, and wire the
 * request and response observers to the wrapper.
 */
package com.evrovan.speech.offline.vad.components;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.android.core.components.base.BaseConnection;
import com.evrovan.speech.offline.vad.wapper.lstm.LSTMVadWrapper;

public final class
VadDetector extends BaseConnection<StreamObserver<StreamingVadDetectRequest>,StreamObserver<StreamingVadDetectResponse>,Void, LSTMVadWrapper> implements StreamingVadDetect,IVadDetectorAttributes{


    public static
    Builder newBuilder(){
        return new Builder();
    }

    private
    VadDetectorInner
            mVadDetectorInner;

    private
    VadDetector(){
        mVadDetectorInner = new VadDetectorInner();
    }

    private VadDetectorInner getVadDetector(){
        return mVadDetectorInner;
    }

    public static
    final class VadDetectorInner implements IConvector<VadDetector,Void>,IVadDetectorAttributes,IVadDetector<Void>{

        /**
         * Null until a config is set; the getters pass that null through.
         */
        private
        StreamingVadDetectConfig
                mStreamingVadDetectConfig;

        @Override
        public StreamingVadDetectConfig getStreamingVadDetectConfig() {
            return mStreamingVadDetectConfig;
        }

        @Override
        public Void mergeFrom(VadDetector vadDetector) {
            // A detector without a config passes null to the setter below.
            setStreamingVadDetectConfig(vadDetector.getStreamingVadDetectConfig());
            return null;
        }

        @Override
        public Void setStreamingVadDetectConfig(StreamingVadDetectConfig value) {
            // Stores what a fresh config builder seeded with value produces, not the reference the
            // caller passed.
            mStreamingVadDetectConfig = StreamingVadDetectConfig.newBuilder(value)
                    .build();
            return null;
        }

        private
        VadDetectorInner(){

        }
    }

    public static
    VadDetector.Builder newBuilder(VadDetector vadDetector){
        return new Builder(vadDetector);
    }

    public final static
    class Builder implements IBuilder<VadDetector>, IConvector<VadDetector,Builder>,IVadDetector<Builder>,IVadDetectorAttributes{

        @Override
        public VadDetector build() {
            VadDetector vadDetector = mVadDetector;
            return vadDetector;
        }

        @Override
        public VadDetector.Builder mergeFrom(VadDetector vadDetector) {
            mVadDetector.getVadDetector().mergeFrom(vadDetector);
            return this;
        }

        @Override
        public Builder setStreamingVadDetectConfig(StreamingVadDetectConfig value) {
            mVadDetector.getVadDetector().setStreamingVadDetectConfig(value);
            return this;
        }

        @Override
        public StreamingVadDetectConfig getStreamingVadDetectConfig() {
            return mVadDetector.getStreamingVadDetectConfig();
        }

        private VadDetector
                mVadDetector;

        private
        Builder(VadDetector vadDetector){
            // A builder always starts from a new detector and, when given one, copies its config
            // into it.
            mVadDetector = new VadDetector();
            if(vadDetector != null){
                mergeFrom(vadDetector);
            }
        }

        private
        Builder(){
            this(null);
        }


    }

    @Override
    public StreamObserver<StreamingVadDetectRequest> streamingVadDetect(StreamObserver<StreamingVadDetectResponse> responseObserver) {
        // Returns whatever request observer BaseConnection.streamingMethod produces for the
        // caller's response observer.
        return streamingMethod(responseObserver);
    }

    @Override
    public StreamingVadDetectConfig getStreamingVadDetectConfig() {
        return mVadDetectorInner.getStreamingVadDetectConfig();
    }

    @Override
    public void closeConnection(LSTMVadWrapper connector) {
        // Releases the wrapper that is passed in through its onRelease.
        connector.onRelease();
    }

    @Override
    public LSTMVadWrapper generateConnector() {
        // Each call creates a new LSTMVadWrapper.
        return new LSTMVadWrapper();
    }

    @Override
    public void streamingConfigurationAfter(StreamObserver<StreamingVadDetectRequest> streamObserver) {
        // Sends the stored config as a request through the given observer only when one was set;
        // with none, nothing is sent.
        if(mVadDetectorInner.getStreamingVadDetectConfig() != null) {
            streamObserver.onNext(StreamingVadDetectRequest
                    .newBuilder()
                    .setStreamingVadDetectConfig(mVadDetectorInner.getStreamingVadDetectConfig())
                    .build());
        }
    }

    @Override
    public StreamObserver<StreamingVadDetectRequest> streamingConnection(StreamObserver<StreamingVadDetectResponse> streamObserver, LSTMVadWrapper connector) {


        // Responses reach the caller through StreamObserverLSTMRespWrapper set on the connector,
        // and the returned request observer is built around that same connector.
        connector.setResponseObserver(new StreamObserverLSTMRespWrapper(streamObserver));

        return new StreamObserverLSTMReqWrapper(connector);
    }

}
